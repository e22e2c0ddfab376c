/*
 * Daily check-in screen built on a 30-day cycle counted from a stored install time. On creation,
 * loadPoints works out today's position in the cycle and creates or updates one row per day label
 * in PointsRepository. refreshList then shows at most the last seven rows in a horizontal list.
 * The currentDay field links these steps to the button handler: loadPoints normalises it, and
 * onClick uses it to find today's row, credit its score to the stored total and return to
 * MainTabActivity.
 */
package com.qihoo.magic.points;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.core.DockerActivity;
import com.qihoo.magic.data.Points;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChangeNotifier;
import unnamed.EventReporter;
import unnamed.PointsAdapter;
import unnamed.PointsRepository;
import unnamed.PrefsHelper;

public class PointsActivity extends DockerActivity implements View.OnClickListener {
    private List<Points> points;
    private PointsAdapter adapter;
    /**
     * Index i holds the label i+1. Rows are stored and looked up by these labels, not by dates.
     */
    private String[] dayLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"};
    /**
     * Written by loadPoints and read by onClick to locate today's row.
     */
    private int currentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        initViews();
        loadPoints();
        refreshList();
        EventReporter.report("show_dialog_check_in");
    }

    private void initViews() {
        points = new ArrayList<>();
        findViewById(R.id.ha).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView settingList = (RecyclerView) findViewById(R.id.h_);
        settingList.setLayoutManager(layoutManager);
        adapter = new PointsAdapter(this, points);
        settingList.setAdapter(adapter);
    }

    /**
     * 生成或更新最近7天的签到积分记录
     */
    private void loadPoints() {
        // A missing install time reads as 0, which makes today day 0.
        long firstInstallTime = PrefsHelper.getPrefs().getLong("first_install_time", 0);
        if (firstInstallTime == 0) {
            currentDay = 0;
        } else {
            // Whole days elapsed since install, rounded down. For example, 36 hours gives day 1.
            currentDay = (int) ((System.currentTimeMillis() - firstInstallTime) / (1000 * 60 * 60 * 24));
        }
        // Today's score is multiplied by this count, which defaults to 1.
        int lastTodayCount = PrefsHelper.getPrefs().getInt("last_day_enter_count", 1);
        // This branch runs when the day within the 30-day cycle is 7 or more. It touches rows
        // currentDay-6 to currentDay of the cycle, so day 9 (and day 39) touches labels "4" to "10".
        if ((currentDay % 30 >= 7) && (currentDay % 30) < dayLabels.length) {
            currentDay = currentDay % 30;
            int start = currentDay - 7 + 1;
            for (int i = start; i <= currentDay; i++) {
                Points points = new Points();
                points.date = dayLabels[i];
                points.enable = i == currentDay;
                if (new PointsRepository(this).queryByDate(points.date) == null) {
                    if (i == currentDay) {
                        // For example, a count of 3 gives today 21 points.
                        points.score = 7 * lastTodayCount;
                        points.count = lastTodayCount;
                    } else {
                        // Earlier days fall back to 7 points, or 7 times their count when a count
                        // is set.
                        if (points.score == 0) {
                            if (points.count == 0) {
                                points.score = 7;
                            } else {
                                points.score = 7 * points.count;
                            }
                        }
                    }
                    new PointsRepository(this).insert(points);
                } else {
                    // Existing rows are reloaded and then updated rather than inserted again. Only
                    // today's score is overwritten; earlier rows are filled only while their score
                    // is still 0.
                    Points localPoints = new PointsRepository(this).queryByDate(points.date);
                    localPoints.enable = i == currentDay;
                    if (i <= currentDay) {
                        if (i == currentDay) {
                            localPoints.score = 7 * lastTodayCount;
                            localPoints.count = lastTodayCount;
                        } else {
                            if (localPoints.score == 0) {
                                if (localPoints.count == 0) {
                                    localPoints.score = 7;
                                } else {
                                    localPoints.score = 7 * localPoints.count;
                                }
                            }
                        }
                    }
                    new PointsRepository(this).update(localPoints);
                }
            }
        } else {
            //安装第一次的情况或者超过30天
            boolean firstTimeInstall = PrefsHelper.getPrefs().getBoolean("first_install_state", true);
            // After 30 days the records are wiped and today becomes day 0. The cycle
            // restarts from now, and reset_factor_enabled switches scoring to a flat factor of 7.
            if (currentDay >= 30 && !firstTimeInstall) {
                new PointsRepository(this).deleteAll();
                currentDay = 0;
                PrefsHelper.getPrefs().edit().putLong("first_install_time", System.currentTimeMillis()).apply();
                PrefsHelper.getPrefs().edit().putBoolean("reset_factor_enabled", true).apply();
            }
            // On the very first visit this only records the install time. currentDay keeps the
            // value computed from the missing time, which is 0.
            if (firstTimeInstall) {
                PrefsHelper.getPrefs().edit().putBoolean("first_install_state", false).apply();
                PrefsHelper.getPrefs().edit().putLong("first_install_time", System.currentTimeMillis()).apply();
            }
            // Read after the possible reset, so a reset made in this same call already switches
            // scoring to the flat factor of 7.
            boolean resetFactorEnabled = PrefsHelper.getPrefs().getBoolean("reset_factor_enabled", false);
            for (int i = 0; i < 7; i++) {
                Points points = new Points();
                points.date = dayLabels[i];
                // Today and the later days of the first week stay enabled. On day 2, for example,
                // labels "3" to "7" are enabled.
                points.enable = i >= currentDay;
                if (new PointsRepository(this).queryByDate(points.date) == null) {
                    if (i == currentDay) {
                        if (!resetFactorEnabled) {
                            // Without the reset flag, the label number acts as the multiplier. Day
                            // 2 (label "3") with a count of 2 scores 6.
                            points.score = Integer.parseInt(points.date) * lastTodayCount;
                        } else {
                            points.score = 7 * lastTodayCount;
                        }
                        points.count = lastTodayCount;
                    }
                    // Rows for days other than today are inserted with the score and count a new
                    // Points object carries.
                    new PointsRepository(this).insert(points);
                } else {
                    Points localPoints = new PointsRepository(this).queryByDate(points.date);
                    localPoints.enable = i >= currentDay;
                    // Rows for days after today only get their enable flag refreshed; their scores
                    // are left alone.
                    if (i <= currentDay) {
                        int score = 0;
                        if (!resetFactorEnabled) {
                            score = Integer.parseInt(localPoints.date);
                        } else {
                            score = 7;
                        }
                        if (i == currentDay) {
                            localPoints.score = score * lastTodayCount;
                            localPoints.count = lastTodayCount;
                        } else {
                            if (localPoints.score == 0) {
                                if (localPoints.count == 0) {
                                    localPoints.score = score;
                                } else {
                                    localPoints.score = score * localPoints.count;
                                }
                            }
                        }
                    }
                    new PointsRepository(this).update(localPoints);
                }
            }
        }
    }

    private void refreshList() {
        // Only the last seven rows, in the order the repository returns them, reach the adapter. A
        // null or empty result leaves the list unchanged.
        List<Points> localPoints = new PointsRepository(this).queryAll();
        if (localPoints != null && localPoints.size() > 0) {

            PointsActivity.this.points.clear();
            if (localPoints.size() > 7) {
                for (int i = localPoints.size() - 7; i < localPoints.size(); i++) {
                    PointsActivity.this.points.add(localPoints.get(i));
                }
            } else {
                PointsActivity.this.points.addAll(localPoints);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ha:
                EventReporter.report("click_dialog_check_in_button");
                int total = PrefsHelper.getPrefs().getInt("total_points", 0);
                // Since dayLabels[i] is i+1, the label currentDay+1 names today's row.
                Points points = new PointsRepository(this).queryByDate(String.valueOf(currentDay + 1));
                // The state flag marks a day as claimed, so a second tap on the same day falls
                // through to the toast.
                if (points != null && points.state == false) {
                    points.state = true;
                    new PointsRepository(this).update(points);
                    // The row's score is added to the stored total. last_points keeps only this
                    // claim's amount, and listeners receive both values.
                    total += points.score;
                    PrefsHelper.getPrefs().edit().putInt("last_points", points.score).apply();
                    PrefsHelper.getPrefs().edit().putInt("total_points", total).apply();
                    refreshList();
                    ChangeNotifier.getInstance().notifyChanged(points.score, total);
                    // Both branches leave for MainTabActivity after one second and finish this
                    // screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(PointsActivity.this, MainTabActivity.class));
                            finish();
                        }
                    }, 1000);
                } else {
                    Toast.makeText(this, R.string.ce, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(PointsActivity.this, MainTabActivity.class));
                            finish();
                        }
                    }, 1000);
                }
                break;
        }
    }
}
