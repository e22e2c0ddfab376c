/*
 * Throws IllegalArgumentException with a formatted message when a required condition is false.
 */
package unnamed;

public class Preconditions {
    static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

}
