/*
 * Keeps a copy of the bundled share.jpg asset in a folder on external storage and finds it again
 * for sharing.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ShareImageHelper {
    /**
     * Copies the bundled share.jpg into "belvatia" on external storage. IO failures are only logged.
     */
    public static void copyShareImage(Context context) {
        try (InputStream is =  context.getAssets().open("share.jpg")) {
            File folder = new File(Environment.getExternalStorageDirectory(), "belvatia");

            if (!folder.exists()) { // 判断文件夹是否存在
                folder.mkdir(); // 创建文件夹
            }
            File image = new File(folder, "share.jpg");
            if (!image.exists()){
                image.createNewFile();
            }

            // is.available() serves as the asset's size; a freshly created empty file always gets
            // written, while a copy of equal length is left alone.
            if (!image.exists() ||image.length() != is.available()) {
                FileUtil.writeStreamToFile(is, image);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only looks up; returns null when the folder or file is missing and never copies.
     */
    public static File getShareImageFile() {
        File folder = new File(Environment.getExternalStorageDirectory(), "belvatia");
        File image = null;
        if (folder.exists()) { // 判断文件夹是否存在
           image = new File(folder, "share.jpg");
            if (image.exists()) {
                return image;
            }
        }

        return null;
    }
}
