package lanrovex;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Binds the static Ref* fields of a *Ref class, each by its own name, to the member of the target
 * class with that name. A member that is not there leaves its field null.
 */
public final class RefClass {

    private RefClass() {
    }

    /**
     * Returns the target class, or null when it cannot be loaded.
     */
    public static Class<?> init(Class<?> refClass, String className) {
        try {
            return init(refClass, Class.forName(className));
        } catch (Throwable e) {
            return null;
        }
    }

    public static Class<?> init(Class<?> refClass, Class<?> target) {
        if (target == null) {
            return null;
        }
        for (Field field : refClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object ref = bind(target, field);
                if (ref != null) {
                    field.setAccessible(true);
                    field.set(null, ref);
                }
            } catch (Throwable e) {
                // the member is not in this framework version; the field stays null
            }
        }
        return target;
    }

    private static Object bind(Class<?> target, Field field) throws Exception {
        Class<?> type = field.getType();
        String name = field.getName();
        MethodParams params = field.getAnnotation(MethodParams.class);
        if (type == RefField.class) {
            return new RefField<>(findField(target, name));
        } else if (type == RefStaticField.class) {
            return new RefStaticField<>(findField(target, name));
        } else if (type == RefStaticInt.class) {
            return new RefStaticInt(findField(target, name));
        } else if (type == RefMethod.class) {
            return new RefMethod<>(findMethod(target, name, params));
        } else if (type == RefStaticMethod.class) {
            return new RefStaticMethod<>(findMethod(target, name, params));
        } else if (type == RefConstructor.class) {
            Constructor<?> ctor = target.getDeclaredConstructor(params == null ? new Class<?>[0] : params.value());
            return new RefConstructor<>(ctor);
        }
        return null;
    }

    static Field findField(Class<?> target, String name) throws NoSuchFieldException {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Method findMethod(Class<?> target, String name, MethodParams params) throws NoSuchMethodException {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            if (params != null) {
                try {
                    return c.getDeclaredMethod(name, params.value());
                } catch (NoSuchMethodException e) {
                    continue;
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
