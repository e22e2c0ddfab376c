package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * A task for SerialTaskQueue: its work is doInBackground, and when it has finished, on the main
 * thread, it tells its callback so that the queue can start the next task.
 */
public abstract class SerialTask extends AsyncTask<Void, Void, Void> {

    public interface Callback {
        void onTaskFinished(SerialTask task);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeOn(Executor executor) {
        executeOnExecutor(executor);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onTaskFinished(this);
        }
    }
}
