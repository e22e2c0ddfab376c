// Stand-in for the PingStart ad SDK's viewability part (an internal part, named into package
// unnamed): forgets the listener's last state once the watching ends.
package unnamed;

final class CloseTask extends SerialTask {
    private final ViewabilityCallbacks.Listener listener;

    CloseTask(ViewabilityCallbacks.Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.setData(null);
        super.onPostExecute(result);
    }
}
