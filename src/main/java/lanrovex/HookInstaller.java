package lanrovex;

import android.app.Application;
import android.content.Context;

import com.dralerio.droidplugin.client.ClientHookManager;
import com.dralerio.droidplugin.client.DockerClient;

/**
 * Puts this process's hooks in place again after app code has run: the content providers that
 * the copy acquired since the last pass are wrapped (ClientHookManager.syncProviderClients).
 */
public final class HookInstaller {
    private static HookInstaller instance;
    private final Context context;
    private final ClientHookManager manager;

    private HookInstaller(Context context, ClientHookManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Only the first call's arguments are kept; a null context takes the application's.
     */
    public static synchronized HookInstaller getInstance(Context context, ClientHookManager manager,
                                                         Application application) {
        if (instance == null) {
            instance = new HookInstaller(context != null ? context : application, manager);
        }
        return instance;
    }

    /**
     * Does nothing until ClientHookManager has been set up in this process.
     */
    public void install() {
        ClientHookManager m = manager != null ? manager : ClientHookManager.getInstance();
        Context c = context != null ? context : DockerClient.getContext();
        if (m != null && c != null) {
            m.syncProviderClients(c);
        }
    }
}
