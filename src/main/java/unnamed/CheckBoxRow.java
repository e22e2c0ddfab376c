/*
 * A text row whose right slot is a CommonCheckBox1. The checked state, the enabled state and the
 * click listener go straight to that checkbox through casts of rightView.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.qihoo360.mobilesafe.ui.common.checkbox.CommonCheckBox1;

public class CheckBoxRow extends TextRow {
    public CheckBoxRow(Context context) {
        super(context);
    }

    @Override
    protected View createRightView() {
        return createCheckBox();
    }

    public void setChecked(boolean checked) {
        ((CommonCheckBox1) rightView).setChecked(checked);
    }

    /**
     * Reads the checkbox in the right slot, not any checked state of the row itself.
     */
    public boolean isChecked2() {
        return ((CommonCheckBox1) rightView).isChecked();
    }

    public void setCheckBoxEnabled(boolean enable) {
    	((CommonCheckBox1) rightView).setEnabled(enable);
    }

    public void setCheckBoxOnClickListener(OnClickListener l) {
        ((CommonCheckBox1) rightView).setOnClickListener(l);
    }

    /**
     * An override must return a CommonCheckBox1, because every setter casts rightView to that
     * type.
     */
    protected CommonCheckBox1 createCheckBox() {
        return new CommonCheckBox1(this.getContext());
    }

}
