package lanrovex;

/**
 * An instance method of a hidden framework class, called on a receiver.
 */
public interface ReflectedMethod<T> {
    T invoke(Object receiver, Object... args);
}
