/*
 * Dimmed full-screen panel that shows the cloned apps as a one-row grid and acts on taps. The
 * constructor builds the views, then creates an AppListProvider whose result returns through
 * onDataLoaded, which sizes the grid to one column per item. Item taps launch a single copy, ask
 * the callback for a chooser when there are several, install an original app and then launch it,
 * or open the main screen to add one; each closing path sends the dismiss-page and show-icon
 * broadcasts. Attach and detach toggle the page-open pref and the home watcher.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.data.DataItem;
import com.qihoo.magic.data.FloatEnterItem;
import com.qihoo.magic.floatwin.receiver.HomeWatcherReceiver;
import com.qihoo.magic.floatwin.view.RocketView;
import com.qihoo.magic.floatwin.view.bigwindow.toppage.InstallerProcessView;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatPanelView extends FrameLayout implements View.OnKeyListener, AdapterView.OnItemClickListener, DataLoadCallback, PageStateSource {

  GridView gridView;
  AppGridAdapter adapter;
  PluginInstaller launcher;
  private boolean locked;

  Context context;
  RocketView rocketView;
  private long attachTime;
  private AppPickCallback callback;
  private PageScrollContainer listener;
  private Map<String, IconDrawable.IconProgress> pendingEntries;
  private IPackageInstallCallback installCallback;
  private PanelTouchListener touchListener;
  private int mainLayoutTop;

  public FloatPanelView(Context context, PageScrollContainer listener, AppPickCallback c) {
    super(context);
    pendingEntries = new HashMap<>();
    adapter = new AppGridAdapter(DockerApplication.getAppContext());
    // Wakes up a waiting install when it fails
    installCallback = new IPackageInstallCallback.Stub() {
      public void onStarted(String s) {
      }

      public void onProgress(String s, int progress) {
      }

      public void onFinished(String s, boolean success) {
        if (!success) {
          launcher.removeApp(s);
        }
      }
    };
    this.listener = listener;
    this.context = context;
    this.callback = c;
    // Views are built before loading starts because onDataLoaded writes to gridView and adapter.
    initViews();
    launcher = new AppListProvider(context);
    launcher.setDataCallback(this);
  }

  private void initViews() {
    // ARGB with alpha 0xC0 gives a translucent black backdrop.
    setBackgroundColor(0xC0000000);
    touchListener = new PanelTouchListener(getContext(), this);
    LayoutInflater.from(getContext()).inflate(R.layout.ba, this, true);

    gridView = findViewById(R.id.e1);
    gridView.setOnItemClickListener(this);
    gridView.setHorizontalFadingEdgeEnabled(false);
    gridView.setAdapter(adapter);

    rocketView = findViewById(R.id.j7);
    rocketView.setTextView((TextView) findViewById(R.id.j8));
    rocketView.setOnClickListener(new OnClickListener() {
      public void onClick(View view) {
        StatEvent.reportEvent(StatEvent.C_3);
        // Kills the container's apps, then runs a 3000 ms animation.
        launcher.release();
        rocketView.startAnimation(3000);
      }
    });

    setFocusable(true);
    setFocusableInTouchMode(true);
    setOnKeyListener(this);
    setOnTouchListener(touchListener);
    // mainLayoutTop is the screen height minus the status bar, plus 30 dp when either channel flag
    // is set: 1920 - 60 + 90 = 1950 at 3x density. PanelTouchListener only tracks presses above
    // it.
    boolean isProductVersion = ChannelUtil.isFirstFlag() || ChannelUtil.isSecondFlag();
    int bannerHeight = isProductVersion ? ViewUtils2.dpToPx(getContext(), 30) : 0;
    mainLayoutTop = ScreenMetrics.getScreenHeight(getContext()) - ScreenMetrics.getStatusBarHeight(getContext()) + bannerHeight;
  }

  /**
   * While the host reports isAtEdge, every touch is intercepted; isTouchBlocked also posts a toast
   * each time it finds it set.
   */
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return touchListener.isTouchBlocked() || super.onInterceptTouchEvent(ev);
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Marks the page open and watches the home key for as long as the panel is attached.
    FloatIconPrefs.setFloatPageOpen(true);
    HomeWatcherReceiver.getInstance().register(getContext());
    this.attachTime = System.currentTimeMillis();
    StatEvent.reportEvent(StatEvent.C_2);
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Undoes attach: resets the counter, clears the page-open flag and unregisters the receiver.
    StateStore.setCounter(0L);
    FloatIconPrefs.setFloatPageOpen(false);
    HomeWatcherReceiver.getInstance().unregister(getContext());
    logStayDuration();
    try {
      System.gc();
    } catch (Throwable ignored) {
    }
  }

  private void logStayDuration() {
    long stayDuration = System.currentTimeMillis() - attachTime;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Only the back key's UP is consumed and closes the panel; down events and other keys return
    // false.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      FloatIconManager.sendDismissPageBroadcast(getContext());
      FloatIconManager.sendShowIconBroadcast(getContext());
      return true;
    }
    return false;
  }

  /**
   * Returns locked, which PanelTouchListener treats as blocking all touches.
   */
  public boolean isAtEdge() {
    return locked;
  }

  public int getMainLayoutTop() {
    return mainLayoutTop;
  }

  private void showClonePopup(String pkgName, Drawable icon, int x) {
    if (callback != null) {
      callback.onAppPicked(pkgName, icon, x);
    }
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // getView stores the item as the view's plain tag; its keyed tags hold the child views.
    final DataItem item = (DataItem) view.getTag();
    int type = item.getItemType();
    // Type 4 is an app tile and type 3 the add tile; other types do nothing on click.
    if (type == 4) {
      final FloatEnterItem app = (FloatEnterItem) item;
      if (app.hasClone()) {
        StatEvent.reportEvent(StatEvent.C_12);
        // One copy launches directly and closes the panel; two or more open the chooser instead.
        if (app.mCloneApps.size() == 1) {
          StatEvent.reportEvent(StatEvent.C_15);
          launcher.install(context, app.mCloneApps.get(0), null);
          FloatIconManager.sendDismissPageBroadcast(getContext());
          FloatIconManager.sendShowIconBroadcast(getContext());
          return;
        }
        StatEvent.reportEvent(StatEvent.C_13);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Left of tile plus half of dimen fl minus dimen fj: left 200, fl 80, fj 30 gives 200 + 40
        // - 30 = 210.
        int popupX = loc[0] + getResources().getDimensionPixelSize(R.dimen.fl) / 2
            - getResources().getDimensionPixelSize(R.dimen.fj);
        showClonePopup(app.getPkgName(), app.mIcon, popupX);
      } else if (app.mOriginalApp != null) {
        final InstallerProcessView processView = view.findViewById(R.id.p8);
        final PackageInfo info = app.mOriginalApp;
        int installState = UserPluginHelper.getInstallState(context, 0, info.packageName);
        if (installState == 0) {
          StatEvent.reportEvent(StatEvent.C_7);
          launcher.installPackage(info, new IPackageInstallCallback.Stub() {

            public void onStarted(String s) {
              // View changes are posted to UiHandler rather than made on the callback's thread.
              UiHandler.post(new Runnable() {
                public void run() {
                  processView.setVisibility(View.VISIBLE);
                }
              });
            }

            public void onProgress(String s, final int progress) {
              UiHandler.post(new Runnable() {
                public void run() {
                  processView.setProcess(progress);
                }
              });

            }

            public void onFinished(String s, final boolean success) {
              if ("com.whatsapp".equals(s)) {
                StatEvent.reportEvent(StatEvent.C_8);
              } else if ("com.facebook.katana".equals(s)) {
                StatEvent.reportEvent(StatEvent.C_9);
              }

              // After 100 ms the progress view is hidden, then, if the install succeeded, the app
              // is launched and the panel closes.
              UiHandler.postDelayed(new Runnable() {
                public void run() {
                  processView.setVisibility(View.GONE);
                  if (!success) {
                    return;
                  }
                  // If info.sharedUserId is null, install takes the first plugin entry for the
                  // package.
                  launcher.install(context, info, null);
                  FloatIconManager.sendDismissPageBroadcast(getContext());
                  FloatIconManager.sendShowIconBroadcast(getContext());
                }
              }, 100L);

            }
          });
          return;
        }
      }
    } else if (type == 3) {
      StatEvent.reportEvent(StatEvent.C_10);
      Intent intent = new Intent(context, MainTabActivity.class);
      intent.putExtra("perform_add", true);
      // NEW_TASK lets the activity start from a non-activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      FloatIconManager.sendDismissPageBroadcast(getContext());
      FloatIconManager.sendShowIconBroadcast(getContext());
    }
  }

  public void onDataLoaded(List<DataItem> items) {
    int width = 0;
    int height = 0;
    adapter.setItems(items);
    if (items.size() > 0) {
      // Fits every tile in one row: n * 80 dp + (n - 1) * 4 dp, so 3 items give 248 dp. An empty
      // list leaves the grid 0 by 0.
      width = items.size() * ViewUtils.dpToPx(DockerApplication.getAppContext(), 80)
          + (items.size() - 1) * ViewUtils.dpToPx(DockerApplication.getAppContext(), 4);
      height = ViewUtils.dpToPx(DockerApplication.getAppContext(), 100);
    }

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(width,
            height);
    gridView.setLayoutParams(layoutParams);
    // One column per item keeps all tiles in a single row.
    gridView.setNumColumns(items.size());
    adapter.notifyDataSetChanged();
  }

  /**
   * Two view types: app tiles (type 4 and any unknown type) and the add tile (type 3).
   */
  class AppGridAdapter extends BaseAdapter implements OnClickListener {

    private List<DataItem> items;

    private int typeApp;
    private int typeAdd;
    private LayoutInflater inflater;

    AppGridAdapter(Context context) {
      this.items = new ArrayList();
      this.typeApp = 0;
      this.typeAdd = 1;
      inflater = LayoutInflater.from(context);
    }

    void setItems(List<DataItem> items) {
      this.items = items;
    }

    public int getCount() {
      return this.items.size();
    }

    public int getItemViewType(int position) {
      int type = (this.items.get(position)).getItemType();
      if (type == 4) {
        return this.typeApp;
      } else {
        return type == 3 ? this.typeAdd : this.typeApp;
      }
    }

    public int getViewTypeCount() {
      return 2;
    }

    public Object getItem(int position) {
      return this.items.get(position);
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      DataItem item = (DataItem) getItem(position);
      int type = getItemViewType(position);

      // Recycled views are reused as they are, since the two view types keep app and add layouts
      // in separate pools.
      if (view == null) {
        if (type == this.typeApp) {
          view = inflater.inflate(R.layout.d2, parent, false);
          // Child views are cached as keyed tags so rebinds skip findViewById; the plain tag is
          // set to the item below.
          view.setTag(R.id.ik, view.findViewById(R.id.ik));
          view.setTag(R.id.text, view.findViewById(R.id.text));
          view.setTag(R.id.p6, view.findViewById(R.id.p6));
        } else {
          if (type == this.typeAdd) {
            view = inflater.inflate(R.layout.d1, parent, false);
          }
        }
      }

      if (type == this.typeApp) {
        FloatEnterItem floatEnterItem = (FloatEnterItem) item;
        ImageView iconImg = (ImageView) view.getTag(R.id.ik);
        TextView nameTv = (TextView) view.getTag(R.id.text);
        View cloneView = (View) view.getTag(R.id.p6);
        nameTv.setText(floatEnterItem.mAppName);
        iconImg.setImageDrawable(floatEnterItem.mIcon);
        // The p6 badge is visible only while the app has no clone.
        cloneView.setVisibility(floatEnterItem.mHasCloned ? View.GONE : View.VISIBLE);
      }

      view.setTag(item);
      return view;
    }

    public void onClick(View v) {
    }
  }
}
