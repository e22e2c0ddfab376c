/*
 * Shows the detail page for the theme named by the "selected_theme_name" extra. It picks that
 * theme's image URLs and download URL, then downloads the images into a temp folder on external
 * storage in three chained stages. The cover comes first; its completion starts display images 1
 * to 3, and the third display completion starts every recommendation image from index 4 on. Each
 * stage appends one ThemeInfo to themeInfos, and the list is shown only after the recommend stage
 * finishes. A download error hides the list, shows the retry view and reports the network state.
 */
package com.qihoo.magic.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.magic.core.DockerActivity;
import com.qihoo.magic.data.ThemeInfo;
import com.qihoo360.mobilesafe.ui.common.layout.CommonTitleBar2;

import info.cloneapp.belvatia.arm64.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DownloadTask;
import unnamed.DownloadListener;
import unnamed.DownloadBuilder;
import unnamed.UrlUtils;
import unnamed.SpinnerDialog;
import unnamed.EventReporter;
import unnamed.ThemeConfig;
import unnamed.ThemeListAdapter;
import unnamed.FeedbackHelper;
import unnamed.ViewStyler;
import unnamed.PermissionHelper;

public class ThemeInfoActivity extends DockerActivity {
    /**
     * Value of the "selected_theme_name" extra; it also selects the name map in getRecommendName.
     */
    private String themeName;
    /**
     * Replaced by a fresh ThemeInfo in each stage before that stage adds it to themeInfos.
     */
    private ThemeInfo currentThemeInfo;

    /**
     * Rows backing the adapter, in cover, display, recommend order.
     */
    private List<ThemeInfo> themeInfos;
    private RecyclerView recyclerView;
    private ThemeListAdapter adapter;
    private SpinnerDialog loadingDialog;
    private LinearLayout errorView;
    /**
     * Index 0 is the cover, 1 to 3 are display images and 4 onward are recommendations, so the
     * array needs at least four entries.
     */
    private String[] imageUrls;
    /**
     * Stored on the cover row; "purple_theme" leaves it unset.
     */
    private String themeUrl;

    /**
     * Local paths of completed cover downloads; the cover row always reads the first entry.
     */
    private List<String> coverUrls = new ArrayList<>();
    /**
     * Local paths of display images in completion order; the stage ends when it holds three.
     */
    private List<String> displayUrls = new ArrayList<>();
    /**
     * Download task key mapped to local path; the key is later resolved to a name through a
     * ThemeConfig map.
     */
    private Map<String, String> recommendUrls = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: parseIntent must set imageUrls before startLoading reads it, and
        // initViews must create the dialog, views and adapter that the download callbacks use.
        setContentView(R.layout.at);
        ViewStyler.styleActivity(this);
        initTitleBar();
        parseIntent();
        initViews();
        startLoading();
    }

    private void initTitleBar() {
        CommonTitleBar2 titleBar = (CommonTitleBar2) findViewById(R.id.ds);
        ViewStyler.styleTitleBar(this, titleBar);
        titleBar.setTitle(getString(R.string.eu));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            themeName = intent.getStringExtra("selected_theme_name");
            // imageUrls and themeUrl are only assigned for a non-empty name.
            if (!TextUtils.isEmpty(themeName)) {
                if (themeName.equals("purple_theme")) {
                    imageUrls = ThemeConfig.previewUrls;
                } else if (themeName.equals("blue_theme")) {
                    imageUrls = ThemeConfig.alternatePreviewUrls;
                    themeUrl = ThemeConfig.themeDownloadUrls[0];
                } else if (themeName.equals("pink_theme")) {
                    imageUrls = ThemeConfig.thirdPreviewUrls;
                    themeUrl = ThemeConfig.themeDownloadUrls[1];
                } else if (themeName.equals("kitten_theme")) {
                    imageUrls = ThemeConfig.fourthPreviewUrls;
                    themeUrl = ThemeConfig.themeDownloadUrls[2];
                } else {
                    // Any other non-empty name falls here and uses the fourth download URL.
                    imageUrls = ThemeConfig.fifthPreviewUrls;
                    themeUrl = ThemeConfig.themeDownloadUrls[3];
                }
            }
        }
    }

    private void initViews() {
        loadingDialog = new SpinnerDialog(this);
        loadingDialog.show();
        errorView = ((LinearLayout) findViewById(R.id.t4));
        TextView errorTip = ((TextView) findViewById(R.id.t6));
        ViewStyler.styleTextView(this, errorTip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        currentThemeInfo = new ThemeInfo();
        themeInfos = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.hx);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeListAdapter(this, themeInfos);
        recyclerView.setAdapter(adapter);
        // Retry clears the rows, display paths and recommend paths, then restarts at the cover;
        // coverUrls keeps its entries.
        errorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                themeInfos.clear();
                displayUrls.clear();
                recommendUrls.clear();
                startLoading();
            }
        });
    }

    private void startLoading() {
        // Only the first stage starts here; every later stage is started from a download callback.
        loadCoverImage(imageUrls[0]);
    }

    private void loadCoverImage(String url) {
        String name = UrlUtils.toFileName(url);
        // The file name comes from the URL, so a repeat visit writes to the same tmp path.
        String path = Environment.getExternalStorageDirectory() + "/belvatia/image/tmp" + File.separator + name;
        File file = new File(path);
        // Files under 1 KB are treated as broken downloads
        if (file.exists() && file.length() < 1024) {
            file.delete();
        }
        DownloadBuilder.getInstance().create(url).setPath(path).setListener(new DownloadListener() {
            @Override
            protected void onCompleted(DownloadTask task) {
                super.onCompleted(task);
                // A finished download under 1024 bytes counts as a failure: the error view is
                // shown and no later stage starts.
                if (task.getSize() < 1024) {
                    reportNetworkState();
                    loadingDialog.dismiss();
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    coverUrls.add(task.getFilePath());
                    currentThemeInfo = new ThemeInfo();
                    currentThemeInfo.name = themeName;
                    currentThemeInfo.cover = coverUrls.get(0);
                    currentThemeInfo.url = themeUrl;
                    themeInfos.add(currentThemeInfo);
                    // All three display downloads start together and may finish in any order.
                    for (int i = 1; i <= 3; i++) {
                        loadDisplayImage(imageUrls[i]);
                    }
                }
            }

            @Override
            protected void onError(DownloadTask task, Throwable error) {
                super.onError(task, error);
                reportNetworkState();
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void loadDisplayImage(String url) {
        String name = UrlUtils.toFileName(url);
        String path = Environment.getExternalStorageDirectory() + "/belvatia/image/tmp" + File.separator + name;
        File file = new File(path);
        if (file.exists() && file.length() < 1024) {
            file.delete();
        }
        DownloadBuilder.getInstance().create(url).setPath(path).setListener(new DownloadListener() {
            @Override
            protected void onCompleted(DownloadTask task) {
                super.onCompleted(task);
                displayUrls.add(task.getFilePath());
                // Only the third completion builds the display row and starts the recommend stage.
                if (displayUrls.size() == 3) {
                    currentThemeInfo = new ThemeInfo();
                    for (int i = 0; i < displayUrls.size(); i++) {
                        ThemeInfo.ThemeDisplay themeDisplay = new ThemeInfo.ThemeDisplay();
                        themeDisplay.display = displayUrls.get(i);
                        currentThemeInfo.displayList.add(themeDisplay);
                    }
                    themeInfos.add(currentThemeInfo);
                    // With 7 URLs, this starts indices 4 to 6, which is three downloads.
                    for (int i = 4; i < imageUrls.length; i++) {
                        loadRecommendImage(imageUrls[i]);
                    }
                }
            }

            @Override
            protected void onError(DownloadTask task, Throwable error) {
                super.onError(task, error);
                reportNetworkState();
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void loadRecommendImage(String url) {
        String name = UrlUtils.toFileName(url);
        String path = Environment.getExternalStorageDirectory() + "/belvatia/image/tmp" + File.separator + name;
        // Unlike the earlier stages, this one deletes no stale small file and checks no completed
        // size.
        DownloadBuilder.getInstance().create(url).setPath(path).setListener(new DownloadListener() {
            @Override
            protected void onWarn(DownloadTask task) {
                super.onWarn(task);
                loadingDialog.dismiss();
            }

            @Override
            protected void onCompleted(DownloadTask task) {
                super.onCompleted(task);
                // The dialog closes on the first recommend completion, before the list is shown.
                loadingDialog.dismiss();
                recommendUrls.put(task.getKey(), task.getFilePath());
                // The expected count is imageUrls.length - 4; for example, 7 URLs give 3. Results
                // are keyed by task key, so tasks that share a key count as one.
                if (recommendUrls.size() == (imageUrls.length - 3 - 1)) {
                    currentThemeInfo = new ThemeInfo();
                    // HashMap iteration order is unspecified, so the recommend order may differ
                    // from imageUrls.
                    for (Map.Entry<String, String> entry : recommendUrls.entrySet()) {
                        ThemeInfo.ThemeRecommend themeRecommend = new ThemeInfo.ThemeRecommend();
                        themeRecommend.name = getRecommendName(entry.getKey());
                        themeRecommend.recommend = entry.getValue();
                        currentThemeInfo.recommendList.add(themeRecommend);
                    }
                    themeInfos.add(currentThemeInfo);
                    errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The only notify in the chain, sent once all three rows are in themeInfos.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(DownloadTask task, Throwable error) {
                super.onError(task, error);
                reportNetworkState();
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void reportNetworkState() {
        // The event carries state "1" when no network is available and "2" when one is.
        if (!PermissionHelper.isNetworkAvailable(this)) {
            EventReporter.reportWithParams("show_net_connection_fail",
                    "show", "1",
                    "state", "1");
        } else {
            EventReporter.reportWithParams("show_net_connection_fail",
                    "show", "1",
                    "state", "2");
        }
    }

    /**
     * Finds the key in the theme's URL map whose value equals the given key; "purple_theme" and
     * unlisted names use ThemeConfig.themeUrlMap. The result is whatever findKeyByValue returns.
     */
    private String getRecommendName(String url) {
        String name = "";
        HashMap<String, String> map;
        switch (themeName) {
            case "blue_theme":
                map = ThemeConfig.alternateThemeUrlMap;
                break;
            case "pink_theme":
                map = ThemeConfig.thirdThemeUrlMap;
                break;
            case "kitten_theme":
                map = ThemeConfig.fourthThemeUrlMap;
                break;
            case "lion_theme":
                map = ThemeConfig.fifthThemeUrlMap;
                break;
            default:
                map = ThemeConfig.themeUrlMap;
                break;
        }
        name = FeedbackHelper.findKeyByValue(map, url);
        return name;
    }
}
