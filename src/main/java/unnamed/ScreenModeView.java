/*
 * A view whose on-screen position shows whether the status bar is visible. After each layout it
 * broadcasts the resulting screen mode to ScreenModeManager.
 */
package unnamed;

import android.content.Context;
import android.view.View;

class ScreenModeView extends View {

    public ScreenModeView(Context context) {
        super(context);
        addLayoutListener();
    }

    private void addLayoutListener() {
        // Runs after every layout pass, so each layout sends a broadcast even if the mode is the
        // same as before.
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                // location receives the view's x and y on screen; only y is used.
                int[] location = new int[2];
                getLocationOnScreen(location);
                int y = location[1];
                // 视图位于屏幕顶端即为全屏模式
                ScreenMode screenMode = (y == 0) ? ScreenMode.FULL_SCREEN : ScreenMode.NORMAL;
                // The mode's ordinal goes in the extra, and the receiver decodes it with
                // ScreenMode.fromCode.
                new BroadcastBuilder()
                        .setAction("BC_ACTION_SCREEN_MODE_CHANGED")
                        .putExtra("BC_EXTRA_KEY_SCREEN_MODE",
                                screenMode.ordinal())
                        .send(getContext());
            }
        });
    }
}
