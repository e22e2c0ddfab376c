/*
 * Shows layout ab with one button, f2, which reports a click event, opens the page through
 * FeedbackHelper.openFacebookPage, logs the follow event and then closes the screen.
 */
package com.qihoo.magic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import info.cloneapp.belvatia.arm64.R;

import unnamed.AccountEventLogger;
import unnamed.EventReporter;
import unnamed.FeedbackHelper;

public class FllowFBActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DockerApplication.applySavedLanguage(this);

        setContentView(R.layout.ab);

        this.findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report("click_dialog_facebook_button_follow");
                FeedbackHelper.openFacebookPage(FllowFBActivity.this);
                //Point 埋点，当用户点击Fb图标，进行埋点
                AccountEventLogger.logFbFollowEvent(FllowFBActivity.this);
                // Finishing right after the tap removes this screen from the back stack, so
                // returning from the opened page does not show it again.
                finish();
            }
        });


    }

}
