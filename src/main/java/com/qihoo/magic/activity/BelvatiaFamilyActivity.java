/*
 * Shows a full-screen pager of promotional pages for companion apps and keeps preference flags
 * recording which of those apps have been seen installed. addFragments puts pages for apps that
 * are not installed first, then pages for installed ones, and the index view follows the pager's
 * selection. The static checks query PackageManager and, when a package is found, write an
 * installed flag under its package name through PrefsHelper. The Installed variants return only
 * the live result, while the Available variants fall back to the stored flag. onResume runs the
 * Available checks through refreshInstallState.
 */
package com.qihoo.magic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.view.PageIndexViewByBitmap;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.KakaoFamilyFragment;
import unnamed.HikeFamilyFragment;
import unnamed.UcBrowserFamilyFragment;
import unnamed.FamilyFragment;
import unnamed.PrefsHelper;

public class BelvatiaFamilyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DockerApplication.applySavedLanguage(this);

        initPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The results are discarded. The call is made for the flags the checks write, so an app
        // installed while this screen was in the background gets recorded.
        refreshInstallState(this.getPackageManager());
    }

    private void initPager() {
        try {
            // Skips building the UI when the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            setContentView(R.layout.ah);


            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewPager mViewPager = (ViewPager) findViewById(R.id.h7);
            final PageIndexViewByBitmap index = (PageIndexViewByBitmap) findViewById(R.id.h8);

            final List<Fragment> pages = new ArrayList<>(5);
            addFragments(pages);

            // Sizes the index to the page count before the adapter is attached.
            index.setPageCnt(pages.size());

            mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return pages.get(position);
                }

                @Override
                public int getCount() {
                    return pages.size();
                }
            });

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    index.setVisibility(View.VISIBLE);
                    index.setCurPageIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            // Any failure while building the pager is only printed, leaving whatever was set up
            // before it.
            e.printStackTrace();
        }
    }

    private void addFragments(List<Fragment> pages) {
        List<Fragment> notInstalledFrags = new ArrayList<>(3),
                installedFrags = new ArrayList<>(3);
        PackageManager pm = getPackageManager();

        // The UC page is offered only when isSimAllowed returns false, that is, when the SIM's
        // country code is one of the listed codes.
        if (!isSimAllowed(this.getApplication())) {
            if (isUCMobileInstalled(pm)) {
                installedFrags.add(new UcBrowserFamilyFragment());
            } else {
                notInstalledFrags.add(new UcBrowserFamilyFragment());
            }
        }

        if (isMultiHikeInstalled(pm)) {
            installedFrags.add(new HikeFamilyFragment());
        } else {
            notInstalledFrags.add(new HikeFamilyFragment());
        }

        if (isKakaoChatInstalled(pm)) {
            installedFrags.add(new KakaoFamilyFragment());
        } else {
            notInstalledFrags.add(new KakaoFamilyFragment());
        }

        if (isZaloChatInstalled(pm)) {
            installedFrags.add(new FamilyFragment());
        } else {
            notInstalledFrags.add(new FamilyFragment());
        }

        // Pages for apps not yet installed come first, so the pager opens on an app the user does
        // not have.
        pages.addAll(notInstalledFrags);
        pages.addAll(installedFrags);
    }

    /**
     * Each Available check runs only for its side effect of recording the flag. The results are
     * dropped, and any exception is swallowed.
     */
    public static void refreshInstallState(PackageManager pm) {
        try {
            isWhatsChatAvailable(pm);
            isMultiHikeAvailable(pm);
            isKakaoChatAvailable(pm);
            isZaloChatAvailable(pm);
            isUCMobileAvailable(pm);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only if the package is installed now. A found package also sets its stored flag
     * to true, and none of these checks ever set it back to false.
     */
    public static boolean isMultiHikeInstalled(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("cloneapp.multihike", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.cloneapp.multihike", true).commit();
                installed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    public static boolean isKakaoChatInstalled(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("cloneapp.kakaochat", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.cloneapp.kakaochat", true).commit();
                installed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    public static boolean isZaloChatInstalled(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("cloneapp.zalochat", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.cloneapp.zalochat", true).commit();
                installed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    public static boolean isUCMobileInstalled(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("com.UCMobile.intl", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.com.UCMobile.intl", true).commit();
                installed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Returns true if the package is installed now or was recorded as installed earlier. If
     * getPackageInfo throws because the package is absent, the stored flag decides, so an app seen
     * once keeps counting as available after removal.
     */
    public static boolean isWhatsChatAvailable(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("cloneapp.whatschat", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.cloneapp.whatschat", true).commit();
                installed = true;
            } else {
                installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.whatschat", false);
            }
        } catch (Exception e) {
            installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.whatschat", false);
        }
        return installed;
    }

    /**
     * Same rule as isWhatsChatAvailable for the multihike package, except that the exception is
     * also printed.
     */
    public static boolean isMultiHikeAvailable(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("cloneapp.multihike", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.cloneapp.multihike", true).commit();
                installed = true;
            } else {
                installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.multihike", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.multihike", false);
        }
        return installed;
    }

    /**
     * Same rule as isWhatsChatAvailable for the kakaochat package, with the exception printed.
     */
    public static boolean isKakaoChatAvailable(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("cloneapp.kakaochat", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.cloneapp.kakaochat", true).commit();
                installed = true;
            } else {
                installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.kakaochat", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.kakaochat", false);
        }
        return installed;
    }

    /**
     * Same rule as isWhatsChatAvailable for the zalochat package, with the exception printed.
     */
    public static boolean isZaloChatAvailable(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("cloneapp.zalochat", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.cloneapp.zalochat", true).commit();
                installed = true;
            } else {
                installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.zalochat", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            installed = PrefsHelper.getPrefs().getBoolean("installed.cloneapp.zalochat", false);
        }
        return installed;
    }

    /**
     * Same rule as isWhatsChatAvailable for the UC package.
     */
    public static boolean isUCMobileAvailable(PackageManager pm) {
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo("com.UCMobile.intl", 0);
            if (pi != null) {
                PrefsHelper.getPrefs().edit().putBoolean("installed.com.UCMobile.intl", true).commit();
                installed = true;
            } else {
                installed = PrefsHelper.getPrefs().getBoolean("installed.com.UCMobile.intl", false);
            }
        } catch (Exception e) {
            installed = PrefsHelper.getPrefs().getBoolean("installed.com.UCMobile.intl", false);
        }
        return installed;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, BelvatiaFamilyActivity.class);
        context.startActivity(starter);
    }

    // False when the SIM's mobile country code is one of the listed codes
    public static boolean isSimAllowed(Context context) {
        String code = getSimOperatorCode(context);
        // An empty code, which comes from a missing or too-short operator string, counts as
        // allowed.
        if (code != null && code.length() > 0) {
            // Matches by substring of the comma-joined list. For example, code 510 returns false,
            // while 123 falls through and returns true.
            if (("404,405,406,510,502,452").contains(code)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first three characters of the SIM operator string, so 12345 gives 123. A null
     * string or one shorter than three characters gives an empty string.
     */
    public static String getSimOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorId = tm.getSimOperator();
        if (operatorId != null && operatorId.length() >= 3) {
            return new StringBuilder(operatorId.substring(0, 3)).toString();
        } else {
            return "";
        }
    }
}
