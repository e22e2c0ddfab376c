package unnamed;

import com.qihoo.magic.DockerApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a config file: the updated copy in the app's files folder when there is one, otherwise the
 * copy shipped in the assets.
 */
public class FileStreams {

    public static InputStream open(String name) throws IOException {
        File file = new File(DockerApplication.getAppContext().getFilesDir(), name);
        if (file.exists()) {
            return new FileInputStream(file);
        }
        return AssetUtils.open(DockerApplication.getAppContext(), name);
    }
}
