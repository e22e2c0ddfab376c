package com.qihoo360.mobilesafe.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.magic.DockerApplication;

import java.util.ArrayList;

import unnamed.UpdateDownloader;
import unnamed.UpdateFileInfo;

/**
 * Update screen that the download notification opens. startSilentUpdate() runs the silent update:
 * it downloads what the update server offers (package and cloud files) and, when that ends, sends
 * ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED so MainTabActivity can show its update dot.
 */
public class UpdateScreen extends Activity
{
    public static void startSilentUpdate()
    {
        final Context context = DockerApplication.getAppContext();
        final UpdateDownloader[] downloader = new UpdateDownloader[1];
        downloader[0] = new UpdateDownloader(context, new UpdateDownloader.DownloadListener()
        {
            public void onUpdateBegin()
            {
            }

            public void onUpdateProgress(ArrayList<UpdateFileInfo> list)
            {
            }

            public void onFileDownloaded(UpdateFileInfo info)
            {
            }

            public void onUpdateEnd(ArrayList<UpdateFileInfo> list, int errorCode)
            {
                downloader[0].unregisterReceiver();
                context.sendBroadcast(new Intent("ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED").setPackage(context.getPackageName()));
            }
        });
        downloader[0].download(3, null, null, null);
    }
}
