// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hear the
// outcome of a download.
package unnamed;

final class RequestCallbacks {
    private RequestCallbacks() {
    }

    interface SuccessListener<T> {
        void onSuccess(T response);
    }

    interface ErrorListener {
        void onError(AdError2 error);
    }
}
