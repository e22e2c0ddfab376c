package lanrovex;

import java.lang.reflect.Field;

/**
 * A static field of a hidden framework class.
 */
public class RefStaticField<T> {
    private final Field field;

    RefStaticField(Field field) {
        this.field = field;
        field.setAccessible(true);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        try {
            return (T) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean set(T value) {
        try {
            field.set(null, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
