/*
 * Holds mutable static settings for the plugin framework: an enable switch, a debug flag, class
 * names of proxy and bridge components, a URI scheme, and string keys. Every field is public and
 * non-final, so any code may replace a value. A change only affects reads made after it, so
 * overrides belong before the framework first reads them. Most key patterns share the "_docker_|"
 * prefix and differ only in the suffix that follows.
 */
package com.dralerio.droidplugin;

import com.dopen.bridge.PendingIntentActivityBridge;
import com.dopen.bridge.PendingIntentReceiverBridge;
import com.dopen.bridge.PendingIntentServiceBridge;
import com.dralerio.droidplugin.service.proxy.DockerJobProxy;
import com.dralerio.droidplugin.service.proxy.ShortcutProxy;

/**
 * 可用DockerConfig来改变插件的行为
 */
public class DockerConfig {

    public static boolean enabled = true;

    public static boolean debugMode = false;

    /**
     * Stored as Class.getName strings, so a nested class would appear in binary form with a '$'
     * separator.
     */
    public static String shortcutProxyClassName = ShortcutProxy.class.getName();

    public static String activityBridgeClassName = PendingIntentActivityBridge.class.getName();

    public static String serviceBridgeClassName = PendingIntentServiceBridge.class.getName();

    public static String receiverBridgeClassName = PendingIntentReceiverBridge.class.getName();

    public static String dockerJobProxyClassName = DockerJobProxy.class.getName();

    public static String dockerScheme = "docker";

    /**
     * The shared prefix is followed by the part naming the field.
     */
    public static String uidKeyPattern = "_docker_|_uid_";

    public static String userIdKeyPattern = "_docker_|_userid_";

    public static String intentKeyPattern = "_docker_|_intent_";

    public static String componentKeyPattern = "_docker_|_component_";

    public static String originalTypeKeyPattern = "_docker_|_original_type_";

    public static String typeKeyPattern = "_docker_|_type_";

    /**
     * Needs three arguments accepted by %s and an integral one for %d;
     * String.format(dockerKeyFormat, "a", "b", "c", 1) yields "a_docker_b_c_1_", and a
     * non-integral last argument throws IllegalFormatConversionException.
     */
    public static String dockerKeyFormat = "%s_docker_%s_%s_%d_";

    public static String creatorKeyPattern = "_docker_|_creator_";

    public static String processNameKeyPattern = "_docker_|_process_name_";

    public static String pidKeyPattern = "_docker_|_pid_";

    public static String fillInKeyPattern = "_docker_|_fill_in_";

    public static String baseKeyPattern = "_docker_|_base_";

    public static String initKeyPattern = "_docker_|_init_";

    public static String callerProcessKeyPattern = "_docker_|_caller_process_";

    public static String callerActivityKeyPattern = "_docker_|_caller_activity_";

    public static String optionsKeyPattern = "_docker_|_options_";

    public static String fromInnerKey = "_docker_|from_inner";

    /**
     * 判断是否是CoreService
     */
    public static String coreServiceKey = "_docker_|_core_service";

}
