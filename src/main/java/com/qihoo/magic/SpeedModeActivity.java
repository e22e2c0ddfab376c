/*
 * Lets the user switch speed mode on or off, stores the choice in the speed_mode_set preference,
 * and shows one of two icons to match it. Turning the switch on asks first. OK calls
 * unInstallGoogleFramework(true), stores true and updates the icon; Cancel unchecks the switch.
 * Turning it off stores false at once and runs manualInstallGoogleFramework on a worker thread
 * that polls isInstallerWorking. The worker then posts through handler to close the progress
 * dialog and update the icon.
 */
package com.qihoo.magic;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qihoo.magic.core.DockerActivity;
import com.qihoo.msdocker.MSDocker;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowSwitcher;

import info.cloneapp.belvatia.arm64.R;

import unnamed.BottomBarDialog;
import unnamed.CheckableWidget;
import unnamed.EventReporter;
import unnamed.MessageLoadingDialog;
import unnamed.PrefsHelper;
import unnamed.ViewStyler;

public class SpeedModeActivity extends DockerActivity implements View.OnClickListener, CheckableWidget.OnCheckedChangedListener {

    private CommonListRowSwitcher switcher;
    private ImageView iconView;
    private MessageLoadingDialog progressDialog = null;
    /**
     * Created on the main thread in onCreate, so runnables the worker thread posts run on the main
     * thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        ViewStyler.applyStyle(this);
        ViewStyler.applyBarStyle(this, findViewById(R.id.ds));
        findViewById(R.id.dt).setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.hw);
        switcher = (CommonListRowSwitcher) findViewById(R.id.hv);
        // The switch is restored before the listener is set, so restoring it can't reach
        // onCheckedChanged.
        boolean checked = PrefsHelper.getPrefs(null).getBoolean("speed_mode_set", false);
        switcher.setChecked(checked);
        switcher.setOnCheckedChangedListener(this);

        handler = new Handler();
        updateIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dt:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing and nulling the dialog here also makes a runnable the worker posts after
        // destroy return early.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCheckedChanged(View view, final boolean checked) {
        switch (view.getId()) {
            case R.id.hv:
                if (checked) {
                    // Nothing is stored until OK is pressed, so until then the switch shows on
                    // while the preference may still be false.
                    final BottomBarDialog dialog = new BottomBarDialog(this, getString(R.string.dj), getString(R.string.ct));
                    dialog.setOkButton(getString(R.string.dl), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            MSDocker.pluginManager().unInstallGoogleFramework(true);
                            Toast.makeText(SpeedModeActivity.this, getString(R.string.ht), Toast.LENGTH_LONG).show();

                            // checked is true on this path, so this stores true.
                            PrefsHelper.getPrefs(null).edit().putBoolean("speed_mode_set", checked).apply();

                            EventReporter.report("click_speedmode_dailog_enable");

                            updateIcon();
                        }
                    });
                    dialog.setCancelButton(getString(R.string.c0), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Puts the switch back to off and leaves the preference unchanged.
                            switcher.setChecked(false);

                            EventReporter.report("click_speedmode_dailog_cancel");
                        }
                    });

                    EventReporter.report("show_speedmode_dailog");
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Stored before the work starts, so updateIcon in the posted runnable reads
                    // false.
                    PrefsHelper.getPrefs(null).edit().putBoolean("speed_mode_set", checked).apply();

                    // An earlier progress dialog is dismissed before a new one replaces it, so
                    // only one stays on screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new MessageLoadingDialog(this, R.string.fb);
                    progressDialog.show();

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            MSDocker.pluginManager().manualInstallGoogleFramework();
                            // While the installer reports busy, the loop checks again about every
                            // 200 ms, and the first false ends it. For example, a 1 s busy spell
                            // means roughly five checks before the post.
                            boolean isWorking = MSDocker.pluginManager().isInstallerWorking();
                            while (true) {
                                if (isWorking) {
                                    isWorking = MSDocker.pluginManager().isInstallerWorking();
                                    SystemClock.sleep(200);
                                    continue;
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // progressDialog is null here only after onDestroy, so
                                        // this skips UI work for a destroyed activity.
                                        if (progressDialog == null) {
                                            return;
                                        }
                                        progressDialog.dismiss();
                                        Toast.makeText(SpeedModeActivity.this, getString(R.string.hs), Toast.LENGTH_LONG).show();

                                        updateIcon();
                                    }
                                });
                                return;
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    private void updateIcon() {
        // The icon follows the stored preference, not the switch, so on the enable path it changes
        // only after OK.
        boolean checked = PrefsHelper.getPrefs(null).getBoolean("speed_mode_set", false);
        if (checked) {
            iconView.setBackgroundResource(R.drawable.ke);
        } else {
            iconView.setBackgroundResource(R.drawable.kf);
        }
    }
}
