// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hears the
// answer to an ad request.
package unnamed;

interface AdCallback<T> {
    void onSuccess(T ad);

    void onError(AdError2 error);
}
