package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

/**
 * First page of the guide pager: the welcome picture and its line.
 */
public class WelcomeFragment extends ContentFragment {
    private final int imageId;
    private final int textId;

    public WelcomeFragment() {
        this(R.drawable.guide_welcome, R.string.guide_welcome);
    }

    protected WelcomeFragment(int imageId, int textId) {
        this.imageId = imageId;
        this.textId = textId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guide_page, container, false);
        ((ImageView) rootView.findViewById(R.id.guide_image)).setImageResource(imageId);
        ((TextView) rootView.findViewById(R.id.guide_text)).setText(textId);
        return rootView;
    }

    @Override
    public void setup() {
    }
}
