package unnamed;

/**
 * A hook that HookManager installs once at the start.
 */
public interface HookTask {
    void install() throws Exception;
}
