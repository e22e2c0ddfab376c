// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hears how the
// downloads of advertised apps go.
package unnamed;

public interface DownloadProgressListener {
    void onProgress(String url, int status, int progress, String title);

    void onState(int id, int status, int progress);
}
