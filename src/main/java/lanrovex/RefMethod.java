package lanrovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An instance method of a hidden framework class. What the method throws is rethrown unchecked.
 */
public class RefMethod<T> implements ReflectedMethod<T> {
    private final Method method;

    RefMethod(Method method) {
        this.method = method;
        method.setAccessible(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T invoke(Object receiver, Object... args) {
        return (T) call(method, receiver, args);
    }

    static Object call(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
