/*
 * Uploads one file to an S3-compatible server as a multipart upload using the AWS Android SDK.
 * `init` stores the server and config, and `startUpload` lazily builds one shared
 * `AmazonS3Client`. `startUpload` then runs `multipartUpload`, which opens the upload, submits one
 * runnable per part to a pooled executor and waits on a latch until every part has finished or
 * given up. It then aborts or completes the upload and stores the outcome on the task as a
 * `Puff.Response`. `PartProgressListener` feeds SDK progress events into an `UploadTracker`, which
 * reports speed to the task callback and records the first failing part. `HostTrackingClient`
 * appends each newly contacted host and its IP to the current listener.
 */
package upload.s3;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.http.HttpRequest;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.UrlHttpClient;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.internal.InputSubstream;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffResourceUri;

import lombok.SneakyThrows;

import lib.common.puff.AppContextHolder;
import lib.common.puff.LogMessage;
import lib.common.puff.UploadTask;
import lib.common.puff.auth.CredentialsProvider;
import lib.common.puff.error.ErrorMapper;
import lib.common.puff.log.Logger;
import lib.common.puff.upload.uploader.UploadCallback;
import lib.common.puff.upload.uploader.Uploader;
import lib.common.puff.util.ExecutorHolder;
import lib.common.puff.util.UploadListener;
import lib.common.puff.util.UploadUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 使用Amazon S3协议上传文件
 * <p>
 */
public class S3Uploader implements Uploader {

    //AWS
    public CredentialsProvider credentialsProvider;
    /**
     * Built only once by `createS3Client` and then reused for every later upload through this
     * instance, so per-call client settings apply only to the first upload.
     */
    public AmazonS3Client s3Client;
    public Puff.Server puffTask;
    /**
     * Set on every `startUpload` and read by `HostTrackingClient` on each request, so requests log
     * into the listener of the most recent task.
     */
    public UploadListener statusListener;
    /**
     * Seconds-style offset passed to the client only when nonzero; it stays 0 whenever
     * `config.enableSubStep` is true.
     */
    private int timeOffset;
    private int readTimeout;

    @Override
    public void init(Puff.Server server, PuffConfig config, @Nullable UploadCallback callback) {
        this.puffTask = server;
        credentialsProvider = new CredentialsProvider();
        int timeOffset = 0;
        if (!config.enableSubStep) {
            // Example: priority 400 gives `timeOffset` 400; priority 100 falls back to
            // `PuffConfig.logLevel`; priority -301 also qualifies, because the absolute value is
            // compared.
            boolean requireTimeOffset = Math.abs(config.priority) > 300;
            timeOffset = requireTimeOffset ? config.priority : PuffConfig.logLevel;
        }
        this.timeOffset = timeOffset;
        // The millisecond value is cast to int, so values beyond `Integer.MAX_VALUE` wrap.
        this.readTimeout = (int) config.readTimeoutMillis;
    }

    /**
     * @param task task
     * @return 上传结果
     */
    @Override
    public Puff.Response startUpload(UploadTask task) {
        long startTime = System.currentTimeMillis();
        Puff.Token token = task.getToken();
        // Called on every upload, but it only builds the client the first time; the token region
        // and server URL of later uploads are ignored.
        createS3Client(credentialsProvider, token.region, puffTask.url, (int) puffTask.getConnectTimeoutMillis(), readTimeout, timeOffset, puffTask.useVirtualHost);
        int uploadThread = token.server.getConcurrency();
        this.statusListener = task.getListener();
        UploadListener listener = this.statusListener;
        // The listener must be non-null here, because it is dereferenced before the null check
        // further down.
        listener.uploadThreads = uploadThread;
        listener.uploadMode = 2;
        listener.tokenExpireTime = token.expireTimeMillis;

        Logger.debug("Upload Threads:" + uploadThread);
        Logger.debug("===== S3 Multiple Task mode ====");
        // Does not return a value; every outcome (success, cancel, part failure or exception) is
        // written to `task.setResponse`, and the result is then read back below.
        multipartUpload(task);
        Puff.Response response = task.getResponse();
        UploadListener listener1 = task.getListener();
        if (listener1 != null) {
            listener1.appendResult(new LogMessage("S3UploaderImpl.startUpload() :【 " + (System.currentTimeMillis() - startTime) + " ,statusCode:" + (response != null ? response.statusCode : "null") + " 】"));
        }
        return response;
    }

    /**
     * Joins the collected part error strings with ", " and prefixes them with the original
     * message. It mutates `error.message` and also returns the new text; with an empty list the
     * message is returned unchanged.
     */
    public final String appendPartErrors(List<String> partErrors, Puff.Error error) {
        String originMessage = error.message;
        //若是有子线程报错了，则会有异常的信息记录，需要汇总
        if (partErrors.size() > 0) {
            StringBuilder errorMessage = new StringBuilder();
            for (int i = 0; i < partErrors.size(); i++) {
                if (i != 0) {
                    errorMessage.append(", ");
                }
                errorMessage.append(partErrors.get(i));
            }
            originMessage = "message = " + originMessage + " \n , partErrorMessage = " + errorMessage.toString();
            error.message = originMessage;
        }
        return originMessage;
    }


    /**
     * Created once per part. It translates SDK progress events for that part into tracker updates
     * and logs every event code it receives.
     */
    public static class PartProgressListener implements ProgressListener {
        public int partNumber;
        public UploadTracker tracker;

        public PartProgressListener(int partNumber, UploadTracker tracker) {
            this.partNumber = partNumber;
            this.tracker = tracker;
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {
            int eventCode = progressEvent.getEventCode();
            Logger.debug("PartProgressListener#" + partNumber + " -EventCode = " + eventCode);
            // Code 2048 marks the part as done and 4096 records it as failed. Code 32 is only
            // logged. Every other code is treated as a byte-count increment, including codes whose
            // transferred count may be zero.
            if (eventCode == 2048) {
                tracker.markPartDone(partNumber);
            } else if (eventCode == 32) {
                Logger.warn("PartProgressListener#" + partNumber + " : connection reset");
            } else if (eventCode == 4096) {
                //失败，则标记为失败
                tracker.markFailed(partNumber, eventCode);
            } else {
                long bytesTransferred = progressEvent.getBytesTransferred();
                tracker.addProgress(bytesTransferred);
            }
        }
    }

    /**
     * 追踪upload进展
     */
    public class UploadTracker {
        public String objectKey;
        public long totalSize;
        public UploadTask task;
        public AtomicLong bytesTransferred = new AtomicLong();
        /**
         * One slot per part (index is part number minus one). -1 means no outcome reported yet, 0
         * means done, and a positive value is the failure code recorded by `markFailed`.
         */
        public AtomicIntegerArray partResults;
        /**
         * Tracker-level stop flag set by the first failure. It is separate from
         * `task.isCancelled()` and stops further progress callbacks and failure recording.
         */
        public volatile boolean cancelled = false;

        /**
         * Returns the code of the lowest-numbered part holding a positive result. For example,
         * results [0, 4096, -1] give 4096 and "upload failed". If no part recorded a failure, as
         * when a part threw without a failure event, it uses -999.
         */
        public Puff.Error buildError() {
            int errorCode = -999;
            //找到报错的code，如果一个都没有，则使用-999
            for (int i = 0; i < partResults.length(); i++) {
                int value = partResults.get(i);
                if (value > 0) {
                    errorCode = value;
                    break;
                }
            }
            String message = describeError(errorCode);
            return new Puff.Error("upload", message, errorCode);
        }

        /**
         * Only the first failure is recorded. Once `cancelled` is set, later failures from other
         * parts return early and are dropped.
         */
        public void markFailed(int partNumber, int errorCode) {
            //已经被取消了，就不需要再改动了
            if (cancelled) return;

            cancelled = true;
            // A part already marked done (0) or already holding a code keeps its value.
            if (partResults.get(partNumber - 1) == -1) {
                partResults.set(partNumber - 1, errorCode);
            }
        }

        public void markPartDone(int partNumber) {
            partResults.set(partNumber - 1, 0);
        }

        /**
         * Progress is reported only while a callback exists and neither the task nor the tracker
         * has been cancelled; bytes arriving after that are not added to the counter.
         */
        public void addProgress(long bytes) {
            Puff.Callback callback = task.getCallback();
            boolean cancel = task.isCancelled();
            //已经被取消了，就不进行通知回调进度了
            if (callback == null || cancel || cancelled) return;

            long current = bytesTransferred.addAndGet(bytes);

            // Example: 3 MB of a 4 MB file gives 3 * 98 / 4 = 73.5. The value is capped at 98, so
            // progress callbacks never report 100.
            double progress = Math.min(current * 98.0 / ((double) totalSize), 98.0);
            callback.onSpeed(objectKey, current, progress);
        }

        /**
         * The default text names the code, for example "partETags.size() != blockCount ，errorCode
         * = -999" when no part recorded a code.
         */
        public String describeError(int errorCode) {
            String message = "partETags.size() != blockCount ，errorCode = " + errorCode;
            if (errorCode == 4096) {
                message = "upload failed";
            } else if (errorCode == 32) {
                message = "connect reset";
            }
            return message;
        }

        public UploadTracker(UploadTask task, long fileSize, int blockCount) {
            this.task = task;
            this.objectKey = task.getToken().key;
            this.totalSize = fileSize;
            int[] temp = new int[blockCount];
            // Every part starts at -1 (no outcome), so `buildError` can tell failures from parts
            // that never reported.
            Arrays.fill(temp, -1);
            partResults = new AtomicIntegerArray(temp);
        }
    }

    /**
     * AWS SDK 使用分片上传 支持并发
     *
     * @param task
     */
    public final void multipartUpload(UploadTask task) {
        PuffBean bean = task.getBean();
        long fileSize = bean.getFileSize();


        Puff.Token requestToken = task.getToken();
        // The block size must be positive; zero makes the modulo below throw `ArithmeticException`
        // before any request is made.
        long blockSize = puffTask.getUploadBlockSize();
        Logger.debugFormat("blockSize = %d", blockSize);
        long splitSize = blockSize;

        int blockCount;
        // Example: a 10 MB file with 4 MB blocks gives a 2 MB last block and 3 parts at offsets 0,
        // 4 and 8 MB. A 8 MB file gives remainder 0, so the last block is a full 4 MB and there
        // are 2 parts. A 0-byte file gives 0 parts.
        long lastBlockSize = fileSize % blockSize;
        if (lastBlockSize == 0) {
            lastBlockSize = blockSize;
            blockCount = (int) (fileSize / blockSize);
        } else {
            blockCount = (int) (fileSize / blockSize) + 1;
        }

        //刷新认证信息
        credentialsProvider.setCredentials(requestToken.credentials);

        ObjectMetadata objectMetadata = new ObjectMetadata();
        //设置文件类型
        String contentType = UploadUtils.getContentType(bean);
        objectMetadata.setContentType(contentType);
        CannedAccessControlList acl;
        // The canned ACL is chosen from the server's `quicEnabled` flag: true makes the object
        // public-read, false makes it private.
        if (requestToken.server.quicEnabled) {
            acl = CannedAccessControlList.PublicRead;
        } else {
            acl = CannedAccessControlList.Private;
        }
        InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(requestToken.server.bucket, requestToken.key)
                .withObjectMetadata(objectMetadata)
                .withCannedACL(acl);

        // Outside the try block, so a failure to initiate propagates out of `multipartUpload` and
        // `startUpload` instead of becoming an error response.
        String uploadId = s3Client.initiateMultipartUpload(initiateMultipartUploadRequest).getUploadId();
        // Sized to the part count. Each runnable counts down exactly once on its cancel, success
        // or caught-exception path, so the await below returns after every part has ended.
        final CountDownLatch latch = new CountDownLatch(blockCount);

        ExecutorService executor = ExecutorHolder.getInstance().obtain(puffTask.getConcurrency());

        // Shared by all part listeners; its counters are atomic or volatile because SDK progress
        // events arrive on the worker threads.
        final UploadTracker tracker = new UploadTracker(task, fileSize, blockCount);

        // Synchronized because worker threads add results concurrently; entries land in completion
        // order, not part order.
        final List<PartETag> partETags = Collections.synchronizedList(new ArrayList<>());
        final List<String> partErrors = Collections.synchronizedList(new ArrayList<>());

        final String key = requestToken.key;
        final UploadListener listener = task.getListener();
        listener.appendStep(new LogMessage("S3UploaderImpl.multipartUpload()"));
        for (int i = 0; i < blockCount; i++) {
            final int partNumber = i + 1;
            // `i` is promoted to long before multiplying, so offsets past 2 GB do not wrap.
            final long offset = i * splitSize;
            final long partSize = i == blockCount - 1 ? lastBlockSize : splitSize;
            final Puff.Token token = requestToken;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    //任务已取消，则不再上传该分片
                    boolean cancel = task.isCancelled();
                    // A part that has not started when the task is cancelled skips its upload but
                    // still counts down, so the waiting thread is released.
                    if (cancel) {
                        latch.countDown();
                        return;
                    }
                    try {
                        UploadPartRequest uploadRequest;
                        //uri资源使用输入流上传，否则使用文件上传
                        if (bean.getResource() instanceof PuffResourceUri && bean.getFileUri() != null) {
                            InputSubstream portionS3UploadInputStream;
                            // Each part opens its own stream on the content URI, and the substream
                            // reads only `partSize` bytes starting at `offset`; the final `true`
                            // lets closing the substream close the opened stream.
                            portionS3UploadInputStream = new InputSubstream(AppContextHolder.getContext().getContentResolver().openInputStream(bean.getFileUri()), offset, partSize, true);
                            uploadRequest = new UploadPartRequest()
                                    .withBucketName(token.server.bucket)
                                    .withInputStream(portionS3UploadInputStream)
                                    .withFileOffset(offset)
                                    .withKey(key)
                                    .withPartNumber(partNumber)
                                    .withPartSize(partSize)
                                    .withUploadId(uploadId)
                                    .withGeneralProgressListener(new PartProgressListener(partNumber, tracker));
                        } else {
                            // For file paths, the SDK reads `partSize` bytes from the file
                            // starting at `offset`, so parts can be read in parallel without
                            // shared streams.
                            uploadRequest = new UploadPartRequest()
                                    .withBucketName(token.server.bucket)
                                    .withFile(new File(bean.getFilePath()))
                                    .withFileOffset(offset)
                                    .withKey(key)
                                    .withPartNumber(partNumber)
                                    .withPartSize(partSize)
                                    .withUploadId(uploadId)
                                    .withGeneralProgressListener(new PartProgressListener(partNumber, tracker));
                        }

                        UploadPartResult uploadResult = s3Client.uploadPart(uploadRequest);
                        // Only successful parts add an ETag, so the list size later tells whether
                        // every part succeeded.
                        partETags.add(new PartETag(uploadResult.getPartNumber(), uploadResult.getETag()));
                        Logger.debugFormat("uploadPartResult partNumber = %d, etag = %s, threadId = %d", uploadResult.getPartNumber(), uploadResult.getETag(), Thread.currentThread().getId());
                    } catch (Exception e) {
                        Logger.error(e, "uploadPart failed");
                        //记录该分段上传错误的信息
                        partErrors.add(e.getMessage() + "\n" + UploadUtils.getStackTraceString(e));
                        listener.appendStep(new LogMessage("S3UploaderImpl partUpload failed."));

                    }
                    // Reached after both the success and the catch path, so a failed part never
                    // leaves the latch waiting.
                    latch.countDown();
                }
            });
        }


        try {
            Logger.debugFormat("uploadPartResult complete waiting...blockCount = %d", blockCount);
            // Blocks the calling thread until every submitted part has counted down; there is no
            // timeout.
            latch.await();
            // The executor is handed back only after all parts have ended, with the same
            // concurrency value used to obtain it.
            ExecutorHolder.getInstance().recycle(executor, puffTask.getConcurrency());
            Logger.debug("uploadPartResult complete notify..");
            // Cancellation is checked before part failures, so a cancelled task reports
            // "userCancel" with code -999 even if some parts also failed.
            boolean cancel = task.isCancelled();
            //取消了，处理下取消逻辑
            if (cancel) {
                Logger.debug("uploadPartResult cancel notify..");
                abortUpload(requestToken.server.bucket, requestToken.key, uploadId);
                Puff.Error error = new Puff.Error("userCancel", "User Canceled", -999);
                task.setResponse(new Puff.Response(error));
                return;
            }
            //如果有失败，就不再继续
            if (partETags.size() != blockCount) {
                // Any part that failed or was skipped leaves fewer ETags than parts; the upload is
                // aborted and the tracker builds the error.
                abortUpload(requestToken.server.bucket, requestToken.key, uploadId);
                // The tracker's first failure code is used, and the message is then extended with
                // every exception text collected from the parts.
                Puff.Error error = tracker.buildError();
                //若是有子线程报错了，则会有异常的信息记录，需要汇总
                error.message = appendPartErrors(partErrors, error);
                task.setResponse(new Puff.Response(error));
                Logger.warn("aws s3 upload error  = " + task.getResponse());
                return;
            }

            // Completion uses the ETags collected above; its progress listener only logs and does
            // not affect the tracker.
            CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(requestToken.server.bucket, requestToken.key, uploadId, partETags)
                    .withGeneralProgressListener(new ProgressListener() {
                        @Override
                        public void progressChanged(ProgressEvent progressEvent) {
                            Logger.debug("CompleteProgressListener#" + progressEvent.getBytesTransferred() + " -EventCode = " + progressEvent.getEventCode());
                        }
                    });

            CompleteMultipartUploadResult uploadResult = s3Client.completeMultipartUpload(completeMultipartUploadRequest);
            // With a null result this yields a null JSON object, which is still wrapped in a 200
            // response.
            JSONObject jsonObject = S3Uploader.buildJsonResponse(uploadResult, task);
            task.setResponse(new Puff.Response(200, jsonObject));

        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = e.getMessage() + "\n" + UploadUtils.getStackTraceString(e);
            // The error code is mapped from the exception's cause rather than the exception
            // itself; part errors collected before the throw are appended below.
            Puff.Error error = new Puff.Error("upload", errorMessage, ErrorMapper.getErrorCode(e.getCause()));
            //若是有子线程报错了，则会有异常的信息记录，需要汇总
            error.message = appendPartErrors(partErrors, error);
            task.setResponse(new Puff.Response(error));
            listener.appendStep(new LogMessage("S3UploaderImpl multipartUpload failed."));
        }
    }

    private void abortUpload(String bucket, String key, String uploadId) {
        try {
            s3Client.abortMultipartUpload(new AbortMultipartUploadRequest(bucket, key, uploadId));
        } catch (Exception e) {
            Logger.error(e, "abortMultipartUpload failed");
        }
    }

    public final AmazonS3Client createS3Client(CredentialsProvider credentialsProvider, String region,
                                               String endpoint, int connectTimeout, int readTimeout,
                                               int timeOffset, boolean useVirtualHost) {
        // The client is built only once. Later calls reuse it and their region, endpoint,
        // timeout and offset arguments have no effect.
        if (s3Client == null) {
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            clientConfiguration.setEnableGzip(false);
            //链接超时时间不低于默认配置
            connectTimeout = connectTimeout < clientConfiguration.getConnectionTimeout() ? clientConfiguration.getConnectionTimeout() : connectTimeout;
            // The requested connect timeout is raised to the SDK default when it is lower; for
            // example, 1000 ms becomes the `ClientConfiguration` default.
            clientConfiguration.setConnectionTimeout(connectTimeout);
            //read timeout
            clientConfiguration.setSocketTimeout(readTimeout);

            //通过反射创建带endpoint的Region，失败时按名称获取
            Region regionRef = null;
            try {
                // Reflection calls the Region constructor taking a name and an endpoint. This lets
                // a region carry the server URL directly; any failure is printed and leaves
                // `regionRef` null.
                Class regionClazz = Class.forName("com.amazonaws.regions.Region");
                Constructor regionConstructor = regionClazz.getDeclaredConstructor(String.class, String.class);
                regionConstructor.setAccessible(true);
                regionRef = (Region) regionConstructor.newInstance(region, endpoint);
                Logger.warn(regionRef.getClass().getSimpleName() + " 实例创建成功！");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The fallback looks the region up by name alone; the log line below reports whether
            // either path produced a region.
            if (regionRef == null) {
                regionRef = Region.getRegion(region);
            }
            Logger.debug("getS3Client timeout = " + connectTimeout + " " + readTimeout + ", regionName =" + region +
                    ", region is null? = " + (regionRef == null) + ", useVirtualHost = " + useVirtualHost);

            // The HTTP client passed here is the inner `HostTrackingClient`, so every request made
            // by this client records its host on the current listener.
            s3Client = new AmazonS3Client(credentialsProvider, regionRef, clientConfiguration, new HostTrackingClient(clientConfiguration));
            s3Client.setEndpoint(endpoint);
            // Path-style addressing is used unless the server asks for virtual hosts, and chunked
            // payload encoding is turned off for all requests.
            S3ClientOptions options = S3ClientOptions.builder().setPathStyleAccess(!useVirtualHost).disableChunkedEncoding().build();
            s3Client.setS3ClientOptions(options);

            //设置时间偏移量
            if (timeOffset != 0) {
                s3Client.setTimeOffset(timeOffset);
                Logger.debug("setTimeOffset = " + timeOffset);
            }
            Logger.debug("pathStyleAccess = " + options.isPathStyleAccess());
        }
        return s3Client;
    }

    /**
     * HTTP client that records each request's host and IP on the current `statusListener` before
     * delegating. It is inner so it reads the outer field at request time, which requires
     * `startUpload` to have set a non-null listener.
     */
    public class HostTrackingClient extends UrlHttpClient {

        public HostTrackingClient(ClientConfiguration config) {
            super(config);
        }

        @Override
        @SneakyThrows
        public HttpResponse execute(HttpRequest request) {
            String host = request.getUri().getHost();
            // The DNS lookup runs before every request; a lookup failure is rethrown unchecked
            // through `@SneakyThrows` and fails that request.
            String ip = InetAddress.getByName(host).getHostAddress();
            UploadListener listener = statusListener;
            // Locked on the listener because concurrent part threads append to the same host and
            // IP lists.
            synchronized (listener) {
                String lastHost = listener.hosts.size() > 0 ? listener.hosts.get(listener.hosts.size() - 1) : "";
                if (!lastHost.contains(host)) {
                    String scheme = request.getUri().getScheme();
                    if (TextUtils.isEmpty(scheme)) {
                        scheme = "http";
                    }
                    listener.hosts.add(scheme + "://" + host);
                    listener.hostIps.add(ip);
                }
            }

            // The real request is sent only after the host has been recorded.
            return super.execute(request);
        }
    }


    /**
     * Builds the success payload with keys etag, data, key, accessUrl and type; a null result
     * returns null instead of an empty object.
     */
    public static JSONObject buildJsonResponse(CompleteMultipartUploadResult result, UploadTask task) throws JSONException {
        if (result == null) {
            return null;
        }

        String etag = result.getETag();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("etag", etag);

        Puff.Token token = task.getToken();
        String location = "";
        // "data" holds the token's server host when one exists, and falls back to the location in
        // the completion result.
        if (token != null && token.server != null) {
            location = token.server.host;
        } else {
            location = result.getLocation();
        }

        String key = "";
        String accessUrl = "";
        // The key and access URL come from the token when present; without a token, the key falls
        // back to the result and `accessUrl` stays "".
        if (token != null) {
            key = token.key;
            accessUrl = token.accessUrl;
        } else {
            key = result.getKey();
        }

        String type = "";
        if (task.getBean().getFileType() != null) {
            type = task.getBean().getFileType().getTag();
        }

        // The task bean must be non-null, because it was dereferenced above; "type" is "" when the
        // bean has no file type.
        jsonObject.put("data", location);
        jsonObject.put("key", key);
        jsonObject.put("accessUrl", accessUrl);
        jsonObject.put("type", type);
        Logger.debug("S3UploaderImpl " + "buildJsonResponse" + " jsonObject: \n" + jsonObject.toString());

        return jsonObject;
    }


}
