package lanrovex;

import java.lang.reflect.Field;

/**
 * A static int field of a hidden framework class.
 */
public class RefStaticInt {
    private final Field field;

    RefStaticInt(Field field) {
        this.field = field;
        field.setAccessible(true);
    }

    /**
     * 0 when the value cannot be read.
     */
    public int get() {
        try {
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public void set(int value) {
        try {
            field.setInt(null, value);
        } catch (Exception e) {
            // left as it was
        }
    }
}
