/*
 * Collects feedback from a category spinner, a contact field and a required content field, then
 * sends it off the main thread. initViews wires the click listener, the spinner adapter and the
 * selection listener, and that listener turns the contact field on or off through
 * setContactEnabled. submitFeedback reads the three inputs, shows a loading dialog, calls
 * FeedbackHelper.sendFeedback in an AsyncTask and reports success or the error by toast. Leaving
 * with unsent content, through the dt view or the back key, goes through showExitDialog. That
 * dialog either submits and then finishes via finishAfterSubmit, or finishes at once.
 */
package com.qihoo.magic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import info.cloneapp.belvatia.arm64.R;

import unnamed.ApiResponseException;
import unnamed.EventReporter;
import unnamed.EventStats;
import unnamed.FeedbackHelper;
import unnamed.HttpStatusException;
import unnamed.MessageLoadingDialog;
import unnamed.ViewStyler;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private View submitButton;
    private EditText contactInput;
    private EditText contentInput;
    private Spinner spinner;
    /**
     * Set only by the exit dialog's positive button; once true, the activity finishes after the
     * next submission completes, whether it succeeded or failed.
     */
    private boolean finishAfterSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DockerApplication.applySavedLanguage(this);

        setContentView(R.layout.aa);
        ViewStyler.applyWindowStyle(this);
        ViewStyler.styleHeader(this, findViewById(R.id.ds));

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dt:
                // Non-empty content asks before discarding it; the dialog then decides whether to
                // submit or finish, so this branch returns without calling finish.
                if (!TextUtils.isEmpty(contentInput.getText().toString())) {
                    showExitDialog();
                    return;
                }
                finish();
                break;
            case R.id.f1:
                EventReporter.report("click_feedback_submit");
                submitFeedback();
                break;
        }


    }

    /**
     * Starts an activity for a fixed URI with no component set, so Android resolves the handler;
     * returns true only if startActivity did not throw, and false when, for example, no installed
     * app handles the scheme and the generic catch swallows the exception.
     */
    public static boolean openQqService(Context context) {
        String keyUrl = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DGYYI4Bn8gE2tF0XZ0Hss2MLzrXfMjNvG";
        Intent intent = new Intent();
        intent.setData(Uri.parse(keyUrl));
        boolean result = false;
        try {
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    protected void initViews() {

        final Resources resources = this.getResources();

        findViewById(R.id.dt).setOnClickListener(this);
        submitButton = findViewById(R.id.f1);
        submitButton.setOnClickListener(this);
        ViewStyler.styleButton(this, submitButton);

        spinner = (Spinner) findViewById(R.id.ez);
        //Spinner 选择
        final String items[] = getResources().getStringArray(R.array.a);

        // The closed spinner uses layout ey through ArrayAdapter's default view, while the
        // drop-down list inflates layout ez and fills its td TextView; a recycled convertView is
        // reused and only its text is replaced.
        spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.ey, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.ez, null);
                }
                TextView item = (TextView) convertView.findViewById(R.id.td);
                item.setText(items[position]);
                return convertView;
            }
        });


        contactInput = (EditText) findViewById(R.id.f0);
        contentInput = (EditText) findViewById(R.id.ey);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the item whose text equals string at passes true, which disables and
                // clears the contact field; every other item passes false and re-enables it.
                boolean optional = TextUtils.equals(items[position], resources.getString(R.string.at));
                setContactEnabled(optional);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the contact field is handled as for item at: disabled and
                // cleared.
                setContactEnabled(true);
            }
        });
    }

    /**
     * The flag works against the field's state: true disables contactInput, shows hint au and
     * empties it so submitFeedback, which reads the text even when disabled, sends an empty
     * contact; false enables it with hint f1 and keeps any typed text.
     */
    protected void setContactEnabled(boolean enabled) {
        Resources resources = this.getResources();

        contactInput.setEnabled(!enabled);
        contactInput.setHint(enabled ? resources.getString(R.string.au) : resources.getString(R.string.f1));
        if (enabled) {
            contactInput.setText("");
        }
    }

    protected void submitFeedback() {
        // All three values are read on the main thread and captured as finals, so edits made while
        // the task runs cannot change what is sent.
        final String category = this.spinner.getSelectedItem().toString();
        final String contact = this.contactInput.getText().toString();
        final String content = this.contentInput.getText().toString();

        // Empty content only shows toast e6 and starts no task or loading dialog.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.e6, Toast.LENGTH_SHORT).show();
        } else {
            AsyncTask<Void, Void, Throwable> task = new AsyncTask<Void, Void, Throwable>() {

                // Built together with the task on the main thread, shown in onPreExecute and
                // dismissed in onPostExecute on either outcome.
                Dialog dialog = new MessageLoadingDialog(FeedbackActivity.this, R.string.h5);

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog.show();
                }

                @Override
                protected Throwable doInBackground(Void... params) {
                    // Any Throwable is returned instead of thrown so it reaches onPostExecute on
                    // the main thread, where a null result means success.
                    try {
                        FeedbackHelper.sendFeedback(FeedbackActivity.this, category, contact, content);
                        return null;
                    } catch (Throwable e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Throwable result) {
                    super.onPostExecute(result);

                    dialog.dismiss();
                    if (result == null) {
                        Toast.makeText(FeedbackActivity.this, R.string.h3, Toast.LENGTH_LONG).show();
                        EventStats.logOpen();
                        EventStats.logAction(category);
                        // Clearing content on success means a later back press or dt click closes
                        // without the exit dialog.
                        contentInput.setText("");
                    } else {
                        showSubmitError(result);
                    }
                    // Runs after both success and error, so the result toast is already shown when
                    // the activity closes.
                    if (finishAfterSubmit) {
                        finish();
                    }
                }
            };
            task.execute();
        }
    }

    private void showSubmitError(Throwable e) {
        // An API response error shows its own message. Any other failure shows the general
        // error message.
        if (e instanceof HttpStatusException) {
            Toast.makeText(this, getResources().getString(R.string.e4), Toast.LENGTH_LONG).show();
        } else if (e instanceof ApiResponseException) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.e4), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the dt click: unsent content goes through the exit dialog instead of the
        // default back behaviour.
        if (!TextUtils.isEmpty(this.contentInput.getText().toString())) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }


    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Positive button h2 sets finishAfterSubmit before submitting, so the activity closes once
        // the task completes; negative button gh finishes at once and drops the content;
        // dismissing the dialog any other way keeps the activity and the text.
        builder.setMessage(R.string.e7)
                .setPositiveButton(R.string.h2, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishAfterSubmit = true;
                        submitFeedback();
                    }
                })
                .setNegativeButton(R.string.gh, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();
    }
}
