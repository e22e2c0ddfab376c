package unnamed;

/**
 * resolveStatus produces only STATUS_SCREEN_CLOSED, STATUS_AT_LAUNCHER, STATUS_IN_OTHER_APP or
 * null.
 */
enum ForegroundStatus {
    STATUS_AT_LAUNCHER, // 当前页面是桌面
    STATUS_IN_MOBILESAFE, // 当前页面是安全软件
    STATUS_IN_CANNOT_COVER_APP, // 当前页面是不允许显示icon的应用
    STATUS_IN_OTHER_APP, // 当前页面是其他应用
    STATUS_SCREEN_CLOSED // 息屏
}
