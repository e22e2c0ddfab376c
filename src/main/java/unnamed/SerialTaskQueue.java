package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Task queue that runs each submitted SerialTask serially
 */
public class SerialTaskQueue implements SerialTask.Callback {

    private final ArrayDeque<SerialTask> pendingTasks = new ArrayDeque<SerialTask>();
    private SerialTask current = null;
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Core and maximum size are both 1, so tasks run on one thread; the one-second keep-alive
     * applies only to threads above the core size.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, queue);

    /**
     * Submit a new task to run:
     * if no task is running, the new task starts right away,
     * otherwise it waits in the queue until its turn.
     */
    public void enqueue(SerialTask task) {
        task.setCallback(this);
        pendingTasks.add(task);
        // While a task runs, current stays non-null, so the new task waits until onTaskFinished.
        if (current == null) {
            runNext();
        }
    }

    private void runNext() {
        current = pendingTasks.poll();
        if (current != null) {
        	current.executeOn(executor);
        }
    }

    @Override
    public void onTaskFinished(SerialTask task) {
        // current must be cleared first: with an empty queue it stays null, so the next enqueue
        // starts right away.
        current = null;
        runNext();
    }
}
