package lanrovex;

import android.content.Context;
import android.content.Intent;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.msdocker.MSDocker;

/**
 * Starts the docker in this process once the application is created. Written by core-api with
 * only the members that its callers use.
 */
public final class DockerBootstrap {

    /**
     * Connects this process to the core service.
     */
    public static void start() {
        MSDocker.pluginManager().connect();
    }

    /**
     * Tells the host's processes that a docker config file of the user changed: the broadcast
     * "&lt;host package&gt;.action.DOCKER_CONFIG_CHANGED" with the "userId" extra. A null context
     * sends it from the application.
     */
    public static void notifyConfigChanged(Context context, int userId) {
        if (context == null) {
            context = PluginApplication.getAppContext();
        }
        Intent intent = new Intent(context.getPackageName() + ".action.DOCKER_CONFIG_CHANGED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("userId", userId);
        context.sendBroadcast(intent);
    }
}
