/*
 * Offers to open the speed mode screen in a bottom dialog and decides when that offer appears.
 * startIfNeeded starts this activity only for a fixed list of seven package names, and only when
 * the speed_mode_set preference is true. onCreate then shows the dialog. Its OK button opens
 * SpeedModeActivity and its cancel button doesn't, and both dismiss the dialog and finish this
 * activity.
 */
package com.qihoo.magic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import unnamed.BottomBarDialog;
import unnamed.PrefsHelper;

public class SpeedEmptyTipActivity extends DockerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final BottomBarDialog dialog = new BottomBarDialog(this, getString(R.string.dj), getString(R.string.cl));
        dialog.setOkButton(getString(R.string.cu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // start speed mode
                Intent intent = new Intent(SpeedEmptyTipActivity.this, SpeedModeActivity.class);
                startActivity(intent);

                finish();
            }
        });


        dialog.setCancelButton(getString(R.string.ck), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finish();
            }
        });

        // With the dialog not cancelable, it closes only through its two buttons, each of which
        // also finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void startIfNeeded(Context context, String packageName) {
        // Each listed name falls through to the checks below and any other name returns at once.
        // packageName must not be null, since equals is called on it.
        if (packageName.equals("com.facebook.lite")) {
            // nop
        } else if (packageName.equals("com.google.android.gm")) {
            // nop
        } else if (packageName.equals("com.google.android.youtube")) {
            // nop
        } else if (packageName.equals("com.snapchat.android")) {
            // nop
        } else if (packageName.equals("com.paytmmall")) {
            // nop
        } else if (packageName.equals("net.one97.paytm")) {
            // nop
        } else if (packageName.equals("com.phonepe.app")) {
            // nop
        } else {
            return;
        }

        // With the preference false or missing, the tip isn't shown, even for a listed package.
        boolean speedModeSet = PrefsHelper.getPrefs(null).getBoolean("speed_mode_set", false);
        if (!speedModeSet) {
            return;
        }

        context.startActivity(new Intent(context, SpeedEmptyTipActivity.class));
    }
}
