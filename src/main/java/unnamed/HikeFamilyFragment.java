/*
 * Shows one promotional page for a companion app: a fixed title, a close icon that finishes the
 * host activity, and a single action button. refreshButton asks BelvatiaFamilyActivity whether
 * that app is installed. It then relabels the button and binds it either to launch the app or to
 * open its store listing through an ACTION_VIEW intent. It runs on every resume and every
 * visibility-hint change, so the button reflects installs or removals made while the page was
 * hidden.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.activity.BelvatiaFamilyActivity;

import info.cloneapp.belvatia.arm64.R;

public class HikeFamilyFragment extends Fragment {
    private View rootView;
    private TextView titleView;
    private Button actionButton;

    public HikeFamilyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.dc, container, false);
        titleView = (TextView) rootView.findViewById(R.id.jp);
        titleView.setText(R.string.ay);
        actionButton = (Button) rootView.findViewById(R.id.qa);
        ImageView closeIcon = (ImageView) rootView.findViewById(R.id.dt);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshButton();
    }

    /**
     * The pager can call this before onCreateView or while the fragment is detached. In that case
     * the failure inside refreshButton is caught and printed, and onResume later sets the button.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshButton();
    }

    /**
     * setOnClickListener replaces the previous listener, so repeated refreshes leave exactly one
     * handler. Both branches report the same event name, so the report does not show which action
     * was taken.
     */
    private void refreshButton() {
        try {
            final PackageManager pm = getActivity().getPackageManager();
            if (BelvatiaFamilyActivity.isMultiHikeInstalled(pm)) {
                actionButton.setText(R.string.fm);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.report("click_family_Multihike");
                        FeedbackHelper.launchPackageMainActivity("cloneapp.multihike", pm, getContext());
                    }
                });
            } else {
                actionButton.setText(R.string.dr);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.report("click_family_Multihike");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=cloneapp.multihike"));
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
