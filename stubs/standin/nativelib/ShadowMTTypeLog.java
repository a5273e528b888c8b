package standin.nativelib;

import com.renvozo.core.util.MTTypeLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of MTTypeLog in the library "mttypes": a Robolectric shadow of its
 * native methods, registered in robolectric.properties. It keeps the log hook it is handed (a
 * Java method, or a native function's address); no native code logs through it here.
 */
@Implements(value = MTTypeLog.class, isInAndroidSdk = false)
public class ShadowMTTypeLog {
    private static volatile String logClass;
    private static volatile String logMethod;
    private static volatile long logFuncAddress;

    @Implementation
    protected static boolean nSetLogClassMethod(String className, String methodName) {
        logClass = className;
        logMethod = methodName;
        return true;
    }

    @Implementation
    protected static void nSetLogFuncAddress(long address) {
        logFuncAddress = address;
    }
}
