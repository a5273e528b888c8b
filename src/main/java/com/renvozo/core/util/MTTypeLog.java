/*
 * Sends log messages to NativeLogger at verbose, debug, info, warn and error levels, with varargs
 * overloads that apply String.format first. log(int, String, String) maps numeric levels onto
 * those calls and has the signature that setLogClassMethod requires of any method it registers
 * with native code. setLogFuncAddress instead hands native code a raw function address.
 */
package com.renvozo.core.util;

import android.util.AndroidRuntimeException;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.foundation.logging.core.NativeLogger;

@Keep
public class MTTypeLog {
    public MTTypeLog() {}

    /**
     * Reads the frame at fixed depth 4 of the current stack, so the name it returns depends on the
     * exact call chain through logFuncEnter or logFuncLeave. Adding or removing a frame in between
     * changes which method is reported.
     */
    private static String getExecutingMethodName() {
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    public void logFuncEnter(String tag) {
        NativeLogger.debug(tag, getExecutingMethodName() + " enter.");
    }

    public void logFuncLeave(String tag) {
        NativeLogger.debug(tag, getExecutingMethodName() + " leave.");
    }

    public static void d(String tag, String msg) {
        NativeLogger.debug(tag, msg);
    }

    public static void d(String tag, @NonNull String msg, @Nullable Object... args) {
        // With null or no arguments the message is logged verbatim, so a literal percent sign is
        // not treated as a format specifier. If formatting throws, the error goes to
        // android.util.Log and the raw message is still logged.
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        // Resolves to the two-argument overload, because Java prefers a fixed-arity match over
        // varargs, so this call does not recurse.
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        NativeLogger.info(tag, msg);
    }

    public static void i(String tag, @NonNull String msg, @Nullable Object... args) {
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        NativeLogger.error(tag, msg);
    }

    public static void e(String tag, @NonNull String msg, @Nullable Object... args) {
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        NativeLogger.errorWithThrowable(tag, msg, tr);
    }

    @Keep
    public static void log(int level, String tag, String msg) {
        if (msg != null) {
            // Levels 2 to 6 follow the android.util.Log constants VERBOSE through ERROR. Any other
            // value logs at info, and a null message logs nothing.
            switch (level) {
                case 2:
                    NativeLogger.verbose(tag, msg);
                    return;
                case 3:
                    d(tag, msg);
                    return;
                case 4:
                    i(tag, msg);
                    return;
                case 5:
                    NativeLogger.warn(tag, msg);
                    return;
                case 6:
                    e(tag, msg);
                    return;
                default:
                    NativeLogger.info(tag, msg);
                    return;
            }
        }
    }

    private static native boolean nSetLogClassMethod(String str, String str2);

    public static native void nSetLogFuncAddress(long j);

    public static void setLogClassMethod(@Nullable Class clazz, @Nullable String methodName) {
        // Passing both as null clears the native hook; otherwise both must be given. The method
        // must be declared on clazz with parameters (int, String, String), like log here, or an
        // AndroidRuntimeException is thrown before native code is told.
        if (clazz == null && methodName == null) {
            nSetLogClassMethod(null, null);
            return;
        }
        String JavaLogClassName = clazz.getName();
        try {
            clazz.getDeclaredMethod(methodName, Integer.TYPE, String.class, String.class);
        } catch (NoSuchMethodException e) {
            throw new AndroidRuntimeException("Can't find " + JavaLogClassName + "#" + methodName + "' for MTImageKit log printing.", e);
        }
        // Native code gets the name in slash form, e.g. com.renvozo.core.util.MTTypeLog becomes
        // com/renvozo/core/util/MTTypeLog.
        nSetLogClassMethod(JavaLogClassName.replace('.', '/'), methodName);
    }

    public static void setLogFuncAddress(long logFuncAddress) {
        nSetLogFuncAddress(logFuncAddress);
    }
}
