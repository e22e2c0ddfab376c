/*
 * Lists analytics event keys, each with a short description, and forwards a key to EventStats with
 * a prefix.
 */
package unnamed;

public enum StatEvent2 {
    FAVOR_GUIDE_TWICE("favor_guide_twice", "第二次进入的展示"),
    FAVOR_GUIDE_TEN_TIMES("favor_guide_ten_times", "第十次进入"),
    FAVOR_GUIDE_THREE_DAYS_LATER("favor_guide_three_days_later", "第三天进入"),

    FAVOR_GUIDE_TWICE_YES("favor_guide_twice_yes", "yes"),
    FAVOR_GUIDE_TWICE_NO("favor_guide_twice_no", "no"),
    FAVOR_GUIDE_TEN_TIMES_YES("favor_guide_ten_times_yes", "yes"),
    FAVOR_GUIDE_TEN_TIMES_NO("favor_guide_ten_times_no", "no"),
    FAVOR_GUIDE_THREE_DAYS_LATER_YES("favor_guide_three_days_later_yes", "yes"),
    FAVOR_GUIDE_THREE_DAYS_LATER_NO("favor_guide_three_days_later_no", "no"),


    CLONEAPP_AD_SHOW("cloneapp_ad_show", "主界面的展示"),
    CLONEAPP_AD_CLICK("cloneapp_ad_click", "主界面广告的点击"),

    CLONEAPP_ADD_LIST_SHOW("cloneapp_add_list_show", "应用列表展示"),
    CLONEAPP_ADD_LIST_CLICK("cloneapp_add_list_click", "点击列表跳转到gp"),

    FEEDBACK_SHOW("feedback_show", "反馈展示"),
    FEEDBACK_YES("feedback_yes", "yes"),
    FEEDBACK_NO("feedback_no", "no"),
    MUTIPLE_USER_PER_PKG_COUNT("mutiple_user_per_pkg_count", "每个包安装的数据"),

    /**
     * The lone semicolon ends the constant list so the fields and constructor can follow; new
     * constants go above it.
     */
    ;
    public String eventKey;
    public String description;

    /**
     * Both values are set once per constant when the enum class loads.
     */
    StatEvent2(String eventKey, String description) {
        this.eventKey = eventKey;
        this.description = description;
    }

    /**
     * Prefixes the key with "gp_", so FEEDBACK_SHOW becomes "gp_feedback_show", and passes it to
     * EventStats.logKey.
     */
    public static void logGpEvent(StatEvent2 e) {
        EventStats.logKey("gp_" + e.eventKey);
    }


}
