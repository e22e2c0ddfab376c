package lanrovex;

import java.lang.reflect.Method;

/**
 * A static method of a hidden framework class. What the method throws is rethrown unchecked.
 */
public class RefStaticMethod<T> {
    private final Method method;

    RefStaticMethod(Method method) {
        this.method = method;
        method.setAccessible(true);
    }

    @SuppressWarnings("unchecked")
    public T invoke(Object... args) {
        return (T) RefMethod.call(method, null, args);
    }
}
