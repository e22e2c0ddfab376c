/*
 * Shows a grid of share targets passed in through newInstance. A tap sends a share to the chosen
 * app's activity, then closes the host. onViewCreated reads the list back from the arguments into
 * shareItems and builds ShareSlideAdapter over it. clearItems empties shareItems, the list the
 * adapter was given.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.qihoo.magic.activity.ShareSlideActivity;

import info.cloneapp.belvatia.arm64.R;

import java.io.File;
import java.util.ArrayList;

public class ShareTargetFragment extends Fragment {

    public ShareSlideAdapter adapter;

    /**
     * Starts empty, so the adapter still gets a list when the fragment has no arguments.
     */
    private ArrayList shareItems = new ArrayList();

    public ShareTargetFragment () {
    }

    /**
     * The targets travel in the arguments, which the saved state parcels; their items cannot be
     * parceled, so the host empties the list (clearItems) in onStop, before the state is parceled.
     */
    public static ShareTargetFragment newInstance(ArrayList<ShareSlideActivity.AppInfo> list) {
        ShareTargetFragment f = new ShareTargetFragment();
        Bundle args = new Bundle();
        args.putSerializable("shareItems", list);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fy, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        GridView shareTarget = (GridView) view.findViewById(R.id.us);
        Bundle bundle = getArguments();

        if(bundle != null) {
            shareItems= (ArrayList) bundle.getSerializable("shareItems");
        }
        adapter = new ShareSlideAdapter(getActivity(), shareItems);
        shareTarget.setAdapter(adapter);

        shareTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The intent targets one component, built from the item's package and activity
                // names. AccountEventLogger logs the invite first. FeedbackHelper then shares a
                // string resource, plus a file Uri when ShareImageHelper returns an image file, or
                // null otherwise.
                ShareSlideActivity.AppInfo shareItem = (ShareSlideActivity.AppInfo) adapter.getItem(i);
                Intent sendIntent = new Intent();
                sendIntent.setComponent(new ComponentName(shareItem.packageName, shareItem.activityName));
                AccountEventLogger.logInviteEvent(getActivity());
                File sharedImage = ShareImageHelper.getShareImageFile();
                FeedbackHelper.shareWithIntent(getActivity(), getString(R.string.gs), sharedImage == null ? null : Uri.fromFile(sharedImage), sendIntent);
                EventReporter.reportWithParams("click_share_stage", "appName", shareItem.label, "pkg", shareItem.packageName);
                // The host activity is finished after every tap, once the share call returns.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Null-checked because getSerializable returns null when the arguments lack the key.
     */
    public void clearItems() {
        if (shareItems != null) {
            shareItems.clear();
        }
    }

}
