/*
 * Runs uploads on a fixed thread pool. A Call's setCallback queues run, which takes a token (a
 * preloaded one or a new fetch) and wraps bean, token and callback in an UploadTask. It registers
 * the task in running so cancel and cancelAll can reach it, then hands it to the bean's uploader.
 * The caller hears onStart, then onProgress(100) or onError, then onResponse in every case.
 * preloadTokens fills the preloaded map on the same pool, so a later upload with the same module,
 * type and key can skip the token request.
 */
package lib.common.puff;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffResourceFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lib.common.puff.auth.Credentials;
import lib.common.puff.interceptor.Interceptor;
import lib.common.puff.log.Logger;
import lib.common.puff.upload.uploader.Uploader;
import lib.common.puff.util.UploadUtils;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import upload.s3.S3Uploader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Puff that newPuff hands out: asks the upload token server for a token (object key,
 * temporary credentials, storage server), then runs the file through the server's uploader.
 * The token server's address is the `standin.server` setting, read at request time.
 */
public class PuffImpl extends Puff {
    private final PuffConfig config;
    private final OkHttpClient http;
    private final ExecutorService executor;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final Map<String, Token> preloaded = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so cancelAll can walk the list while pool threads add and remove tasks.
     */
    private final List<UploadTask> running = new CopyOnWriteArrayList<>();

    public PuffImpl(PuffConfig config) {
        this.config = config;
        this.http = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        // At least one thread, so a concurrency of 0 still runs uploads; preloads share this pool
        // and wait behind uploads when every thread is busy.
        this.executor = Executors.newFixedThreadPool(Math.max(1, config.concurrency));
    }

    @Override
    public List<Interceptor> copyInterceptors() {
        return new ArrayList<>(interceptors);
    }

    @Override
    public PuffBean newPuffBean(String module, String filePath, PuffFileType fileType) {
        return new PuffBean(module, new PuffResourceFile(filePath), fileType, null);
    }

    @Override
    public PuffBean newPuffBean(String module, String filePath) {
        return newPuffBean(module, filePath, null);
    }

    @Override
    public PuffOption newPuffOption() {
        // A copy, so changing one bean's option leaves the configured default as it was.
        return config.option != null ? config.option.copy() : new PuffOption();
    }

    @Override
    public Call newCall(PuffBean bean) {
        return new Call() {
            private UploadTask task;

            @Override
            public void setCallback(Callback callback) {
                // Each call queues one more upload and nothing starts until it is called; with a
                // null callback the upload runs but reports nothing.
                executor.execute(() -> run(bean, callback));
            }

            @Override
            public synchronized void cancel() {
                // Before the token has arrived there is no task yet and cancelling does nothing;
                // afterwards it only sets the task's cancelled flag.
                if (task != null) {
                    task.cancel();
                }
            }

            synchronized void attach(UploadTask task) {
                this.task = task;
            }

            private void run(PuffBean bean, Callback callback) {
                if (callback != null) {
                    callback.onStart(bean);
                }
                String key = bean.getOption() != null ? bean.getOption().getKey() : null;
                UploadTask task = null;
                Response response;
                try {
                    Token token = takeToken(bean.getModule(), bean.getFileType(), key);
                    task = new UploadTask(bean, token, callback);
                    attach(task);
                    running.add(task);
                    task.getListener().tokenExpireTime = token.expireTimeMillis;
                    response = upload(task);
                } catch (Exception e) {
                    Logger.error(e, "upload token failed");
                    running.remove(task);
                    task = new UploadTask(bean, null, callback);
                    response = new Response(new Error("token", e.getMessage() + "\n" + UploadUtils.getStackTraceString(e), -1));
                }
                // On success the task is still registered and is removed here; after the catch
                // this second removal finds nothing.
                running.remove(task);
                if (callback == null) {
                    return;
                }
                // Success also reports 100 percent; onResponse follows on both paths.
                if (response != null && response.isSuccessful()) {
                    callback.onProgress(100);
                } else {
                    callback.onError(task.getListener());
                }
                try {
                    callback.onResponse(response, task.getListener());
                } catch (JSONException e) {
                    Logger.error(e, "onResponse failed");
                }
            }
        };
    }

    private Response upload(UploadTask task) throws Exception {
        Token token = task.getToken();
        Class<? extends Uploader> uploaderClass = task.getBean().getUploaderClass();
        // S3Uploader is the default; newInstance needs a public no-argument constructor, and its
        // failure reaches the catch in run.
        Uploader uploader = uploaderClass != null ? uploaderClass.newInstance() : new S3Uploader();
        uploader.init(token.server, config, null);
        Response response = uploader.startUpload(task);
        return response != null ? response : new Response(new Error("upload", "no response", -1));
    }

    @Override
    public void cancelAll() {
        // Only tasks already registered are reached; an upload still waiting for its token is not.
        for (UploadTask task : running) {
            task.cancel();
        }
    }

    @Override
    public void preloadTokens(String module, PuffFileType fileType, String key) {
        executor.execute(() -> {
            try {
                preloaded.put(tokenKey(module, fileType, key), fetchToken(module, fileType, key));
            } catch (Exception e) {
                Logger.error(e, "preloadTokens failed");
            }
        });
    }

    /** A preloaded token that has not expired is used once; otherwise a new one is fetched. */
    private Token takeToken(String module, PuffFileType fileType, String key) throws IOException, JSONException {
        // Removed even when expired, so each preloaded token serves at most one upload; a token
        // with expire_time 1000 read at 1500 is dropped and a fresh one fetched.
        Token token = preloaded.remove(tokenKey(module, fileType, key));
        if (token != null && token.expireTimeMillis > System.currentTimeMillis()) {
            return token;
        }
        return fetchToken(module, fileType, key);
    }

    private static String tokenKey(String module, PuffFileType fileType, String key) {
        // Must match between preload and upload; module "avatar" with no type and no key gives
        // "avatar||".
        return module + "|" + (fileType == null ? "" : fileType.getTag()) + "|" + (key == null ? "" : key);
    }

    private Token fetchToken(String module, PuffFileType fileType, String key) throws IOException, JSONException {
        String base = System.getProperty("standin.server");
        // An unset or empty property fails the upload with an IOException before any request is
        // made.
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no upload token server set");
        }
        // A base that is not a valid URL makes HttpUrl.get throw an IllegalArgumentException,
        // which the callers' catch blocks also take.
        HttpUrl.Builder url = HttpUrl.get(base).newBuilder().addPathSegments("puff/token")
                .addQueryParameter("module", module)
                .addQueryParameter("env", PuffConfig.apiEnv.name());
        if (fileType != null) {
            url.addQueryParameter("type", fileType.getTag()).addQueryParameter("suffix", fileType.getSuffix());
        }
        if (!TextUtils.isEmpty(key)) {
            url.addQueryParameter("key", key);
        }
        // try-with-resources closes the response and its body; any status outside 200–299 becomes
        // an IOException.
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("token server answered " + response.code());
            }
            return parseToken(new JSONObject(response.body().string()));
        }
    }

    /**
     * key, region, expire_time, bucket, the credentials' access and secret keys and the server's
     * name and url are required and throw JSONException when missing; the other fields fall back
     * to empty strings, null or 0.
     */
    private static Token parseToken(JSONObject json) throws JSONException {
        Token token = new Token();
        token.token = json.optString("token");
        token.key = json.getString("key");
        token.accessUrl = json.optString("access_url");
        token.region = json.getString("region");
        // takeToken compares this with System.currentTimeMillis(), so it is read as epoch
        // milliseconds.
        token.expireTimeMillis = json.getLong("expire_time");
        JSONObject c = json.getJSONObject("credentials");
        token.credentials = new Credentials(c.getString("access_key"), c.getString("secret_key"), c.optString("session_token"));
        JSONObject s = json.getJSONObject("server");
        Server server = new Server(s.getString("name"), s.optString("quic_url", null), s.getString("url"),
                s.optString("backup_url", null), s.optString("cdn_url", null));
        server.setBucket(json.getString("bucket"));
        // host falls back to the server's url.
        server.setHost(s.optString("host", server.url));
        server.setConcurrency(s.optInt("concurrency"));
        server.configure(s.optLong("chunk_size"), s.optLong("threshold_size"), s.optLong("max_chunk_size"));
        // Without max_retry the server keeps the retry count it already had.
        server.maxRetryTimes = s.optInt("max_retry", server.maxRetryTimes);
        token.server = server;
        return token;
    }
}
