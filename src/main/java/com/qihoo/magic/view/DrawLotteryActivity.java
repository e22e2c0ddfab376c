/*
 * Hosts a lottery page in a fragment under a title bar and keeps a small per-user record in the
 * "userInfo" preferences. On create it either reuses a restored fragment or builds one that
 * receives the launching intent's "url" extra as "URL". When no number is stored, it asks for one
 * through NumberInputDialog, which reports back through ActionCallback: confirming stores the
 * number and cancelling finishes the activity. Each resume resets the stored "count" to 0 once the
 * calendar day has changed since the saved "timer" time. Back presses and the title's back view
 * both defer to the fragment's handleBack before finishing.
 */
package com.qihoo.magic.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.magic.core.DockerFragmentActivity;

import info.cloneapp.belvatia.arm64.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.ActionCallback;
import unnamed.LotteryFragment;

public class DrawLotteryActivity extends DockerFragmentActivity implements ActionCallback{

    private LotteryFragment lotteryFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        // After re-creation the manager already holds the fragment under this tag, so it is reused
        // and not added a second time.
        lotteryFragment = (LotteryFragment) getSupportFragmentManager().findFragmentByTag("lottery");
        boolean restored = lotteryFragment != null;
        if (lotteryFragment == null) {
            lotteryFragment = new LotteryFragment();
            String url = getIntent().getStringExtra("url");
            Bundle args = new Bundle();
            args.putString("URL", url);
            lotteryFragment.setArguments(args);
        }

        ((TextView) findViewById(R.id.title)).setText(R.string.fj);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!restored) {
            transaction.add(R.id.f5, lotteryFragment, "lottery");
        }
        transaction.commit();

        findViewById(R.id.e3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when handleBack returns true; otherwise the fragment is taken to
                // have handled the back action itself.
                if(lotteryFragment.handleBack()) finish();
            }
        });

        // The dialog appears while no non-empty "number" is stored in "userInfo", unless it was
        // restored.
        if (isNumberMissing() && getSupportFragmentManager().findFragmentByTag("EditNumbetrDialog") == null) {
            showNumberDialog();
        }
    }

    @Override
    protected void onResume() {
        // Checked on every resume, not only on create, so a page left open across midnight resets
        // its count on return.
        checkDailyReset();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (lotteryFragment.handleBack()) finish();
    }

    public void showNumberDialog() {
        NumberInputDialog dialog = new NumberInputDialog();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "EditNumbetrDialog");
    }

    public void checkDailyReset() {
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        long date = userInfo.getLong("timer", 0);
        // A stored value of 0 means no timer yet, so the first run only records the current time
        // and leaves count untouched.
        if (date == 0) {
            userInfo.edit().putLong("timer", System.currentTimeMillis()).commit();
        } else {
            long currentDate = System.currentTimeMillis();
            int pass_date = daysBetween(new Date(date), new Date(currentDate));
            // A calendar-day change is what counts, not 24 hours: a timer set at 23:59 and a
            // resume at 00:01 the next day give 1 and reset count to 0.
            if (Math.abs(pass_date) >= 1) {
                userInfo.edit().putLong("timer", System.currentTimeMillis()).commit();
                userInfo.edit().putInt("count", 0).commit();
            }
        }
    }

    public int daysBetween(Date early, Date late) {

        Calendar calst = Calendar.getInstance();
        Calendar caled = Calendar.getInstance();
        calst.setTime(early);
        caled.setTime(late);

        // Compares only day-of-year in the default time zone, ignoring the year, so 31 December to
        // 1 January gives 1 - 365 = -364 in a non-leap year; the caller takes the absolute value.
        int days = caled.get(Calendar.DAY_OF_YEAR) - calst.get(Calendar.DAY_OF_YEAR);

        return days;
    }

    /**
     * True when "number" is absent or empty; false once non-empty text has been saved through
     * performActionWith.
     */
    public boolean isNumberMissing() {
        boolean flag = false;
        if (this != null) {
            SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            if (userInfo != null) {
                String number = userInfo.getString("number", null);
                if (TextUtils.isEmpty(number)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public void performActionWith(String numberChars) {
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // commit writes synchronously, so isNumberMissing sees the stored value as soon as the
        // dialog returns.
        userInfo.edit().putString("number", numberChars).commit();
    }

    @Override
    public void performAction() {
        // Reached when the number dialog is cancelled, so leaving without entering a number closes
        // the whole page.
        finish();
    }

    /**
     * Dialog with one text field and one button; the button stays disabled while the field is
     * empty, so a confirmed number is non-empty.
     */
    public static class NumberInputDialog extends DialogFragment {

        private EditText number;
        private Button button;
        private ActionCallback listener;

        public void setListener(ActionCallback l) {
            this.listener = l;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // A fragment re-created by the framework loses the listener set through setListener,
            // so the host activity is used in its place.
            if (listener == null && getActivity() instanceof ActionCallback) {
                listener = (ActionCallback) getActivity();
            }
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the inflated layout supply the dialog's whole
            // look.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setStyle(STYLE_NO_FRAME, 0);
            View view = inflater.inflate(R.layout.ch, container);
            number = (EditText) view.findViewById(R.id.nc);
            button = (Button) view.findViewById(R.id.nd);
            button.setEnabled(false);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String numberChars = number.getText().toString();
                    // The listener is the one given to setListener, or the host activity after a restore.
                    listener.performActionWith(numberChars);
                    // dismiss does not trigger onCancel, so confirming keeps the activity open,
                    // while cancelling through back or an outside touch finishes it.
                    dismiss();
                }
            });

            number.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        button.setEnabled(false);
                    } else {
                        button.setEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            return view;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            listener.performAction();
            super.onCancel(dialog);
        }

    }

}
