package unnamed;

/**
 * Hears about one download, on the main thread. onWarn means the same URL is already being
 * downloaded, so this request was dropped.
 */
public abstract class DownloadListener {

    protected void onStart(DownloadTask task) {
    }

    protected void onCompleted(DownloadTask task) {
    }

    protected void onWarn(DownloadTask task) {
    }

    protected void onError(DownloadTask task, Throwable error) {
    }
}
