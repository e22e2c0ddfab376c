/*
 * Shows one theme's page as a vertical list of rows: a header with cover, name and apply button, a
 * horizontal strip of display images, and a horizontal strip of recommended themes.
 * getItemViewType picks the row kind from each ThemeInfo, and onCreateViewHolder and
 * onBindViewHolder build the matching holder and nested adapter. The apply button either saves the
 * theme straight away or downloads its archive, unpacks it under external storage and saves the
 * theme only if the unpacked folder has files, then restarts MainTabActivity. Display images open
 * ImagePagerActivity using imageUrls, which the display row rebuilds on each bind. Recommendations
 * open ThemeInfoActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.magic.ImagePagerActivity;
import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.data.ThemeInfo;
import com.qihoo.magic.theme.activity.ThemeInfoActivity;

import info.cloneapp.belvatia.arm64.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ThemeInfo> themes;
    /**
     * Shared across the adapter and refilled on each display row bind; the pager intent sends
     * whatever it holds at click time.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();


    /**
     * Ordinals 0, 1 and 2 are the view type ints returned by getItemViewType.
     */
    public enum ThemeItemType {
        INFO,
        DISPLAY,
        RECOMMEND
    }


    public ThemeListAdapter (Context context, List<ThemeInfo> themes) {
        this.context = context;
        this.themes = themes;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, but getItemViewType only returns the three
        // ordinals.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ThemeItemType.INFO.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dy, parent, false);
            viewHolder = new ThemeInfoHolder(itemView);
        } else if (viewType == ThemeItemType.DISPLAY.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dv, parent, false);
            viewHolder = new DisplayListHolder(itemView);
        } else if (viewType == ThemeItemType.RECOMMEND.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dz, parent, false);
            viewHolder = new RecommendListHolder(itemView);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ThemeInfo themeInfo = themes.get(position);
        if (holder instanceof ThemeInfoHolder) {
            // An empty cover path leaves the image view unchanged; a non-empty one is decoded from
            // that file path.
            if (!TextUtils.isEmpty(themeInfo.cover)) {
                ((ThemeInfoHolder)holder).coverView.setImageBitmap(ViewUtils.decodeBitmapFile(themeInfo.cover));
            }
            if (!TextUtils.isEmpty(themeInfo.name)) {
                ((ThemeInfoHolder)holder).nameView.setText(themeInfo.name);
            }
            ((ThemeInfoHolder)holder).detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event is reported before any work, so it fires whether or not applying
                    // later succeeds.
                    reportThemeInfoClick(themeInfo.name);
                    String themeUrl = themeInfo.url;
                    // A non-empty url starts the download path; an empty url applies the theme
                    // without any file.
                    if (!TextUtils.isEmpty(themeUrl)) {
                            final SpinnerDialog spinnerDialog = new SpinnerDialog(context);
                            // The file name is everything after the last '/', so
                            // ".../themes/pink_theme.zip" gives "pink_theme.zip"; a url with no
                            // '/' gives lastIndexOf -1 and so the whole string.
                            String fileName = themeUrl.substring(themeUrl.lastIndexOf("/") + 1);
                            final String fileFullName = Environment.getExternalStorageDirectory() +
                                    "/belvatia/theme" + File.separator + fileName;
                            DownloadBuilder.getInstance()
                                    .create(themeUrl)
                                    .setPath(fileFullName)
                                    .setListener(new DownloadListener() {
                                        @Override
                                        protected void onStart(DownloadTask task) {
                                            super.onStart(task);
                                            // The spinner shows from download start until
                                            // completion or error dismisses it.
                                            spinnerDialog.show();
                                        }

                                        @Override
                                        protected void onCompleted(DownloadTask task) {
                                            super.onCompleted(task);
                                            spinnerDialog.dismiss();
                                            String currentTheme = PrefsHelper.getPrefs()
                                                    .getString("theme_name", "purple_theme");
                                            // The archive name without its extension names the
                                            // folder to unpack into, so "pink_theme.zip" unpacks
                                            // into ".../belvatia/theme/pink_theme".
                                            String themeFileName = FileUtil.stripExtension(task.getFileName());
                                            String themePath = Environment.getExternalStorageDirectory() +
                                                    "/belvatia/theme" + File.separator + themeFileName;
                                            // Unpacking is skipped when the stored theme name
                                            // already equals this folder name. An IOException is
                                            // only printed, and the folder check below then
                                            // decides the outcome.
                                            if (!currentTheme.equals(themeFileName)) {
                                                try {
                                                    FileUtil.unzipFile(new File(task.getFilePath()), themePath);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            File themeDir = new File(themePath);
                                            // A missing path or a non-directory gives null, which
                                            // is treated the same as an empty folder.
                                            String[] fileList = themeDir.isDirectory() ? themeDir.list() : null;
                                                if (fileList != null && fileList.length > 0) {
                                                    // Success: both preferences are saved, each through
                                                    // its own apply call, before the state event and the
                                                    // restart.
                                                    PrefsHelper.getPrefs().edit().putString("theme_name", themeInfo.name).apply();
                                                    PrefsHelper.getPrefs().edit().putString("theme_file_name", themeFileName).apply();
                                                    reportThemeStoreState(themeInfo.name);
                                                    // MainTabActivity is started and the current screen
                                                    // finished only when context is an Activity;
                                                    // otherwise the theme is saved without restarting.
                                                    if(context instanceof Activity) {
                                                        context.startActivity(
                                                                new Intent(context, MainTabActivity.class));
                                                        ((Activity)context).finish();
                                                    }
                                                } else {
                                                    // Failure: the downloaded archive and the theme
                                                    // folder are removed so a later attempt starts
                                                    // again. File.delete does not remove a non-empty
                                                    // directory.
                                                    File f = new File(fileFullName);
                                                    if (f.exists()) {
                                                        f.delete();
                                                    }
                                                    themeDir.delete();
                                                    Toast.makeText(context, context.getResources().getString(R.string.e4), Toast.LENGTH_SHORT).show();
                                                    // state "1" is reported when no network is available
                                                    // and "2" when a network is available.
                                                    if (!PermissionHelper.isNetworkAvailable(context)) {
                                                        EventReporter.reportWithParams("show_net_connection_fail", "show", "2", "state", "1");
                                                    } else {
                                                        EventReporter.reportWithParams("show_net_connection_fail", "show", "2", "state", "2");
                                                    }
                                                }
                                        }

                                        @Override
                                        protected void onError(DownloadTask task, Throwable error) {
                                            super.onError(task, error);
                                            spinnerDialog.dismiss();
                                            Toast.makeText(context, context.getResources().getString(R.string.e4), Toast.LENGTH_SHORT).show();
                                            if (!PermissionHelper.isNetworkAvailable(context)) {
                                                EventReporter.reportWithParams("show_net_connection_fail", "show", "2", "state", "1");
                                            } else {
                                                EventReporter.reportWithParams("show_net_connection_fail", "show", "2", "state", "2");
                                            }
                                        }
                                    }).start();
                    } else {
                        // With no url there is nothing to unpack, so theme_file_name is cleared to
                        // an empty string and state "0" is reported.
                        EventReporter.reportWithParams("theme_store_state", "state", "0");
                        PrefsHelper.getPrefs().edit().putString("theme_name", themeInfo.name).apply();
                        PrefsHelper.getPrefs().edit().putString("theme_file_name", "").apply();
                        if (context instanceof Activity) {
                            context.startActivity(new Intent(context, MainTabActivity.class));
                            ((Activity)context).finish();
                        }
                    }
                }
            });
        } else if (holder instanceof DisplayListHolder) {
            // Rebuilt from this row's displayList so that index i in imageUrls is the same image
            // as position i in the strip.
            imageUrls.clear();
            for (int i=0; i<themeInfo.displayList.size(); i++) {
                imageUrls.add(themeInfo.displayList.get(i).display);
            }
            // A new layout manager and adapter are created on each bind so a reused row shows the
            // current lists.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((DisplayListHolder)holder).displayList.setLayoutManager(layoutManager);
            DisplayAdapter adapter = new DisplayAdapter(themeInfo.displayList);
            ((DisplayListHolder)holder).displayList.setAdapter(adapter);
        } else if (holder instanceof RecommendListHolder) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((RecommendListHolder)holder).recommendList.setLayoutManager(layoutManager);
            RecommendAdapter adapter = new RecommendAdapter(themeInfo.recommendList);
            ((RecommendListHolder)holder).recommendList.setAdapter(adapter);
        }
    }


    /**
     * Maps a theme name to a button click code: pink 1, blue 2, kitten 3, lion 4, anything else 0.
     * A null name throws from the String switch.
     */
    private void reportThemeInfoClick(String themeName) {
        switch (themeName) {
            case "pink_theme":
                EventReporter.reportWithParams("click_theme_info_button", "theme", "1");
                break;
            case "blue_theme":
                EventReporter.reportWithParams("click_theme_info_button", "theme", "2");
                break;
            case "kitten_theme":
                EventReporter.reportWithParams("click_theme_info_button", "theme", "3");
                break;
            case "lion_theme":
                EventReporter.reportWithParams("click_theme_info_button", "theme", "4");
                break;
            default:
                EventReporter.reportWithParams("click_theme_info_button", "theme", "0");
                break;
        }
    }

    /**
     * Uses the same name-to-code mapping for the stored theme event; state "0" is also what the
     * no-url path reports.
     */
    private void reportThemeStoreState(String themeName) {
        switch (themeName) {
            case "pink_theme":
                EventReporter.reportWithParams("theme_store_state", "state", "1");
                break;
            case "blue_theme":
                EventReporter.reportWithParams("theme_store_state", "state", "2");
                break;
            case "kitten_theme":
                EventReporter.reportWithParams("theme_store_state", "state", "3");
                break;
            case "lion_theme":
                EventReporter.reportWithParams("theme_store_state", "state", "4");
                break;
            default:
                EventReporter.reportWithParams("theme_store_state", "state", "0");
                break;
        }
    }


    @Override
    public int getItemCount() {
        return themes.size();
    }


    @Override
    public int getItemViewType(int position) {
        // displayList is read for every position, so it must be non-null even on header rows. A
        // non-empty name gives INFO (0), otherwise a non-empty displayList gives DISPLAY (1),
        // otherwise RECOMMEND (2).
        int listSize = themes.get(position).displayList.size();
        return (!TextUtils.isEmpty(themes.get(position).name)) ?
                ThemeItemType.INFO.ordinal() : (listSize> 0) ?
                ThemeItemType.DISPLAY.ordinal() : ThemeItemType.RECOMMEND.ordinal();
    }


    /**
     * Header row with the cover, the name and the button that applies the theme.
     */
    public class ThemeInfoHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private Button detailButton;

        ThemeInfoHolder (View view) {
            super(view);
            coverView = (ImageView)view.findViewById(R.id.rp);
            nameView = (TextView)view.findViewById(R.id.rq);
            detailButton = (Button)view.findViewById(R.id.rr);
        }
    }


    public class DisplayListHolder extends RecyclerView.ViewHolder {

        private RecyclerView displayList;

        DisplayListHolder (View view) {
            super(view);
            displayList = (RecyclerView)view.findViewById(R.id.rm);
        }
    }


    public class RecommendListHolder extends RecyclerView.ViewHolder {

        private RecyclerView recommendList;

        RecommendListHolder (View view) {
            super(view);
            recommendList = (RecyclerView)view.findViewById(R.id.rs);
        }
    }


    /**
     * One image in the display strip.
     */
    public class ThemeDisplayHolder extends RecyclerView.ViewHolder {

        private ImageView displayImage;

        ThemeDisplayHolder(View itemView) {
            super(itemView);
            displayImage = (ImageView)itemView.findViewById(R.id.rn);
        }
    }


    /**
     * One image in the recommend strip.
     */
    public class ThemeRecommendHolder extends RecyclerView.ViewHolder {

        private ImageView recommendImage;

        ThemeRecommendHolder(View itemView) {
            super(itemView);
            recommendImage = (ImageView)itemView.findViewById(R.id.rt);
        }
    }


    /**
     * Inner class so it can use the outer context and the shared imageUrls.
     */
    class DisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ThemeInfo.ThemeDisplay> displays;

        DisplayAdapter(List<ThemeInfo.ThemeDisplay> displayList) {
            this.displays = displayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.dw, parent, false);
            // Each item is one third of the screen wide and 144 dp tall, so about three fit across
            // the screen.
            itemView.setLayoutParams(new FrameLayout.LayoutParams(
                    DensityUtil.getScreenWidth(context) / 3,
                    ViewUtils.dpToPx(context, 144)));
            return new ThemeDisplayHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A null path skips decoding and leaves whatever bitmap the reused view already had.
            if (null != displays.get(position).display) {
                ((ThemeDisplayHolder) holder).displayImage.setImageBitmap(
                        ViewUtils.decodeBitmapFile(displays.get(position).display));
            }

            ((ThemeDisplayHolder) holder).displayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager is opened only from an Activity context because the transition
                    // override below needs an Activity.
                    if (context instanceof Activity) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_urls", imageUrls);
                        // The captured position is the start index into imageUrls, which matches
                        // this strip's order.
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return displays.size();
        }
    }


    /**
     * Inner class that shows recommended themes and opens their detail screen.
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ThemeInfo.ThemeRecommend> recommends;

        RecommendAdapter(List<ThemeInfo.ThemeRecommend> recommendList) {
            this.recommends = recommendList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.e0, parent, false);
            // Uses the same one-third-width, 144 dp item size as the display strip.
            itemView.setLayoutParams(new FrameLayout.LayoutParams(
                    DensityUtil.getScreenWidth(context) / 3,
                    ViewUtils.dpToPx(context, 144)));
            return new ThemeRecommendHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Decodes the recommend image only when its path is non-null.
            if (null != recommends.get(position).recommend) {
                ((ThemeRecommendHolder) holder).recommendImage.setImageBitmap(
                        ViewUtils.decodeBitmapFile(recommends.get(position).recommend));
            }
            ((ThemeRecommendHolder) holder).recommendImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports op "2", which keeps recommendation taps apart from the category
                    // screen's op "1" taps on the same event.
                    reportShowThemeInfo(recommends.get(position).name);
                    if (context instanceof Activity) {
                        Intent intent = new Intent(context, ThemeInfoActivity.class);
                        intent.putExtra("selected_theme_name", recommends.get(position).name);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return recommends.size();
        }
    }


    /**
     * Maps a theme name to its event code: pink 1, blue 2, kitten 3, lion 4, any other name 0. A
     * null name throws NullPointerException from the String switch.
     */
    private void reportShowThemeInfo (String themeName) {
        switch (themeName) {
            case "pink_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "1", "op", "2");
                break;
            case "blue_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "2", "op", "2");
                break;
            case "kitten_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "3", "op", "2");
                break;
            case "lion_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "4", "op", "2");
                break;
            default:
                EventReporter.reportWithParams("show_theme_info", "theme", "0", "op", "2");
                break;
        }
    }

}
