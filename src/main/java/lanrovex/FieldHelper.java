package lanrovex;

import java.lang.reflect.Field;

/**
 * Field access by reflection for fields that the framework hides.
 */
public final class FieldHelper {

    private FieldHelper() {
    }

    /**
     * Looks the field up in the class and its superclasses; null when none has it. With
     * forceAccess a private field is made accessible.
     */
    public static Field getField(Class<?> cls, String name, boolean forceAccess) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (forceAccess) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Field findField(Class<?> cls, String name) {
        return getField(cls, name, true);
    }

    public static Object readField(Field field, Object target) throws IllegalAccessException {
        field.setAccessible(true);
        return field.get(target);
    }

    public static void writeField(Field field, Object target, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(target, value);
    }
}
