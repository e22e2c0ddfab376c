package unnamed;

import com.qihoo.magic.DockerApplication;

/**
 * Flags of the two channels that get the full product layout (the same two that keep the
 * create-shortcut drawer item in MainTabActivity).
 */
public class ChannelUtil {

    public static boolean isFirstFlag() {
        return ChannelManager.getChannel(DockerApplication.getAppContext()) == 100001;
    }

    public static boolean isSecondFlag() {
        return ChannelManager.getChannel(DockerApplication.getAppContext()) == 300004;
    }

    /**
     * The product's own channels (the two above) are the builds that mark their notifications as
     * coming from an internal app.
     */
    public static boolean supportsInternalApp() {
        return isFirstFlag() || isSecondFlag();
    }
}
