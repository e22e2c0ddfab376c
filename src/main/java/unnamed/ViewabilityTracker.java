/*
 * Turns visible, hidden and close requests into tasks on a SerialTaskQueue, giving each task this
 * tracker and, for events, the OverlayRegistry. Tasks reach back through the Listener methods
 * getData and setData, so the JSON object held here is state shared across them.
 */
package unnamed;

import android.support.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public class ViewabilityTracker implements ViewabilityCallbacks.Listener {
    private final OverlayRegistry tracker;
    private final SerialTaskQueue queue;
    private JSONObject data;

    public ViewabilityTracker(OverlayRegistry tracker, SerialTaskQueue queue) {
        this.tracker = tracker;
        this.queue = queue;
    }

    /**
     * Only enqueues; the event's work happens when the queue runs the task, with flags, data and
     * alpha handed to it.
     */
    public void postVisibleEvent(JSONObject data, HashSet<String> flags, double alpha) {
        this.queue.enqueue(new VisibleEventTask(this,this.tracker,flags,data,alpha));
    }

    public void postHiddenEvent(JSONObject data, HashSet<String> flags, double alpha) {
        this.queue.enqueue(new HiddenEventTask(this,this.tracker,flags,data,alpha));
    }

    /**
     * Close is queued like the events rather than run at once, and carries no registry or data.
     */
    public void postClose() {
        this.queue.enqueue(new CloseTask(this));
    }

    @Override
    @VisibleForTesting
    public JSONObject getData() {
        // Null until a task or test calls setData.
        return this.data;
    }

    @Override
    @VisibleForTesting
    public void setData(JSONObject data) {
        this.data = data;
    }
}
