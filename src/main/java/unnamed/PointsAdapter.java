/*
 * Binds a list of Points into fixed-width RecyclerView cells that show a date, an optional
 * "+score" label and a state icon. The adapter keeps the caller's list, so changes to it appear
 * once the caller notifies the adapter. Because holders are reused, each bind restyles every view
 * from the item's fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.data.Points;

import info.cloneapp.belvatia.arm64.R;

import java.util.List;

/**
 * 积分适配器
 */

public class PointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so getItemCount reads the list's current size.
     */
    private List<Points> points;

    public PointsAdapter(Context context, List<Points> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dr, parent, false);
        // Each cell is one seventh of the pixel width for 310dp, truncated by integer division, so
        // seven cells fill roughly 310dp; height wraps content.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewUtils.dpToPx(context, 310) / 7,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return new PointsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The local name shadows the list field; this.points reaches the list.
        Points points = this.points.get(position);
        // An empty date clears whatever text the recycled view showed before.
        if (!TextUtils.isEmpty(points.date)) {
            ((PointsHolder) holder).dateView.setText(points.date);
        } else {
            ((PointsHolder) holder).dateView.setText("");
        }
        // A score of 5 shows "+5"; zero hides the label with INVISIBLE, so the cell keeps its
        // layout space.
        if (points.score != 0) {
            ((PointsHolder) holder).scoreView.setVisibility(View.VISIBLE);
            ((PointsHolder) holder).scoreView.setText(String.format("+%s", points.score));
        } else {
            ((PointsHolder) holder).scoreView.setVisibility(View.INVISIBLE);
        }
        // state takes precedence over enable: a set state uses its own background and shows the
        // icon, otherwise enable picks between two styles with the icon hidden.
        if (points.state) {
            ((PointsHolder) holder).dateView.setBackgroundResource(R.drawable.ej);
            ((PointsHolder) holder).dateView.setTextColor(Color.parseColor("#FFFFFF"));
            ((PointsHolder) holder).scoreView.setTextColor(Color.parseColor("#E80A00"));
            ((PointsHolder) holder).stateIcon.setVisibility(View.VISIBLE);
        } else {
            if (points.enable) {
                ((PointsHolder) holder).dateView.setBackgroundResource(R.drawable.eg);
                ((PointsHolder) holder).dateView.setTextColor(Color.parseColor("#079964"));
                ((PointsHolder) holder).scoreView.setTextColor(Color.parseColor("#9B9B9B"));
                ((PointsHolder) holder).stateIcon.setVisibility(View.INVISIBLE);
            } else {
                ((PointsHolder) holder).dateView.setBackgroundResource(R.drawable.ei);
                ((PointsHolder) holder).dateView.setTextColor(Color.parseColor("#FFFFFF"));
                ((PointsHolder) holder).scoreView.setTextColor(Color.parseColor("#9B9B9B"));
                ((PointsHolder) holder).stateIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    /**
     * Looks up the three child views once per inflated cell, so binding avoids repeated
     * findViewById calls.
     */
    public class PointsHolder extends RecyclerView.ViewHolder {
        private TextView scoreView;
        private TextView dateView;
        private ImageView stateIcon;

        PointsHolder(View itemView) {
            super(itemView);
            scoreView = (TextView) itemView.findViewById(R.id.rf);
            dateView = (TextView) itemView.findViewById(R.id.rg);
            stateIcon = (ImageView) itemView.findViewById(R.id.rh);
        }
    }
}
