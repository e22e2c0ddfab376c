// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): set-up errors.
package unnamed;

enum SdkError {
    ERROR_INVALID_CONTEXT("Invalid context"),
    ERROR_INVALID_PUBLISHER("Invalid publisher id");

    private final String message;

    SdkError(String message) {
        this.message = message;
    }

    String getMessage() {
        return message;
    }
}
