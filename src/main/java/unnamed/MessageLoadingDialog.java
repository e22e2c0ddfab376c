/*
 * Shows a modal loading dialog with an animated image and a text message. It cannot be cancelled
 * and ignores the back key, so the code that shows it must dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

public class MessageLoadingDialog extends Dialog {

    private final CharSequence message;
    ImageView imageView;
    TextView messageView;

    public MessageLoadingDialog(Context context, int msgResId) {
        // Resolves the resource to styled text and hands it to the CharSequence constructor.
        this(context, context.getResources().getText(msgResId));
    }

    public MessageLoadingDialog(Context context, CharSequence msg) {
        super(context, R.style.jd);
        this.message = msg;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f1);
        imageView = (ImageView) findViewById(R.id.th);
        imageView.setImageResource(R.drawable.m6);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.w);
        imageView.startAnimation(rotateAnimation);
        messageView = (TextView) findViewById(R.id.ti);
        // message comes from the constructor; a null value leaves the text empty.
        messageView.setText(message);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back-key events return false before Dialog's own key handling, so back has no effect;
        // every other key takes the normal path.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return false;
        return super.dispatchKeyEvent(event);
    }
}
