package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dralerio.helper.Log;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.favor.FavorableCommentActivity;

import info.cloneapp.belvatia.arm64.R;

import java.util.Calendar;

/**
 * Utility class for managing user favor/rating functionality.
 * 
 * This class covers:
 * - App rating prompts and favor dialogs
 * - Feedback prompts
 * - Guide display management based on version changes and time
 * - Marketplace integration
 */
public class FavorUtil {

    /**
     * 72 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in int arithmetic before being
     * widened to long.
     */
    private static long guideIntervalMillis = 72 * 60 * 60 * 1000; //72h
    public static int STATE_NONE = 0;
    public static int STATE_FIRST = 1;
    public static int STATE_SECOND = 2;
    public static int STATE_THIRD = 3;

    /**
     * Saves the current favor dialog state.
     * 
     * @param state The favor state to save
     */
    public static void saveFavorState(int state) {
        // apply() writes asynchronously. The new value is visible in memory at once but may not be
        // on disk yet.
        PrefsHelper.getPrefs(null).edit().putInt("favor_state", state).apply();
    }

    /**
     * Saves the start of the current day as the last favor activity time.
     */
    public static void saveFavorActiveTime() {
        PrefsHelper.getPrefs(null)
                .edit()
                .putLong("favor_active_time", todayStartMillis())
                .apply();
    }

    /**
     * Checks if guide should be shown based on version changes and time intervals.
     * The first call only remembers the time; later the guide is shown once per
     * version after the interval has passed.
     * 
     * @return true if guide should be displayed, false otherwise
     */
    public static boolean checkGuideShowUpdate() {
        SharedPreferences prefs = PrefsHelper.getPrefs(null);

        int showVersion = prefs.getInt("guide_show_version", 0);
        String pkg = DockerApplication.getAppContext().getPackageName();

        try {
            // This time is set only on the very first call and never updated. From then on, every
            // new versionCode shows the guide once after 72 hours have passed since that first
            // call.
            long time = prefs.getLong("guide_show_time_a", 0);
            // The first call only records the time and returns false.
            if (time == 0) {
                prefs.edit()
                        .putLong("guide_show_time_a", todayStartMillis())
                        .commit();
            } else {

                // If the package lookup throws, the catch below makes the method return false.
                int version = DockerApplication.getAppContext().getPackageManager().getPackageInfo(pkg, 0).versionCode;

                if (showVersion != version) {
                    long now = System.currentTimeMillis();

                    if (now - time > guideIntervalMillis) {
                        EventStats.logExtra(getInstallerPackage());

                        // The version is stored before returning, so a second call for the same
                        // version returns false.
                        prefs.edit().putInt("guide_show_version", version).commit();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FavorUtil", "", e);
        }

        return false;
    }

    /**
     * Gets the package name of the app that installed this app.
     * 
     * @return installer package name or "unknown"
     */
    private static String getInstallerPackage() {
        String packageName = "unknown";
        try {
            String str = DockerApplication.getAppContext()
                    .getPackageManager()
                    .getInstallerPackageName(DockerApplication.getAppContext().getPackageName());
            // The installer name can be null, for example for sideloaded installs. Null is
            // reported as "unknown".
            packageName = str == null ? "unknown" : str;
        } catch (Exception ex) {
            //ignore
        }

        return packageName;
    }

    /**
     * Gets the favor state from the number of times the main screen was entered.
     * 
     * @return Favor state constant
     */
    public static int getEnterMainState() {
        int state = STATE_NONE;
        int count = PrefsHelper.getPrefs().getInt("enter_main_count_for_favor_guide", 0);

        if (count == 2) {
            state = STATE_NONE;
        } else if (count == 10) {
            state = STATE_FIRST;
        } else {
            state = STATE_SECOND;
        }

        return state;
    }

    /**
     * Gets the current time with hour, minute, second and millisecond set to zero.
     * 
     * @return Time in milliseconds
     */
    private static long todayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Shows the main favor dialog asking users if they enjoy the app.
     * Branches to the rating screen or feedback based on user response.
     * 
     * @param context The activity context for showing the dialog
     */
    public static void showFavorDialog(final Context context) {
        EventReporter.report("popup_dialog_enjoy");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.gg)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventReporter.report("click_dialog_enjoy_button_ok");
                        //rating page
                        Intent i = new Intent(context, FavorableCommentActivity.class);
                        // NEW_TASK lets this start from a non-Activity context.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                })
                .setNegativeButton("Not Really", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventReporter.report("click_dialog_enjoy_button_cancel");
                        //to feedback
                        showFeedbackDialog(context);
                    }
                })
                .setCancelable(false);
        builder.show();
    }

    /**
     * Shows a dialog asking the user for feedback.
     * Opens the feedback screen when the user agrees.
     * 
     * @param context The activity context for showing the dialog
     */
    private static void showFeedbackDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.gi)
                .setPositiveButton(R.string.ga, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventReporter.report("click_dialog_feedback_button_ok");
                        //feedback page
                        FeedbackHelper.openFeedbackScreen(context);
                    }
                })
                .setNegativeButton(R.string.fx, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventReporter.report("click_dialog_feedback_button_cancel");
                    }
                })
                .setCancelable(false);
        builder.show();
    }

    /**
     * Opens the marketplace page for a specific package.
     * Tries the market app first, falls back to the web version if needed.
     * 
     * @param context The activity context for starting the intent
     * @param packageName The package name of the app to open in marketplace
     */
    public static void openMarketPage(Context context, String packageName) {
        try {
            String gotoMarket = "market://details?id=" + packageName;
            Intent gotoMarketIntent = new Intent(Intent.ACTION_VIEW);
            gotoMarketIntent.setData(Uri.parse(gotoMarket));
            gotoMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(gotoMarketIntent);
        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failure here is not caught and reaches the caller.
            context.startActivity(i);
        }
    }

    /**
     * Opens the marketplace page of the companion app key.manager.gb.app.
     * 
     * @param context The activity context for starting the intent
     */
    public static void openOwnAppInMarket(Context context) {
        openMarketPage(context, "key.manager.gb.app");
    }

    /**
     * Checks if the companion app key.manager.gb.app is installed.
     * 
     * @param context The context for checking installed packages
     * @return true if the companion app is installed, false otherwise
     */
    public static boolean isOwnAppInstalled(Context context) {
        boolean result = false;
        try {
            // getPackageInfo throws when the package is not installed, and the catch leaves the
            // result false.
            PackageInfo info = context.getPackageManager().getPackageInfo("key.manager.gb.app", 0);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
