/*
 * Shows a confirmation screen for the packages related to the package named in the launching
 * intent's data URI, then returns the user's choice to the caller. onCreate reads the package name
 * and user id and asks the plugin manager for related packages. It keeps those for which
 * getInstallState returns 0 and which the system PackageManager can resolve, and closes at once
 * when none remain. initViews makes one button return RESULT_OK with the kept names and the other
 * RESULT_CANCELED, and loads the icons off the main thread for the AppRelevanceView.
 */
package com.qihoo.magic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.magic.view.AppRelevanceView;
import com.qihoo.msdocker.MSDocker;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.UserPluginHelper;

/**
 * 显示关联安装
 */
public class RelevantInstallActivity extends Activity{
    /**
     * Filled only in onCreate, in the order getRelevantPackages returns them. The confirm button
     * and the icon loader only read it.
     */
    private List<String> relevantPackages = new LinkedList<>();
    private String packageName;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DockerApplication.applySavedLanguage(this);
        Intent intent = getIntent();
        // The name is the URI's scheme-specific part, e.g. "package:a.b" gives "a.b". With no
        // intent or no data the activity finishes without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (intent != null && intent.getData()!= null){
            packageName = intent.getData().getSchemeSpecificPart();
        }else{
            finish();
            return;
        }
        if (TextUtils.isEmpty(packageName)){
            finish();
            return;
        }
        // A missing extra falls back to user id 0.
        userId = intent.getIntExtra("USER_ID", 0);
        String[] relevantPkgs = MSDocker.pluginManager().getRelevantPackages(packageName, userId);
        if (relevantPkgs != null){
            for (String pkg : relevantPkgs){
                // A package is kept only when the install-state check (0 as second argument)
                // returns 0 and the system PackageManager knows it. A NameNotFoundException skips
                // it.
                if (UserPluginHelper.getInstallState(this, 0, pkg) == 0){
                    try {
                        getPackageManager().getPackageInfo(pkg, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }
                    relevantPackages.add(pkg);
                }
            }
        }
        // The list is never null here, so only the size test matters: an empty list ends the
        // activity before any layout is set.
        if (relevantPackages == null || relevantPackages.size() < 1){
            finish();
            return;
        }
        setContentView(R.layout.aj);
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 确认
        findViewById(R.id.he).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将存在依赖的应用包名返回上一级
                Intent intent = new Intent();
                // Same order as relevantPackages, and never empty because onCreate finished
                // otherwise.
                intent.putExtra("relevant_packages", relevantPackages.toArray(new String[relevantPackages.size()]));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // 取消
        findViewById(R.id.hd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        final PackageManager pm = getPackageManager();
        // 显示抬头
        TextView tvTitle = (TextView) findViewById(R.id.hb);
        try {
            // If the main package can't be resolved, the title keeps its layout text and only a
            // stack trace is printed.
            String appName = pm.getPackageInfo(packageName, 0).applicationInfo.loadLabel(pm).toString();
            tvTitle.setText(getResources().getString(R.string.hi, appName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 等待图标加载完毕
        final AppRelevanceView relevanceView = (AppRelevanceView)findViewById(R.id.hc);
        // PackageManager calls run in doInBackground and setIcons runs in onPostExecute on the
        // main thread. Icons that aren't BitmapDrawable are skipped, so the list can hold fewer
        // than 1 + relevantPackages.size() bitmaps.
        new AsyncTask<Void, Void, List<Bitmap>>(){
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                List<Bitmap> bitmaps = new ArrayList<>(4);
                // 先载入主应用Icon
                try {
                    Drawable drawable = pm.getApplicationIcon(packageName);
                    if (drawable instanceof BitmapDrawable){
                        bitmaps.add(((BitmapDrawable) drawable).getBitmap());
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // donothing
                }
                // 加载子应用Icon
                for (String pkg : relevantPackages){
                    try {
                        Drawable drawable = pm.getApplicationIcon(pkg);
                        if (drawable instanceof BitmapDrawable){
                            bitmaps.add(((BitmapDrawable) drawable).getBitmap());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // donothing
                    }
                }
                return bitmaps;
            }

            @Override
            protected void onPostExecute(List<Bitmap> bitmaps) {
                relevanceView.setIcons(bitmaps);
                super.onPostExecute(bitmaps);
            }
        }.execute();
    }
}
