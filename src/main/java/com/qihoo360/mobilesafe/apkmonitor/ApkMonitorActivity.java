/*
 * Shows a two-state screen: a prompt view with close and action buttons, and a result view that
 * hosts a native ad. Tapping the action button swaps to the result view and requests an ad for
 * slot 24, which was already pre-requested in onCreate. MultipleAdManager hands the ad view back
 * through onAdShow, which adds it to the container, and stopping the activity cancels the request.
 */
package com.qihoo360.mobilesafe.apkmonitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

import unnamed.MultipleAdManager;

public class ApkMonitorActivity extends Activity implements MultipleAdManager.AdResultCallback {
    private View promptView;
    private View resultView;

    private FrameLayout adContainer;
    
    private TextView closeButton;
    private TextView actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        promptView = findViewById(R.id.e6);
        resultView = findViewById(R.id.eb);
        adContainer = (FrameLayout) findViewById(R.id.ee);
        closeButton = (TextView)findViewById(R.id.e_);
        actionButton = (TextView)findViewById(R.id.ea);
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                // The activity passes itself as the callback, so the ad view arrives in onAdShow.
                MultipleAdManager.requestNativeAd(24, ApkMonitorActivity.this);
            }
        });
        findViewById(R.id.ed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MultipleAdManager.preRequestAd(24);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The request for slot 24 is cancelled every time the activity stops, whether or not an ad
        // has arrived.
        MultipleAdManager.cancelRequest(24);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ApkMonitorActivity.class);
        // NEW_TASK is required because callers may pass a non-activity context, such as a service
        // or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdShow(View view) {
        // Each delivered ad view is appended to the container.
        adContainer.addView(view);
    }
}
