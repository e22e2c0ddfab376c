/*
 * Stores update-related values through static getters and setters over one preferences file named
 * UpgradePrefs, fetched afresh from PrefsHelper on every call. Each value lives under its own key.
 * Setters write with commit, which blocks the calling thread until the write finishes, and getters
 * return a fixed default when the key was never written. Callers share these values only through
 * that file.
 */
package unnamed;

import android.content.Context;

import com.qihoo.magic.DockerApplication;

public class UpgradePrefs
{
    /**
     * Read once during class initialization, which the first call to any method here triggers, so
     * a later change in the application context is not seen here.
     */
    public static final Context appContext;

    static
    {
        appContext = DockerApplication.getAppContext();
    }

    public static void setTimeStamp(long value)
    {
        // commit returns whether the write succeeded, but the result is dropped here and in every
        // setter below, so a failed write goes unnoticed.
        PrefsHelper.getPreferences("UpgradePrefs").edit().putLong("time_stamp", value).commit();
    }
    public static void setDescription(String value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putString("desc", value).commit();
    }
    public static String getDescription()
    {
        // Returns null until setDescription has stored a value, and every string getter in this
        // class has the same null default.
        return PrefsHelper.getPreferences("UpgradePrefs").getString("desc", null);
    }

    public static void setSize(long value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putLong("size", value).commit();
    }
    public static long getSize()
    {
        // With a default of 0, a stored size of 0 cannot be told apart from one never written.
        return PrefsHelper.getPreferences("UpgradePrefs").getLong("size", 0L);
    }

    public static void setMd5(String value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putString("md5", value).commit();
    }
    public static String getMd5()
    {
        return PrefsHelper.getPreferences("UpgradePrefs").getString("md5", null);
    }

    public static void setPatchSize(long value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putLong("patchsize", value).commit();
    }
    public static long getPatchSize()
    {
        // Kept under a key separate from the full size, so both sizes can be stored at once.
        return PrefsHelper.getPreferences("UpgradePrefs").getLong("patchsize", 0L);
    }

    public static void setPatchMd5(String value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putString("patchmd5", value).commit();
    }
    public static String getPatchMd5()
    {
        return PrefsHelper.getPreferences("UpgradePrefs").getString("patchmd5", null);
    }

    public static void setForceFullDownload(boolean value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putBoolean("force_full_download", value).commit();
    }
    public static boolean isForceFullDownload()
    {
        // Defaults to false when never written.
        return PrefsHelper.getPreferences("UpgradePrefs").getBoolean("force_full_download", false);
    }

    public static void setVersion(String value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putString("version", value).commit();
    }
    public static String getVersion()
    {
        return PrefsHelper.getPreferences("UpgradePrefs").getString("version", null);
    }

    public static void setForce(int value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putInt("force", value).commit();
    }
    public static int getForce()
    {
        // Returns 0 when never written, as do the three status getters below.
        return PrefsHelper.getPreferences("UpgradePrefs").getInt("force", 0);
    }

    public static void setSourcePath(String value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putString("source_path", value).commit();
    }
    public static String getSourcePath()
    {
        return PrefsHelper.getPreferences("UpgradePrefs").getString("source_path", null);
    }

    public static void setUpdateStatus(int value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putInt("update_status", value).commit();
    }
    public static int getUpdateStatus(){
        return PrefsHelper.getPreferences("UpgradePrefs").getInt("update_status", 0);
    }

    public static void setPackageUpdateStatus(int value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putInt("package_update_status", value).commit();
    }
    public static int getPackageUpdateStatus(){
        // Kept under its own key, so the package status is written independently of the overall
        // and files statuses.
        return PrefsHelper.getPreferences("UpgradePrefs").getInt("package_update_status", 0);
    }

    public static void setFilesUpdateStatus(int value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putInt("files_update_status", value).commit();
    }
    public static int getFilesUpdateStatus()
    {
        return PrefsHelper.getPreferences("UpgradePrefs").getInt("files_update_status", 0);
    }

    public static void setPromoteInMainScreenLastTime(long value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putLong("promote_in_mainscreen_last_time", value).commit();
    }
    public static long getPromoteInMainScreenLastTime()
    {
        // Both promote timestamps default to 0, so now minus the stored value equals the full time
        // since the epoch until one is stored.
        return PrefsHelper.getPreferences("UpgradePrefs").getLong("promote_in_mainscreen_last_time", 0L);
    }

    public static void setPromoteInNotificationLastTime(long value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putLong("promote_in_notification_last_time", value).commit();
    }
    public static long getPromoteInNotificationLastTime()
    {
        return PrefsHelper.getPreferences("UpgradePrefs").getLong("promote_in_notification_last_time", 0L);
    }

    public static void setPromoteCheck(boolean value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putBoolean("promote_check", value).commit();
    }
    public static boolean isPromoteCheck()
    {
        // Defaults to false when never written.
        return PrefsHelper.getPreferences("UpgradePrefs").getBoolean("promote_check", false);
    }

    public static void setPromote(boolean value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putBoolean("promote", value).commit();
    }
    public static boolean isPromote()
    {
        // The only boolean here that defaults to true, so promotion counts as enabled until
        // setPromote(false) is stored.
        return PrefsHelper.getPreferences("UpgradePrefs").getBoolean("promote", true);
    }

    public static void setPromoteTimes(int value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putInt("promote_times", value).commit();
    }
    public static int getPromoteTimes()
    {
        // No increment is done here, so counting takes a read followed by setPromoteTimes.
        return PrefsHelper.getPreferences("UpgradePrefs").getInt("promote_times", 0);
    }

    public static void setLastUpdateTimestamp(long value)
    {
        PrefsHelper.getPreferences("UpgradePrefs").edit().putLong("last_update_timestamp", value).commit();
    }
    public static long getLastUpdateTimestamp(){
        // Stored under a key separate from the time_stamp key written by setTimeStamp, and 0 when
        // never written.
        return PrefsHelper.getPreferences("UpgradePrefs").getLong("last_update_timestamp", 0L);
    }
}
