// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): why a request
// failed.
package unnamed;

final class AdError2 {
    private final String message;

    AdError2(String message) {
        this.message = message;
    }

    String getMessage() {
        return message;
    }
}
