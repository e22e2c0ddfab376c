/*
 * Builds a panel for editing a package entry's name. The panel is an inflated popup with a title,
 * a text field swapped in through a ViewStub, and confirm and dismiss buttons. The caller attaches
 * getRootView, passes the entry with setPackageInfo, and shows or hides the panel with
 * setPanelVisibility. Confirm, dismiss and Back each hide the panel first, then report to the
 * EditorCallback; confirm passes the entry and the field's current text.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

public class PackageNameEditor implements View.OnKeyListener {
    /**
     * May be null; it is checked before each call.
     */
    private EditorCallback callback;
    Context context;
    Button mButtonConfirm;
    Button mButtonDismiss;
    EditText mNickName;
    PackageInfo mPackageInfo;
    TextView mTitleText;
    View popupView;

    public PackageNameEditor(Context context, EditorCallback callback) {
        this.context = context;
        initViews();
        // Assigned after initViews, which is fine because the listeners read this field only when
        // a click happens.
        this.callback = callback;
    }

    /**
     * sharedUserId must be non-null, or length() throws NullPointerException; the cursor is placed
     * at the end of the name.
     */
    public void setPackageInfo(PackageInfo info) {
        this.mPackageInfo = info;
        this.mNickName.setText(this.mPackageInfo.sharedUserId);
        this.mNickName.setSelection(this.mPackageInfo.sharedUserId.length());
    }

    private void initViews() {
        // Inflated without a parent, so the caller attaches the view returned by getRootView.
        this.popupView = LayoutInflater.from(this.context).inflate(R.layout.bu, null);
        this.mTitleText = (TextView) this.popupView.findViewById(R.id.l6);
        this.mTitleText.setText(this.context.getString(R.string.hl));
        this.mButtonConfirm = (Button) this.popupView.findViewById(R.id.he);
        this.mButtonConfirm.setText(R.string.c1);
        this.mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                PackageNameEditor.this.setPanelVisibility(8);
                if (PackageNameEditor.this.callback != null) {
                    PackageNameEditor.this.callback.onConfirm(PackageNameEditor.this.mPackageInfo, PackageNameEditor.this.mNickName.getText().toString());
                }
            }
        });
        this.mButtonDismiss = (Button) this.popupView.findViewById(R.id.hd);
        this.mButtonDismiss.setText(R.string.c0);
        this.mButtonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                PackageNameEditor.this.setPanelVisibility(8);
                if (PackageNameEditor.this.callback != null) {
                    PackageNameEditor.this.callback.onCancel();
                }
            }
        });
        // The ViewStub is replaced by layout e_; mNickName exists only after this inflate, which
        // setPackageInfo and setPanelVisibility rely on.
        ViewStub nickNameStub = (ViewStub) this.popupView.findViewById(R.id.l7);
        nickNameStub.setLayoutResource(R.layout.e_);
        View v = nickNameStub.inflate();
        TextView tips = (TextView) v.findViewById(R.id.tw);
        tips.setVisibility(View.GONE);
        this.mNickName = (EditText) v.findViewById(R.id.sf);
        this.mNickName.setFocusableInTouchMode(true);
        this.mNickName.setOnKeyListener(this);
    }

    public View getRootView() {
        return this.popupView;
    }

    /**
     * 8 is GONE and 0 is VISIBLE; the text field gets focus only when the panel is shown.
     */
    public void setPanelVisibility(int v) {
        if (this.popupView != null) {
            this.popupView.setVisibility(v);
            if (v == 0) {
                this.mNickName.requestFocus();
            }
        }
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // The listener is attached to the text field, so releasing Back while the field has focus
        // closes the panel as a cancel.
        if (keyCode == 4 && event.getAction() == 1) {
            handled = true;
            setPanelVisibility(8);
            if (this.callback != null) {
                this.callback.onCancel();
            }
        }
        return handled;
    }
}
