package unnamed;

import android.os.AsyncTask;

/**
 * AsyncTask whose work is loadApps, run in the background, and whose result goes to
 * deliverResult on the main thread.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected abstract Result loadApps(Params... params);

    protected abstract void deliverResult(Result result);

    @Override
    protected final Result doInBackground(Params... params) {
        return loadApps(params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        deliverResult(result);
    }
}
