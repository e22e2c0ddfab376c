package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pingstart.adsdk.manager.rcv.CompleteReceiver;

public abstract class BaseDownloader implements MessageCallback {

    protected Context context;
    private int bytesSoFarColumn;
    private int totalSizeColumn;
    private int uriColumn;
    private int idColumn;
    private int statusColumn;
    private int titleColumn;
    private boolean finished = false;
    private DownloadManager downloadManager;
    private CompleteReceiver completeReceiver;
    private DownloadProgressListener callback;
    private WeakHandlers.WeakHandler<BaseDownloader> handler;


    BaseDownloader(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        handler = new WeakHandlers.WeakHandler<>(this);
        initColumns();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                pollDownloads();
                break;
            default:
                break;
        }
    }


    public void release() {
        setCallback(null);
        completeReceiver = null;
    }


    public void setCallback(DownloadProgressListener listener) {
        callback = listener;
    }

    private void initColumns() {
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = downloadManager.query(query);

            if (cursor != null) {
                statusColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                idColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
                uriColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
                titleColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE);
                bytesSoFarColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                totalSizeColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                cursor.close();
            }
        }
    }


    public boolean enqueueDownload(int type, String url, String title, String pkg) {
        if (downloadManager != null) {
            String mimeType = null;
            DownloadManager.Request request;
            Uri uri = Uri.parse(url);

            try {
                request = new DownloadManager.Request(uri);
            } catch (IllegalArgumentException e) {
                return false;
            }

            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);

            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mimeType = mimeTypeMap.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeType);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(true);

            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return false;
            } else {
                try {
                    configureRequest(request, pkg);
                } catch (Exception e) {
                    return false;
                }

                request.setTitle(title);

                try {
                    downloadManager.enqueue(request);
                } catch (IllegalArgumentException e) {
                    FileUtils.cleanUp(context);
                    return false;
                }
                notifyState(type, DownloadManager.STATUS_RUNNING, 1);
                finished = false;
                scheduleCheck();
                return true;
            }
        } else {
            return false;
        }
    }

    private void pollDownloads() {
        reportActiveDownload();
        scheduleCheck();
    }

    public void completeDownload(long downloadId) {
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(uriColumn);
                    String title = cursor.getString(titleColumn);
                    notifyProgress(url, DownloadManager.STATUS_SUCCESSFUL, 100, title);
                }
                cursor.close();
            }
        }
    }

    public void stopPolling() {
        finished = true;
    }

    private void reportAllDownloads() {
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = downloadManager.query(query);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(uriColumn);
                    String title = cursor.getString(titleColumn);
                    long downloaded = cursor.getLong(bytesSoFarColumn);
                    long total = cursor.getLong(totalSizeColumn);
                    int status = cursor.getInt(statusColumn);
                    int progress = 0;

                    if (total > 0) {
                        progress = (int) (100 * downloaded / total);
                    }

                    // -1 marks a failed or paused download, 1 a running one without progress yet
                    if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED) {
                        progress = -1;
                    } else if (status == DownloadManager.STATUS_RUNNING && progress == 0) {
                        progress = 1;
                    }
                    notifyProgress(url, status, progress, title);
                }
                cursor.close();
            }
        }
    }

    private synchronized void reportActiveDownload() {
        if (!finished && downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            Cursor cursor = downloadManager.query(query);
            if (null != cursor) {
                if (cursor.getCount() == 0) {
                    reportAllDownloads();
                    stopPolling();
                }
                if (cursor.moveToNext()) {
                    String url = cursor.getString(uriColumn);
                    String title = cursor.getString(titleColumn);
                    long downloaded = cursor.getLong(bytesSoFarColumn);
                    long total = cursor.getLong(totalSizeColumn);
                    int progress = 0;

                    if (total > 0) {
                        progress = (int) (100 * downloaded / total);
                    }
                    if (progress == 0) {
                        progress = 1;
                    }
                    notifyProgress(url, DownloadManager.STATUS_RUNNING, progress, title);
                }
                cursor.close();
            }
        }
    }

    public synchronized void scheduleCheck() {
        if (!finished) {
            handler.sendEmptyMessageDelayed(1001, 2000);
        }
    }

    public boolean cancelDownloadByUrl(String url, String title) {
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = downloadManager.query(query);

            if (cursor != null) {
                boolean removed = false;
                while (cursor.moveToNext()) {
                    String downloadUrl = cursor.getString(uriColumn);

                    if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.equals(url)) {
                        try {
                            long downloadId = cursor.getLong(idColumn);
                            downloadManager.remove(downloadId);
                            onDownloadUpdate(url, false);
                            notifyProgress(url, DownloadManager.STATUS_PENDING, 0, title);
                            removed = true;
                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(e);
                        }
                        break;
                    }
                }
                cursor.close();
                return removed;
            }
        } else {
            return false;
        }

        return false;
    }

    private void notifyProgress(String url, int status, int progress, String title) {
        if (callback != null) {
            callback.onProgress(url, status, progress, title);
        }
    }

    private void notifyState(int id, int status, int progress) {
        if (callback != null) {
            callback.onState(id, status, progress);
        }
    }

    public abstract void configureRequest(DownloadManager.Request request, String pkg);

    public abstract void onDownloadUpdate(String url, boolean finished);


}
