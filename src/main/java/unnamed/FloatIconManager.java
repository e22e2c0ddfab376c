/*
 * Shows and hides the floating icon and the floating page, and reacts to screen-mode changes.
 * Display mode and icon style come from FloatIconPrefs and are cached in fields. The icon is
 * hidden whenever the page opens, and is not shown while the page is up or while the screen is
 * full-screen with auto-hide on. A local broadcast closes the page, and ScreenModeDetector calls
 * back through onScreenModeChanged while the mode allows showing the icon anywhere.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

/**
 * 悬浮窗管理器
 * 
 */
public class FloatIconManager implements ScreenModeListener {
    private FloatIconView floatIcon;
    private FloatPageView floatPage;
    private Context appContext;

    /**
     * Null until showFloatIcon, setIconMode or reloadSettings sets it; setFloatIconEnabled shows
     * nothing while it is null.
     */
    private DisplayMode iconMode;
    private IconStyle iconStyle;

    /**
     * Closes the floating page when another component sends ACTION_FLOAT_PAGE_DISMISS, for example
     * through sendDismissPageBroadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_FLOAT_PAGE_DISMISS")) {
                    // 退出界面
                    if (floatPage != null) {
                        floatPage.dismiss();
                    }
                }
            }
        }
    };

    public FloatIconManager() {
        appContext = DockerApplication.getAppContext();

        // The receiver stays registered for the life of this manager.
        BroadcastUtils.registerLocalReceiver(appContext, receiver,
                "ACTION_FLOAT_PAGE_DISMISS");
        // Screen-mode tracking is only needed when the icon may appear over any app; only-launcher
        // mode turns it off.
        if (!FloatIconPrefs.isOnlyLauncherMode()) {
            ScreenModeDetector.start();
            ScreenModeDetector.addListener(this);
        } else {
            ScreenModeDetector.stop();
            ScreenModeDetector.removeListener(this);
        }
    }

    public void onInit() {
    }

    /**
     * Hides the icon first so the icon and the page are never both on screen, then reuses any
     * existing page view.
     */
    public void showFloatPage() {
        if (appContext == null)
            return;

        dismissFloatIcon();
        if (floatPage == null) {
            floatPage = new FloatPageView(appContext);
        }
		floatPage.show();
    }
    
    
    /**
     * Dropping the reference makes the next showFloatPage build a fresh page view.
     */
    public void dismissFloatPage() {
        if (floatPage != null)
            floatPage.dismiss();

        floatPage = null;
    }
    
    
    /**
     * Returns without showing when the screen is full-screen and auto-hide is on (it is on when
     * unset), or when the page is open.
     */
    public void showFloatIcon() {
        if (ScreenModeDetector.isFullScreen()&&PrefHelper.getBoolean(PrefHelper.PrefKey.AUTO_HIDE_FULL_SCREEN, true)) {
            return;
        }

        if (isFloatPageShowing()) {
            return;
        }

        // Settings are read again on each call, so changes saved elsewhere apply here.
        iconMode = DisplayMode.fromValue(FloatIconPrefs.getFloatIconMode());
        iconStyle = IconStyle.fromCode(FloatIconPrefs.getFloatIconStyle());

        if (appContext == null)
            return;

        try {
            // An existing view is reused with its old style; setIconStyle dismisses first so a new
            // view picks up the new style.
            if (floatIcon == null) {
                floatIcon = new FloatIconView(appContext, iconStyle);
            }
            floatIcon.show();
        } catch (Exception e) {

        }
    }

    /**
     * Does not touch the view directly: it broadcasts the dismiss action and drops the reference
     * so the next show builds a new view.
     */
    public void dismissFloatIcon() {
        new BroadcastBuilder()
                .setAction("ACTION_FLOAT_ICON_DISMISS")
                .send(appContext);

        floatIcon = null;
    }

    public boolean isFloatPageShowing() {
        return floatPage != null && floatPage.isShowing();
    }

    /**
     * Saves the mode. ANYWHERE shows the icon and starts screen-mode tracking; any other mode
     * removes the icon and stops tracking.
     */
    public void setIconMode(int mode) {
        FloatIconPrefs.setFloatIconMode(mode);
        iconMode = DisplayMode.fromValue(mode);
        if (iconMode == DisplayMode.ANYWHERE) {
            showFloatIcon();
            ScreenModeDetector.start();
            ScreenModeDetector.addListener(this);
        } else {
            dismissFloatIcon();
            ScreenModeDetector.removeListener(this);
            ScreenModeDetector.stop();
        }
    }

    /**
     * Saves the style and rebuilds the icon, but shows it again only when the cached mode is
     * ANYWHERE.
     */
    public void setIconStyle(int style) {
        FloatIconPrefs.setFloatIconStyle(style);
        iconStyle = IconStyle.fromCode(style);
        dismissFloatIcon();
        if (iconMode == DisplayMode.ANYWHERE) {
            showFloatIcon();
        }
    }

    /**
     * Loads the cached style and mode from prefs without showing or hiding anything.
     */
    public void reloadSettings() {
        iconStyle = IconStyle.fromCode(FloatIconPrefs.getFloatIconStyle());
        iconMode = DisplayMode.fromValue(FloatIconPrefs.getFloatIconMode());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (floatIcon != null && floatIcon.isShown()) {
            floatIcon.updateConfiguration(newConfig);
        }
    }

    public void setFloatIconEnabled(boolean enabled) {
        FloatIconPrefs.setFloatIconEnabled(enabled);
        if(!enabled){
            // On disable the counter is updated with -1 before the icon is hidden.
            StateStore.onCounterUpdate(-1L);
        }
        // Enabling shows the icon only if the cached mode is ANYWHERE, creating the view if
        // needed.
        if (enabled && appContext != null) {
            if (iconMode == DisplayMode.ANYWHERE) {
                if (floatIcon == null) {
                    floatIcon = new FloatIconView(appContext, iconStyle);
                }
                if (!floatIcon.isShown()) {
					floatIcon.show();
                }
            }
        } else {
            // Disabling hides a visible icon but keeps the view for later reuse.
            if (floatIcon != null && floatIcon.isShown()) {
                floatIcon.hide();
            }
        }
    }

	public static void sendShowIconBroadcast(Context activity) {
        new BroadcastBuilder()
                .setAction("ACTION_FLOAT_ICON_SHOW")
                .send(activity);
	}

    public static void sendDismissPageBroadcast(Context activity) {
        new BroadcastBuilder()
                .setAction("ACTION_FLOAT_PAGE_DISMISS")
                .send(activity);
    }

    public static void sendShowPageBroadcast(Context activity) {
        new BroadcastBuilder()
                .setAction("ACTION_FLOAT_PAGE_SHOW")
                .send(activity);
    }

    /**
     * Called by the screen-mode manager; does nothing when the icon is disabled (it is on when
     * unset) or in only-launcher mode.
     */
    @Override
    public void onScreenModeChanged(ScreenMode newMode) {
        if (!PrefHelper.getBoolean(PrefHelper.PrefKey.FLOAT_ICON_ENABLED, true)
                || FloatIconPrefs.isOnlyLauncherMode()) {
            return;
        }

        // Full-screen removes the icon only when auto-hide is on; returning to normal asks
        // showFloatIcon, which runs its own checks.
        if (newMode == ScreenMode.FULL_SCREEN) {
            if (PrefHelper.getBoolean(PrefHelper.PrefKey.AUTO_HIDE_FULL_SCREEN, true)) {
                dismissFloatIcon();
            }
        } else if (newMode == ScreenMode.NORMAL) {
            showFloatIcon();
        }
    }
}
