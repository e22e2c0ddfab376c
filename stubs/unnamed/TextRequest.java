// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): downloads an
// ad's page. The stand-in serves no ads and downloads nothing: each request fails.
package unnamed;

final class TextRequest {
    private final RequestCallbacks.ErrorListener errorListener;

    TextRequest(int method, String url, RequestCallbacks.SuccessListener<String> listener,
                RequestCallbacks.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    void execute() {
        errorListener.onError(new AdError2(ErrorCode.ERROR_NO_FILL.getCode()));
    }
}
