package lanrovex;

/**
 * Per-package choices for how a copy's process starts.
 */
public final class ProcessHelper {

    private ProcessHelper() {
    }

    /**
     * Whether the copy's Application is made and attached directly instead of through the
     * framework's newApplication: the packages that PackageFilters lists for special process
     * handling (gamePackages).
     */
    public static boolean needsDirectAttach(String packageName) {
        return packageName != null && PackageFilters.gamePackages.contains(packageName);
    }
}
