/*
 * Helpers for reflective calls. They compare argument arrays, map arguments to their runtime
 * classes, replace null or empty arrays with shared empty ones, and list every interface a class
 * implements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ReflectionUtils {
    static final Object[] EMPTY_OBJECTS = new Object[0];
    static final Class<?>[] EMPTY_CLASSES = new Class[0];
    private static int counter;

    public ReflectionUtils() {
    }

    static boolean sameArgs(Object[] args1, Object[] args2) {
        // Two arrays match when both are null or empty, or when both are non-null with the same
        // length. For example, null and new Object[0] give true, while null and {x} give false.
        return (args1 != null || args2 == null || args2.length <= 0) && (args2 != null || args1 == null || args1.length <= 0) &&
                (args1 == null || args2 == null || args1.length == args2.length);
    }

    static Class<?>[] classesOf(Object... objects) {
        Class[] classes = (Class[]) null;
        if (objects != null) {
            if (objects.length == 0) {
                classes = EMPTY_CLASSES;
            } else {
                classes = new Class[objects.length];

                for (int i = 0; i < objects.length; ++i) {
                    // A null argument gives a null slot because its class is unknown; a null array
                    // returns null, not EMPTY_CLASSES.
                    classes[i] = objects[i] == null ? null : objects[i].getClass();
                }
            }
        }

        return classes;
    }

    static Class<?>[] orEmptyClasses(Class<?>[] classes) {
        return classes != null && classes.length != 0 ? classes : EMPTY_CLASSES;
    }

    static Object[] orEmptyObjects(Object[] objects) {
        return objects != null && objects.length != 0 ? objects : EMPTY_OBJECTS;
    }

    public static List<Class<?>> getAllInterfaces(Class<?> primaryType) {
        List result = null;
        if (primaryType == null) {
            result = null;
        } else {
            // The linked set keeps insertion order and drops repeats. Interfaces come depth-first,
            // from the class up its superclass chain.
            LinkedHashSet deque = new LinkedHashSet();
            collectInterfaces(primaryType, deque);
            result = new ArrayList(deque);
        }

        return (List) result;
    }

    private static void collectInterfaces(Class<?> type, HashSet<Class<?>> deque) {
        for (Class current = type;
             null != current;
             current = current.getSuperclass()) {
            Class[] interfaces = current.getInterfaces();
            int count = interfaces.length;

            for (int index = 0; index < count; ++index) {
                Class iface = interfaces[index];
                // Recursing only on newly added interfaces visits each superinterface once, even
                // when several paths reach it.
                if (deque.add(iface)) {
                    collectInterfaces(iface, deque);
                }
            }
        }

    }
}
