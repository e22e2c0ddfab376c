/*
 * Asks a background update service to check for updates and passes that service's broadcast
 * replies to a listener. Each instance tags its requests with a random session id, and its
 * receiver drops any broadcast whose session extra does not match, so several instances can run
 * side by side. check sends the request and sets the checking flag, the receiver clears it on the
 * end event, and stopCheck asks the service to stop the same session. The constructor registers
 * the receiver on the given context, and unregisterReceiver removes it once the instance is no
 * longer needed.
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

public class UpdateChecker
{
    private final Context context;
    private final CheckListener listener;
    /**
     * A fresh random UUID per instance, sent with every request and compared case-insensitively
     * against the session extra of each incoming broadcast.
     */
    private final String sessionId;
    private boolean checking = false;
    private boolean receiverRegistered = false;
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if (intent != null)
                {
                    String action = intent.getAction();
                    if ((action != null) && (listener != null))
                    {
                        String sessionId = intent.getStringExtra("status_update_session_tag");
                        // A broadcast with no session extra, or with another instance's id, is
                        // ignored. Of the five registered actions only begin and end reach the
                        // listener; checked-result is matched but does nothing, and the progress
                        // and file events fall through.
                        if ((!TextUtils.isEmpty(sessionId)) && (sessionId.equalsIgnoreCase(UpdateChecker.this.sessionId)))
                            if (action.equals("event_update_begin"))
                            {
                                listener.onUpdateBegin();
                            }
                            else if (action.equals("event_checked_result"))
                            {
                            }
                            else if (action.equals("event_update_end"))
                            {
                                ArrayList infoList = intent.getParcelableArrayListExtra("status_update_infolist_tag");
                                // The status defaults to 0 when its extra is absent, and infoList
                                // is null if the list extra is missing.
                                int status = intent.getIntExtra("status_update_status_tag", 0);
                                listener.onUpdateEnd(infoList, status);
                                // checking is cleared here, or in check when the service cannot
                                // be started. If no end broadcast arrives, isChecking stays true.
                                checking = false;
                            }
                    }
                }
            }
            catch (Throwable throwable)
            {
                // Any exception from the listener callbacks is caught here and only printed, so it
                // never propagates out of onReceive.
                throwable.printStackTrace();
            }
        }
    };

    public UpdateChecker(Context context, CheckListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.sessionId = UUID.randomUUID().toString();
        // Without a listener no receiver is registered. The check still runs, but no callbacks
        // arrive and checking is cleared only if the service cannot be started.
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
                this.context.registerReceiver(this.receiver, intentFilter);
                // Set only after a successful registration, so unregisterReceiver never tries to
                // remove a receiver that was not added.
                this.receiverRegistered = true;
            }
            catch (Exception e)
            {
            }
        }
    }

    public boolean check(int updateType, ArrayList<String> fileList, Map<String, String> extra, Map<String, String> params)
    {
        // Only update types 1, 2 and 3 are accepted; any other value returns false without
        // touching checking or starting the service.
        if ((updateType == 1) || (updateType == 2) || (updateType == 3))
        {
            this.checking = true;

            Intent intent = new Intent(this.context, UpdateService.class);
            intent.setAction("update_action_type_check");
            intent.putExtra("update_update_type_tag", updateType);
            intent.putExtra("update_session_id_tag", this.sessionId);
            if ((fileList != null) && (fileList.size() > 0))
            {
                intent.putStringArrayListExtra("update_file_list_tag", fileList);
            }
            if ((extra != null) && (extra.size() > 0))
            {
                // Only the six recognized keys are copied, each to its own extra, and other keys
                // are dropped. Keys must be non-null because equals is called on them.
                for (Map.Entry entry : extra.entrySet())
                {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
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
            if ((params != null) && (params.size() > 0))
            {
                // Each entry becomes one key=value line ending in CRLF, so {a=1, b=2} gives
                // "a=1\r\nb=2\r\n" in the map's iteration order.
                StringBuilder result = new StringBuilder();
                for (Map.Entry entry : params.entrySet())
                {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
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
            try
            {
                // If startService fails, checking is cleared and the method returns false.
                this.context.startService(intent);
            }
            catch (Exception e)
            {
                this.checking = false;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a stop request for this session and returns true even if startService throws. It does
     * not clear checking, which still waits for the end broadcast.
     */
    public boolean stopCheck()
    {
        Intent intent = new Intent(this.context, UpdateService.class);
        intent.setAction("update_action_type_stop");
        intent.putExtra("update_session_id_tag", this.sessionId);
        try
        {
            this.context.startService(intent);
        }
        catch (Exception e)
        {
        }

        return true;
    }

    public boolean isChecking()
    {
        return this.checking;
    }

    public void unregisterReceiver()
    {
        if (this.receiverRegistered)
        {
            // The flag is cleared before unregistering, so repeated calls do nothing even if the
            // first unregister throws.
            this.receiverRegistered = false;
            try
            {
                this.context.unregisterReceiver(this.receiver);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Callbacks run wherever the receiver's onReceive runs, which for a receiver registered
     * without a handler is the main thread.
     */
    public static abstract interface CheckListener
    {
        public abstract void onUpdateBegin();

        public abstract void onUpdateEnd(ArrayList<UpdateFileInfo> list, int status);
    }
}
