package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes download tasks and runs them on a few worker threads; their listeners hear on the main
 * thread. A URL that is already downloading is not fetched twice.
 */
public class DownloadBuilder {

    private static final DownloadBuilder instance = new DownloadBuilder();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> running = new HashSet<>();

    public static DownloadBuilder getInstance() {
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    void start(final DownloadTask task) {
        final DownloadListener listener = task.getListener() != null ? task.getListener() : new DownloadListener() {
        };
        synchronized (running) {
            if (!running.add(task.getKey())) {
                listener.onWarn(task);
                return;
            }
        }
        listener.onStart(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    task.download();
                } catch (Throwable t) {
                    error = t;
                }
                synchronized (running) {
                    running.remove(task.getKey());
                }
                final Throwable finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            listener.onCompleted(task);
                        } else {
                            listener.onError(task, finalError);
                        }
                    }
                });
            }
        });
    }
}
