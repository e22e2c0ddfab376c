/*
 * Shows a vertical list of theme categories in which each Theme is either a title row or a
 * horizontally scrolling strip of theme covers. getItemViewType decides the row kind from the
 * Theme's fields, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * sets the title or builds a new nested ThemeDetailAdapter for the strip. Each cover is one third
 * of the screen wide and marks itself when its name matches the stored "theme_name" preference.
 * Tapping a cover reports an event and opens ThemeInfoActivity with that theme's name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.data.Theme;
import com.qihoo.magic.theme.activity.ThemeInfoActivity;

import info.cloneapp.belvatia.arm64.R;

import java.util.List;

public class ThemeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Theme> categories;


    /**
     * Row kinds; their ordinals (TITLE 0, CONTENT 1) are the view type ints, and 2 stands for a
     * row with neither a title nor details.
     */
    public enum CategoryViewType {
        TITLE,
        CONTENT
    }


    public ThemeCategoryAdapter(Context context, List<Theme> categories) {
        this.context = context;
        this.categories = categories;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // A view type matching neither ordinal, which can only be 2 from getItemViewType, gets an
        // empty DefaultHolder.
        if (viewType == CategoryViewType.TITLE.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.e1, parent, false);
            viewHolder = new TitleHolder(itemView);
        } else if (viewType == CategoryViewType.CONTENT.ordinal()){
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dt, parent, false);
            viewHolder = new ContentListHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ahq, parent, false);
            viewHolder = new DefaultHolder(itemView);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The Theme is read before the holder check, so position must be valid even for default
        // rows, which bind nothing.
        final Theme category = categories.get(position);
        if (holder instanceof ContentListHolder) {
            // A new layout manager and nested adapter are created on every bind, so a reused strip
            // always shows the current category's details.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((ContentListHolder)holder).listView.setLayoutManager(layoutManager);
            ThemeDetailAdapter adapter = new ThemeDetailAdapter(category.themeDetail);
            ((ContentListHolder)holder).listView.setAdapter(adapter);
        } else if (holder instanceof TitleHolder) {
            // An empty title leaves the text view as it was; this branch is reached only for
            // titled rows, so that does not happen here.
            if (!TextUtils.isEmpty(category.title)) {
                ((TitleHolder)holder).titleView.setText(category.title);
            }
        }
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The title takes priority: a Theme with a title is a TITLE row even if it also has
        // details. themeDetail is read only when the title is empty and must then be non-null. For
        // example, title "" with 3 details gives CONTENT (1), and title "" with 0 details gives 2.
        if (!TextUtils.isEmpty(categories.get(position).title)) {
            return CategoryViewType.TITLE.ordinal();
        } else if (categories.get(position).themeDetail.size() != 0){
            return CategoryViewType.CONTENT.ordinal();
        } else {
            return 2;
        }
    }


    public class TitleHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        TitleHolder(View view) {
            super(view);
            titleView = (TextView)view.findViewById(R.id.ru);
        }
    }


    public class ContentListHolder extends RecyclerView.ViewHolder {

        private RecyclerView listView;

        ContentListHolder(View view) {
            super(view);
            listView = (RecyclerView) view.findViewById(R.id.rk);
        }
    }


    /**
     * Holds a cover image and the mark shown on the theme currently in use.
     */
    public class ThemeDetailHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private ImageView selectedMark;

        ThemeDetailHolder(View view) {
            super(view);
            coverView = (ImageView)view.findViewById(R.id.ro);
            selectedMark = (ImageView)view.findViewById(R.id.rh);
        }
    }


    /**
     * Inner class so it can use the outer context for inflating, sizing and starting activities.
     */
    class ThemeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Theme.ThemeDetail> details;

        ThemeDetailAdapter(List<Theme.ThemeDetail> themeDetails) {
            this.details = themeDetails;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.dx, parent, false);
            // Width is one third of the screen, so about three covers fit across; on a screen 1080
            // px wide each cover is 360 px wide and 144 dp tall.
            itemView.setLayoutParams(new FrameLayout.LayoutParams(
                    DensityUtil.getScreenWidth(context) / 3,
                    ViewUtils.dpToPx(context, 144)));
            return new ThemeDetailHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A null bitmap clears the image so a reused cover does not keep the previous theme's
            // picture.
            if (details.get(position).theme != null) {
                ((ThemeDetailHolder) holder).coverView.setImageBitmap(details.get(position).theme);
            } else {
                ((ThemeDetailHolder) holder).coverView.setImageDrawable(null);
            }
            ((ThemeDetailHolder) holder).coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final value captured at bind time, so the click reads
                    // whichever detail is at that index when tapped.
                    reportThemeDetailClick(details.get(position).name);
                    Intent intent = new Intent(context, ThemeInfoActivity.class);
                    intent.putExtra("selected_theme_name", details.get(position).name);
                    context.startActivity(intent);
                }
            });
            // A missing preference falls back to "purple_theme", which gets the mark when nothing
            // has been stored yet.
            String currentTheme = PrefsHelper.getPrefs().getString("theme_name", "purple_theme");
            if (currentTheme.equals(details.get(position).name)) {
                ((ThemeDetailHolder) holder).selectedMark.setVisibility(View.VISIBLE);
            } else {
                ((ThemeDetailHolder) holder).selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return details.size();
        }
    }


    public class DefaultHolder extends RecyclerView.ViewHolder {

        DefaultHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Maps a theme name to an event code: pink 1, blue 2, kitten 3, lion 4, any other name 0,
     * always with op "1". A null name throws NullPointerException from the String switch.
     */
    private void reportThemeDetailClick(String themeName) {
        switch (themeName) {
            case "pink_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "1", "op", "1");
                break;
            case "blue_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "2", "op", "1");
                break;
            case "kitten_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "3", "op", "1");
                break;
            case "lion_theme":
                EventReporter.reportWithParams("show_theme_info", "theme", "4", "op", "1");
                break;
            default:
                EventReporter.reportWithParams("show_theme_info", "theme", "0", "op", "1");
                break;
        }
    }

}
