/*
 * Ways to open a URL jump, with the int code that JumpPayload writes as jumpUrlJumpType.
 */
package unnamed;

public enum UrlOpenType {
    BROWSER(0), // 浏览器
    WEB_VIEW(1); // WebView

    int code;

    private UrlOpenType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
