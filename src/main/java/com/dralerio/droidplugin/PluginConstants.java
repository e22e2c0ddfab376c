package com.dralerio.droidplugin;

/**
 * Names shared by the code that wraps a copy's intents and the code that unwraps them. Where
 * DockerConfig holds the value, it is taken from there.
 */
public final class PluginConstants {

    /**
     * host package, package, class, int
     */
    public static final String ACTION_FORMAT = DockerConfig.dockerKeyFormat;

    public static final String EXTRA_UID = DockerConfig.uidKeyPattern;

    public static final String EXTRA_USER_ID = DockerConfig.userIdKeyPattern;

    public static final String EXTRA_COMPONENT = DockerConfig.componentKeyPattern;

    public static final String EXTRA_INTENT = DockerConfig.intentKeyPattern;

    public static final String EXTRA_PACKAGE = "extra_package";

    /**
     * The original type of the intent.
     */
    public static final String EXTRA_TYPE = DockerConfig.originalTypeKeyPattern;

    /**
     * The mixed type written into the stub intent.
     */
    public static final String EXTRA_DATA_TYPE = DockerConfig.typeKeyPattern;

    public static final String EXTRA_CLIENT_BINDER = "extra_client_binder";

    public static final String EXTRA_PROXY_BINDER = "extra_proxy_binder";

    public static final String EXTRA_BUNDLE = "extra_bundle";

    public static final String EXTRA_PROXY_EXTRAS = "extra_proxy_extras";

    public static final String EXTRA_ORIGINAL_EXTRAS = "extra_original_extras";

    /**
     * Target of the shortcut proxy intent.
     */
    public static final String PROXY_CLASS = DockerConfig.shortcutProxyClassName;

    /**
     * Stubs by intent sender type: 2 activity, 4 service, any other a broadcast.
     */
    public static final String STUB_CLASS_TYPE_2 = DockerConfig.activityBridgeClassName;

    public static final String STUB_CLASS_TYPE_4 = DockerConfig.serviceBridgeClassName;

    public static final String STUB_CLASS_DEFAULT = DockerConfig.receiverBridgeClassName;

    public static final String PROVIDER_CALL_METHOD = "call";

    private PluginConstants() {
    }
}
