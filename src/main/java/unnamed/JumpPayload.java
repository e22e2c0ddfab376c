/*
 * Holds the target of a jump (app, plugin, URL or broadcast) and renders it as a JSON object in
 * toString. Enum fields are written as their int codes.
 */
package unnamed;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONStringer;

public class JumpPayload {
    public String id;
    public String content;
    public JumpType jumpType;

    public String jumpAppPkg;
    public String jumpAppActivity;
    public String jumpPluginName;
    public String jumpPluginActivity;
    public int jumpPluginMinVersion;
    public String jumpAction;
    public Map<String, Object> jumpParams;

    public String jumpUrl;
    public UrlOpenType jumpUrlType;

    public String jumpBroadcastAction;
    public String jumpBroadcastProcess;

    /**
     * Writes the fields as a single JSON object; the jumpParams map becomes a nested object.
     */
    @Override
    public String toString() {
        JSONStringer j = new JSONStringer();
        // Any Throwable while building is swallowed, so the method still returns the stringer's
        // current text.
        try {
            j.object();
            j.key("id").value(id);
            j.key("content").value(content);
            // A null jumpType omits the key rather than writing a code.
            if (jumpType != null) {
                j.key("jumpType").value(jumpType.getCode());
            }
            j.key("jumpAppPkg").value(jumpAppPkg);
            j.key("jumpAppActivity").value(jumpAppActivity);
            
            j.key("jumpPluginName").value(jumpPluginName);
            j.key("jumpPluginActivity").value(jumpPluginActivity);
            j.key("jumpPluginMinVersion").value(jumpPluginMinVersion);
            j.key("jumpAction").value(jumpAction);
            // Only non-null keys with non-null values are copied into the nested object.
            if (jumpParams != null) {
                j.key("jumpParams");
                j.object();
                Set<Entry<String, Object>> paramSet = jumpParams.entrySet();
                for (Entry<String, Object> param : paramSet) {
                    if (param == null) {
                        continue;
                    }
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (key != null && value != null) {
                        j.key(key).value(value);
                    }
                }
                j.endObject();
            }
            
            j.key("jumpUrl").value(jumpUrl);
            if (jumpUrlType != null) {
                // The URL open type is written under the key "jumpUrlJumpType".
                j.key("jumpUrlJumpType").value(jumpUrlType.getCode());
            }
            
            j.key("jumpBroadcastAction").value(jumpBroadcastAction);
            j.key("jumpBroadcastProcess").value(jumpBroadcastProcess);
            j.endObject();
        } catch (Throwable e) {
        }

        return j.toString();
    }
}
