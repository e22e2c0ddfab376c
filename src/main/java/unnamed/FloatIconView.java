package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qihoo.magic.floatwin.view.FloatLogoView;

import info.cloneapp.belvatia.arm64.R;

/**
 * The floating icon: an overlay window holding the app logo. It can be dragged, docks on the
 * nearer side (dimmed there) and a tap asks FloatService to open the page. It removes itself on
 * ACTION_FLOAT_ICON_DISMISS.
 */
public class FloatIconView extends FrameLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams mParams;
    private final FloatBaseView logoView;
    private final int iconSize;
    private int sideState;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hide();
        }
    };

    public FloatIconView(Context context, IconStyle style) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        iconSize = ViewUtils.dpToPx(context, 48);
        logoView = new FloatLogoView(context);
        logoView.setImageResource(R.drawable.v);
        addView(logoView, new LayoutParams(iconSize, iconSize));
        mParams = new WindowManager.LayoutParams(iconSize, iconSize, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        loadPosition(getResources().getConfiguration());
        setOnTouchListener(new FloatIconTouchListener(this));
    }

    private void loadPosition(Configuration configuration) {
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        mParams.x = PrefHelper.getInt(portrait ? PrefHelper.PrefKey.FLOATICON_X : PrefHelper.PrefKey.FLOATICON_X_LAND, 0);
        mParams.y = PrefHelper.getInt(portrait ? PrefHelper.PrefKey.FLOATICON_Y : PrefHelper.PrefKey.FLOATICON_Y_LAND,
                getResources().getDisplayMetrics().heightPixels / 3);
        setSideState(mParams.x >= getScreenWidth() / 2 ? 0 : 1);
    }

    public void show() {
        if (!isShown()) {
            try {
                windowManager.addView(this, mParams);
                BroadcastUtils.registerLocalReceiver(getContext(), receiver, "ACTION_FLOAT_ICON_DISMISS");
            } catch (Exception e) {
            }
        }
    }

    public void hide() {
        BroadcastUtils.unregisterLocalReceivers(getContext(), receiver);
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
    }

    public void updateConfiguration(Configuration configuration) {
        FloatIconTouchListener.setScreenWidth(getScreenWidth());
        loadPosition(configuration);
        windowManager.updateViewLayout(this, mParams);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public WindowManager.LayoutParams getmParams() {
        return mParams;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public int getWidthOnSide() {
        return iconSize;
    }

    /**
     * 0 docked right, 1 docked left, 2 and 3 dragged in the right or left half.
     */
    public void setSideState(int state) {
        sideState = state;
        logoView.setDimmed(state == 0 || state == 1);
    }

    public void onTouchDown() {
        logoView.setDimmed(false);
    }

    public void onTouchUp() {
        logoView.setDimmed(sideState == 0 || sideState == 1);
    }

    public void performFloatClick() {
        FloatIconManager.sendShowPageBroadcast(getContext());
    }
}
