package unnamed;

/**
 * 监视屏幕模式改变 Screen mode changed event listener
 */
public interface ScreenModeListener {
    /**
     * Receives the mode decoded from the detection broadcast. It can be null for an unknown code.
     */
    void onScreenModeChanged(ScreenMode newMode);
}
