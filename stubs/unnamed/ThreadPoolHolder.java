// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the SDK's
// worker threads.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class ThreadPoolHolder {
    private static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();

    private final Executor executor = Executors.newCachedThreadPool();

    static ThreadPoolHolder getInstance() {
        return INSTANCE;
    }

    Executor getExecutor() {
        return executor;
    }
}
