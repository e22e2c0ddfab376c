package lanrovex;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A constructor of a hidden framework class. What it throws is rethrown unchecked.
 */
public class RefConstructor<T> {
    private final Constructor<?> ctor;

    RefConstructor(Constructor<?> ctor) {
        this.ctor = ctor;
        ctor.setAccessible(true);
    }

    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
