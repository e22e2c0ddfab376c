package unnamed;

import info.cloneapp.belvatia.arm64.R;

/**
 * Second page of the guide pager: how a copy of an app runs beside the app.
 */
public class GuideFragment extends WelcomeFragment {

    public GuideFragment() {
        super(R.drawable.guide_clone, R.string.guide_clone);
    }
}
