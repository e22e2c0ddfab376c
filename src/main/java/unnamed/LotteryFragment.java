package unnamed;

/**
 * The lottery page, at the URL its screen passes in the "URL" argument.
 */
public class LotteryFragment extends HelpFragment {

    @Override
    protected String getUrl() {
        return getArguments() != null ? getArguments().getString("URL") : null;
    }
}
