/*
 * Button that works as a two-state switch and toggles when it is clicked. Its background, padding
 * and text follow from checked, enabled and type, and updateAppearance recomputes them whenever
 * any of these changes. Only toggle notifies the listener; setChecked changes the state silently.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import info.cloneapp.belvatia.arm64.R;

public final class SwitchButton extends Button implements View.OnClickListener,
        CheckableWidget {

    private boolean checked;

    /**
     * 1 or 2 selects a drawable set in updateResources; any other value throws.
     */
    private int   type               = 1;

    private int   checkedBackground;
    private int   uncheckedBackground;
    private int   checkedBackgroundDisabled;
    private int   uncheckedBackgroundDisabled;

    private CharSequence                 textOn;
    private CharSequence            textOff;

    private OnCheckedChangedListener      checkedChangedListener;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnClickListener(this);
        setTextColor(getContext().getResources().getColor(
                R.color.b0));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.d5));
        updateAppearance();
    }

    public void setType(int type) {
        // The type is stored before it is checked, so an unsupported value also makes each later
        // appearance update, such as setChecked or setEnabled, throw.
        this.type = type;
        updateAppearance();
    }

    public void setTextOn(int resid) {
        setTextOn(getContext().getString(resid));
    }
    
    public void setTextOff(int resid) {
        setTextOff(getContext().getString(resid));
    }

    /**
     * Shown at once only when the current state matches; otherwise it appears on the next state
     * change.
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        if (checked) {
            setText(textOn);
        }
    }

    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        if (!checked) {
            setText(textOff);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Does nothing for the same state, and the listener is never called from here.
        if (this.checked != checked) {
            this.checked = checked;
            updateAppearance();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private void updateAppearance() {
        updateResources();

        // Padding of 6 dp on one side and 28 dp on the other, mirrored between states; at density
        // 2 that is 12 px and 56 px.
        int pl = ViewUtils2.dpToPx(getContext(), 6);
        int pr = ViewUtils2.dpToPx(getContext(), 28);
        if (checked) {
            setBackgroundResource(isEnabled() ? checkedBackground
                    : checkedBackgroundDisabled);
            setPadding(pl, 0, pr, 0);
            setText(textOn);
        } else {
            setBackgroundResource(isEnabled() ? uncheckedBackground
                    : uncheckedBackgroundDisabled);
            setPadding(pr, 0, pl, 0);
            setText(textOff);
        }
    }

    private void updateResources() {
        switch (type) {
            case 1:
                // Both types share the checked and checked-disabled drawables and differ only in
                // the unchecked ones.
                checkedBackground = ViewStyler.getSwitchOnBackground();
                uncheckedBackground = R.drawable.iz;
                checkedBackgroundDisabled = R.drawable.ix;
                uncheckedBackgroundDisabled = R.drawable.iy;
                break;
            case 2:
                checkedBackground = ViewStyler.getSwitchOnBackground();
                uncheckedBackground = R.drawable.j5;
                checkedBackgroundDisabled = R.drawable.ix;
                uncheckedBackgroundDisabled = R.drawable.j4;
                break;
            default:
                throw new IllegalArgumentException("wrong type");
        }
    }
    
    @Override
    public void toggle() {
        // Unlike setChecked, this always flips the state and notifies the listener after the
        // appearance is updated.
        this.checked = !this.checked;
        updateAppearance();
        if(checkedChangedListener != null) {
            checkedChangedListener.onCheckedChanged(this, checked);
        }
    }
    
    @Override
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.checkedChangedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Refreshes the background so it switches between the enabled and disabled drawables.
        updateAppearance();
    }
    
    @Override
    public void onClick(View v) {
        // Clicks from other views that share this listener are ignored.
        if (v == this) {
            toggle();
        }
    }
}
