/*
 * App entry point that chooses the first screen. If the guide should show, it builds a three-page
 * ViewPager. Otherwise decideNextPage picks the agreement dialog, a 1.5-second splash, or
 * MainTabActivity directly. The splash schedules MSG_SHOW_HOME_PAGE through a weak handler, and
 * onMessage turns that into goToMain. goToMain, goToGuide and onDestroy cancel any pending message
 * so the timer cannot fire after the user has left. The guideShown flag records whether this
 * activity set the fullscreen flag.
 */
package com.qihoo.magic.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.activity.AddGuideActivityV2;
import com.qihoo.msdocker.MSDocker;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementFragment;
import unnamed.AppFlags;
import unnamed.ColdStartFragment;
import unnamed.ContentFragment;
import unnamed.EventReporter;
import unnamed.GuideFragment;
import unnamed.GuideUtils;
import unnamed.InstallGuideFragment;
import unnamed.MessageCallback;
import unnamed.PageIndicator;
import unnamed.WeakHandlers;
import unnamed.WelcomeFragment;

/**
 * app的主入口Activity
 */
public class AppEnterActivity extends FragmentActivity implements MessageCallback {
  /**
   * 等待显示的消息
   */
  private static final int MSG_SHOW_HOME_PAGE = 0;
  // Fragments Management start
  private WeakHandlers.WeakHandler<AppEnterActivity> handler;
  private ContentFragment currentFragment;
  private boolean guideShown = false;
  // Fragments Management end

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    DockerApplication.applySavedLanguage(this);

    EventReporter.report("click_launcher_belvatia");
    // The handler is created before any branch below can schedule the splash timeout.
    handler = new WeakHandlers.WeakHandler<>(this);
    if (GuideUtils.shouldShowGuide()) {
      // Clearing the flag on the class means a later pass through decideNextPage goes straight to
      // the main screen instead of the splash.
      AppFlags.enabled = false;
      showViewPager();
    } else {
      decideNextPage();
    }
  }

  /**
   * 显示引导页
   */
  private void showViewPager() {
    if (isFinishing()) {
      return;
    }
    setContentView(R.layout.as);

    final ViewPager vp = (ViewPager) findViewById(R.id.h7);
    final PageIndicator indicator = (PageIndicator) findViewById(R.id.h8);

    final List<ContentFragment> pages = new ArrayList<>(4);
    pages.add(new WelcomeFragment());
    pages.add(new GuideFragment());
    pages.add(new InstallGuideFragment());
    indicator.setPageCnt(pages.size());

    final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

      @Override
      public Fragment getItem(int position) {
        return (Fragment) pages.get(position);
      }

      @Override
      public int getCount() {
        return pages.size();
      }

    };

    vp.setAdapter(adapter);
    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Each page's setup runs every time that page is selected, not only the first time.
        pages.get(position).setup();
        // The indicator is hidden on the last page. With three pages, positions 0 and 1 show it
        // and position 2 hides it.
        if (position < indicator.getPageCnt() - 1) {
          indicator.setVisibility(View.VISIBLE);
          indicator.setCurPageIndex(position);
        } else {
          indicator.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    guideShown = true;
    // Asks the plugin manager to install the Google framework while the guide is on screen.
    MSDocker.pluginManager().manualInstallGoogleFramework();
  }

  /**
   * 根据历史与当前配置确定下一个要显示的界面
   */
  private void decideNextPage() {
    if (GuideUtils.isGuideVersionUnset()) {
      showMainGuide();
    } else {
      if (AppFlags.enabled) {
        AppFlags.enabled = false;
        showSplash();
      } else {
        goToMain();
      }
    }
  }

  /**
   * 显示启动页，1.5s后执行{@link #goToMain()}
   */
  private void showSplash() {
    // Guarded so repeated calls neither stack splash fragments nor queue extra timeouts.
    if (currentFragment == null) {
      currentFragment = new ColdStartFragment();
      currentFragment.show2(getSupportFragmentManager(), "Splash");
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      guideShown = true;
      handler.sendEmptyMessageDelayed(MSG_SHOW_HOME_PAGE, 1500);
    }
  }

  /**
   * 显示主引导页
   */
  private void showMainGuide() {
    if (isFinishing()) {
      return;
    }
    // An agreement dialog that is already showing is kept, while any other current fragment is
    // replaced.
    if (currentFragment == null || !(currentFragment instanceof AgreementFragment)) {
      currentFragment = new AgreementFragment();
      currentFragment.show2(getSupportFragmentManager(), "MainGuide");
    }
  }

  /**
   * 直接进入MainTabActivity
   */
  public final void goToMain() {
    if (isFinishing()) {
      return;
    }
    handler.removeMessages(MSG_SHOW_HOME_PAGE);
    startActivity(new Intent(this, MainTabActivity.class));
    overridePendingTransition(0, 0);
    finish();
  }

  public final void goToGuide() {
    if (isFinishing()) {
      return;
    }
    handler.removeMessages(MSG_SHOW_HOME_PAGE);
    // Clears the fullscreen flag only when showViewPager or showSplash set it, and resets the
    // record of it.
    if (guideShown) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      guideShown = false;
    }
    startActivity(new Intent(this, AddGuideActivityV2.class));
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * 处理各种Async message
   *
   * @param m 发送过来的消息
   */
  @Override
  public void onMessage(Message m) {
    switch (m.what) {
      case MSG_SHOW_HOME_PAGE:
        goToMain();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onPause() {
    // Forwards the pause to the current fragment's onPrepare before the activity pauses. onResume
    // pairs this with onDismiss.
    if (currentFragment != null) {
      currentFragment.onPrepare();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (currentFragment != null) {
      currentFragment.onDismiss();
    }
  }

  @Override
  protected void onDestroy() {
    // The handler may still be null if onCreate did not get that far.
    if (handler != null) {
      handler.removeMessages(MSG_SHOW_HOME_PAGE);
    }
    super.onDestroy();
  }

}
