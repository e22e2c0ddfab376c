/*
 * Shows a rating prompt as a dialog-style activity that cannot be dismissed by touching outside
 * it. onCreate wires the bottom-bar buttons and then calls initDialog, which hides that content,
 * inflates the rating view from a stub and reads the stored favor_state. The click handlers, back
 * press and openMarket advance the stored favor state through FavorUtil: the first close goes from
 * 0 to 1 and records the active time, the next goes from 1 to 2, and opening the store sets 3.
 * Texts and the logged statistics events depend on dialogState, and declining the prompt switches
 * to a feedback request.
 */
package com.qihoo.magic.favor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.dralerio.helper.Log;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.FeedbackActivity;
import com.qihoo360.mobilesafe.ui.common.layout.CommonBottomBar2;

import info.cloneapp.belvatia.arm64.R;

import unnamed.EventReporter;
import unnamed.EventStats;
import unnamed.FavorGuideController;
import unnamed.FavorUtil;
import unnamed.FeedbackHelper;
import unnamed.AccountEventLogger;
import unnamed.PrefsHelper;
import unnamed.StatEvent2;

public class FavorableCommentActivity extends Activity implements
		View.OnClickListener {
	private static final String logTag = FavorableCommentActivity.class
			.getSimpleName();
	/**
	 * Null until the first initDialog. After that the stub is gone from the hierarchy, so it must
	 * not be inflated again.
	 */
	FavorGuideController rateDialog;
	View contentView;
	TextView messageText;
	Button cancelButton;
	Button okButton;
	/**
	 * -1 until onCreate reads the entry state from FavorUtil.
	 */
	int dialogState = -1;
	/**
	 * Value of favor_state read in initDialog. The default is 0.
	 */
	int favorState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DockerApplication.applySavedLanguage(this);
		setContentView(R.layout.a9);

		setFinishOnTouchOutside(false);

		contentView = findViewById(R.id.eo);

		dialogState = FavorUtil.getEnterMainState();
		messageText = (TextView) findViewById(R.id.kj);
		CommonBottomBar2 bar = (CommonBottomBar2) findViewById(R.id.kl);

		cancelButton = bar.getButtonCancel();
		cancelButton.setOnClickListener(this);

		okButton = bar.getButtonOK();
		okButton.setOnClickListener(this);
		initDialog();
	}

	/**
	 * Picks the message and button labels for the current dialogState and logs the matching show
	 * event.
	 */
	private void updateTexts() {
		String okText = getResources().getString(R.string.j1);
		String cancelText = getString(R.string.g0);
		String msgText;
		if (dialogState == FavorUtil.STATE_NONE) {
			msgText = getResources().getString(R.string.gk);
			StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_TWICE);
		} else if (dialogState == FavorUtil.STATE_FIRST) {
			msgText = getResources().getString(R.string.gj);
			StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_TEN_TIMES);
		} else if (dialogState == FavorUtil.STATE_SECOND) {
			msgText = getResources().getString(R.string.gk);
			StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_THREE_DAYS_LATER);

			// Entering the second state also stores a flag in shared preferences.
			SharedPreferences favorPre = PrefsHelper.getSharedPreferences(null);
			SharedPreferences.Editor editor = favorPre.edit();

			editor.putBoolean("favor_guide_three_days_later", true);
			editor.apply();
		} else {
			msgText = getString(R.string.gi);
			StatEvent2.logGpEvent(StatEvent2.FEEDBACK_SHOW);
			cancelText = getString(R.string.fx);
			okText = getString(R.string.ga);
		}

		messageText.setText(msgText);
		cancelButton.setText(cancelText);
		okButton.setText(okText);
	}

	private void initDialog() {
		contentView.setVisibility(View.GONE);
		// The guard makes repeat calls only hide contentView again.
		if (rateDialog == null) {
			ViewStub vsRate = (ViewStub) findViewById(R.id.ep);
			SharedPreferences favorPre = PrefsHelper.getSharedPreferences(null);

			favorState = favorPre.getInt("favor_state", 0);

			View view = vsRate.inflate();

			rateDialog = new FavorGuideController(view, this);
			rateDialog.setLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The left action sends the user to feedback and closes this prompt.
					EventReporter.report("click_dialog_rate_image_feedback");
					Intent feedbackHelpIntent = new Intent(
							FavorableCommentActivity.this,
							FeedbackActivity.class);
					FavorableCommentActivity.this
							.startActivity(feedbackHelpIntent);
					FavorableCommentActivity.this.finish();
				}
			});
			rateDialog.setRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventReporter.report("click_dialog_rate_image_rate");
					openMarket();
				}
			});
			rateDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eq: {
			// Closing advances 0 to 1, recording the time, and 1 to 2. Other values are left
			// unchanged.
			if (favorState == 0) {
				FavorUtil.saveFavorState(1);
				FavorUtil.saveFavorActiveTime();
			} else if (favorState == 1) {
				FavorUtil.saveFavorState(2);
			}

			this.finish();
			// Called after finish, so the close runs without a transition animation.
			overridePendingTransition(0, 0);
			break;
		}
		case R.id.f: {
			// Declining the rating prompt logs a per-state event and relabels the same views into
			// the feedback request. Declining that request finishes the activity.
			if (dialogState == FavorUtil.STATE_THIRD) {
				StatEvent2.logGpEvent(StatEvent2.FEEDBACK_NO);
				finish();
			} else {
				if (dialogState == FavorUtil.STATE_NONE)
					StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_TWICE_NO);
				else if (dialogState == FavorUtil.STATE_FIRST)
					StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_TEN_TIMES_NO);
				else if (dialogState == FavorUtil.STATE_SECOND)
					StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_THREE_DAYS_LATER_NO);
				dialogState = FavorUtil.STATE_THIRD;
				updateTexts();
			}
		}
			break;
		case R.id.g: {
			// Accepting the feedback request opens feedback. Accepting at other states logs the
			// event and calls initDialog, which only hides contentView again because rateDialog
			// already exists.
			if (dialogState == FavorUtil.STATE_THIRD) {
				StatEvent2.logGpEvent(StatEvent2.FEEDBACK_YES);
				FeedbackHelper.openFeedbackActivity(FavorableCommentActivity.this);
				finish();
			} else {
				if (dialogState == FavorUtil.STATE_NONE)
					StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_TWICE_YES);
				else if (dialogState == FavorUtil.STATE_FIRST)
					StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_TEN_TIMES_YES);
				else if (dialogState == FavorUtil.STATE_SECOND)
					StatEvent2.logGpEvent(StatEvent2.FAVOR_GUIDE_THREE_DAYS_LATER_YES);
				initDialog();
			}
		}
			break;
		case R.id.ex: {
			EventReporter.report("click_dialog_rate_button_rate");
			AccountEventLogger
					.logPopRateEvent(FavorableCommentActivity.this
							.getApplication());
			openMarket();
			break;
		}
		}
	}

	private void openMarket() {
		try {
			// Market URI for this app's own package.
			String url = "market://details?id=" + getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Starts the store in its own task, separate from this activity's task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			if (favorState == 0) {
				EventStats.logTarget("favorable_show_guide_dialog_first");
			} else if (favorState == 1) {
				EventStats.logTarget("favorable_show_guide_dialog_second");
			}
		} catch (Exception e) {
			// A launch failure, for example when no app handles the URI, is only logged.
			Log.e(logTag, "", e.getMessage());

		}
		// Saved whether or not the store opened, and the activity always finishes afterwards.
		FavorUtil.saveFavorState(3);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back press finishes the activity and then applies the same state advance as the close
		// button.
		super.onBackPressed();
		if (favorState == 0) {
			FavorUtil.saveFavorState(1);
			FavorUtil.saveFavorActiveTime();
		} else if (favorState == 1) {
			FavorUtil.saveFavorState(2);
		}
	}
}
