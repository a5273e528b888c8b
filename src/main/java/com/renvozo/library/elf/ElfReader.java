package com.renvozo.library.elf;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import framework.internal.shared.util.ArgumentChecks;
import framework.internal.shared.util.NativeLoader;

/**
 * 读取Elf文件,得到Elf中的内容
 */
public class ElfReader {

    static {
        // Loads the native library once when the class initializes, before any native method can
        // be called.
        NativeLoader.loadLibrary();
    }

    /**
     * 读取Elf文件,得到Elf中的内容
     *
     * @param elfPath elf的路径
     * @param keys    elf中的key
     * @param encrypt 是否加密
     * @return elf中的内容
     */
    public static String[] readElfV1(@NonNull String elfPath, @NonNull byte[][] keys, @NonNull String encrypt) {
        // Null checks happen in Java so the native call never receives a null argument.
        ArgumentChecks.requireNonNull(elfPath);
        ArgumentChecks.requireNonNull(keys);
        ArgumentChecks.requireNonNull(encrypt);
        try {
            // On UnsatisfiedLinkError the library is loaded again and the call retried exactly
            // once; a second failure reaches the caller.
            return nativeReadElfV1(elfPath, keys, encrypt);
        } catch (UnsatisfiedLinkError e) {
            // 加载失败时重新加载so后重试
            NativeLoader.loadLibrary();
            return nativeReadElfV1(elfPath, keys, encrypt);
        }
    }

    /**
     * 读取Elf文件,得到Elf中的内容
     *
     * @param elfPath elf的路径
     * @param keys    elf中的key
     * @param secretKey 加解密key 原始key
     * @return elf中的内容
     */
    public static String[] readElf(@NonNull String elfPath, @NonNull byte[][] keys, @NonNull String secretKey, @NonNull Context context) {
        ArgumentChecks.requireNonNull(elfPath);
        ArgumentChecks.requireNonNull(keys);
        ArgumentChecks.requireNonNull(secretKey);
        ArgumentChecks.requireNonNull(context);
        try {
            return nativeReadElf(elfPath, keys, secretKey, context);
        } catch (UnsatisfiedLinkError e) {
            // 加载失败时重新加载so后重试
            NativeLoader.loadLibrary();
            return nativeReadElf(elfPath, keys, secretKey, context);
        }
    }

    @Keep
    private static native String[] nativeReadElfV1(String elfPath, byte[][] keys, String encrypt);

    /**
     * 读取Elf文件,得到Elf中的内容
     *
     * @param elfPath elf的路径
     * @param keys    需要读取的秘钥
     * @param secretKey 加解密key 原始key
     * @param context Context
     * @return 从elf中读取秘钥的结果
     */
    @Keep
    private static native String[] nativeReadElf(String elfPath, byte[][] keys, String secretKey, Object context);
}
