package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class DefaultDownloader extends BaseDownloader {
    public DefaultDownloader(Context context) {
        super(context);
    }

    @Override
    public void onDownloadUpdate(String url, boolean finished) {

    }

    @Override
    public void configureRequest(DownloadManager.Request request, String pkg) {
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);


        File root4 = new File(FileUtils.getApkDir(context));
        if (!root4.exists() || root4.exists() && !root4.isDirectory()) {
            root4.mkdirs();
        }


        request.setDestinationInExternalFilesDir(
                context, AdConstants.FILE_PATH_ROOT_APK_DOWNLOAD.getValue(),
                AdConstants.FILE_PATH_ACTUAL_APK_DOWNLOAD.getValue() + pkg);
    }

    public void installApk(String path) {
        startInstallIntent(context, path);
    }

    private static boolean startInstallIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File installFile = new File(filePath);

        try {
            boolean isFileAvailable = installFile.exists() && installFile.isFile() && installFile.length() > 0;
            if (isFileAvailable) {
                intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public void release() {
        super.release();
    }
}
