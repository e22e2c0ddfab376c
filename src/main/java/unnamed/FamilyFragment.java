/*
 * Shows a page with a title, a close icon that finishes the host Activity, and one action button.
 * The button is refreshed on each resume and each visibility change. If BelvatiaFamilyActivity
 * reports the target package installed, the button launches that package's main activity;
 * otherwise it opens the package's store listing with an ACTION_VIEW intent. Both clicks report
 * the same event name.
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

public class FamilyFragment extends Fragment {
    private TextView titleView;
    private Button actionButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dk, container, false);
        titleView = (TextView) rootView.findViewById(R.id.jp);
        titleView.setText(R.string.b3);
        actionButton = (Button) rootView.findViewById(R.id.qa);
        ImageView closeView = (ImageView) rootView.findViewById(R.id.dt);
        closeView.setOnClickListener(new View.OnClickListener() {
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
        updateButton();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onCreateView, when getActivity() or actionButton may
        // still be null; the resulting exception is caught inside updateButton.
        updateButton();
    }

    private void updateButton() {
        try {
            final PackageManager packageManager = getActivity().getPackageManager();
            // Checked again on every call, so the button's text and action follow the package's
            // current install state.
            if (BelvatiaFamilyActivity.isZaloChatInstalled(packageManager)) {
                actionButton.setText(R.string.bn);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.report("click_family_ZaloChat");
                        FeedbackHelper.launchPackageMainActivity("cloneapp.zalochat",
                                packageManager, FamilyFragment.this.getContext());
                    }
                });
            }else {
                actionButton.setText(R.string.dr);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.report("click_family_ZaloChat");
                        final Intent i = new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=cloneapp.zalochat"));
                        startActivity(i);
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
