package lanrovex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Reads the package information of an APK file that need not be installed.
 */
public class ApkParser {
    private final Context context;
    private final File apk;

    /**
     * @param mode the caller's parse mode; the framework's archive reader needs none
     */
    public ApkParser(Context context, File apk, int mode) {
        this.context = context;
        this.apk = apk;
    }

    /**
     * The archive's package information with the given PackageManager flags.
     *
     * @throws PackageManager.NameNotFoundException when the file is no readable APK
     */
    public PackageInfo getPackageInfo(int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), flags);
        if (info == null) {
            throw new PackageManager.NameNotFoundException(apk.getPath());
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        return info;
    }
}
