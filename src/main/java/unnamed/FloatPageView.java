package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The full-screen float page: a FloatPanelView with the app entries and, for an app with several
 * copies, an AppPickerView listing them above the tapped entry.
 */
public class FloatPageView extends FrameLayout implements AppPickCallback {
    private final WindowManager windowManager;
    private final FloatPanelView panelView;
    private AppPickerView pickerView;

    public FloatPageView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        panelView = new FloatPanelView(context, null, this);
        addView(panelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        if (!isShowing()) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0,
                    PixelFormat.TRANSLUCENT);
            try {
                windowManager.addView(this, params);
                panelView.requestFocus();
            } catch (Exception e) {
            }
        }
    }

    public void dismiss() {
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
    }

    public boolean isShowing() {
        return isAttachedToWindow();
    }

    /**
     * Shows the copies of pkgName above the app grid, the arrow at x.
     */
    @Override
    public void onAppPicked(String pkgName, Drawable icon, int x) {
        if (pickerView == null) {
            pickerView = new AppPickerView(getContext(), this);
            addView(pickerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.LEFT));
        }
        int[] location = new int[2];
        panelView.gridView.getLocationInWindow(location);
        ((LayoutParams) pickerView.getLayoutParams()).bottomMargin = getHeight() - location[1];
        pickerView.setTarget(pkgName, icon);
        pickerView.setArrowMarginLeft(x);
        pickerView.setVisibility(View.VISIBLE);
        pickerView.requestLayout();
        pickerView.requestFocus();
    }

    @Override
    public void onDismiss() {
        pickerView.setVisibility(View.GONE);
        panelView.requestFocus();
    }

    /**
     * The edit icon of a copy's row; the page offers no editing of it.
     */
    @Override
    public void onPackageSelected(PackageInfo packageInfo) {
    }
}
