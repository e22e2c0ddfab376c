/*
 * A single public static flag that class loading sets to true.
 */
package unnamed;

public class AppFlags {

    public static boolean enabled;

    static {
        AppFlags.enabled = true;
    }

    public AppFlags() {
        super();
    }
}
