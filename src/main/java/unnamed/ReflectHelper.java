package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls members of hidden classes. Failures reach the caller as the declared exceptions.
 */
public class ReflectHelper {

    public static Object invokeStatic(Class<?> type, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return invoke(type, methodName, null, args);
    }

    /**
     * Calls the method that the type declares (target null for a static one). args null or empty
     * calls it without arguments; otherwise the parameter types are the argument classes.
     */
    public static Object invoke(Class<?> type, String methodName, Object target, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = args[i].getClass();
        }
        Method method = type.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
