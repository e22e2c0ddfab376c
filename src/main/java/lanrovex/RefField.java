package lanrovex;

import java.lang.reflect.Field;

/**
 * An instance field of a hidden framework class.
 */
public class RefField<T> {
    private final Field field;

    RefField(Field field) {
        this.field = field;
        field.setAccessible(true);
    }

    /**
     * Null when the value cannot be read from this object.
     */
    @SuppressWarnings("unchecked")
    public T get(Object object) {
        try {
            return (T) field.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean set(Object object, T value) {
        try {
            field.set(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
