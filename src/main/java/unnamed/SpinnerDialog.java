/*
 * Shows a modal, non-cancellable dialog whose image runs the animation R.anim.w. The back key is
 * ignored, so callers must dismiss it themselves.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import info.cloneapp.belvatia.arm64.R;

public class SpinnerDialog extends Dialog {

    public SpinnerDialog(Context context) {
        super(context, R.style.jd);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ed);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.w);
        ImageView imgv = (ImageView) findViewById(R.id.sl);
        imgv.startAnimation(anim);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back-key events return false before Dialog's own handling, so back neither cancels nor
        // dismisses; other keys go through normally.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return false;
        return super.dispatchKeyEvent(event);
    }
}
