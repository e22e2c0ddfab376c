// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the errors it
// reports to ad listeners.
package unnamed;

enum ErrorCode {
    ERROR_NO_FILL("No fill"),
    ERROR_TIMEOUT("Timeout"),
    ERROR_CLASS_NOT_FOUND("Class not found");

    private final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    String getCode() {
        return code;
    }
}
