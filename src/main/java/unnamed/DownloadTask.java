package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of a URL (its key) to a file. A file already at the path is taken as done.
 */
public class DownloadTask {

    private final String url;
    private String path;
    private DownloadListener listener;
    private long size;

    DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        DownloadBuilder.getInstance().start(this);
    }

    public String getKey() {
        return url;
    }

    public String getFilePath() {
        return path;
    }

    public String getFileName() {
        return new File(path).getName();
    }

    public long getSize() {
        return size;
    }

    DownloadListener getListener() {
        return listener;
    }

    /**
     * Runs on a worker thread. The body goes to a temporary file that is renamed once complete.
     */
    void download() throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            File tmp = new File(path + ".tmp");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    IoUtils.close(out);
                    IoUtils.close(in);
                }
            } finally {
                connection.disconnect();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("cannot write " + path);
            }
        }
        size = file.length();
    }
}
