/*
 * Builds the theme store list once in onCreate from two static ThemeConfig icon maps. The list
 * holds five items in this order: a title, a row with one detail per primary icon, an empty Theme,
 * a second title, and a row for the secondary icons. ThemeCategoryAdapter shares this list and is
 * notified once after all five items are added.
 */
package com.qihoo.magic.theme.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.core.DockerActivity;
import com.qihoo.magic.data.Theme;
import com.qihoo360.mobilesafe.ui.common.layout.CommonTitleBar2;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ThemeConfig;
import unnamed.ThemeCategoryAdapter;
import unnamed.ViewStyler;

public class ThemeStoreActivity extends DockerActivity {
    private List<Theme> themes;
    private ThemeCategoryAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        ViewStyler.styleActivity(this);
        initTitleBar();
        initRecyclerView();
        loadThemes();
    }

    private void initTitleBar() {
        CommonTitleBar2 titleBar = (CommonTitleBar2) findViewById(R.id.ds);
        ViewStyler.styleTitleBar(this, titleBar);
        titleBar.setTitle(getString(R.string.hf));
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        themes = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hy);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeCategoryAdapter(this, themes);
        recyclerView.setAdapter(adapter);
    }

    private void loadThemes() {
        Theme theme = new Theme();
        theme.title = getResources().getString(R.string.b_);
        themes.add(theme);
        // A new Theme collects the details, so the title item keeps only its title.
        theme = new Theme();
        for (Map.Entry<String, Integer> entry : ThemeConfig.primaryThemeIcons.entrySet()) {
            Theme.ThemeDetail themeDetail = new Theme.ThemeDetail();
            themeDetail.name = entry.getKey();
            // Each icon is decoded from its resource id with the application context's resources,
            // synchronously on the main thread during onCreate.
            themeDetail.theme = BitmapFactory.decodeResource(DockerApplication.getAppContext().getResources(), entry.getValue());
            theme.themeDetail.add(themeDetail);
        }
        themes.add(theme);
        // An item with no title and no details sits between the two groups.
        themes.add(new Theme());

        theme = new Theme();
        theme.title = getResources().getString(R.string.b9);
        themes.add(theme);
        theme = new Theme();
        for (Map.Entry<String, Integer> entry : ThemeConfig.secondaryThemeIcons.entrySet()) {
            Theme.ThemeDetail themeDetail = new Theme.ThemeDetail();
            themeDetail.name = entry.getKey();
            themeDetail.theme = BitmapFactory.decodeResource(DockerApplication.getAppContext().getResources(), entry.getValue());
            theme.themeDetail.add(themeDetail);
        }
        themes.add(theme);
        adapter.notifyDataSetChanged();
    }
}
