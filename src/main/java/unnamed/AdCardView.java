/*
 * Builds, entirely in code, a list row holding a white CardView for a native ad: a top-right "AD"
 * badge, a row with a 40-unit icon beside a title over a two-line description, and an ActionButton
 * aligned right below that row. The constructor stores position before buildCard runs because each
 * tagged helper appends it to its view's tag. RelativeLayout rules tie the parts together through
 * fixed numeric ids: the badge has id 1, the content row id 2, and the BELOW rules refer to those
 * numbers. Sizes given in units go through DensityUtils.toPixelSize.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdCardView extends FrameLayout {

    /**
     * Row index appended to each view tag; position 3 gives the tags title3, des3, icon3 and
     * action3, letting a caller find one card's views by tag.
     */
    private int position;

    public AdCardView(Context context, int position) {
        super(context);
        this.position = position;
        buildCard(context);
    }

    private TextView createTitle(Context context) {
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setTag("title" + position);
        title.setTextSize(16f);
        title.setTextColor(Color.parseColor("#DE000000"));
        // TruncateAt.valueOf("END") resolves to TruncateAt.END, so a long single-line title ends
        // in an ellipsis.
        title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        return title;
    }

    private TextView createDescription(Context context) {
        TextView description = new TextView(context);
        // Fixed at two lines high even for short text, so every card keeps the same layout.
        description.setLines(2);
        description.setTag("des" + position);
        description.setTextSize(14f);
        description.setTextColor(Color.parseColor("#8B000000"));
        description.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        return description;
    }

    private TextView createBadge(Context context) {
        TextView badge = new TextView(context);
        badge.setTextSize(8f);
        badge.setText("AD");
        // Id 1 is the anchor for the content row's BELOW rule in createBody; since ids are plain
        // numbers, they must stay distinct within this card.
        badge.setId(1);
        // Padding here is in raw pixels, unlike the converted sizes used elsewhere.
        badge.setPadding(10, 0, 10, 0);
        badge.setBackgroundColor(Color.parseColor("#FFCECECE"));
        badge.setTextColor(Color.parseColor("#FFFFFFFF"));
        badge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return badge;
    }

    private ImageView createIcon(Context context) {
        ImageView view = new ImageView(context);
        view.setTag("icon" + position);
        return view;
    }

    private ActionButton createAction(Context context) {
        ActionButton actionButton = new ActionButton(context);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTag("action" + position);
        actionButton.setTextSize(12f);
        actionButton.setRoundRadius(DensityUtils.toPixelSize(2, context));
        return actionButton;
    }

    private LinearLayout createContentRow(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Id 2 is the anchor that createBody places the action button below.
        linearLayout.setId(2);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView imageView = createIcon(context);
        if (imageView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.toPixelSize(40, context), DensityUtils.toPixelSize(40, context));
            layoutParams.setMargins(DensityUtils.toPixelSize(12, context), DensityUtils.toPixelSize(6, context), DensityUtils.toPixelSize(12, context), 0);
            linearLayout.addView(imageView, layoutParams);
        }
        LinearLayout textHolder = createTextColumn(context);
        if (textHolder != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the text column take whatever width is left after the icon and its
            // margins.
            layoutParams.weight = 1;
            linearLayout.addView(textHolder, layoutParams);
        }
        return linearLayout;
    }

    private LinearLayout createTextColumn(Context context) {
        LinearLayout textHolder = new LinearLayout(context);
        textHolder.setOrientation(LinearLayout.VERTICAL);
        textHolder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView title = createTitle(context);
        if (title != null) {
            textHolder.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        TextView description = createDescription(context);
        if (description != null) {
            textHolder.addView(description, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return textHolder;
    }

    private RelativeLayout createBody(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout linearLayout = createContentRow(context);
        if (linearLayout != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtils.toPixelSize(3,context), DensityUtils.toPixelSize(9,context), 0);
            // Placed below the badge (id 1), so the badge sits alone on the top line at the right.
            layoutParams.addRule(RelativeLayout.BELOW, 1);
            layout.addView(linearLayout, layoutParams);
        }
        ActionButton actionButton = createAction(context);
        if (actionButton != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.toPixelSize(80,context), DensityUtils.toPixelSize(24,context));
            layoutParams.setMargins(0, DensityUtils.toPixelSize(6,context), DensityUtils.toPixelSize(12,context), 0);
            layoutParams.addRule(RelativeLayout.BELOW, 2);
            // Right-aligned under the content row, in a fixed box 80 by 24 units.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(actionButton, layoutParams);
        }
        TextView badge = createBadge(context);
        if (badge != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(badge, layoutParams);
        }
        return layout;
    }

    private void buildCard(Context context) {
        CardView card = new CardView(context);
        RelativeLayout body = createBody(context);
        if (body != null) {
            card.addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        card.setCardBackgroundColor(Color.WHITE);
        // Two pixels, passed without conversion.
        card.setRadius(2);
        // setCardElevation is called only on API 21 and newer; older devices keep the CardView
        // default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            card.setCardElevation(10f);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DensityUtils.toPixelSize(8, context), DensityUtils.toPixelSize(4,context), DensityUtils.toPixelSize(8,context), DensityUtils.toPixelSize(4,context));
        card.setLayoutParams(layoutParams);
        // AbsListView params let this view serve directly as a list row; the height is fixed at
        // 120 units regardless of content.
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.toPixelSize(120,context)));
        addView(card);
    }

}
