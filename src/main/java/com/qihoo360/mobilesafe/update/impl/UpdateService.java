package com.qihoo360.mobilesafe.update.impl;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChannelManager;
import unnamed.IoUtils;
import unnamed.PrefsHelper;
import unnamed.UpdateFileInfo;
import unnamed.UpgradePrefs;

/**
 * Runs the check and download requests that UpdateChecker and UpdateDownloader send. Each request
 * asks the update server (the "update_server" setting in UpgradePrefs) for
 * {version, desc, size, md5, patchsize, patchmd5, force, url, files: [{name, md5, size, url}]},
 * stores the answer in UpgradePrefs and reports through broadcasts tagged with the request's
 * session. Update type 1 is the package, 2 the cloud files, 3 both.
 */
public class UpdateService extends Service
{
    private static final String DEFAULT_SERVER = "https://update.example/update";

    private final Set<String> stoppedSessions = Collections.synchronizedSet(new HashSet<String>());

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public int onStartCommand(final Intent intent, int flags, final int startId)
    {
        if (intent == null)
            return START_NOT_STICKY;
        final String sessionId = intent.getStringExtra("update_session_id_tag");
        String action = intent.getAction();
        if ("update_action_type_stop".equals(action))
        {
            this.stoppedSessions.add(sessionId);
        }
        else if ("update_action_type_check".equals(action) || "update_action_type_download".equals(action))
        {
            final boolean download = "update_action_type_download".equals(action);
            new Thread()
            {
                public void run()
                {
                    runUpdate(intent, sessionId, download);
                    stopSelf(startId);
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    private void runUpdate(Intent request, String sessionId, boolean download)
    {
        int updateType = request.getIntExtra("update_update_type_tag", 3);
        ArrayList<String> fileList = request.getStringArrayListExtra("update_file_list_tag");
        ArrayList<UpdateFileInfo> infoList = new ArrayList<UpdateFileInfo>();
        int packageStatus = 0;
        int filesStatus = 0;
        int status = 0;
        sendEvent("event_update_begin", sessionId, null, null, 0);
        try
        {
            JSONObject json = new JSONObject(httpGet(buildUrl(updateType)));
            UpgradePrefs.setTimeStamp(System.currentTimeMillis());
            if (updateType != 2)
            {
                UpgradePrefs.setVersion(json.optString("version", null));
                UpgradePrefs.setDescription(json.optString("desc", null));
                UpgradePrefs.setSize(json.optLong("size", 0L));
                UpgradePrefs.setMd5(json.optString("md5", null));
                UpgradePrefs.setPatchSize(json.optLong("patchsize", 0L));
                UpgradePrefs.setPatchMd5(json.optString("patchmd5", null));
                UpgradePrefs.setForce(json.optInt("force", 0));
                UpgradePrefs.setForceFullDownload("1".equals(request.getStringExtra("force_apk_update_full_tag")));
                String url = json.optString("url", null);
                if (!TextUtils.isEmpty(url))
                    infoList.add(new UpdateFileInfo("apk", url, json.optString("md5", null), json.optLong("size", 0L)));
            }
            JSONArray files = json.optJSONArray("files");
            if ((updateType != 1) && (files != null))
            {
                for (int i = 0; i < files.length(); i++)
                {
                    JSONObject file = files.getJSONObject(i);
                    String name = file.getString("name");
                    String md5 = file.optString("md5", null);
                    File local = new File(getFilesDir(), name);
                    if (!local.getCanonicalPath().startsWith(getFilesDir().getCanonicalPath() + File.separator))
                        continue;
                    // Only the asked files that are not delivered yet or differ from the delivered copy.
                    if (((fileList == null) || fileList.contains(name)) && (!local.exists() || !TextUtils.equals(md5, fileMd5(local))))
                        infoList.add(new UpdateFileInfo(name, file.getString("url"), md5, file.optLong("size", 0L)));
                }
            }
            sendEvent("event_checked_result", sessionId, infoList, null, 0);
            if (download)
            {
                for (UpdateFileInfo info : infoList)
                {
                    boolean apk = "apk".equals(info.name);
                    if (this.stoppedSessions.contains(sessionId) || !downloadFile(info, new File(getFilesDir(), apk ? "update.apk" : info.name)))
                    {
                        if (apk)
                            packageStatus = -1;
                        else
                            filesStatus = -1;
                        continue;
                    }
                    if (apk)
                        UpgradePrefs.setSourcePath(info.path);
                    sendEvent("event_update_progress", sessionId, infoList, null, 0);
                    sendEvent("event_file_downloaded", sessionId, null, info, 0);
                }
            }
        }
        catch (Exception e)
        {
            status = -1;
        }
        this.stoppedSessions.remove(sessionId);
        UpgradePrefs.setUpdateStatus(status);
        UpgradePrefs.setPackageUpdateStatus(packageStatus);
        UpgradePrefs.setFilesUpdateStatus(filesStatus);
        sendEvent("event_update_end", sessionId, infoList, null, status);
    }

    private String buildUrl(int updateType) throws Exception
    {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        String server = PrefsHelper.getPreferences("UpgradePrefs").getString("update_server", DEFAULT_SERVER);
        return server + "?ver=" + URLEncoder.encode(packageInfo.versionName + "." + packageInfo.versionCode, "UTF-8")
                + "&cid=" + ChannelManager.getChannel(this) + "&type=" + updateType;
    }

    private static String httpGet(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        InputStream in = null;
        try
        {
            if (connection.getResponseCode() != 200)
                throw new IOException("HTTP " + connection.getResponseCode());
            in = connection.getInputStream();
            return IoUtils.readString(in);
        }
        finally
        {
            IoUtils.closeQuietly(in);
            connection.disconnect();
        }
    }

    /**
     * Downloads into a temporary file and moves it into place only when the md5 (if given)
     * matches.
     */
    private static boolean downloadFile(UpdateFileInfo info, File target)
    {
        File temp = new File(target.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection)new URL(info.url).openConnection();
            if (connection.getResponseCode() != 200)
            {
                IoUtils.closeQuietly(connection.getErrorStream());
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
            out.close();
            out = null;
            if ((!TextUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(fileMd5(temp))) || !temp.renameTo(target))
            {
                temp.delete();
                return false;
            }
            info.path = target.getAbsolutePath();
            return true;
        }
        catch (IOException e)
        {
            temp.delete();
            return false;
        }
        finally
        {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Lower-case hex md5 of the file, or null when it does not exist or cannot be read.
     */
    private static String fileMd5(File file)
    {
        if (!file.exists())
            return null;
        InputStream in = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                digest.update(buffer, 0, count);
            StringBuilder result = new StringBuilder();
            for (byte b : digest.digest())
                result.append(String.format("%02x", b & 0xff));
            return result.toString();
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            IoUtils.closeQuietly(in);
        }
    }

    private void sendEvent(String action, String sessionId, ArrayList<UpdateFileInfo> infoList, UpdateFileInfo info, int status)
    {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("status_update_session_tag", sessionId);
        if (infoList != null)
            intent.putParcelableArrayListExtra("status_update_infolist_tag", new ArrayList<UpdateFileInfo>(infoList));
        if (info != null)
            intent.putExtra("status_update_info_tag", info);
        intent.putExtra("status_update_status_tag", status);
        sendBroadcast(intent);
    }
}
