// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): file checks,
// and where its video ads are.
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileUtils2 {
    private FileUtils2() {
    }

    static boolean exists(String path) {
        return new File(path).exists();
    }

    // The local file of a video ad's URL, "" if it was not saved.
    static String getVideoPath(Context context, String url) {
        return VideoCache.getInstance().getPath(url);
    }

    // Writes data to file, making its folder; false if that fails.
    static boolean write(File file, byte[] data) {
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
