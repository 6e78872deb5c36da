package app.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Runs the body of a library's own callback that the library keeps private. The dispatch classes
 * use it for the kinds that stand for such a callback; name is the compiled method that holds the
 * body in the library version on the classpath, and receiver is ignored when that method is
 * static.
 */
public final class LibraryLambdas {

    private LibraryLambdas() {
    }

    /**
     * Whatever the body returns is dropped.
     */
    public static void run(Class<?> owner, String name, Object receiver, Object... args) {
        call(owner, name, receiver, args);
    }

    /**
     * The same for a body that answers: returns what it returned.
     */
    public static Object call(Class<?> owner, String name, Object receiver, Object... args) {
        // Only methods declared on owner itself are searched, and the first with the right name
        // and argument count wins. Parameter types are not compared, so arguments that don't fit
        // make invoke throw IllegalArgumentException.
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    // Primitive parameters take boxed arguments; a static target gets a null
                    // receiver.
                    return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : receiver, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // The body's own exception reaches the caller as if the body had run in place.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
        throw new IllegalStateException("No method " + name + " in " + owner.getName());
    }
}
