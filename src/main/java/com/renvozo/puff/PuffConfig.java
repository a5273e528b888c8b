/*
 * Holds the settings a client is built from: concurrency, timeouts, retry limit, feature flags and
 * a default PuffOption. apiEnv, logLevel and debugMode are static, so they are shared across all
 * configs and are not parceled. The parcel carries only concurrency, the connect and write
 * timeouts, maxRetryTimes, debuggable, option, useVirtualHost and rescueEnabled. readTimeoutMillis
 * and the cache, resume, sub-step, priority, ignoreCache and retry flags go back to their declared
 * defaults after a round trip. Builder sets up the application context and hands back its one
 * config instance.
 */
package com.renvozo.puff;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RestrictTo;

import lib.common.puff.AppContextHolder;

/**
 * Puff 配置。
 */
public class PuffConfig implements Parcelable {
    /**
     * Static, so changing it affects every config and client in the process.
     */
    public static Constant.ApiEnv apiEnv = Constant.ApiEnv.Normal;

    public static int logLevel = 0;

    public static boolean debugMode = true;

    /**
     * 上传并发数
     */
    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public int concurrency = 1;

    /**
     * 连接超时时间
     */
    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public long connectTimeoutMillis = 10 * 1000L;

    /**
     * 写入超时时间
     */
    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public long writeTimeoutMillis = 30 * 1000L;

    /**
     * 读取超时时间
     */
    public long readTimeoutMillis = 60 * 1000L;

    /**
     * 最大重试次数
     */
    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public int maxRetryTimes = 10;

    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public boolean debuggable = false;

    /**
     * Each config gets its own option; after a parcel round trip it keeps only its userAgent and
     * extraData.
     */
    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public PuffOption option = new PuffOption();

    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public boolean useVirtualHost = false;
    /**
     * This field, like the ones below it, is not written to the parcel.
     */
    public boolean enableCache = false;
    public boolean enableResume = false;//是否启用，断点上传
    public boolean enableSubStep = false;//是否使用细步骤错误码
    public int priority = 0;

    /**
     * 是否启用抢救上传
     */
    public boolean rescueEnabled;

    public boolean isRescueEnabled() {
        return rescueEnabled;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public boolean ignoreCache;

    public boolean enableRetry;

    public PuffConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means changing both methods
     * at the same point in the order.
     */
    public PuffConfig(Parcel in) {
        this.concurrency = in.readInt();
        this.connectTimeoutMillis = in.readLong();
        this.writeTimeoutMillis = in.readLong();
        this.maxRetryTimes = in.readInt();
        this.debuggable = in.readByte() != 0;
        this.option = in.readParcelable(PuffOption.class.getClassLoader());
        this.useVirtualHost = in.readByte() != 0;
        this.rescueEnabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.concurrency);
        dest.writeLong(this.connectTimeoutMillis);
        dest.writeLong(this.writeTimeoutMillis);
        dest.writeInt(this.maxRetryTimes);
        dest.writeByte(this.debuggable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.option, flags);
        dest.writeByte(this.useVirtualHost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rescueEnabled ? (byte) 1 : (byte) 0);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PuffConfig> CREATOR = new Parcelable.Creator<PuffConfig>() {
        @Override
        public PuffConfig createFromParcel(Parcel source) {
            return new PuffConfig(source);
        }

        @Override
        public PuffConfig[] newArray(int size) {
            return new PuffConfig[size];
        }
    };

    public static class Builder {
        /**
         * build returns this same instance every time, so setter calls made after build still
         * change a config already handed out.
         */
        public final PuffConfig config = new PuffConfig();

        public Builder(Context context) {
            // Runs before any config is returned, so newPuff(Context) and code built on the
            // Builder can count on the context holder being set.
            AppContextHolder.init(context);
        }

        public PuffConfig build() {
            return config;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.config.debuggable = debuggable;
            return this;
        }
    }

    public static class Constant {
        /** Which upload environment the token is asked for; the server address comes from the environment's setting. */
        public enum ApiEnv {
            Normal, TALRALOR
        }
    }
}
