package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls hidden members by class name. Failures reach the caller as exceptions.
 */
public class ReflectUtils {

    /**
     * args null or empty calls the method without arguments; otherwise the parameter types are
     * the argument classes.
     */
    public static Object invokeMethod(String className, String methodName, Object target, Object[] args) throws Exception {
        Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = args[i].getClass();
        }
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    /**
     * Looks the field up in the named class and its superclasses.
     */
    public static Object getField(String className, Object target, String fieldName) throws Exception {
        for (Class<?> type = Class.forName(className); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * Looks the field up in the target's class and its superclasses.
     */
    public static Object getField(Object target, String fieldName) throws Exception {
        return findField(target, fieldName).get(target);
    }

    public static void setField(Object target, String fieldName, Object value) throws Exception {
        findField(target, fieldName).set(target, value);
    }

    private static Field findField(Object target, String fieldName) throws NoSuchFieldException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
