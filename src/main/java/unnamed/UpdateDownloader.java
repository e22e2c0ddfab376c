/*
 * Starts and stops downloads in a background update service and passes that service's broadcasts
 * for its own session to a listener. A random session id ties requests to replies. The receiver is
 * registered in the constructor only when a listener is given; it matches that id and dispatches
 * begin, progress, per-file and end events. download sets the downloading flag and the end event
 * clears it, so isDownloading reports whether an end broadcast has arrived since the last accepted
 * download call.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.update.impl.UpdateService;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class UpdateDownloader
{
    private final Context context;
    private final DownloadListener listener;
    /**
     * Generated per instance, and broadcasts from other instances' sessions are filtered out by
     * it.
     */
    private final String sessionId;
    private boolean downloading = false;
    private boolean receiverRegistered = false;
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String action = intent.getAction();
                if ((action != null) && (listener != null))
                {
                    String sessionId = intent.getStringExtra("status_update_session_tag");
                    // Broadcasts lacking the session extra, or carrying another session's id, are
                    // dropped. Unlike the receiver in UpdateChecker this one has no catch, so an
                    // exception thrown by a listener callback propagates out of onReceive.
                    if ((!TextUtils.isEmpty(sessionId)) && (sessionId.equalsIgnoreCase(UpdateDownloader.this.sessionId)))
                        if (action.equals("event_update_begin"))
                        {
                            listener.onUpdateBegin();
                        }
                        else if (action.equals("event_update_progress"))
                        {
                            ArrayList fileList = intent.getParcelableArrayListExtra("status_update_infolist_tag");
                            listener.onUpdateProgress(fileList);
                        }
                        else if (action.equals("event_file_downloaded"))
                        {
                            // The cast expects the extra to hold an UpdateFileInfo, and a missing
                            // extra passes null to onFileDownloaded.
                            UpdateFileInfo fileInfo = (UpdateFileInfo)intent.getParcelableExtra("status_update_info_tag");
                            listener.onFileDownloaded(fileInfo);
                        }
                        else if (action.equals("event_update_end"))
                        {
                            ArrayList fileList = intent.getParcelableArrayListExtra("status_update_infolist_tag");
                            // Status falls back to 0 if the extra is missing, and downloading is
                            // cleared only after the listener returns.
                            int status = intent.getIntExtra("status_update_status_tag", 0);
                            listener.onUpdateEnd(fileList, status);
                            downloading = false;
                        }
                }
            }
        }
    };

    public UpdateDownloader(Context context, DownloadListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.sessionId = UUID.randomUUID().toString();

        // With no listener nothing is registered, so no events are seen and this instance never
        // clears downloading once it is set.
        if (this.listener != null)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("event_update_begin");
            intentFilter.addAction("event_checked_result");
            intentFilter.addAction("event_update_progress");
            intentFilter.addAction("event_file_downloaded");
            intentFilter.addAction("event_update_end");
            try
            {
                this.context.registerReceiver(receiver, intentFilter);
                receiverRegistered = true;
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * params carries the recognized header keys and extParams the free-form lines. This is the
     * same order of arguments as UpdateChecker.check, though there they are named extra and
     * params.
     */
    public boolean download(int updateType, ArrayList<String> fileList, Map<String, String> params, Map<String, String> extParams)
    {
        // Types outside 1 to 3 are rejected with false before the flag is set, so a rejected call
        // leaves a running download's state alone.
        if ((updateType == 1) || (updateType == 2) || (updateType == 3))
        {
            downloading = true;

            Intent intent = new Intent(this.context, UpdateService.class);
            intent.setAction("update_action_type_download");
            intent.putExtra("update_update_type_tag", updateType);
            intent.putExtra("update_session_id_tag", sessionId);

            if ((fileList != null) && (fileList.size() > 0))
            {
                intent.putStringArrayListExtra("update_file_list_tag", fileList);
            }
            if ((params != null) && (params.size() > 0))
            {
                // Unrecognized keys are skipped, and each recognized key maps to one fixed extra
                // name.
                for (Map.Entry entry : params.entrySet())
                {
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    if (key.equals("CLOUD_HDR_PRODUCT_ID"))
                        intent.putExtra("cloud_hdr_product_id_tag", value);
                    else if (key.equals("OPT_NET_TRAFFIC_TYPE"))
                        intent.putExtra("opt_net_traffic_type_tag", value);
                    else if (key.equals("OPT_NET_TRAFFIC_SUBTYPE"))
                        intent.putExtra("opt_net_traffic_subtype_tag", value);
                    else if (key.equals("OPT_V5_SERVER"))
                        intent.putExtra("opt_v5_server_tag", value);
                    else if (key.equals("UPDATE_SCENE"))
                        intent.putExtra("update_scene_tag", value);
                    else if (key.equals("FORCE_APK_UPDATE_FULL"))
                        intent.putExtra("force_apk_update_full_tag", value);
                }
            }
            if ((extParams != null) && (extParams.size() > 0))
            {
                // Builds one CRLF-terminated key=value line per entry, so a single entry x=5 gives
                // the extra "x=5\r\n".
                StringBuilder result = new StringBuilder();
                for (Map.Entry<String, String> entry : extParams.entrySet())
                {
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    result.append(key);
                    result.append("=");
                    result.append(value);
                    result.append("\r\n");
                }
                if (result.length() > 0)
                {
                    intent.putExtra("update_ext_param_tag", result.toString());
                }
            }
            context.startService(intent);
            return true;
        }
        return false;
    }

    public boolean stopDownload()
    {
        Intent intent = new Intent(this.context, UpdateService.class);
        intent.setAction("update_action_type_stop");
        intent.putExtra("update_session_id_tag", this.sessionId);
        // Returns true once the stop intent is handed to startService. downloading stays set until
        // the service's end broadcast for this session arrives.
        this.context.startService(intent);
        return true;
    }

    public boolean isDownloading()
    {
        return downloading;
    }

    public void unregisterReceiver()
    {
        if (receiverRegistered)
        {
            // Cleared first so that a second call does nothing, whatever the first unregister did.
            receiverRegistered = false;
            try
            {
                context.unregisterReceiver(receiver);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * errorCode receives the status extra of the end broadcast, or 0 when it is absent.
     */
    public static abstract interface DownloadListener
    {
        public abstract void onUpdateBegin();

        public abstract void onUpdateProgress(ArrayList<UpdateFileInfo> list);

        public abstract void onFileDownloaded(UpdateFileInfo info);

        public abstract void onUpdateEnd(ArrayList<UpdateFileInfo> list, int errorCode);
    }
}
