/*
 * Defines the entry point of an upload client. The two static factories build a PuffImpl from a
 * PuffConfig; the one taking a Context first builds a default config. The abstract methods create
 * PuffBean, PuffOption and Call objects, cancel running work and preload tokens. The nested types
 * carry the data: a Call reports through Callback, and the result comes back as a Response that
 * holds either an Error or a status code with a JSON body. A Token carries credentials and a
 * Server, and the Server holds endpoints, chunk sizes, timeouts, concurrency and retry settings,
 * from which initServerUrlStack builds the order of URLs to try.
 */
package com.renvozo.puff;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import lib.common.puff.PuffImpl;
import lib.common.puff.auth.Credentials;
import lib.common.puff.interceptor.Interceptor;
import lib.common.puff.log.Logger;
import lib.common.puff.upload.core.strategy.ChunkStrategy;
import lib.common.puff.upload.core.strategy.UploadStrategy;
import lib.common.puff.util.UploadListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Puff {

    /**
     * 快速创建 Puff 实例，使用默认配置
     *
     * @param context 上下文
     * @return Puff 实例
     */
    public static Puff newPuff(Context context) {
        // The Builder constructor passes the context to AppContextHolder.init before any config
        // exists, so this shortcut also sets up the shared context that the config-only overload
        // relies on having been set up elsewhere.
        PuffConfig config = new PuffConfig.Builder(context).build();
        return new PuffImpl(config);
    }

    /**
     * 创建 Puff 实例
     *
     * @param config Puff 配置
     * @return Puff 实例
     */
    public static Puff newPuff(PuffConfig config) {
        // The config is handed over as given; no defaults are filled in here, so unset fields keep
        // the values declared in PuffConfig.
        return new PuffImpl(config);
    }

    /**
     * 复制拦截器
     *
     * @return 拦截器列表
     */
    public abstract List<Interceptor> copyInterceptors();

    /**
     * 创建 Puff Bean。
     *
     * @param module   模块名称
     * @param filePath 文件路径
     * @param fileType 文件类型
     * @return Puff Bean
     */
    public abstract PuffBean newPuffBean(String module, String filePath, PuffFileType fileType);

    /**
     * 创建 Puff Bean。
     *
     * @param module   模块名称
     * @param filePath 文件路径
     * @return Puff Bean
     */
    public abstract PuffBean newPuffBean(String module, String filePath);

    /**
     * 创建 Puff Option
     *
     * @return Puff Option
     */
    public abstract PuffOption newPuffOption();

    /**
     * 创建 Puff Call
     *
     * @param bean Puff Bean
     * @return 创建后的 Call
     */
    public abstract Call newCall(PuffBean bean);

    /**
     * 取消所有任务
     */
    public abstract void cancelAll();

    /**
     * 预加载 token
     *
     * @param module   模块
     * @param fileType 文件类型
     * @param key      key
     */
    public abstract void preloadTokens(String module, PuffFileType fileType, String key);

    /**
     * Puff 回调
     */
    public interface Callback {

        /**
         * 开始上传
         */
        void onStart(PuffBean puffBean);

        /**
         * 进度回调
         *
         * @param progress 上传进度
         */
        @WorkerThread
        void onProgress(int progress);

        /**
         * @param key      数据 key
         * @param bytes    字节数
         * @param speedBps 速度
         */
        void onSpeed(String key, long bytes, double speedBps);

        /**
         * 收到上传结果。
         */
        void onResponse(Response response, UploadListener uploadListener) throws JSONException;

        /**
         * 上传出错。
         *
         * @param uploadListener 上传监听
         */
        void onError(UploadListener uploadListener);

    }

    /**
     * 回调错误信息
     */
    public static class Error {
        /**
         * Both are free-form labels given by the caller; toString prints subStep as "none" when it
         * is null or empty.
         */
        public String step;
        public String subStep;
        /**
         * 错误信息
         */
        public String message;
        /**
         * http code
         */
        public int code;

        /**
         * 是否抢救上传
         */
        public boolean rescueMe = true;

        /**
         * Leaves step, subStep and message null, code 0 and rescueMe true, and logs nothing,
         * unlike the three-argument constructor.
         */
        public Error() {
        }

        /**
         * Logs at once through toString, so a subStep or rescueMe value set after construction
         * does not appear in this log line.
         */
        public Error(String step, String message, int code) {
            this.step = step;
            this.message = message;
            this.code = code;
            Logger.error("OnError " + this);
        }

        @Override
        public String toString() {
            return "Error{" +
                    "step='" + step + '\'' +
                    ", sub_step='" + (TextUtils.isEmpty(subStep) ? "none" : subStep) + '\'' +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", rescueMe=" + rescueMe +
                    '}';
        }
    }

    /**
     * Puff 上传结果
     */
    public static class Response {
        /**
         * HTTP code
         */
        public final int statusCode;
        /**
         * error 不为 null 时表示出错
         */
        @Nullable
        public final Error error;
        /**
         * request ID
         */
        public String requestId;
        /**
         * response body
         */
        public JSONObject response;

        /**
         * Starts as an empty map so headers can be added without a null check; it is not set by
         * either constructor.
         */
        public HashMap<String, List<String>> headers = new HashMap<>();

        /**
         * The error must not be null because its code is read here; an Error made with the
         * no-argument constructor gives statusCode 0.
         */
        public Response(Error error) {
            this.error = error;
            this.statusCode = error.code;
            this.response = null;
        }

        /**
         * The success form always has a null error, but a null body is allowed and makes
         * isSuccessful false.
         */
        public Response(int statusCode, JSONObject response) {
            this.statusCode = statusCode;
            this.response = response;
            this.error = null;
        }

        /**
         * Needs all three conditions. For example, 201 with a body and no error gives true, 200
         * with a null body gives false, and 204 gives false even with a body.
         */
        public boolean isSuccessful() {
            return (statusCode == HttpURLConnection.HTTP_OK
                    || statusCode == HttpURLConnection.HTTP_CREATED)
                    && error == null && response != null;
        }


        @Override
        public String toString() {
            return "Response{" +
                    "statusCode=" + statusCode +
                    ", error=" + error +
                    ", requestId='" + requestId + '\'' +
                    ", response=" + response +
                    ", headers=" + headers +
                    '}';
        }
    }

    /**
     * Puff Call
     */
    public interface Call {
        /**
         * @param callback 上传回调
         */
        void setCallback(Callback callback);

        /**
         * 取消上传
         */
        void cancel();
    }

    /**
     * token 信息
     */
    public static class Token {

        /**
         * 上传 token
         */
        public String token;

        public String key;

        public Credentials credentials;

        public String accessUrl; // 访问服务器地址

        public String region; // 地区

        /**
         * token 过期时间戳
         */
        public long expireTimeMillis;

        /**
         * 上传服务器
         */
        public Server server;

        /**
         * The region field is not included, so it does not appear when a Token is logged.
         */
        @Override
        public String toString() {
            return "Token{" +
                    "token='" + token + '\'' +
                    ", key='" + key + '\'' +
                    ", credentials=" + credentials +
                    ", accessUrl=" + accessUrl +
                    ", expireTimeMillis=" + expireTimeMillis +
                    ", server=" + server +
                    '}';
        }


    }

    /**
     * 上传服务器信息
     */
    public static class Server {
        /**
         * Set once by the constructor. In initServerUrlStack url is the main entry, backupUrl is
         * added only as a second choice, and quicUrl is used first when QUIC is requested.
         */
        public final String name;
        public final String url;
        public final String backupUrl;
        public final String quicUrl;
        public final String cdnUrl;

        /**
         * 分块大小，单位为 byte。
         */
        public long chunkSize = 256 << 10;

        /**
         * 阈值大小，单位为 byte。
         */
        public long thresholdSize = 512 << 10;

        /**
         * 最大分片大小，单位为 byte，默认为 4MB。
         */
        public long maxChunkSize = 4 << 20;

        /**
         * 连接 upload 服务器的超时时间
         */
        public long connectTimeoutMillis = 5000;

        /**
         * 写入超时时间
         */
        public long writeTimeoutMillis = 30000;

        public String host;

        /**
         * 自定义请求头部信息
         */
        public HashMap<String, String> customHeaders;
        /**
         * 并发上传数
         */
        public int concurrency = 4;
        /**
         * 当前服务器最大重试次数。启用 backupUrl 时，默认重试一次。
         */
        public int maxRetryTimes = 1;
        /**
         * 是否使用虚拟 HOST。
         */
        public boolean useVirtualHost;

        /**
         * 分块策略
         */
        public transient ChunkStrategy chunkStrategy;

        /**
         * 上传策略
         */
        public transient UploadStrategy uploadStrategy;

        /**
         * 服务器访问栈
         */
        public transient PuffUrlDeque<String> serverUrlStack;

        public boolean quicEnabled;

        public String bucket;



        /**
         * The arguments come in a different order from the fields: quicUrl is second and the main
         * host URL third, so callers must not pass them in field order.
         */
        public Server(String serverName, String quicUrl, String hostUrl, String backupHostUrl, String cdnUrl) {
            this.name = serverName;
            this.quicUrl = quicUrl;
            this.url = hostUrl;
            this.backupUrl = backupHostUrl;
            this.cdnUrl = cdnUrl;
        }


        /**
         * Uses the parameter, not the maxRetryTimes field, and raises anything below 1 to 1. Each
         * round adds at most two entries, which matches the 2 × maxRetryTimes capacity. With all
         * three URLs set and 2 rounds, QUIC gives [quicUrl, url, quicUrl, url] and backupUrl is
         * never added; without QUIC it gives [url, backupUrl, url, backupUrl].
         */
        public void initServerUrlStack(boolean isQuic, int maxRetryTimes) {
            if (maxRetryTimes < 1) {
                maxRetryTimes = 1;
            }
            serverUrlStack = new PuffUrlDeque<>(2 * maxRetryTimes);
            for (int i = 0; i < maxRetryTimes; ++i) {
                int count = 0;
                if (isQuic && !TextUtils.isEmpty(quicUrl)) {
                    serverUrlStack.add(quicUrl);
                    count++;
                }
                if (!TextUtils.isEmpty(url)) {
                    serverUrlStack.offer(url);
                    count++;
                }
                // The backup is added only when fewer than two entries came from this round, so an
                // empty url with QUIC on gives [quicUrl, backupUrl].
                if (count < 2 && !TextUtils.isEmpty(backupUrl)) {
                    serverUrlStack.offer(backupUrl);
                }
            }
            Logger.debug("init serverUrlStack " + maxRetryTimes + " " + serverUrlStack.size());
        }


        /**
         * Needs an exact string match; it is false whenever quicUrl is null.
         */
        public boolean isQuicUrl(String curUrl) {
            return null != quicUrl && quicUrl.equals(curUrl);
        }

        /**
         * The two server names checked here always use 4 MiB (4 << 20 = 4194304 bytes). Any other
         * server uses maxChunkSize, or 4 MiB when that is zero or negative.
         */
        public long getUploadBlockSize() {
            if ("qiniu".equals(name) || "mtyun".equals(name)) {
                return 4 << 20;
            }
            return maxChunkSize > 0 ? maxChunkSize : (4 << 20);
        }

        /**
         * 设置每个分片的大小，单位为 byte。
         *
         * @param maxChunkSize 最大分片大小
         */
        public void setMaxChunkSize(long maxChunkSize) {
            // For the two named servers the argument is ignored. For others the value is stored as
            // given, even zero or negative; getUploadBlockSize then falls back to 4 MiB.
            if ("qiniu".equals(name) || "mtyun".equals(name)) {
                this.maxChunkSize = 4 << 20;
            } else {
                this.maxChunkSize = maxChunkSize;
            }
        }

        public void setHost(String host) {
            this.host = host;
        }


        public void setChunkStrategy(ChunkStrategy chunkStrategy) {
            this.chunkStrategy = chunkStrategy;
        }

        public void setCustomHeaders(HashMap<String, String> customHeaders) {
            this.customHeaders = customHeaders;
        }


        public void setUploadStrategy(UploadStrategy uploadStrategy) {
            this.uploadStrategy = uploadStrategy;
        }

        public void setQuicEnabled(boolean quicEnabled) {
            this.quicEnabled = quicEnabled;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void configure(long chunkSize, long thresholdSize, long maxChunkSize) {
            // 非正数时使用默认值
            this.chunkSize = chunkSize > 0 ? chunkSize : 256 << 10;
            this.thresholdSize = thresholdSize > 0 ? thresholdSize : 512 << 10;
            // The same two server names ignore the maxChunkSize argument here too, so a configure
            // call cannot change their block size.
            if ("qiniu".equals(name) || "mtyun".equals(name)) {
                this.maxChunkSize = 4 << 20;
            } else {
                this.maxChunkSize = maxChunkSize > 0 ? maxChunkSize : 4 << 20;
            }
        }

        @Override
        public String toString() {
            return "Server{" +
                    "url='" + url + '\'' +
                    ", quicUrl='" + quicUrl + '\'' +
                    ", backupUrl='" + backupUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", chunkSize=" + chunkSize +
                    ", thresholdSize=" + thresholdSize +
                    ", useVirtualHost=" + useVirtualHost +
                    ", connectTimeoutMillis=" + connectTimeoutMillis +
                    ", writeTimeoutMillis=" + writeTimeoutMillis +
                    ", maxRetryTimes=" + maxRetryTimes +
                    '}';
        }

        /**
         * 配置连接超时时间和写入超时时间。
         *
         * @param connectTimeoutMillis 连接上传服务器超时时间
         * @param writeTimeoutMillis   上传文件的写入超时时间
         */
        public void setTimeouts(long connectTimeoutMillis, long writeTimeoutMillis) {
            // A value that is zero or negative falls back to the default, so setTimeouts(0, 60000)
            // gives 5000 ms to connect and 60000 ms to write.
            this.connectTimeoutMillis = connectTimeoutMillis > 0 ? connectTimeoutMillis : 5000;
            this.writeTimeoutMillis = writeTimeoutMillis > 0 ? writeTimeoutMillis : 30000;
        }

        public void setConcurrency(int concurrency) {
            // A count that is zero or negative becomes 4, not 1.
            this.concurrency = concurrency > 0 ? concurrency : 4;
        }

        public void setUseVirtualHost(boolean useVirtualHost) {
            this.useVirtualHost = useVirtualHost;
        }

        public String getHost() {
            return host;
        }

        public ChunkStrategy getChunkStrategy() {
            return chunkStrategy;
        }

        public long getChunkSize() {
            return chunkSize;
        }

        public long getConnectTimeoutMillis() {
            return connectTimeoutMillis;
        }

        public UploadStrategy getUploadStrategy() {
            return uploadStrategy;
        }

        /**
         * Has a side effect: when the stored count is zero or negative and a backupUrl exists, the
         * field itself is set to 1. Without a backup the stored value, possibly 0 or negative, is
         * returned unchanged.
         */
        public int getMaxRetryTimes() {
            if (this.maxRetryTimes <= 0 && !TextUtils.isEmpty(this.backupUrl)) {
                this.maxRetryTimes = 1;
            }
            return this.maxRetryTimes;
        }

        public long getThresholdSize() {
            return thresholdSize;
        }

        public int getConcurrency() {
            // The field is public and can be set directly to 0, so the result is clamped to at
            // least 1 here as well as in setConcurrency.
            return Math.max(1, concurrency);
        }

        public long getWriteTimeoutMillis() {
            return writeTimeoutMillis;
        }
    }
}
