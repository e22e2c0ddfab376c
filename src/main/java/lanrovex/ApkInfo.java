package lanrovex;

/**
 * The version of an apk as the backup info file records it.
 */
public class ApkInfo {
    public final int versionCode;
    public final String versionName;

    public ApkInfo(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
