package lanrovex;

/**
 * A component by package and class, as the router maps a stub to the target it shows.
 */
public class ComponentKey {
    public final String packageName;
    public final String className;

    public ComponentKey(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }
}
