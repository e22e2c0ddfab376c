package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Config files: the two times that tell whether a file has changed.
 */
public class FileUtils3 {

    /**
     * The time the updated copy in the files folder was written, or 0 when there is none.
     */
    public static long getModifiedTime(Context context, String name) {
        return new File(context.getFilesDir(), name).lastModified();
    }

    /**
     * The time the app was last installed or updated, which is when its shipped asset changed.
     */
    public static long getUpdatedTime(Context context, String name) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
