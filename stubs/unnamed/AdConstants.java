// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): fixed names it
// uses.
package unnamed;

enum AdConstants {
    SEPARATOR_SHOWED_APP_PKGS(","),
    FILE_PATH_ROOT_APK_DOWNLOAD("apk"),
    FILE_PATH_ACTUAL_APK_DOWNLOAD("ps_");

    private final String value;

    AdConstants(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }
}
