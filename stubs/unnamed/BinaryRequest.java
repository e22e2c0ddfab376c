// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): downloads an
// ad's video. The stand-in serves no ads and downloads nothing: each request fails.
package unnamed;

final class BinaryRequest {
    private final RequestCallbacks.ErrorListener errorListener;

    BinaryRequest(String url, RequestCallbacks.SuccessListener<byte[]> listener,
                  RequestCallbacks.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    void execute() {
        errorListener.onError(new AdError2(ErrorCode.ERROR_NO_FILL.getCode()));
    }
}
