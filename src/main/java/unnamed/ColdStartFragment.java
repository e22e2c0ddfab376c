/*
 * Shows a cold-start screen: it inflates a fixed layout and hands its container and two image
 * views to ViewStyler for styling, then returns the view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import info.cloneapp.belvatia.arm64.R;

public class ColdStartFragment extends ContentFragment {

    private static final String TAG = ColdStartFragment.class.getSimpleName();
    private View rootView;

    @Override
    public void setup() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and also returned; attachToRoot is false because
        // the fragment manager attaches it to container.
        rootView = inflater.inflate(R.layout.d_, container, false);
        RelativeLayout startContainer = (RelativeLayout) rootView.findViewById(R.id.q4);
        ImageView startImage = (ImageView) rootView.findViewById(R.id.q5);
        // The layout must hold a view with this id or startText is null.
        ImageView startText = (ImageView) rootView.findViewById(R.id.start_text);
        // The container is styled first, then each image gets its own drawable; all three calls
        // use the fragment's current context.
        ViewStyler.applyStyle(getContext(), startContainer);
        ViewStyler.applyImage(getContext(), startImage, R.drawable.cold_start_icon);
        ViewStyler.applyImage(getContext(), startText, R.drawable.cold_start_text);

        return rootView;
    }
}
