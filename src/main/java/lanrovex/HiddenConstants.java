package lanrovex;

import java.util.HashSet;
import java.util.Set;

/**
 * Packages that the core treats apart. excludedPackages and blockedPackages get no self-initiated
 * boot broadcast; the processes of protectedPackages and protectedProcesses are not counted or
 * stopped when the router frees processes.
 */
final class HiddenConstants {

    static final Set<String> excludedPackages = new HashSet<String>();

    static final Set<String> blockedPackages = new HashSet<String>();

    static final Set<String> protectedPackages = new HashSet<String>();

    static final Set<String> protectedProcesses = new HashSet<String>();
}
