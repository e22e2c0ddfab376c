// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hears the ad
// server's answer to an ad request.
package unnamed;

interface AdLoadCallback {
    void onAdResponse(AdResponse response);

    void onError(String error);
}
