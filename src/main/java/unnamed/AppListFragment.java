/*
 * Shows cloned apps in a draggable grid and drives adding, installing, launching, shortcut
 * creation and deletion. scanApps builds the item list on a background thread and posts it to the
 * main-looper handler, where mergeItems folds it into pending install items before the adapter
 * refreshes; resume, package broadcasts, service connection, renames and ad changes trigger that
 * rescan. Packages picked in the guide install one at a time: handler message 1 installs the entry
 * at installIndex and installCallback.onFinished advances it. A launch whose clone is still
 * installing waits on waitPackage in a worker thread until onPackageInstalled notifies it or 30 s
 * pass.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.animation.SpringAnimation;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.dralerio.helper.Log;
import com.qihoo.cleandroid.sdk.CleanHelper;
import com.qihoo.cleandroid.sdk.processclear.CleanDialogActivity;
import com.qihoo.magic.AddAnimationActivity;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.SpeedModeActivity;
import com.qihoo.magic.activity.FullScreenAdActivity;
import com.qihoo.magic.data.AdItem;
import com.qihoo.magic.data.ApkItem;
import com.qihoo.magic.data.DataItem;
import com.qihoo.magic.disguise.ClipImageActivity;
import com.qihoo.magic.ui.DragGridView;
import com.qihoo.magic.view.SquareLinearLayout;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManager;
import com.qihoo360.mobilesafe.update.UpdateScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import info.cloneapp.belvatia.arm64.R;

public class AppListFragment extends Fragment implements ServiceConnection, GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MultipleAdManager.AdResultCallback {

    public static final String TAG = AppListFragment.class.getSimpleName();
    /**
     * Package names that scanApps leaves out of the grid even when they resolve a launcher
     * activity. The set is built with double-brace initialization, which creates an anonymous
     * HashSet subclass holding the three entries.
     */
    public static final Set<String> GAME_SERVICE_PACKAGES = new HashSet<String>() {{
        add("com.meizu.gamecenter.service");
        add("com.xiaomi.gamecenter.sdk.service");
        add("com.huawei.gamebox");
    }};

    /**
     * Packages queued by startInstallQueue. installIndex points at the entry being installed, and
     * buildPendingItems appends one placeholder per entry in the same order, so index i in this
     * list and in the initial dataItems refer to the same package.
     */
    private ArrayList<PackageInfo> pendingPackages;
    private PackageInfo selectedPackage;
    private AppGridAdapter appAdapter;
    private PackageManager packageManager;
    private int userId;
    /**
     * Read from the add screen's result. When true, onInstallSucceeded is called without the
     * rename dialog and afterwards shows a toast with the app label, then clears the flag so the
     * toast is not repeated on the next install.
     */
    private boolean installCloneFlag;
    private GestureDetector gestureDetector;
    /**
     * True on the first open of this page, as reported by PageOpenFlags.consumeFirstOpen. In that
     * case the ad hint area is not made visible, no listeners are attached to it and
     * gestureDetector stays null.
     */
    private boolean isLocked;
    private List<Animator> animators;
    private AnimatorSet animatorSet;
    private View adView;
    private AdItem adItem;

    /**
     * The item picked up by the last long press made while not busy. The drag callback reads it
     * when the item is dropped and clears it after a shortcut or delete has been handled.
     */
    private DataItem longPressItem;

    /**
     * Floating view shown while a clone starts. It is package-visible so ColdLaunchRunnable and
     * ActivityCreateRunnable can create it and clear its waiting state from the main handler, and
     * the home-key listener removes it from the window.
     */
    LaunchAnimationView launchSession;
    /**
     * Loading dialog shown during a launch. While it is non-null, onItemClick ignores taps on app
     * items, so it has to be dismissed and set to null again; onStop, the 30 s timeout in
     * showLaunchingDialog and ActivityCreateRunnable do that.
     */
    MessageLoadingDialog launchDialog = null;
    private HomeKeyWatcher guideHelper;
    /**
     * Shown at startup until the first scan that completes on a live activity dismisses it and
     * sets it to null.
     */
    private MessageLoadingDialog startupDialog = null;
    /**
     * 是否有操作中
     */
    private boolean busy = false;
    /**
     * Keeps the add screen from opening twice: openAddScreen clears it, and onResume or the add
     * screen's result (request code 0) sets it back to true.
     */
    private boolean canAdd = true;
    /**
     * Adapter position of the long-pressed item, or -1 when none is pending. The delete drop
     * converts it to a visible child index and resets it to -1 before showing the confirmation
     * dialog.
     */
    private int longPressPosition = -1;
    /**
     * True while the queue started by startInstallQueue is running; installCallback.onFinished
     * advances installIndex only while this is set, and resets both when the last entry finishes.
     */
    private boolean installing;
    private int installIndex;
    /**
     * Package handed to the next onInstallSucceeded call. That method copies it and sets the field
     * to null before installing, so each value is installed once.
     */
    private PackageInfo payPackageInfo;
    /**
     * Progress drawables for queued installs keyed by package name. onItemClick ignores an app
     * that still has an entry, and the entry is dropped when a scan replaces its placeholder or
     * getView binds the item with installType 0.
     */
    private Map<String, IconDrawable.IconProgress> installProgress = new HashMap<String, IconDrawable.IconProgress>();
    /**
     * Working list of install placeholders merged with scan results. While it is non-empty,
     * scanApps shows its contents instead of the plain scan result, and it is cleared when the
     * queue ends.
     */
    private List<DataItem> dataItems = new ArrayList<DataItem>();
    /**
     * Package of the most recent launch. onResume compares it against three fixed package names to
     * decide whether AccountEventLogger.checkAccountEvents runs.
     */
    public String lastLaunchedPackage = "";
    /**
     * Latch so onAdShow keeps one ad view per request; requestAd resets it to false before each
     * new request.
     */
    private boolean adShown = false;
    /**
     * Armed by the direct path of startAddApp; showLowMemDialog() consumes it, so the low-memory
     * prompt is considered at most once per add.
     */
    private boolean showLowMemDialog = false;
    /**
     * Non-null once the low-memory prompt has been built, which stops showLowMemDialog() from
     * building a second one in this fragment.
     */
    private BottomBarDialog lowMemDialog;

    private RelativeLayout bottomPanel;
    private RelativeLayout adContainer;
    private ImageButton addButton;
    private ImageView headerImage;
    private DragGridView gridView;
    private ImageButton shortcutDropZone;
    private ImageView deleteDropZone;
    private TextView shortcutLabel;
    private TextView deleteLabel;

    private ImageView adArrow;

    private ShortcutCreator shortcutManager;
    Activity activity;
    /**
     * Registered in initViews and unregistered in onDestroy, both with the hosting activity.
     */
    private PackageChangeReceiver packageReceiver = new PackageChangeReceiver();

    /**
     * Package name forwarded in the launch intent when the install of one fixed package is
     * observed; reset to empty after that launch is started.
     */
    private String pendingLaunchPackage = "";
    /**
     * On a package-added or package-replaced broadcast for one fixed package, starts that app's
     * main activity with extras naming pendingLaunchPackage, whose name is also part of the intent
     * action. Any exception from the launch is swallowed.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
                String pkg = intent.getData().getSchemeSpecificPart();
                Log.i(TAG, "mInstallReceiver " + pkg);
                if ("info.cloneapp.avatarmaster.intl".equals(pkg)) {
                    EventStats.logEventName("gp_jump_app_clone_install_suc");
                    try {
                        Intent tmpIntent = new Intent("launch_from_belvatia-" + pendingLaunchPackage);
                        tmpIntent.setClassName("info.cloneapp.avatarmaster.intl","com.qihoo.magic.MainActivity");
                        tmpIntent.putExtra("launch_from_belvatia",true);
                        tmpIntent.putExtra("launch_from_belvatia_pkg", new String(pendingLaunchPackage));
                        startActivity(tmpIntent);
                        pendingLaunchPackage = "";
                    }catch (Exception e){

                    }
                }
            }
        }
    };

    private String[] waitPackage = new String[1];

    /**
     * Callback passed to the plugin manager with every launch in this fragment; its events reach
     * the fragment through handler as posted runnables.
     */
    private IActivityCallback activityCallback = new LaunchCallback(this);

    /**
     * Receives install results for installFromSystem in onInstallSucceeded and
     * installPackageFromSys in launchApp. While the install queue runs, every finished install,
     * successful or not, moves the queue on.
     */
    private IPackageInstallCallback installCallback = new IPackageInstallCallback.Stub() {
        @Override
        public void onStarted(String pkg) {

        }

        @Override
        public void onProgress(final String pkg, int progress) {

        }

        @Override
        public void onFinished(String pkg, boolean success) {
            // Only a failed install is forwarded here; a successful one wakes a waiting launch
            // through the ACTION_PACKAGE_ADDED broadcast handled by PackageChangeReceiver.
            if (!success) {
                onPackageInstalled(pkg);
            }
            if (installing) {
                // Example with three queued packages: finishing index 0 moves to 1 and posts
                // message 1, finishing index 1 moves to 2 and posts again, and finishing index 2
                // (size - 1) ends the queue, clears busy and resets the index to 0.
                if (installIndex < pendingPackages.size() - 1) {
                    installIndex++;
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    installing = false;
                    installIndex = 0;
                    busy = false;
                    if (dataItems != null) {
                        // This callback can arrive off the main thread, so clearing the
                        // placeholders and refreshing the adapter are posted to the main-looper
                        // handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dataItems.clear();
                                appAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Message 2 is the 20 s message queued by startInstallQueue; it is removed
                    // once the queue has finished.
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                }
            }
        }
    };

    /**
     * Main-looper handler. Message 1 installs the queue entry at installIndex, or, when the index
     * has run past the end, clears busy and the placeholders; message 3 requests a fresh ad, and
     * requestAd queues it again each time.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (installIndex < pendingPackages.size()) {
                        payPackageInfo = pendingPackages.get(installIndex);
                        // The placeholder at the same index is marked installing before the
                        // install starts; buildPendingItems appended the placeholders in queue
                        // order.
                        markInstalling(dataItems.get(installIndex));
                        // Installs payPackageInfo without the rename dialog; the result comes back
                        // through installCallback.onFinished, which posts the next message 1.
                        onInstallSucceeded(false);
                        break;
                    }
                    busy = false;
                    if (dataItems != null) {
                        dataItems.clear();
                    }
                    break;
                case 3:
                    requestAd();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored so worker-thread, callback and receiver code can reach the activity; scanApps
        // checks it for null and isFinishing before touching views.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d9,container,false);
        gridView = (DragGridView) view.findViewById(R.id.pv);
        headerImage = (ImageView) view.findViewById(R.id.pu);
        bottomPanel = (RelativeLayout)view.findViewById(R.id.py);
        addButton = (ImageButton) view.findViewById(R.id.o);
        shortcutDropZone = (ImageButton) bottomPanel.findViewById(R.id.pz);
        deleteDropZone = (ImageView) bottomPanel.findViewById(R.id.q1);
        shortcutLabel = (TextView) bottomPanel.findViewById(R.id.q0);
        deleteLabel = (TextView) bottomPanel.findViewById(R.id.q2);
        adArrow = (ImageView) view.findViewById(R.id.px);
        adContainer = (RelativeLayout) view.findViewById(R.id.pw);
        // consumeFirstOpen decides whether the ad hint area with its swipe-up gesture and
        // repeating hint animation is set up; when it returns true none of that happens.
        isLocked = PageOpenFlags.consumeFirstOpen(getContext(), AppListFragment.class);
        if (!isLocked) {
            adContainer.setVisibility(View.VISIBLE);
            adArrow.setOnClickListener(this);
            gestureDetector = new GestureDetector(getContext(), this);
            adArrow.setOnTouchListener(touchListener);
            adContainer.setOnTouchListener(touchListener);
            // Starts with no delay and repeats each 2000 ms; cancelAnimations stops it when the
            // full-screen ad opens or the fragment is destroyed.
            startHintAnimation(adContainer, 0, 2000);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the grid, buttons and drop zones bound in onCreateView, since it
        // attaches the adapter and listeners to them.
        initViews();
        initGuide();
        EventStats.logActivity(getActivity());

    }

    private void initViews() {
        packageManager = getActivity().getPackageManager();
        // The adapter starts with an empty list; reloadApps below fills it once the background
        // scan posts its result.
        appAdapter = new AppGridAdapter(getActivity(), new ArrayList<DataItem>());
        gridView.setAdapter(appAdapter);
        gridView.setOnItemClickListener(this);

        gridView.setOnItemChangeListener(new DragGridView.OnItemChangeListener() {
            @Override
            public void onItemChanged(final int from, final int to) {
                List list = appAdapter.getItems();
                final DataItem fromItem = (DataItem)list.get(from);
                final DataItem toItem = (DataItem)list.get(to);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(list, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(list, i, i - 1);
                    }
                }
                appAdapter.notifyDataSetChanged();

                // Every position between the two indexes changed, so each app item (type 0) in
                // that range has its stored position rewritten on a separate thread; ad items are
                // skipped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int begin = from < to ? from : to;
                        int end = from > to ? from : to;
                        for (int i = begin; i <= end; i++) {
                            DataItem item = (DataItem)list.get(i);
                            if (item.getItemType() == 0) {
                                ApkItem apkItem = (ApkItem)item;
                                UserPluginHelper.updatePositionIndex(getActivity(), apkItem.packageInfo.packageName, apkItem.userId, i);
                            }
                        }
                    }
                }).start();
            }
        });
        gridView.setItemLongClickCallback(new DragGridView.OnItemLongClickCallback() {
            @Override
            public void onItemLongClicked(final int position) {
                if (!busy) {
                    animateAddButton();
                    longPressItem = (DataItem)appAdapter.getItem(position);
                    longPressPosition = position;
                }
            }
        });

        gridView.setLongClickTouchCallback(new DragGridView.OnLongClickTouchCallback() {
            @Override
            public boolean onTouchAction(int action, int x, int y) {
                boolean bRet  = false;
                if (busy) {
                    return true;
                }
                try {
                    int[] locationShortcut = new int[2];
                    float[] pos;
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            shortcutDropZone.getLocationOnScreen(locationShortcut);
                            pos = gridView.getDragFloatPos();
                            // A hit needs x right of the zone's left edge and y inside its height;
                            // x has no right bound. Example: a zone at (600, 1800) with height 120
                            // accepts (700, 1850) but not (700, 1930), since 1930 is past 1920.
                            if (pos[0] > locationShortcut[0] && pos[1] > locationShortcut[1] && pos[1] < locationShortcut[1] + shortcutDropZone.getHeight()) {
                                if (longPressItem != null && longPressItem.getItemType() == 0) {
                                    ApkItem apkItem = (ApkItem)longPressItem;
                                    // The userId field is set first because createShortcut passes
                                    // it to the shortcut helper.
                                    userId = apkItem.userId;
                                    createShortcut(apkItem.packageInfo, apkItem.title.toString());
                                    EventReporter.reportWithParams("click_create_app_shortcut", "appName", apkItem.title.toString(), "pkg", apkItem.packageInfo.packageName);
                                    longPressItem = null;
                                }
                            }

                            deleteDropZone.getLocationOnScreen(locationShortcut);
                            if (pos[0] > locationShortcut[0] && pos[1] > locationShortcut[1] && pos[1] < locationShortcut[1] + deleteDropZone.getHeight()) {
                                if (longPressPosition != -1) {
                                    // getChildAt counts only visible children, so the adapter
                                    // position is offset by the first visible position. The child
                                    // is hidden while the dialog is open and made visible again by
                                    // the delete, cancel and back paths.
                                    final View childView = gridView.getChildAt(longPressPosition - gridView.getFirstVisiblePosition());
                                    if (longPressItem != null && longPressItem.getItemType() == 0) {
                                        final ApkItem apkItem = (ApkItem)longPressItem;
                                        final String title = apkItem.title.toString();
                                        final PackageInfo packageInfo = apkItem.packageInfo;
                                        // Cleared before the dialog opens so a later drop cannot
                                        // reuse this position.
                                        longPressPosition = -1;
                                        if (childView != null) {
                                            childView.setVisibility(View.INVISIBLE);
                                        }

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(R.string.d9)
                                                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                                    // Confirming restores the grid and bottom panel,
                                                    // then asks the plugin helper to remove the clone.
                                                    // removeCallback moves its work onto the UI thread,
                                                    // where it removes the shortcut and the
                                                    // disguise_list entry and rescans.
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        if (childView != null) {
                                                            childView.setVisibility(View.VISIBLE);
                                                        }
                                                        bottomPanel.setVisibility(View.GONE);
                                                        addButton.setVisibility(View.VISIBLE);
                                                        IPackageInstallCallback.Stub removeCallback = new IPackageInstallCallback.Stub() {
                                                            @Override
                                                            public void onStarted(String packageName) {

                                                            }

                                                            @Override
                                                            public void onProgress(String packageName, int progress) {

                                                            }

                                                            @Override
                                                            public void onFinished(final String pkg, final boolean success) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Nothing happens if the activity is finishing, the
                                                                        // removal failed or packageInfo is null. Packages
                                                                        // matched by PackageFilter.isGooglePackage keep
                                                                        // their shortcut and disguise_list entry but still
                                                                        // get the toast and rescan.
                                                                        if (!getActivity().isFinishing() && success && packageInfo != null) {
                                                                            if (!PackageFilter.isGooglePackage(packageInfo)) {
                                                                                if (AppConfig.DEBUG) {
                                                                                    Log.i(TAG, "delete shortCut:" + packageInfo.packageName);
                                                                                }
                                                                                shortcutManager.removeShortcut(packageInfo, packageInfo.packageName, apkItem.userId);
                                                                                PrefsHelper.getPrefs("disguise_list").edit().remove(packageInfo.packageName).apply();
                                                                            }
                                                                            Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT)
                                                                                    .show();
                                                                            AppListFragment.this.reloadApps();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        };
                                                        // reloadApps runs right after the removal is
                                                        // requested and removeCallback rescans again when it
                                                        // finishes, so the grid can refresh twice.
                                                        UserPluginHelper.removePlugin(getActivity(), apkItem.userId, packageInfo.packageName, removeCallback);
                                                        reloadApps();
                                                        EventReporter.reportWithParams("click_dialog_delete_button_ok", "appName", title, "pkg", packageInfo.packageName);
                                                        MultipleAdManager.preRequestAd(22);
                                                        Intent intent = new Intent(getActivity(), CleanDialogActivity.class);
                                                        startActivity(intent);
                                                    }
                                                })
                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        if (childView != null) {
                                                            childView.setVisibility(View.VISIBLE);
                                                        }
                                                        bottomPanel.setVisibility(View.GONE);
                                                        addButton.setVisibility(View.VISIBLE);
                                                    }
                                                })
                                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    // Back or an outside tap also resets the delete zone
                                                    // to its idle background and icon, which the two
                                                    // buttons leave as they are.
                                                    public void onCancel(DialogInterface dialog) {
                                                        deleteDropZone.setBackgroundResource(R.drawable.c4);
                                                        deleteDropZone.setImageResource(R.drawable.ka);
                                                        addButton.setVisibility(View.VISIBLE);
                                                        bottomPanel.setVisibility(View.GONE);
                                                        if (childView != null) {
                                                            childView.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                });
                                        builder.show();

                                        longPressItem = null;
                                    }
                                    // The drop on the delete zone is consumed whether or not the
                                    // long-pressed item was an app item.
                                    return true;
                                } else {
                                    // With no pending position the event is reported as not
                                    // consumed and the bottom panel stays visible.
                                    break;//do nothing
                                }
                            } else {
                                // A drop outside the delete zone, including one that created a
                                // shortcut, hides the drop zones and shows the add button again.
                                bottomPanel.setVisibility(View.GONE);
                                addButton.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            shortcutDropZone.getLocationOnScreen(locationShortcut);
                            pos = gridView.getDragFloatPos();
                            ApkItem item = (ApkItem)longPressItem;
                            // Within 100 px left of or above the shortcut zone, the drag image is
                            // updated with 2 and the app's icon and package; elsewhere with 1 and
                            // two nulls.
                            if (pos[0] > locationShortcut[0] - 100 && pos[1] > locationShortcut[1] - 100) {
                                gridView.updateDragImage(2, item.icon, item.packageInfo.packageName);
                            } else {
                                gridView.updateDragImage(1, null, null);
                            }

                            // Hovering the shortcut zone highlights it and returns at once, so the
                            // delete zone's look is not updated on that move.
                            if (pos[0] > locationShortcut[0] && pos[1] > locationShortcut[1] && pos[1] < locationShortcut[1] + shortcutDropZone.getHeight()) {
                                shortcutDropZone.setBackgroundResource(R.drawable.c5);
                                shortcutDropZone.setImageResource(R.drawable.k9);
                                return true;
                            } else {
                                shortcutDropZone.setBackgroundResource(R.drawable.c4);
                                shortcutDropZone.setImageResource(R.drawable.k8);
                            }

                            deleteDropZone.getLocationOnScreen(locationShortcut);
                            if (pos[0] > locationShortcut[0] && pos[1] > locationShortcut[1] && pos[1] < locationShortcut[1] + deleteDropZone.getHeight()) {
                                deleteDropZone.setBackgroundResource(R.drawable.c6);
                                deleteDropZone.setImageResource(R.drawable.kb);
                                // A move over the delete zone highlights it and is reported as
                                // consumed.
                                bRet = true;
                            } else {
                                deleteDropZone.setBackgroundResource(R.drawable.c4);
                                deleteDropZone.setImageResource(R.drawable.ka);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            bottomPanel.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while hit-testing is printed and the event is reported as not
                    // consumed.
                    e.printStackTrace();
                }
                return bRet;
            }
        });

        addButton.setOnClickListener(this);
        // The receiver and the service connection registered here are released in onDestroy.
        packageReceiver.register(getActivity());
        MSDocker.pluginManager().addServiceConnection(this);
        // Until the app_resolve_upgrade_bug preference is true, system packages are restored here
        // and again in onServiceConnected.
        if (!PrefsHelper.getDefaultPrefs().getBoolean("app_resolve_upgrade_bug", false)) {
            UserPluginHelper.restoreSystemPackages(getActivity());
        }
        reloadApps();
        startupDialog = new MessageLoadingDialog(getActivity(), R.string.d3);
        // When the startup dialog closes, the silent update starts 2 s later.
        startupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateScreen.startSilentUpdate();
                    }
                }, 2000L);
            }
        });
        startupDialog.show();


        shortcutManager = ShortcutCreatorFactory.createShortcutHelper(getActivity());
        checkPerformAdd();
        showPromoIfNeeded();
        EventReporter.report("enter_MainActivity");
        // Counts entries into the main screen in preferences, incremented on every view creation.
        PrefsHelper.putInt("enter_main_count_for_favor_guide", PrefsHelper.getInt("enter_main_count_for_favor_guide", 0) + 1);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            boolean isFirst = intent.getBooleanExtra("first", false);
            boolean isFormGuide = intent.getBooleanExtra("fromguide", false);
            boolean guide_installed = PrefsHelper.getDefaultPrefs().getBoolean("guide_installed", false);
            // Runs on the first entry from the guide, before guide_installed is set. Packages
            // picked in the guide go straight to the install queue; with none, a tip next to the
            // add button may appear after 500 ms if show_add_pkg_guide is still true.
            if (isFirst && isFormGuide && !guide_installed) {
                ArrayList<PackageInfo> packageInfos = intent.getParcelableArrayListExtra("packageInfos");
                boolean showTip = false;
                if (packageInfos != null && packageInfos.size() > 0) {
                    startInstallQueue(packageInfos);
                } else {
                    if (PrefsHelper.getPrefs(null).getBoolean("show_add_pkg_guide", true)) {
                        showTip = true;
                    }
                }

                if (showTip) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!getActivity().isFinishing()) {
                                showAddAppTip();
                            }
                        }
                    }, 500L);
                }

                PrefsHelper.getDefaultPrefs().edit().putBoolean("guide_installed", true).apply();
                // Clearing the extra on the activity's intent keeps a later check of the same
                // intent from entering this branch, besides the guide_installed preference.
                intent.putExtra("first", false);
            }
        }

        // The first start only sets show_first_ad_guide; ads are requested on a later start once
        // at least one clone record exists.
        if (PrefsHelper.getDefaultPrefs().getBoolean("show_first_ad_guide", false) && UserPluginHelper.getRecordCount(getActivity()) > 0) {
            requestAd();
        } else {
            PrefsHelper.getDefaultPrefs().edit().putBoolean("show_first_ad_guide", true).commit();
        }
    }

    private void showPromoIfNeeded() {
        if (FavorUtil.checkGuideShowUpdate()) {
            FavorUtil.showFavorDialog(getActivity());
        }
    }

    private void animateAddButton() {
        // Folds the add button away over 200 ms by rotating it to 90 degrees while fading it out;
        // the drop zones are raised at the same time.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(addButton, "rotationX", 0.0f, 90.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(addButton, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alpha).with(rotation);
        animatorSet.setDuration(200L);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once folded, the button is hidden and its rotation and alpha are animated back
                // while invisible, so it looks normal when made visible again.
                addButton.setVisibility(View.INVISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator rotation = ObjectAnimator.ofFloat(addButton, "rotationX", 0.0f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(addButton, "alpha", 1.0f);
                animatorSet.play(rotation).with(alpha);
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animateBottomPanel();
    }

    private void animateBottomPanel() {
        // Places both drop zones and their labels one screen height minus 50 dp below their
        // resting place and springs each back to 0 with starts at 100, 200, 300 and 400 ms.
        // Example: a 1920 px screen at density 3 starts them 1770 px down.
        try {
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            float y = (float)(dm.heightPixels - DensityUtil.dpToPx(getActivity(), 50.0f));
            shortcutDropZone.setTranslationY(y);
            final SpringAnimation upShortcutDropZoneForce = new SpringAnimation(shortcutDropZone, SpringAnimation.TRANSLATION_Y, 0.0f);
            // Stiffness 50 with damping ratio 0.75, below 1, gives a slow rise that overshoots
            // slightly before settling.
            upShortcutDropZoneForce.getSpring().setStiffness(50.0f);
            upShortcutDropZoneForce.getSpring().setDampingRatio(0.75f);
            deleteDropZone.setTranslationY(y);
            final SpringAnimation upDeleteDropZoneForce = new SpringAnimation(deleteDropZone, SpringAnimation.TRANSLATION_Y, 0.0f);
            upDeleteDropZoneForce.getSpring().setStiffness(50.0f);
            upDeleteDropZoneForce.getSpring().setDampingRatio(0.75f);
            shortcutLabel.setTranslationY(y);
            final SpringAnimation upShortcutLabelForce = new SpringAnimation(shortcutLabel, SpringAnimation.TRANSLATION_Y, 0.0f);
            upShortcutLabelForce.getSpring().setStiffness(50.0f);
            upShortcutLabelForce.getSpring().setDampingRatio(0.75f);
            deleteLabel.setTranslationY(y);
            final SpringAnimation upDeleteLabelForce = new SpringAnimation(deleteLabel, SpringAnimation.TRANSLATION_Y, 0.0f);
            upDeleteLabelForce.getSpring().setStiffness(50.0f);
            upDeleteLabelForce.getSpring().setDampingRatio(0.75f);
            shortcutLabel.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        upShortcutLabelForce.start();

                                    }
                                },200);

            shortcutDropZone.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        upShortcutDropZoneForce.start();

                                    }
                                },100);

            deleteDropZone.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        upDeleteDropZoneForce.start();
                                    }

                                },300);

            deleteLabel.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        upDeleteLabelForce.start();

                                    }
                                },400);
                        bottomPanel.setVisibility(View.VISIBLE);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAd() {
        // Clears the latch, asks for a native ad with this fragment as callback and replaces any
        // queued message 3 with one 30 s away, so ads are requested again every 30 s until
        // onDestroy removes the message.
        adShown = false;
        MultipleAdManager.requestNativeAd(20, this);
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 30000);
    }

    @Override
    public void onAdShow(View view) {
        // Only the first view per request is kept. The title, icon and category stored in the
        // view's tag map under adRootTagKey build the ad item, which the next scan appends after
        // the apps.
        if (view == null || adShown)
            return;
        adShown = true;
        Map map = (Map) view.getTag(AdViewFactory.adRootTagKey);
        // With no tag map, adItem keeps its earlier value and can still trigger a rescan below.
        if (map != null) {
            adItem = new AdItem(map.containsKey("AD_DATA_TITLE") ? (String) map.get("AD_DATA_TITLE") : null,
                    map.containsKey("AD_DATA_APP_ICON") ? (Drawable) map.get("AD_DATA_APP_ICON") : null,
                    map.containsKey("AD_DATA_CAT_NAME") ? (String) map.get("AD_DATA_CAT_NAME") : null);
        }
        adView = view;
        if (adItem != null) {
            reloadApps();
        }
    }

    @Override
    public void onAdClick() {
        // Drops the ad from the grid, rescans and asks for a new ad at once.
        adItem = null;
        reloadApps();
        requestAd();
    }

    public void checkPerformAdd() {
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                // The launching intent's perform_add extra opens the add screen at startup; any
                // failure here is ignored.
                boolean bFlag = intent.getBooleanExtra("perform_add", false);
                if (bFlag && canAdd) {
                    startAddApp(true);
                }
            }
        } catch (Throwable e) {
        }
    }

    private void initGuide() {
        guideHelper = new HomeKeyWatcher(getActivity(), new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                // Home or Recents removes the floating launch view from the window.
                ViewUtils.removeViewFromContext(getActivity(), launchSession);
            }

            @Override
            public void onRecentAppsKey() {
                ViewUtils.removeViewFromContext(getActivity(), launchSession);
            }
        });
        guideHelper.registerHomeKeyReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on stop also clears launchDialog, so onItemClick accepts taps on app items
        // again after returning.
        if (launchDialog != null) {
            launchDialog.dismiss();
            launchDialog = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets canAdd so the add button works again after returning from the add screen.
        canAdd = true;
        updateIcons();
        reloadApps();
        // Account events are checked after returning from one of three fixed packages; trim and
        // contains also match names with surrounding spaces or longer names containing them.
        if (!TextUtils.isEmpty(lastLaunchedPackage) &&
                (lastLaunchedPackage.trim().contains("com.whatsapp")
                        || lastLaunchedPackage.trim().contains("com.facebook.katana")
                        || lastLaunchedPackage.trim().contains("com.google.android.gm"))) {
            AccountEventLogger.checkAccountEvents(activity);
        }

    }

    private void showLowMemDialog() {
        // Considered once per add flow: after 1 s it prompts only if the preference is unset, no
        // prompt exists, total memory is at most 1 GiB and the grid holds at least four app items.
        // Example: three apps on a 768 MiB device show nothing; a fourth app shows it.
        if (showLowMemDialog) {
            showLowMemDialog = false;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean showed = PrefsHelper.getBoolean("show_lower_mem_dialog", false);
                    int count = 0;
                    List<DataItem> items = appAdapter.getItems();
                    for (DataItem item : items) {
                        if (item.getItemType() == 0) {
                            count++;
                        }
                    }

                    if (!showed && lowMemDialog == null && !isHighMemDevice() && count >= 4) {
                        // The preference is written before showing, so later starts skip the
                        // prompt.
                        PrefsHelper.setBoolean("show_lower_mem_dialog", true);
                        lowMemDialog = new BottomBarDialog(getActivity(),
                                getActivity().getString(R.string.cs),
                                getActivity().getString(R.string.cn));
                        lowMemDialog.setOkButton(getActivity().getString(R.string.dl), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lowMemDialog.dismiss();
                                startActivity(new Intent(getActivity(), SpeedModeActivity.class));
                                EventReporter.report("click_lowrom_dailog_enable");
                            }
                        });
                        lowMemDialog.setCancelButton(getActivity().getString(R.string.c0), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lowMemDialog.dismiss();
                                EventReporter.report("click_lowrom_dailog_cancel");

                                // Cancelling opens a second dialog with one button hidden; its OK
                                // only dismisses it and reports the click.
                                final BottomBarDialog explainDialog = new BottomBarDialog(getActivity(),
                                        getActivity().getString(R.string.cs),
                                        getActivity().getString(R.string.cm));
                                explainDialog.setButtonVisible(R.id.f, false);
                                explainDialog.setOkButton(getActivity().getString(R.string.c1), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        explainDialog.dismiss();
                                        EventReporter.report("click_explain_dailog_button");
                                    }
                                });
                                EventReporter.report("show_explain_dailog");
                                explainDialog.show();
                            }
                        });
                        EventReporter.report("show_lowrom_dailog");
                        lowMemDialog.show();
                    }
                }
            }, 1000);
        }
    }

    private void updateIcons() {
        // Reapplies the styling to the add button and header on each resume, so changes made while
        // away are picked up.
        ViewStyler.applyStyle((Context) activity, (View) addButton);
        ViewStyler.applyStyle(activity, headerImage);
    }

    @Override
    public void onDestroy() {
        // The exit handler receives message 999 after 10 s; what initViews and initGuide
        // registered is released here, before ad refresh and hint animations stop.
        DockerApplication.exitHandler.sendEmptyMessageDelayed(999, 10 * 1000);
        MSDocker.pluginManager().removeServiceConnection(this);
        packageReceiver.unregister(activity);
        guideHelper.unregisterHomeKeyReceiver();
        // Errors from deleting belvatia/clone.apk on external storage or from unregistering
        // installReceiver are swallowed so the rest of onDestroy still runs.
        try {
            String filePath = Environment.getExternalStorageDirectory() + "/belvatia/clone.apk";
            File file = new File(filePath);
            file.delete();
            activity.unregisterReceiver(installReceiver);
        }catch (Throwable e){
        }
        handler.removeMessages(3);
        MultipleAdManager.cancelRequest(20);
        cancelAnimations();
        super.onDestroy();
    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Once the plugin manager service connects, the system-package restore check is repeated
        // and the grid is rescanned.
        if (!PrefsHelper.getDefaultPrefs().getBoolean("app_resolve_upgrade_bug", false)) {
            UserPluginHelper.restoreSystemPackages(activity);
        }
        reloadApps();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    private void reloadApps() {
        scanApps(null);
    }

    private void scanApps(final ScanCallback callback) {
        // Runs on a thread named ApkScanner: keeps plugin entries whose package resolves a
        // launcher activity and passes PackageFilter's name check, drops GAME_SERVICE_PACKAGES,
        // and appends the ad item when at least one app is listed. The result is applied on the
        // main handler, and callback.onScanDone runs there afterwards.
        new Thread("ApkScanner"){
            @Override
            public void run() {
                Context context = DockerApplication.getAppContext();
                List<UserPluginHelper.PluginEntry> pluginList = UserPluginHelper.getPluginList(context);
                PackageManager pm = context.getPackageManager();
                final List<DataItem> items = new ArrayList<DataItem>();
                final List<UserPluginHelper.PluginEntry> fakePkgList = new ArrayList<>();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                for (UserPluginHelper.PluginEntry entry : pluginList) {
                    intent.setPackage(entry.packageName);
                    // An entry counts only if the platform package manager resolves a launcher
                    // activity for its package name.
                    if (pm.queryIntentActivities(intent, 0).size() > 0 && !PackageFilter.isGooglePackageName(entry.packageName)) {
                        fakePkgList.add(entry);
                    }
                }

                for (UserPluginHelper.PluginEntry entry : fakePkgList) {
                    if (!GAME_SERVICE_PACKAGES.contains(entry.packageName)) {
                        items.add(new ApkItem(context, entry.packageInfo, entry.packageInfo.applicationInfo.publicSourceDir, entry.multipleName, entry.groupId, entry.useFlag));
                    }
                }
                if (items.size() > 0 && adItem != null) {
                    items.add(adItem);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the activity is null or finishing, which also skips
                        // dismissing the startup dialog and calling the callback.
                        if (activity != null && !activity.isFinishing()) {
                            // mergeItems empties items into dataItems while placeholders exist;
                            // the merged list then replaces the scan result, so installs in
                            // progress keep their placeholder.
                            mergeItems(items);
                            if (dataItems != null && dataItems.size() > 0){
                                items.clear();
                                items.addAll(dataItems);
                            }
                            appAdapter.setItems(items);
                            appAdapter.notifyDataSetChanged();
                            // The first-use tip appears once, when EventReporter.getLastVersion()
                            // returns "0", the show_first_use_guide preference is unset and the
                            // grid is not empty; it is posted to run after the current message.
                            if (TextUtils.equals(EventReporter.getLastVersion(), "0") && !PrefsHelper.getDefaultPrefs().getBoolean("show_first_use_guide", false)
                                    && appAdapter.getCount() > 0) {
                                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFirstUseTip();
                                    }
                                });
                                PrefsHelper.getDefaultPrefs().edit().putBoolean("show_first_use_guide", true).commit();
                            }
                            // The startup dialog closes after the first scan that reaches this
                            // point. Its dismiss listener then runs
                            // UpdateScreen.startSilentUpdate() 2 s later.
                            if (startupDialog != null) {
                                startupDialog.dismiss();
                                startupDialog = null;
                            }

                            if (callback != null) {
                                callback.onScanDone();
                            }
                        }
                    }
                });

            }
        }.start();
    }


    private void createShortcut(PackageInfo packageInfo, String title) {
        // Adds a launcher shortcut for the clone under the userId field, then shows a long toast
        // on ROMs that RomUtils detects with version limits: one family at version code 3 or
        // higher, another with OS version code from 1 to 24.
        shortcutManager.addShortcut(packageInfo, title, 1, userId);
        boolean showTip = false;
        if (RomUtils.isOppo() && RomUtils.getOppoRomVersionCode() >= 3) {
            showTip = true;
        } else if (RomUtils.isVivo()) {
            int osVersion = RomUtils.getVivoOsVersionCode();
            if (osVersion < 25 && osVersion > 0) {
                showTip = true;
            }
        }

        if (showTip) {
            Toast.makeText(activity, getString(R.string.ew), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The add button is ignored while busy; a click clears show_add_pkg_guide and opens the
        // add screen if canAdd allows. The ad arrow opens the full-screen ad.
        int id = v.getId();
        if (id == R.id.o) {
            if (!busy) {
                EventReporter.report("click_main_add");
                PrefsHelper.getPrefs(null).edit().putBoolean("show_add_pkg_guide", false).apply();
                if (canAdd) {
                    startAddApp(false);
                }
            }
        } else if (id == R.id.px) {
            openFullScreenAd();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the view tag getView sets. App items that are queued or installing
        // (installType 1 or 2), still have a progress entry, or are tapped while a launch dialog
        // is up are ignored; ad items only log the click.
        DataItem dataItem = (DataItem)view.getTag();
        switch (dataItem.getItemType()) {
            case 0:
                final ApkItem item = (ApkItem) view.getTag();
                if (item.installType == 1 || item.installType == 2) {
                    break;
                }

                if (item.packageInfo != null && !TextUtils.isEmpty(item.packageInfo.packageName)
                        && installProgress.get(item.packageInfo.packageName) == null && launchDialog == null) {

                    EventStats.logTarget(item.packageInfo.packageName);
                    Intent targetIntent;
                    // use system activity from system
                    targetIntent = activity.getPackageManager().getLaunchIntentForPackage(item.packageInfo.packageName);
                    Log.d(TAG, "wcl launcheActivity  get launcheIntent from sys" + targetIntent + " for fakePkg " + item.packageInfo.packageName);
                    if (targetIntent == null) {
                        targetIntent = MSDocker.pluginManager().getLaunchIntentForPackage(item.packageInfo.packageName, item.userId);
                        Log.i(TAG, "wcl launcheActivity  get launcheIntent from cache " + targetIntent + " for fakePkg " + item.packageInfo.packageName);
                    }

                    if (targetIntent != null) {
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        final Bundle extras = new Bundle();
                        extras.putBoolean("app_start", true);
                        targetIntent.setPackage(item.packageInfo.packageName);
                        Log.i(TAG, "wcl launcheActivity  targetIntent " + targetIntent);
                        launchApp(item, targetIntent, extras);
                        lastLaunchedPackage = item.packageInfo.packageName;


                        // The first launch marks the clone as used in the plugin database,
                        // matching rows by package name and groupid equal to the userId; the
                        // not-used badge in getView goes away on the next scan.
                        if (item.useFlag == 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("use_flag", 1);
                            activity.getContentResolver().update(PluginDbHelper.PluginsContract.CONTENT_URI, cv,
                                    "package_name= ? AND groupid= ?",
                                    new String[]{item.packageInfo.packageName,String.valueOf(item.userId)});
                        }

                        // Stores the current time in ms as ext1 for this clone.
                        UserPluginHelper.updateExt1(getActivity(),item.packageInfo.packageName,item.userId,System.currentTimeMillis());
                        EventReporter.reportWithParams("click_open_app", "appName", item.title.toString(), "pkg", item.packageInfo.packageName);
                        MultipleAdManager.requestInterstitialAd();
                    }
                }
                break;
            case 2:
                StatEvent2.logGpEvent(StatEvent2.CLONEAPP_AD_CLICK);
                break;
            default:
                break;
        }
    }

    private void launchApp(final ApkItem item, Intent targetIntent, Bundle extras) {
        // Starts the clone through the plugin manager and branches on the result code: 1 shows a
        // toast, 2 waits for an install (state 1) or starts again (state 2), -3 installs from the
        // system copy and then waits, and -1 or -2 log a screen event whose suffix has the
        // opposite sign.
        if (item == null || item.packageInfo == null || TextUtils.isEmpty(item.packageInfo.packageName)) {
            Log.e(TAG, "ERROR: item is invalid!");
            return;
        }
        // For one fixed package a toast warns when PermissionHelper reports the permission
        // missing, but the launch still goes ahead.
        if (item.packageInfo.packageName.equals("com.whatsapp") && !PermissionHelper.isPermissionGranted(getActivity())) {
            Toast.makeText(getActivity(), R.string.he, Toast.LENGTH_LONG).show();
        }
        int result = MSDocker.pluginManager().startMainActivityByService(targetIntent, null, -1, extras, activityCallback, item.userId);
        if (result == 1) {
            Toast.makeText(activity, getString(R.string.d_), Toast.LENGTH_LONG).show();
        } else if (result == 2) {
            int state = UserPluginHelper.getInstallState(activity, item.userId, item.packageInfo.packageName);
            if (state == 1) {
                // For install state 1 the floating view and the launching dialog are shown while
                // launchAfterInstall starts the clone from a worker thread.
                launchSession = UserPluginHelper.showFloatingView(activity, targetIntent, item.userId);
                showLaunchingDialog();
                launchAfterInstall(item,targetIntent,extras,item.userId);
            } else if (state == 2) {
                MSDocker.pluginManager().startMainActivityByService(targetIntent, null, -1, extras, activityCallback, item.userId);
            }
        } else if (result == -3){
            // 从系统安装
            MSDocker.pluginManager().installPackageFromSys(item.packageInfo,item.userId,installCallback);
            launchSession = UserPluginHelper.showFloatingView(activity, targetIntent, item.userId);
            // 显示进度dialog
            showLaunchingDialog();
            // 等待安装完成
            launchAfterInstall(item,targetIntent,extras,item.userId);
        } else if (result == -1) {
            EventStats.logScreen(item.packageInfo.packageName + ":-2");
        } else if (result == -2) {
            EventStats.logScreen(item.packageInfo.packageName + ":-1");
            Log.e(TAG, "launch activity occur unknow error!");
        }
        if (item.packageInfo != null) {
            EventStats.logLabel(item.packageInfo.packageName);
        }
    }
    /**
     * Shows launchDialog and dismisses it after 30 s if it is still up and the activity is not
     * finishing, which lets onItemClick accept taps again. It is package-visible so
     * ColdLaunchRunnable can call it.
     */
    final void showLaunchingDialog() {

        launchDialog = new MessageLoadingDialog(activity, R.string.d4);
        launchDialog.show();
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            public void run() {
                if (!AppListFragment.this.activity.isFinishing() && AppListFragment.this.launchDialog != null) {
                    AppListFragment.this.launchDialog.dismiss();
                    AppListFragment.this.launchDialog = null;
                }

            }
        }, 30000L);
    }

    private void launchAfterInstall(final ApkItem item, final Intent intent, final Bundle extras, final int finalUserId) {
        (new Thread(){
            public void run() {
                // The worker thread holds waitPackage: an installed clone (state 2) starts at
                // once, otherwise it records the target package and waits up to 30 s, then clears
                // the slot and starts the launch whether it was woken or timed out.
                synchronized(waitPackage) {
                    int state = UserPluginHelper.getInstallState(AppListFragment.this.activity, finalUserId, item.packageInfo.packageName);
                    if (state == 2) {
                        MSDocker.pluginManager().startMainActivityByService(intent, (String)null, -1, extras, activityCallback, finalUserId);
                    } else {
                        try {
                            AppListFragment.this.waitPackage[0] = intent.getComponent().getPackageName();
                            // wait releases the monitor, so onPackageInstalled can take it and
                            // call notifyAll for a matching package.
                            AppListFragment.this.waitPackage.wait(30000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        AppListFragment.this.waitPackage[0] = null;
                        MSDocker.pluginManager().startMainActivityByService(intent, (String)null, -1, extras, AppListFragment.this.activityCallback, finalUserId);
                    }

                }
            }
        }).start();
    }

    private void showAddAppTip() {
        // Shows a non-focusable tip near the bottom-right corner: x is screen width minus tip
        // width minus 11 dp, y is screen height minus tip height minus 80 dp. Example: 1080x1920
        // at density 3 with a 400x150 tip gives (647, 1530). A tap on it or outside closes it.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View tipLayout = inflater.inflate(R.layout.ee, null, false);
        final PopupWindow popupWindow = new PopupWindow(tipLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }

                return false;
            }
        });
        int[] location = new int[2];
        addButton.getLocationOnScreen(location);
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tipLayout.measure(specWidth, specWidth);
        // Without a window token the add button is not attached yet, so the tip is not shown.
        if (addButton.getWindowToken() != null) {
            popupWindow.showAtLocation(addButton, Gravity.LEFT | Gravity.TOP, DensityUtil.getScreenWidth(activity) - tipLayout.getMeasuredWidth() - ViewUtils2.dpToPx(activity, 11.0f), DensityUtil.getScreenHeight(activity) - tipLayout.getMeasuredHeight() - ViewUtils2.dpToPx(activity, 80.0f));
        }
    }

    private void startAddApp(boolean firstPerform) {
        // More than 500 MiB free on the data partition opens the add screen directly; otherwise a
        // dialog asks first, and its OK still opens the screen while both choices are reported.
        // Only the direct path arms the low-memory prompt.
        if (hasEnoughSpace()) {
            showLowMemDialog = true;
            openAddScreen(firstPerform);
        } else {
            final String title = "";
            final String content = getString(R.string.hg);
            final BottomBarDialog dialog = new BottomBarDialog(activity, title, content);
            dialog.setTitleHeightCompact();
            dialog.setOkButton(getString(R.string.c1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddScreen(firstPerform);
                    EventStats.reportMultiple500mInstall(true);
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton(getString(R.string.c0), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventStats.reportMultiple500mInstall(false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 500 MiB: 500 × 1024 × 1024 = 524,288,000 bytes.
     */
    private static final long LOWER_STORAGE_THRESHOLD_BYTES = 500L * 1024L * 1024L;

    private static long getFreeSpace(String path) {
        File file = new File(path);
        // getUsableSpace counts bytes this app can write, which can be less than the raw free
        // space.
        return file.getUsableSpace();
    }

    private static long getDataFreeSpace() {
        return getFreeSpace(Environment.getDataDirectory().getAbsolutePath());
    }

    private boolean hasEnoughSpace() {
        return getDataFreeSpace() > LOWER_STORAGE_THRESHOLD_BYTES;
    }

    private void openAddScreen(boolean firstPerform) {
        // Clears canAdd until onResume or the result comes back, then starts AddAnimationActivity
        // with request code 0. While show_start_first_guide is true, it first rescans the plugin
        // list on the calling thread and clears the flag once a launchable clone exists.
        canAdd = false;
        if (PrefsHelper.getPrefs(null).getBoolean("show_start_first_guide", true)) {
            List<UserPluginHelper.PluginEntry> pluginList = UserPluginHelper.getPluginList(activity);
            PackageManager pm = activity.getPackageManager();
            final List<UserPluginHelper.PluginEntry> fakePkgList = new ArrayList<>();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            for (UserPluginHelper.PluginEntry entry : pluginList) {
                intent.setPackage(entry.packageName);
                List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                if (list != null && list.size() > 0 && !PackageFilter.isGooglePackageName(entry.packageName)) {
                    fakePkgList.add(entry);
                }
            }

            if (fakePkgList.size() > 0) {
                PrefsHelper.getPrefs(null).edit().putBoolean("show_start_first_guide", false).apply();
            }
        }
        Intent intent = new Intent(activity, AddAnimationActivity.class);
        intent.putExtra("from_float", firstPerform);
        startActivityForResult(intent, 0);
    }

    /**
     * 显示第一次使用引导
     */
    private void showFirstUseTip(){
        // Places a focusable popup naming the first grid item just under its label, 5 dp left and
        // 5 dp down; getChildAt(0) is the first visible child, item 0 is cast to ApkItem, and any
        // exception cancels the tip silently.
        try {
            PopupWindow window = new PopupWindow(activity);
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = activity.getLayoutInflater();
            View contentView = inflater.inflate(R.layout.f3, null);
            TextView tv = (TextView) contentView.findViewById(R.id.tj);
            tv.setText(activity.getString(R.string.e_, ((ApkItem)appAdapter.getItem(0)).title));
            window.setContentView(contentView);
            window.setOutsideTouchable(false);
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.b9)));
            window.setFocusable(true);
            View childItem = gridView.getChildAt(0);
            if (childItem != null) {
                View item = childItem.findViewById(R.id.text);
                int[] location = new int[2];
                item.getLocationOnScreen(location);
                int x = location[0] - ViewUtils.dpToPx(activity, 5.0f);
                int y = location[1];
                window.showAtLocation(childItem, Gravity.NO_GRAVITY, x, y + item.getHeight() + ViewUtils.dpToPx(activity, 5.0f));
            }
        } catch (Exception e) {
        }
    }

    private void onPackageInstalled(String pkg) {
        // Wakes a launchAfterInstall thread waiting for this package, matched ignoring case; with
        // no waiter or another package nothing happens. notifyAll has to run while holding
        // waitPackage's monitor.
        if (pkg != null) {
            try {
                synchronized (waitPackage) {
                    if (waitPackage[0] != null && waitPackage[0].equalsIgnoreCase(pkg)) {
                        waitPackage.notifyAll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onInstallSucceeded(final boolean showDialog) {
        // Installs payPackageInfo for the userId field and consumes the field. With showDialog it
        // opens a rename dialog prefilled with the first free name and returns; otherwise it
        // checks the low-memory prompt and, when installCloneFlag is set, toasts the app label. A
        // refused install request shows a toast.
        if (payPackageInfo != null) {
            final PackageInfo packageInfo = payPackageInfo;
            payPackageInfo = null;
            if (UserPluginHelper.installFromSystem(activity, packageInfo.packageName, userId, installCallback)) {
                if (!PackageFilter.isGooglePackage(packageInfo)) {
                }
                CleanHelper.addWhiteIfInDefault(packageInfo.packageName, userId);
                if (showDialog) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View rootView = activity.getLayoutInflater().inflate(R.layout.ev, null, false);
                    final ImageView iconButton = (ImageView) rootView.findViewById(R.id.dy);
                    final EditText nameEdit = (EditText) rootView.findViewById(R.id.ir);
                    // firtst_show is true only until the first rename dialog; from the second one
                    // on, devices with at most 1 GiB get an extra view made visible.
                    final boolean checkGuide = PrefsHelper.getDefaultPrefs().getBoolean("firtst_show", true);
                    if (checkGuide) {
                        PrefsHelper.getDefaultPrefs().edit().putBoolean("firtst_show", false).apply();
                    }
                    if (!isHighMemDevice() && !checkGuide) {
                        rootView.findViewById(R.id.ii).setVisibility(View.VISIBLE);
                    }
                    final String packageName = packageInfo.packageName;
                    // Finds the first free name from the stored counter upward. Example: counter 2
                    // with names for 2 and 3 taken tries 2, 3, then settles on 4 and stores 4. The
                    // loop ends only when isNameDuplicate returns false.
                    int count = PrefsHelper.getPrefs(null).getInt("mutiple_install_count" + packageName, 0);
                    String label = UserPluginHelper.getAppLabel(activity, packageName);
                    int index = count;
                    String name;
                    do {
                        name = UserPluginHelper.buildMultipleName(label, index);
                        if (!isNameDuplicate(name, packageName)) {
                            break;
                        }
                        index++;
                    } while (true);

                    if (count != index) {
                        PrefsHelper.getPrefs(null).edit().putInt("mutiple_install_count" + packageName, index).apply();
                    }
                    nameEdit.setText(name);
                    builder.setView(rootView);
                    builder.setPositiveButton(getString(R.string.c1),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String name = nameEdit.getText().toString();
                                    if (!isNameDuplicate(name, packageInfo.packageName)) {
                                        renameApp(name, packageInfo.packageName);
                                        dialog.dismiss();
                                    }
                                    showLowMemDialog();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling with back still saves the typed name when it is free,
                            // then checks the low-memory prompt.
                            String name = nameEdit.getText().toString();
                            if (!isNameDuplicate(name, packageInfo.packageName)) {
                                renameApp(name, packageInfo.packageName);
                                dialog.dismiss();
                            }
                            showLowMemDialog();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    iconButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon view also confirms the name, behaving like the positive
                            // button.
                            String name = nameEdit.getText().toString();
                            if (!isNameDuplicate(name, packageInfo.packageName)) {
                                renameApp(name, packageInfo.packageName);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(activity, R.string.ax, Toast.LENGTH_SHORT).show();
                            }
                            showLowMemDialog();
                        }
                    });
                    dialog.show();
                    // A builder button closes the dialog on click, so after show() the positive
                    // button gets this listener, which keeps the dialog open and shows a toast
                    // when the name is taken.
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = nameEdit.getText().toString();
                            if (!isNameDuplicate(name, packageInfo.packageName)) {
                                renameApp(name, packageInfo.packageName);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(activity, R.string.ax, Toast.LENGTH_SHORT).show();
                            }
                            showLowMemDialog();
                        }
                    });
                    return;
                } else {
                    showLowMemDialog();
                }

                if (installCloneFlag) {
                    CharSequence title = activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                    String showStr = this.getString(R.string.bw, title);
                    Toast.makeText(activity, showStr, Toast.LENGTH_SHORT).show();
                    installCloneFlag = false;
                }
            } else {
                Toast.makeText(activity, getString(R.string.d1), Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean isHighMemDevice() {
        // True when total RAM is above 1 GiB (1,073,741,824 bytes); a failure reading memory info
        // counts as low memory.
        boolean ret = false;
        try {
            ActivityManager activityManager = (ActivityManager) activity
                    .getSystemService(Activity.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            ret = memInfo.totalMem > 1024l * 1024l * 1024l;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void renameApp(String name, String packageName) {
        // Empty names are ignored; otherwise the new name is stored for the package under the
        // userId field, shown in a toast and followed by a rescan.
        if (!TextUtils.isEmpty(name)) {
            String tip = activity.getString(R.string.ft, name);
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            PackageFilter.updateMultipleName(packageName, name, userId);
            reloadApps();
            EventReporter.reportWithParams("click_dialog_rename_button_ok", "appName", name, "pkg", packageName);
        }
    }

    private boolean isNameDuplicate(String name, String packageName) {
        // Uniqueness is checked against the plugin records for this package and the current userId
        // field.
        return UserPluginHelper.isMultipleNameTaken(activity, name, packageName, userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the add screen; request 4 installs payPackageInfo with the rename dialog on
        // RESULT_OK (-1) or drops it; request 5 passes a picked image to ClipImageActivity with
        // code 6; request 6 with RESULT_OK rescans.
        Log.i(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode + " mPayPackageInfo " + payPackageInfo);
        switch (requestCode) {
            case 0:
                canAdd = true;
                if (resultCode == 1) {
                    // data is read without a null check, so result code 1 must come with an
                    // intent.
                    boolean fromGuide = data.getBooleanExtra("fromguide", false);
                    if (fromGuide) {
                        ArrayList<PackageInfo> packageInfos = data.getParcelableArrayListExtra("packageInfos");
                        boolean showTip = false;
                        if (packageInfos != null && packageInfos.size() > 0) {
                            startInstallQueue(packageInfos);
                        } else {
                            if (PrefsHelper.getPrefs(null).getBoolean("show_add_pkg_guide", true)) {
                                showTip = true;
                            }
                        }

                        if (showTip) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!activity.isFinishing()) {
                                        showAddAppTip();
                                    }
                                }
                            }, 500L);
                        }

                    } else {
                        Bundle extras = data.getBundleExtra("packageInfoBundle");
                        payPackageInfo = extras.getParcelable("packageInfo");
                        // The userId field is set here because onInstallSucceeded, renameApp and
                        // isNameDuplicate read it.
                        userId = extras.getInt("USER_ID");
                        if (payPackageInfo != null) {
                            installCloneFlag = extras.getBoolean("installCloneApp", false);
                            onInstallSucceeded(!installCloneFlag);
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == 3) {
                    boolean isChanged = data.getBooleanExtra("isChanged", false);
                    if (isChanged) {
                        appAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 3:
                if (data != null) {
                    boolean isResultHandled = handleIntentResult(data);
                    if (isResultHandled) {
                    }
                }
                break;
            case 4:
                if (resultCode == -1) {
                    onInstallSucceeded(true);
                } else {
                    payPackageInfo = null;
                }
                break;
            case 5:
                if (resultCode == -1 && data != null) {
                    Uri pickedPath = data.getData();
                    applyCustomIcon(pickedPath);
                }

                break;

            case 6:
                if (resultCode == -1) {
                    reloadApps();
                    if (selectedPackage != null) {
                    }

                }
                break;
            case 7:
                EventStats.logEnabled(FeedbackHelper.isDeviceAdminActive());
                break;
            default:
                break;
        }
    }


    private void applyCustomIcon(Uri pickedPath) {
        // Resolves the picked Uri to a file and opens the clipper with the icon file for
        // selectedPackage as destination; a null at any step stops it.
        if (pickedPath == null || selectedPackage == null) {
            return;
        }

        File src = UriFileResolver.getFileFromUri(activity, activity.getContentResolver(), pickedPath);
        if (src != null) {
            String path = src.getAbsolutePath();
            File dest = AppIconLoader.getIconFile(activity, selectedPackage.packageName);
            if (dest != null) {
                ClipImageActivity.launch(activity, path, 6, dest.getAbsolutePath());
            }
        }
    }


    private void startInstallQueue(ArrayList<PackageInfo> packageInfos) {
        // Marks the fragment busy, builds placeholders, posts message 1 to install index 0 and
        // queues message 2 20 s later. The queue ends in installCallback.onFinished or when
        // message 1 finds the index past the end.
        busy = true;
        installing = true;
        installIndex = 0;
        pendingPackages = packageInfos;
        buildPendingItems();
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
        handler.sendEmptyMessageDelayed(2, 20000);
    }

    private void markInstalling(DataItem sourceItem) {
        // Flags the adapter item with the same trimmed package name as sourceItem as installing
        // (type 2), which getView draws with the progress drawable. It scans the first
        // dataItems.size() adapter entries and stops at the first match.
        if (sourceItem == null) {
            return;
        }
        try {
            List<DataItem> items = appAdapter.getItems();
            ApkItem item = (ApkItem)sourceItem;
            String pkg = item.packageInfo.packageName.toString();

            if (dataItems == null || dataItems.size() == 0) {
                return;
            }
            int len = dataItems.size();
            for (int i = 0; i < len; i++) {
                item = (ApkItem)items.get(i);
                if (item.packageInfo.packageName.toString().trim().equals(pkg.trim())) {
                    item.installType = 2;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mergeItems(final List<DataItem> list) {
        // Folds a scan into dataItems: each scanned app replaces the placeholder with the same
        // trimmed package name in place and is marked installed (type 0, progress entry removed);
        // unmatched apps are appended. The scanned list ends empty. Example: placeholders [X, Y]
        // and scan [A, X] give [X scanned, Y, A].
        try {
            if (dataItems == null || dataItems.size() == 0) {
                return;
            }
            Map<String, DataItem> nameMap = new HashMap<String, DataItem>();
            int len = dataItems.size();
            for (int i = 0; i < len; i++) {
                nameMap.put(((ApkItem)dataItems.get(i)).title.toString(), dataItems.get(i));
            }

            // Iterating backwards keeps remove(i) from shifting the indices still to be visited.
            // Elements that are not an ApkItem, such as the ad item, are removed and skipped.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!(list.get(i) instanceof ApkItem)) {
                    list.remove(i);
                    continue;
                }
                ApkItem item = (ApkItem)list.remove(i);
                boolean find = false;
                for (int j = 0; j < len; j++) {
                    if (((ApkItem)dataItems.get(j)).packageInfo.packageName.toString().
                            trim().equals(item.packageInfo.packageName.toString().trim())) {
                        dataItems.remove(j);
                        installProgress.remove(item.packageInfo.packageName);
                        item.installType = 0;
                        dataItems.add(j, item);
                        find = true;
                    }
                }

                if (!find) {
                    dataItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildPendingItems() {
        // Appends one placeholder per queued package with a new progress drawable: the first is
        // marked installing (2), the rest waiting (1), so three packages give 2, 1, 1. The adapter
        // is then given dataItems itself.
        if (pendingPackages == null || pendingPackages.size() == 0) {
            return;
        }
        try {
            int len = pendingPackages.size();
            for (int i = 0; i < len; i++) {
                PackageInfo info = pendingPackages.get(i);
                // The label is loaded through the package manager, and the last two arguments are
                // passed as 0.
                ApkItem item = new ApkItem(activity, info, info.applicationInfo.publicSourceDir, info.applicationInfo.loadLabel(packageManager).toString(), 0, 0);
                if (i == 0) {
                    item.installType = 2;// installing
                } else {
                    item.installType = 1;//waiting
                }
                IconDrawable.IconProgress progress = new IconDrawable.IconProgress(activity);
                installProgress.put(info.packageName, progress);
                dataItems.add(item);
            }
            appAdapter.setItems(dataItems);
            appAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean handleIntentResult(Intent intent) {
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns true in every case, consuming the long click; while not busy it also logs
        // EventStats.logClose().
        if (!busy) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            if (position <= 2) {
                location[1] += view.getMeasuredHeight();
            } else {
                location[1] -= 6 * view.getMeasuredHeight() / 7;
            }
            EventStats.logClose();
        }

        return true;
    }

    /**
     * Called on the main thread after scanApps has updated the adapter.
     */
    interface ScanCallback {
        void onScanDone();

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // touchListener returns this value for ACTION_DOWN, and true keeps the rest of the gesture
        // coming so onFling can fire.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = false;
        // An upward fling of more than 50 px (start y minus end y) opens the full-screen ad.
        // Example: from y 900 to 820 is 80 px and opens it; 900 to 870 does not.
        if ((e1.getY() - e2.getY() > 50) && Math.abs(velocityY) > 0) {
            openFullScreenAd();
            handled = true;
        }
        return handled;
    }

    private void openFullScreenAd() {
        // Slides the ad screen in from the bottom, then hides the hint area and stops its
        // animations.
        startActivity(new Intent(getActivity(), FullScreenAdActivity.class));
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        adContainer.setVisibility(View.GONE);
        cancelAnimations();
    }

    /**
     * Shared by the arrow and the ad area: the arrow still gets its own onTouchEvent so its click
     * listener fires, and every event also goes to the gesture detector.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == adArrow) {
                adArrow.onTouchEvent(event);
            }
            return gestureDetector.onTouchEvent(event);
        }
    };

    private void startHintAnimation(View view, int delay, int duration) {
        // Moves the view to -20 px and fades it from 1 to 0 over duration ms, restarting
        // indefinitely. Both animators are started and also played in an AnimatorSet with the
        // delay, and all are kept for cancelAnimations.
        animators = new ArrayList<Animator>();
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", -20f);
        translate.setDuration(duration);
        translate.setRepeatCount(ValueAnimator.INFINITE);
        translate.setRepeatMode(ValueAnimator.RESTART);
        translate.start();
        animators.add(translate);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alpha.setDuration(duration);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatMode(ValueAnimator.RESTART);
        alpha.start();
        animators.add(alpha);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    private void cancelAnimations() {
        if (animators != null) {
            for (Animator animator : animators) {
                if (animator != null) {
                    animator.cancel();
                }
            }
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Adapter over the list last given to setItems, held by reference: scanApps passes a new list,
     * buildPendingItems passes dataItems itself, and the drag handler reorders getItems() in
     * place. Type 0 is an app item; types 1 and 2 are ad items sharing one layout.
     */
    class AppGridAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<DataItem> items;

        AppGridAdapter(Context context, List<DataItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        void setItems(List<DataItem> items) {
            this.items = items;
        }

        public List<DataItem> getItems(){
            return this.items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            // Three view types keep convertView recycling within rows of the same type.
            return 3;
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    ApkItem item = (ApkItem) getItem(position);
                    if (view == null) {
                        view = inflater.inflate(R.layout.dl, parent, false);
                        // Icon and label views are cached as keyed tags on a new row; the plain
                        // tag is then set to the item, which onItemClick reads back.
                        view.setTag(R.id.ik, view.findViewById(R.id.ik));
                        view.setTag(R.id.text, view.findViewById(R.id.text));
                    }
                    view.setTag(item);
                    ImageView iconView = (ImageView) view.getTag(R.id.ik);
                    TextView labelView = (TextView) view.getTag(R.id.text);
                    ImageView tipsView = (ImageView) view.findViewById(R.id.p7);
                    if (item.packageInfo != null && !TextUtils.isEmpty(item.packageInfo.packageName)) {
                        View installProgressView = view.findViewById(R.id.p8);
                        // installType 0 removes the overlay and the progress entry, 1 shows a
                        // static waiting background, and other values show the package's progress
                        // drawable, advancing it one step per bind while type 2 and running.
                        if (item.installType == 0) {
                            installProgress.remove(item.packageInfo.packageName);
                            if (Build.VERSION.SDK_INT >= 16) {
                                installProgressView.setBackground(null);
                            } else {
                                installProgressView.setBackgroundDrawable(null);
                            }
                            installProgressView.setVisibility(View.GONE);
                        } else if (item.installType == 1) {
                            if (Build.VERSION.SDK_INT >= 16) {
                                installProgressView.setBackground(getResources().getDrawable(R.drawable.cq));
                            } else {
                                installProgressView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cq));
                            }
                            installProgressView.setVisibility(View.VISIBLE);
                        } else{
                            IconDrawable.IconProgress prog = installProgress.get(item.packageInfo.packageName);
                            if (prog != null) {
                                IconDrawable drawable = prog.createDrawable();
                                installProgressView.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    installProgressView.setBackground(drawable);
                                } else {
                                    installProgressView.setBackgroundDrawable(drawable);
                                }
                                if(item.installType == 2 && prog.isRunning()) {
                                    prog.advance(IconDrawable.ADVANCE_STEP.longValue());
                                }
                            }
                        }
                    }
                    FrameLayout layout = (FrameLayout) view.findViewById(R.id.ij);
                    labelView.setText(item.title);
                    iconView.setVisibility(View.VISIBLE);

                    // Text color and cell backgrounds follow the theme_name preference, defaulting
                    // to purple_theme; kitten_theme and lion_theme drop both backgrounds.
                    String themeName = PrefsHelper.getDefaultPrefs().getString("theme_name","purple_theme");
                    SquareLinearLayout squareLayout = (SquareLinearLayout) view.findViewById(R.id.qz);
                    if(themeName.equals("kitten_theme")) {
                        labelView.setTextColor(getResources().getColor(R.color.b_));
                    }else {
                        labelView.setTextColor(getResources().getColor(R.color.cj));
                    }

                    if (themeName.equals("kitten_theme") || themeName.equals("lion_theme")) {
                        layout.setBackgroundResource(0);
                        squareLayout.setBackgroundResource(0);

                    } else {
                        layout.setBackgroundResource(R.drawable.dz);
                        squareLayout.setBackgroundResource(R.drawable.eb);
                    }

                    ViewStyler.setSuperscript(activity, tipsView, R.drawable.main_grid_item_pkg_icon_superscript);
                    ViewStyler.loadIcon(activity, iconView, item.packageInfo.packageName, item.icon);
                    // useFlag 0 shows the not-used badge; onItemClick sets the flag to 1 on first
                    // launch, and the badge clears after the next rescan.
                    if (item.useFlag == 0) {
                        ViewStyler.loadIcon(activity, (ImageView)view.findViewById(R.id.r0), R.drawable.app_not_use_flag);
                        view.findViewById(R.id.r0).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.r0).setVisibility(View.GONE);
                    }

                    break;
                case 1:
                case 2:
                    AdItem adItem = (AdItem) getItem(position);
                    if (view == null) {
                        view = inflater.inflate(R.layout.b8, parent, false);
                    }
                    RelativeLayout adLayout = (RelativeLayout) view;
                    // Previous children are removed and the current adView is added, then icon,
                    // title and tip are looked up inside it.
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                    ImageView adIcon = (ImageView) view.findViewById(R.id.ik);
                    TextView adTitle = (TextView) view.findViewById(R.id.text);
                    View gifIcon = view.findViewById(R.id.il);
                    TextView adTip = (TextView) view.findViewById(R.id.ii);
                    adIcon.setImageDrawable(adItem.getAppIcon());
                    adTitle.setText(adItem.getAppName());
                    adTip.setText(adItem.getTip());
                    ViewStyler.setTipStyle(activity, adTip);
                    long time = System.currentTimeMillis();
                    // Picks one of three background drawables from the current time in ms modulo
                    // 3, so the choice varies between binds.
                    long k = time % 3;
                    if (k == 0) {
                        gifIcon.setBackgroundResource(R.drawable.hf);
                    } else if (k == 1) {
                        gifIcon.setBackgroundResource(R.drawable.hg);
                    } else {
                        gifIcon.setBackgroundResource(R.drawable.hh);
                    }
                    // hasShown makes the shake play once per ad item, and only for type 1.
                    if (!adItem.hasShown) {
                        adItem.hasShown = true;
                        if (adItem.getItemType() == 1) {
                            IconShakeAnimator.playShake(view);
                        }
                    }
                    break;
                default:
                    break;
            }
            return view;
        }
    }

    /**
     * Listens for the plugin manager's package added and removed broadcasts with the package
     * scheme. An add wakes any launch thread waiting for that package and rescans; a removal only
     * rescans. It is unregistered with the same activity it was registered with.
     */
    class PackageChangeReceiver extends BroadcastReceiver {

        private PackageChangeReceiver() {

        }

        void register(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MSPluginManager.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(MSPluginManager.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(this, intentFilter);

        }

        void unregister(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MSPluginManager.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                try {
                    String packageName = FeedbackHelper.getPackageFromIntent(intent);
                    onPackageInstalled(packageName);
                    reloadApps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (MSPluginManager.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                reloadApps();
            }
        }
    }

}
