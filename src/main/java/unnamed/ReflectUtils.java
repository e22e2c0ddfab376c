package unnamed;

import java.lang.reflect.Field;

import lanrovex.FieldHelper;

/**
 * Calls hidden members by class name. Failures reach the caller as exceptions.
 */
public class ReflectUtils {

    /**
     * args null or empty calls the method without arguments; otherwise the parameter types are
     * the argument classes.
     */
    public static Object invokeMethod(String className, String methodName, Object target, Object[] args) throws Exception {
        return ReflectHelper.invoke(Class.forName(className), methodName, target, args);
    }

    /**
     * Looks the field up in the named class and its superclasses.
     */
    public static Object getField(String className, Object target, String fieldName) throws Exception {
        return findField(Class.forName(className), fieldName).get(target);
    }

    /**
     * Looks the field up in the target's class and its superclasses.
     */
    public static Object getField(Object target, String fieldName) throws Exception {
        return findField(target.getClass(), fieldName).get(target);
    }

    public static void setField(Object target, String fieldName, Object value) throws Exception {
        findField(target.getClass(), fieldName).set(target, value);
    }

    private static Field findField(Class<?> type, String fieldName) throws NoSuchFieldException {
        Field field = FieldHelper.findField(type, fieldName);
        if (field == null) {
            throw new NoSuchFieldException(fieldName);
        }
        return field;
    }
}
