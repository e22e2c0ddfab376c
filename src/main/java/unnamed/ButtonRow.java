/*
 * A text row whose right slot is a LabelButtonRow. Its setters pass the button text, the small
 * text with its color and size, and the click listener to that view by casting rightView.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ButtonRow extends TextRow {
    public ButtonRow(Context context) {
        super(context);
    }

    @Override
    protected View createRightView() {
        return createButton();
    }

    public void setButtonText(CharSequence cs) {
        ((LabelButtonRow) rightView).setText(cs);
    }

    public void setSamllText(CharSequence cs) {
    	((LabelButtonRow) rightView).setSamllText(cs);
    }

    public void setSamllText(int id) {
    	((LabelButtonRow) rightView).setSamllText(id);
    }

    public void setSamllTextColor(int color) {
    	((LabelButtonRow) rightView).setSamllTextColor(color);
    }

    public void setSmallTextSize(int dimension) {
    	((LabelButtonRow) rightView).setSamllTextSize(dimension);
    }

    public void setButtonOnClickListener(OnClickListener l) {
        ((LabelButtonRow) rightView).setOnClickListener(l);
    }

    /**
     * Called from the base constructor through createRightView. An override must still return a
     * LabelButtonRow, or every casting setter fails with ClassCastException.
     */
    protected LabelButtonRow createButton() {
        return new LabelButtonRow(this.getContext());
    }
}
