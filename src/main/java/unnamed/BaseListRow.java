/*
 * Builds a fixed-height list row from three child slots that subclasses create: the left and right
 * views may be null, but the center view is always used. The constructor gives the views ids and
 * places them in the RelativeLayout, with the left view against the parent's left, the right view
 * against the parent's right and the center stretched between them. It then adds a one-pixel
 * divider along the bottom. Styled attributes are read after layout and set whether the left view,
 * right view and divider start visible. The visibility setters later edit those same layout
 * params, and the enabled state is passed down to every slot.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import info.cloneapp.belvatia.arm64.R;

/**
 * The type parameters only type the three slot fields. The left and right create methods may
 * return null, which the code checks for, but the center view is used without a null check.
 */
public abstract class BaseListRow<LEFT extends View, CENTER extends View, RIGHT extends View> extends BaseRelativeLayout {
    protected LEFT leftView;
    protected CENTER centerView;
    protected RIGHT rightView;
    /**
     * These ids come from field initializers, which run before the constructor body, so they are
     * ready when initView uses them as RIGHT_OF and LEFT_OF anchors.
     */
    protected final int leftViewId = R.id.l;
    protected final int centerViewId = R.id.m;
    protected final int rightViewId = R.id.n;
    /**
     * Left margin for the left view, or for the center view when there is no left view or it is
     * hidden. It is taken from getLeftMargin during construction.
     */
    private int defaultLeftMargin;
    /**
     * Exact pixel height used on every measure pass; initView sets it to 66 dp.
     */
    private int restrictHeight;

    /**
     * The constructor calls the abstract create methods, which run before the subclass's own field
     * initializers and constructor body. Those methods must therefore not depend on subclass
     * instance state.
     */
    public BaseListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    protected abstract LEFT createLeftView();

    protected abstract CENTER createCenterView();

    protected abstract RIGHT createRightView();

    private View dividerView;

    public RIGHT getRightView() {
        return rightView;
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the divider's left inset: 15 dp when keepPadding is true, otherwise 0, so the
     * line spans the full row width.
     */
    public void setDividerLeftPadding(boolean keepPadding) {
        int leftPadding = keepPadding ? DensityUtil.dpToPx(getContext(), 15) : 0;
        RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
        dividerParams.leftMargin = leftPadding;
        dividerView.setLayoutParams(dividerParams);
    }

    public void setRightVisible(boolean visible) {
        if (rightView != null) {
            rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCenterVisible(boolean visible) {
        centerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding pins the center to the parent's left edge, saves the center's current left margin in
     * its tag and replaces it with defaultLeftMargin. Showing clears that rule and restores the
     * saved margin. The method does nothing when there is no left view.
     */
    public void setLeftVisible(boolean visible) {
        if (leftView != null) {
            RelativeLayout.LayoutParams tp = (LayoutParams) centerView.getLayoutParams();
            if (!visible) {
                tp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                centerView.setTag(tp.leftMargin);
                tp.leftMargin = defaultLeftMargin;
            } else {
                tp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                try {
                    // If no margin was ever saved, unboxing the null tag throws and the exception
                    // is swallowed, so the current margin stays. initView reaches this path
                    // whenever the left view starts visible.
                    tp.leftMargin = (Integer) centerView.getTag();
                } catch (Exception e) {
                }
            }
            this.requestLayout();
            leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected int getRestrictHeight() {
        return restrictHeight;
    }

    /**
     * The parent's height spec is replaced by an exact spec of getRestrictHeight, so the row is
     * always that tall whatever the parent or children request. The width spec passes through
     * unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int forcedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getRestrictHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, forcedHeightMeasureSpec);
    }

    /**
     * When a child's layout params fail RelativeLayout's check, they are converted through
     * toRelativeLayoutParams so RelativeLayout can use them.
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams params) {
        return toRelativeLayoutParams(params);
    }

    private void initView(Context context, AttributeSet attrs) {
        restrictHeight = DensityUtil.dpToPx(getContext(), 66);
        int defaultLeftPadding = getLeftPadding();
        // This 18 dp margin is applied only to a right view that arrives without layout params.
        int defaultRightMargin = DensityUtil.dpToPx(getContext(), 18);
        defaultLeftMargin = getLeftMargin();
        // All three views are created before any is added, so their ids can be set and used as
        // anchors.
        leftView = createLeftView();
        centerView = createCenterView();
        rightView = createRightView();
        setViewId(leftView, leftViewId);
        setViewId(centerView, centerViewId);
        setViewId(rightView, rightViewId);
        // center
        LayoutParams centerParams = toRelativeLayoutParams(centerView.getLayoutParams());
        // With no left view, the center view itself takes the parent's left edge and the default
        // left margin.
        if (leftView == null) {
            centerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            centerParams.leftMargin = this.defaultLeftMargin;
        } else {
            LayoutParams leftParams = toRelativeLayoutParams(leftView.getLayoutParams());
            leftParams.leftMargin = this.defaultLeftMargin;
            addView(leftView, leftParams);
            centerParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
        }
        // right
        if (rightView != null) {
            ViewGroup.LayoutParams originalRightParams = rightView.getLayoutParams();
            LayoutParams rightParams = toRelativeLayoutParams(originalRightParams);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Only a right view built without params gets the 18 dp right margin; a view that
            // brings its own params keeps its own margins.
            if (originalRightParams == null) {
                rightParams.rightMargin = defaultRightMargin;
            }
            addView(rightView, rightParams);
            // Together with RIGHT_OF, this lets the center fill the space between the two side
            // views.
            centerParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
        }
        // the layout of center must under the left and right parent view
        centerParams.rightMargin = DensityUtil.dpToPx(getContext(), 9);
        addView(centerView, centerParams);
        dividerView = new View(this.getContext());
        dividerView.setBackgroundResource(R.color.ah);
        // Full width, one pixel high and aligned to the bottom, inset on the left by
        // getLeftPadding (15 dp by default).
        LayoutParams dividerParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividerParams.leftMargin = defaultLeftPadding;
        addView(dividerView, dividerParams);
        this.setBackgroundResource(R.color.an);
        // Indexes 5, 6 and 7 of this style array, each defaulting to true, set the visibility of
        // the left view, right view and divider. They are applied only after every view is placed,
        // because setLeftVisible edits the center view's params.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.Attrs.CommonListRow);
        boolean hasLeft = a.getBoolean(5, true);
        boolean hasRight = a.getBoolean(6, true);
        boolean hasDivider = a.getBoolean(7, true);
        setLeftVisible(hasLeft);
        setRightVisible(hasRight);
        setDividerVisible(hasDivider);
        a.recycle();
    }

    /**
     * Overridable, but it is called from the constructor, so an override runs before the
     * subclass's fields are set.
     */
    public int getLeftMargin() {
        return DensityUtil.dpToPx(getContext(), 18);
    }

    public int getLeftPadding() {
        return DensityUtil.dpToPx(getContext(), 15);
    }

    /**
     * RelativeLayout params are returned as the same object, so edits to them change the child's
     * current params. Margin params are copied with their margins, other params keep only width
     * and height, and null gives WRAP_CONTENT in both directions with vertical centering.
     */
    protected LayoutParams toRelativeLayoutParams(android.view.ViewGroup.LayoutParams params) {
        LayoutParams newLp;
        if (params == null) {
            newLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            newLp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            newLp = (RelativeLayout.LayoutParams) params;
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
            newLp = new LayoutParams(marginLayoutParams);
        } else {
            newLp = new LayoutParams(params);
        }
        return newLp;
    }

    // set view enable and linked all views
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (leftView != null) {
            leftView.setEnabled(enabled);
        }
        if (centerView != null) {
            centerView.setEnabled(enabled);
        }
        if (rightView != null) {
            rightView.setEnabled(enabled);
        }
    }

    /**
     * Null slots are skipped, so rows without a left or right view still work.
     */
    private void setViewId(View view, int id) {
        if (view != null) {
            view.setId(id);
        }
    }

}
