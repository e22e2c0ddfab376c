/*
 * Runs the memory-cleanup screen. On create it starts a scan through ProcessClearHelper, and the
 * scan callback drives the progress bar and an easing size counter, then fills the app list once
 * the scan ends. Rows toggle a "ui_select" flag in each app's bundle or open a detail dialog that
 * can whitelist the app; both refresh totals and rows from the helper. The clear button cancels an
 * unfinished scan, or after a finished scan with a non-empty selection plays the slide-out
 * animation while the helper clears. The animation's end opens the finish page and closes this
 * screen.
 */
package com.qihoo.cleandroid.sdk.processclear;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.cleandroid.sdk.ClearSDKException;
import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.processclear.AppPackageInfo;
import com.qihoo.cleandroid.sdk.i.processclear.ICallbackClear;
import com.qihoo.cleandroid.sdk.i.processclear.ICallbackScan2;
import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearHelper;
import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearUtils;
import com.qihoo.cleandroid.sdk.main.view.LinearGradientProgressBar;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo.cleandroid.sdk.utils.SharedPrefUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo.magic.DockerApplication;
import com.qihoo360.mobilesafe.opt.shortcut.ClearShortCutActivity;
import com.qihoo360.mobilesafe.ui.common.btn.CommonBtnA;
import com.qihoo360.mobilesafe.ui.common.layout.CommonTitleBar2;
import com.qihoo360.mobilesafe.ui.common.loading.CommonLoadingAnim;
import com.qihoo360.mobilesafe.ui.common.topview.CommonTopViewB;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BottomBarDialog;
import unnamed.CheckBoxTextRow;
import unnamed.DensityUtil;
import unnamed.IntentUtils;
import unnamed.ShortcutUtil;
import unnamed.ViewUtils3;

public class ProcessClearActivity extends Activity implements View.OnClickListener {
    /**
     * Preference key holding a long flag: 0 (the default) means the shortcut has not been added
     * yet, and 1 means it has.
     */
    public static final String SYSCLEAR_SHORTCUT_CREATED = "sysclear_shortcut_created";

    public static final String TAG = ProcessClearActivity.class.getSimpleName();

    private Context appContext;

    private CommonTopViewB topView;

    private LinearGradientProgressBar progressBar;

    private AppListAdapter adapter;

    private ListView listView;

    private CommonLoadingAnim loadingView;
    
    private LinearLayout clearingContainer;

    /**
     * Created while the activity object is built, so posted tasks such as animationTask run on
     * that thread's looper; onDestroy empties it.
     */
    private Handler handler = new Handler();

    private CommonBtnA clearButton;

    private ProcessClearHelper helper;

    /**
     * Scan listener: progress reports feed the bar, found-size reports feed the number animation,
     * and onFinished swaps the loading view for the result list.
     */
    private final ICallbackScan2 scanCallback = new ICallbackScan2() {
        // Makes sure only one chain of animationTask is queued, however many times onFoundJunk
        // fires. It is cleared in onFinished, so a later scan posts the task again.
        private boolean animating;

        // Last size reported by onFoundJunk; it is passed to updateScanningJunkSize, which does
        // not display it.
        private long displaySize;

        // Value currently shown in the header; it only moves toward targetSize in animationTask
        // steps and is not reset by resetScanViews.
        private long currentSize;

        // Latest size from onFoundJunk, which the counter eases toward.
        private long targetSize;

        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int current, int total) {
            // The max is set before the progress so the current value is measured against the
            // latest total.
            progressBar.setMaxProgress(total);
            progressBar.setProgress(current);
        }

        @Override
        public void onFoundJunk(long size, long total, AppPackageInfo pkginfo) {
            // Only the sizes are stored here; the header catches up on its own 100 ms ticks
            // instead of jumping on every report.
            displaySize = size;
            targetSize = size;
            if (!animating) {
                animating = true;
                handler.post(animationTask);
            }
        }

        @Override
        public void onFinished(int result) {
        	// Posted through a view so the UI changes run on the main thread, whichever thread the
        	// helper reports from.
        	progressBar.post(new Runnable() {
				
				@Override
				public void run() {
		            // The counter loop is stopped and the flag cleared first, so a later scan can
		            // restart it; the bar is then forced to full.
		            handler.removeCallbacks(animationTask);
		            animating = false;
		            progressBar.setMaxProgress(100);
		            progressBar.setProgress(100);

		            loadingView.setVisibility(View.GONE);
		            listView.setVisibility(View.VISIBLE);

		            // The final header value comes from the helper's summary and replaces whatever
		            // the counter had reached.
		            showScanResult();
				}
			});        	
        }

        // 数字增长动画
        private final Runnable animationTask = new Runnable() {
            @Override
            public void run() {
                // Each tick covers one twentieth of the remaining gap, then the task reposts
                // itself 100 ms later. With targetSize 2000 and currentSize 0 the header shows
                // 100, then 195, then 285. Once the gap is under 20 the integer step is 0. The
                // loop runs until onFinished or onDestroy removes it.
                long step = (targetSize - currentSize) / 20;
                currentSize += step;
                updateScanningJunkSize(currentSize, displaySize);
                handler.postDelayed(animationTask, 100);
            }
        };
    };

    /**
     * Clear listener: only onFinished acts, hiding the list on the main thread; opening the finish
     * page is left to the animation callback.
     */
    private final ICallbackClear clearCallback = new ICallbackClear() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int current, int total, String pkgName, int freedMem) {
        }

        @Override
        public void onFinished(int freedMem) {
            listView.post(new Runnable() {
                
                @Override
                public void run() {
                    listView.setVisibility(View.GONE);
                }
            });
            
        }
    };
    /**
     * Selected size stored by the last showScanResult; showClearFinish uses it to choose the
     * finish message.
     */
    private long selectedSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DockerApplication.applySavedLanguage(this);
        appContext = getApplicationContext();
        // A failure to load the clear module is swallowed, so the screen is still built.
        try {
            ClearSDKUtils.getClearModulel(appContext);
        } catch (ClearSDKException e) {
        }
        setContentView(R.layout.bh);
        getWindow().setBackgroundDrawable(null);
        DensityUtil.adjustForDensity(this);
        CommonTitleBar2 myTitleBar = (CommonTitleBar2) findViewById(R.id.ds);
        myTitleBar.setIcon2Drawable(getResources().getDrawable(R.drawable.i5));
        myTitleBar.setIcon2DesCription(getResources().getString(R.string.ji));
        // The title bar's second icon opens the whitelist screen with request code 1, which
        // onActivityResult checks.
        myTitleBar.setIcon2OnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, ProcessClearWhitelistActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        progressBar = (LinearGradientProgressBar) findViewById(R.id.jt);
        progressBar.setProgressColor(new int[] {
                83, 95, 131
        });

        topView = (CommonTopViewB) findViewById(R.id.js);

        listView = (ListView) findViewById(R.id.ju);
        clearButton = (CommonBtnA) findViewById(R.id.jx);
        clearButton.setOnClickListener(this);
        loadingView = (CommonLoadingAnim) findViewById(R.id.jv);
        clearingContainer = (LinearLayout) findViewById(R.id.jw);
        // All views must be looked up before this call, because resetScanViews touches topView,
        // progressBar, loadingView and listView.
        resetScanViews();
        if (adapter == null) {
            adapter = new AppListAdapter(appContext);
            listView.setAdapter(adapter);
        }

        // Callbacks are set before scan() starts, so the scan has listeners to report to from its
        // first update.
        helper = new ProcessClearHelper(appContext);
        helper.setCallback(scanCallback, clearCallback);
        helper.scan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jx: {
            	// Runs on every tap, but the preference flag lets it add the shortcut only once.
            	createShortcut();
                // Before the scan finishes, a tap cancels the scan instead of clearing.
                if (helper.isScanFinished()) {
                    List<AppPackageInfo> selectedList = helper.getSelectedList();
                    if (selectedList.size() == 0) {
                        Toast.makeText(appContext, R.string.j6, Toast.LENGTH_SHORT).show();
                    } else {
                    	// The button is disabled before the animation and the clear start, so a
                    	// second tap cannot begin another clear.
                    	clearButton.setEnabled(false);
                    	showClearingView(selectedList);
                        // showClearingView builds its rows from selectedList before helper.clear()
                        // runs.
                        helper.clear();
                    }
                } else {
                    helper.cancelScan();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending task on handler, which ends the
        // animationTask loop if the scan never finished.
        helper.destroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 监听白名单是否改变
            case 1:
                // Rescans only when the whitelist screen returned data with isWhitelistChanged
                // true; a result with null data does nothing.
                if (data != null
                        && IntentUtils.getBooleanExtra(data, "isWhitelistChanged", false)) {
                    resetScanViews();
                    helper.scan();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets the header to zero, puts the bar at 1 of 100 and shows the spinner in place of the
     * list; used before the first scan and before each rescan.
     */
    private void resetScanViews() {
        topView.setNumber("0.00");
        topView.setUnit("KB");
        topView.setRightText(getString(R.string.j5));

        progressBar.setMaxProgress(100);
        progressBar.setProgress(1);

        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Reads everything from the helper's summary: the header shows the total size as a number and
     * a unit, and the button label includes the selected size. The list gets a fresh copy of the
     * results. Called after the scan, after each checkbox toggle and after whitelisting, and it is
     * the only place selectedSize is updated.
     */
    private void showScanResult() {
        ResultSummaryInfo resultSummaryInfo = helper.getResultSummaryInfo();

        String[] values = FormatUtils.getFormatSizeSource(resultSummaryInfo.size);
        topView.setNumber(values[0]);
        topView.setUnit(values[1]);
        clearButton.setText(getString(R.string.j4,
                FormatUtils.formatTrashSize(resultSummaryInfo.selectedSize)));

        adapter.setItems(helper.getScanResultList());
        // Kept so showClearFinish can still use it after the list is hidden.
        selectedSize = resultSummaryInfo.selectedSize;
    }

    /**
     * 显示一键清理动画
     * 
     * @param selectedList
     */
    public void showClearingView(List<AppPackageInfo> selectedList) {
        listView.setVisibility(View.GONE);
        clearingContainer.setVisibility(View.VISIBLE);
        // A new helper is made on each call, so its step index starts at 0 every time.
        ProcessClearAnimHelper animHelper = new ProcessClearAnimHelper();
        animHelper.initCleanAnimLayout(this, clearingContainer, selectedList);
        animHelper.startAnim(new ProcessClearAnimHelper.AnimCallback() {
            @Override
            public void animEnd() {
                // Reached only when the last row's slide ends.
                showClearFinish();
            }
        });
    }

    /**
     * 跳转到清理完成页
     */
    public void showClearFinish() {
        Intent intent = new Intent(this, ProcessClearFinishActivity.class);
        intent.putExtra(ProcessClearFinishActivity.EXTRA_PAGE_TYPE,
                ProcessClearFinishActivity.PAGE_TYPE_FINISH);
        intent.putExtra(ProcessClearFinishActivity.EXTRA_PAGE_TITLE,
                getString(R.string.jb));
        // A selected size of 0 or less gets a message with no size in it.
        if (selectedSize > 0) {
            intent.putExtra(ProcessClearFinishActivity.EXTRA_DESC, getString(R.string.jc,
                    FormatUtils.formatTrashSize(selectedSize)));
        } else {
            intent.putExtra(ProcessClearFinishActivity.EXTRA_DESC, getString(R.string.jd));
        }
        startActivity(intent);
        // finish() removes this screen, so going back from the finish page does not return to the
        // cleared list.
        finish();
    }

    /**
     * Only currentSize is shown; totalSize is accepted but not displayed.
     */
    public void updateScanningJunkSize(long currentSize, long totalSize) {
        // getFormatSizeSource returns the number and the unit separately, as values[0] and
        // values[1].
        String[] values = FormatUtils.getFormatSizeSource(currentSize);
        topView.setNumber(values[0]);
        topView.setUnit(values[1]);
    }

    // 点击条目 弹出详细信息
    private void showAppDetailDialog(final AppPackageInfo info) {
        final BottomBarDialog dialog;
        String append = "";
        // usedMemory is multiplied by 1024 before formatting, so 512 becomes 524288.
        String used = FormatUtils.formatTrashSize(info.usedMemory * 1024);
        String appName = SystemUtils.getAppName(info.packageName, getPackageManager());

        dialog = new BottomBarDialog(this);
        dialog.setTitle(appName);
        dialog.setButtonText(R.id.f, R.string.jg);
        dialog.getLeftButton().setBackgroundResource(R.drawable.io);
        dialog.getRightButton().setVisibility(View.GONE);
        dialog.setContentLayout(R.layout.bi);

        TextView text = (TextView) dialog.findViewById(R.id.jz);
        TextView usedMemoryTxt = (TextView) dialog.findViewById(R.id.k0);
        TextView remarks = (TextView) dialog.findViewById(R.id.jy);
        View addWhitelist = dialog.findViewById(R.id.k1);

        // onlyShow requires a non-null bundle but tests flag and type; when it is true, the
        // whitelist action is hidden.
        boolean onlyShow = false;
        if (null != info.bundle) {
            onlyShow = info.flag == 1 || info.type == 101;
        }
        
        boolean uiProc = false;
        if (null != info.bundle) {
            uiProc = info.bundle.getBoolean("ui_proc");
        }
        
        if (uiProc) {
            append = getString(R.string.j_);
        }
        
        if (onlyShow) {
            append = getString(R.string.j_);
            addWhitelist.setVisibility(View.GONE);
        } else {
            addWhitelist.setVisibility(View.VISIBLE);
        }

        // Reason precedence: an app whose isLogin is FALSE wins (null counts as unknown). Next,
        // clear type 2 or flag 2, 3 or 8 uses minorDesc when present, otherwise the text set above
        // is kept. Last comes ui_proc. An app with flag 1 and no other match keeps the onlyShow
        // text.
        Boolean isLogin = ProcessClearUtils.isLogin(appContext, info.packageName);
        if (isLogin != null && !isLogin) {
            append = getString(R.string.j8, info.appName);
        } else if ((info.getClearType() == 2) || (info.flag == 3)
                || (info.flag == 2) || (info.flag == 8)) {
            String minorCause = info.bundle.getString("minorDesc");
            if (minorCause != null) {
                append = minorCause;
            }            
            
            String remarkStr = info.bundle.getString("remarks");
            // The remarks view is made visible and coloured only when a non-empty remark exists;
            // otherwise the layout's own visibility stands.
            if (remarkStr != null && !TextUtils.isEmpty(remarkStr)) {
            	remarks.setText(remarkStr);
            	remarks.setContentDescription(remarkStr);
            	remarks.setTextColor(getResources().getColor(R.color.b5));
                remarks.setVisibility(View.VISIBLE);
            }
        } else if (uiProc) {
            append = getString(R.string.j_);
        } 
        // An empty append hides the reason line entirely.
        if (append.length() > 0) {
            text.setVisibility(View.VISIBLE);
            text.setText(append);
            text.setContentDescription(append);
        } else {
            text.setVisibility(View.GONE);
        }

        String memoryUsageStr = getResources().getString(R.string.je);
        usedMemoryTxt.setText(String.format(memoryUsageStr, used));
        usedMemoryTxt.setContentDescription(String.format(memoryUsageStr, used));

        addWhitelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is whitelisted through the helper first, then the dialog is closed and a
                // toast is shown.
                helper.addWhiteList(info);
                ViewUtils3.dismissSafely(dialog);
                ViewUtils3.showToast(ProcessClearActivity.this, R.string.bp, 1);
                // Reloads the rows and totals from the helper so they reflect the whitelist change.
                showScanResult();
            }
        });
        dialog.setButtonListener(R.id.f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils3.dismissSafely(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Adds a shortcut to ClearShortCutActivity once. The preference is set to 1 only after
     * addShortcut returns, so any exception leaves it at 0 and the next tap retries. That includes
     * the icon not being a BitmapDrawable.
     */
    private void createShortcut() {
        long hasCreatedValue = SharedPrefUtils.getLong(appContext, SYSCLEAR_SHORTCUT_CREATED, 0L);
        if (hasCreatedValue == 0) {
            try {
                ComponentName mainComponentName = new ComponentName(appContext.getPackageName(),
                        ClearShortCutActivity.class.getName());
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ex))
                        .getBitmap();
                ShortcutUtil.addShortcut(appContext, getString(R.string.jr), mainComponentName,
                        bitmap, false, null);
                SharedPrefUtils.setLong(appContext, SYSCLEAR_SHORTCUT_CREATED, 1L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * List adapter over a private copy of the scan results. Each row shows the icon, name, a
     * reason line, the ui_select state and the memory used; a row tap opens the detail dialog and
     * a checkbox tap toggles selection.
     */
    class AppListAdapter extends BaseAdapter {
        private List<AppPackageInfo> items = new ArrayList<AppPackageInfo>();

        private PackageManager packageManager;
        private final LayoutInflater inflater;

        public AppListAdapter(Context context) {
            packageManager = context.getPackageManager();
            inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the incoming list, so rows change only when setItems is called again; null
         * becomes an empty list.
         */
        public void setItems(List<AppPackageInfo> items) {
            if (null == items) {
                this.items = new ArrayList<AppPackageInfo>(0);
            } else {
                this.items = new ArrayList<AppPackageInfo>(items);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getAppInfo(position);
        }
        
        public AppPackageInfo getAppInfo(int position) {
            return items.get(position);
        }
        

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay stable across setItems calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBoxTextRow row;
            // Rows are recycled: a new row stores itself as its tag, and a recycled convertView is
            // read back through that tag.
            if (convertView == null) {
                row = new CheckBoxTextRow(ProcessClearActivity.this);
                row.setTag(row);
                convertView = row; 
            } else {
                row = (CheckBoxTextRow) convertView.getTag();
            }
            final AppPackageInfo info = items.get(position);
            row.setImageDrawable(SystemUtils.getAppIcon(info.packageName, packageManager));
            // A missing name is looked up once and written back into info, so later binds reuse
            // it.
            if (info.appName == null) {
                info.appName = SystemUtils.getAppName(info.packageName, packageManager);
            }
            row.setText(info.appName);
            Boolean isLogin = ProcessClearUtils.isLogin(appContext, info.packageName);
            // Summary precedence matches the dialog: not logged in, then clear type 2 or flag 2, 3
            // or 8 with majorDesc or a fallback string, then ui_proc. Otherwise the summary is set
            // to empty text, so a recycled row does not keep an old summary.
            if (isLogin != null && !isLogin) {
                row.setSummaryText(getString(R.string.j7));
            } else if ((info.getClearType() == 2) || (info.flag == 3)
                    || (info.flag == 2) || (info.flag == 8)) {
                String majorCause = info.bundle.getString("majorDesc");
                if (majorCause != null) {
                    row.setSummaryText(majorCause);
                } else {
                    row.setSummaryText(getString(R.string.ja));
                }
            } else if (info.bundle != null && info.bundle.getBoolean("ui_proc")) {
                row.setSummaryText(getString(R.string.j9));
            } else {
                row.setSummaryText("");
            }
            final boolean isChecked = (info.bundle != null) ? info.bundle
                    .getBoolean("ui_select") : false;
            row.setChecked(isChecked);
            row.setRightText(FormatUtils.formatTrashSize(info.usedMemory * 1024));
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAppDetailDialog(info);
                }
            });
            // The checkbox carries the item bound last as its tag, and the click listener reads
            // the item from there.
            row.getCheckBox().setTag(info);
            final CheckBoxTextRow checkRow = row;
            row.setCheckBoxOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips ui_select in the bundle (no change when the bundle is null), then
                    // showScanResult rebuilds the button total and the list from the helper.
                    AppPackageInfo pkgInfo = (AppPackageInfo) checkRow.getCheckBox().getTag();
                    final boolean checked = (pkgInfo.bundle != null) ? pkgInfo.bundle
                            .getBoolean("ui_select") : false;
                    if (pkgInfo.bundle != null) {
                        pkgInfo.bundle.putBoolean("ui_select", !checked);
                    }
                    showScanResult();
                }
            });
            return convertView;
        }
    }
}
