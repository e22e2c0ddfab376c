// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the folder
// that downloads of advertised apps go to.
package unnamed;

import android.content.Context;

import java.io.File;

final class FileUtils {
    private FileUtils() {
    }

    static String getApkDir(Context context) {
        return new File(context.getExternalFilesDir(null), AdConstants.FILE_PATH_ROOT_APK_DOWNLOAD.getValue())
                .getAbsolutePath();
    }

    // Drops the app downloads left in that folder.
    static void cleanUp(Context context) {
        File[] files = new File(getApkDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
