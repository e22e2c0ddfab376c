package lanrovex;

import com.qihoo.msdocker.MSDocker;

/**
 * Starts the docker in this process once the application is created. Written by core-api with
 * only the member that PluginApplication calls.
 */
public final class DockerBootstrap {

    /**
     * Connects this process to the core service.
     */
    public static void start() {
        MSDocker.pluginManager().connect();
    }
}
