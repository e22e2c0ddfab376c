/*
 * Kinds of jump a JumpPayload can describe, each with an int code that JumpPayload writes as
 * jumpType.
 */
package unnamed;

public enum JumpType {
    NO_JUMP(-1), 
    APP_JUMP(0), // 应用间跳转
    PLUGIN_JUMP(1), // 插件间跳转
    URL_JUMP(2), // URL打开
    BROADCAST_JUMP(3); // 发送广播

    private int code;

    private JumpType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
