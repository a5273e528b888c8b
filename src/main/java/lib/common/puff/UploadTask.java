/*
 * Holds one upload's state, shared between the pool thread running it and callers cancelling it.
 * Bean, token and callback are fixed at creation, while the cancelled flag and the response can
 * change afterwards.
 */
package lib.common.puff;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;

import lib.common.puff.util.UploadListener;

/**
 * One upload: the file, its token, its caller's callback and the response the uploader sets.
 */
public class UploadTask {
    private final PuffBean bean;
    private final Puff.Token token;
    private final Puff.Callback callback;
    private final UploadListener listener = new UploadListener();
    /**
     * volatile, so a flag set by cancel or cancelAll on another thread is seen by the next read on
     * the uploading thread without locking.
     */
    private volatile boolean cancelled;
    private volatile Puff.Response response;

    public UploadTask(PuffBean bean, Puff.Token token, Puff.Callback callback) {
        this.bean = bean;
        this.token = token;
        this.callback = callback;
    }

    public PuffBean getBean() {
        return bean;
    }

    public Puff.Token getToken() {
        return token;
    }

    public Puff.Callback getCallback() {
        return callback;
    }

    public UploadListener getListener() {
        return listener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public Puff.Response getResponse() {
        return response;
    }

    public void setResponse(Puff.Response response) {
        this.response = response;
    }
}
