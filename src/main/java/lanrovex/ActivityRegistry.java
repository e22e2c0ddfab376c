/*
 * Keeps a process-wide map from each activity's window token to a record of that activity and two
 * ActivityInfo values. The token is read by reflection from the mToken field declared on
 * android.app.Activity. Activities are registered and unregistered by token, and every access to
 * the map is synchronized on the map itself. Finishing first asks the system activity manager,
 * through mirror wrappers chosen by SDK level, to finish the activity. It falls back to
 * Activity.finish() when that call does not report success.
 */
package lanrovex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dralerio.helper.Log;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录token与Activity及ActivityInfo的对应关系。
 */

public class ActivityRegistry {
    private static final String TAG = ActivityRegistry.class.getSimpleName();
    /**
     * Keyed by the token from getActivityToken; a second registration under the same token
     * replaces the earlier record.
     */
    private static final Map<IBinder, ActivityRecord> records = new HashMap<IBinder, ActivityRecord>();

    public static void onActivityInfoSet(Activity activity, ActivityInfo activityInfo,
                                         ActivityInfo targetInfo, Intent targetIntent) {
    }

    /**
     * Walks up from the runtime class to the class named android.app.Activity and reads its mToken
     * field there. Returns null if the chain ends without a match or if reflection throws; the
     * caught exceptions are only printed.
     */
    @Nullable
    public static IBinder getActivityToken(@NonNull Activity activity) {
        IBinder token = null;
        try {
            Field field;
            Class targetClass = activity.getClass();
            while (targetClass != null) {
                // The field is looked up only on Activity itself, since getDeclaredField on a
                // subclass would not find a field declared in a superclass and would throw.
                if (targetClass.getName().equalsIgnoreCase("android.app.Activity")) {
                    field = targetClass.getDeclaredField("mToken");
                    boolean isAccessible = field.isAccessible();
                    if (!isAccessible) {
                        field.setAccessible(true);
                    }
                    token = (IBinder) field.get(activity);
                    // Puts the accessibility flag back as it was, so the field is left as it was
                    // found.
                    if (!isAccessible) {
                        field.setAccessible(false);
                    }
                    break;
                }
                targetClass = targetClass.getSuperclass();
            }
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException | NullPointerException e) {
            e.printStackTrace();
        }
        return token;
    }

    public static void registerActivity(Activity activity, ActivityInfo activityInfo, ActivityInfo targetInfo) {
        synchronized (records) {
            // When the token is null, the map is left unchanged and only an error is logged.
            IBinder token = getActivityToken(activity);
            if (token != null) {
                ActivityRecord record = new ActivityRecord(activity, activityInfo, targetInfo);
                records.put(token, record);
            } else {
                Log.e(TAG, "Activity Token is null!!!!");
            }
        }
    }

    /**
     * 通过token获取activity
     */
    @Nullable
    public static Activity getActivityByToken(@NonNull IBinder token) {
        Activity activity = null;
        synchronized (records) {
            ActivityRecord record = records.get(token);
            if (record != null) {
                activity = record.getActivity();
            }
        }
        return activity;
    }

    public static void unregisterActivity(Activity activity) {
        synchronized (records) {
            IBinder token = getActivityToken(activity);
            if (token != null) {
                records.remove(token);
            }
        }
    }

    /**
     * 通过token结束activity
     *
     * @return 有对应记录时返回1，否则返回0
     */
    public static int finishActivityByToken(@NonNull IBinder token) {
        int ret = 0;
        ActivityRecord record;
        synchronized (records) {
            record = records.get(token);
        }
        if (record != null) {
            Activity activity = record.activity;
            if (finishActivityInSystem(activity)) {
                ret = 1;
            } else {
                // Reached when the system call returned false or gave no value.
                activity.finish();
                ret = 1;
            }
        }

        return ret;
    }

    /**
     * 结束所有记录的activity
     */
    public static void finishAllActivities() {
        // The whole loop runs under the lock, so finish calls made here happen while other
        // register or lookup calls wait.
        synchronized (records) {
            Collection<ActivityRecord> activityRecords = records.values();
            if (activityRecords.size() > 0) {
                for (ActivityRecord record : activityRecords) {
                    // Looks the record up again by the token it stored at construction, which is
                    // the same value used as its map key.
                    Activity activity = ActivityRegistry.records.get(record.token).activity;
                    if (!finishActivityInSystem(activity)) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Uses ActivityManager.getService on O and later, and ActivityManagerNative.getDefault before
     * that. It passes the activity's token, result code and result data to finishActivity. That
     * signature differs by level: N and later take an extra int (0 here), Lollipop up to N take an
     * extra boolean (false), and older levels take three arguments. A null return from the mirror
     * call counts as false.
     */
    private static boolean finishActivityInSystem(Activity activity) {
        Object mInstance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mInstance = ActivityManagerMirror.getService.invoke();
        } else {
            mInstance = ActivityManagerNativeMirror.getDefault.invoke();
        }
        IBinder active_binder = ActivityMirror.mToken.get(activity);
        int result_code = ActivityMirror.mResultCode.get(activity);
        Intent result_intent = ActivityMirror.mResultData.get(activity);


        Boolean retValue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            retValue = IActivityManagerNougatMirror.finishActivity.invoke(mInstance, active_binder, result_code,
                    result_intent, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            retValue = IActivityManagerLollipopMirror.finishActivity.invoke(mInstance, active_binder, result_code,
                    result_intent, false);
        } else {
            retValue = IActivityManagerMirror.finishActivity.invoke(mInstance, active_binder, result_code,
                    result_intent);
        }

        if (retValue != null) {
            return retValue.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * One entry per registered activity; activityInfo and targetInfo are kept as passed to
     * registerActivity.
     */
    static class ActivityRecord {
        private final Activity activity;
        private final ActivityInfo activityInfo;
        private final ActivityInfo targetInfo;
        private IBinder token;

        private ActivityRecord(Activity activity, ActivityInfo activityInfo, ActivityInfo targetInfo) {
            this.activity = activity;
            this.activityInfo = activityInfo;
            this.targetInfo = targetInfo;
            // Uses the same reflective lookup as the map key, so finishAllActivities can find this
            // record again through its token.
            this.token = getActivityToken(activity);
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
