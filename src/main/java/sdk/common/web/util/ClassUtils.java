package sdk.common.web.util;

public final class ClassUtils {
    private ClassUtils() {
    }

    /** Whether the class is on the app's class path. */
    public static boolean isClassPresent(String name) {
        try {
            Class.forName(name, false, ClassUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
