package lib.common.puff.upload.uploader;

import androidx.annotation.Nullable;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;

import lib.common.puff.UploadTask;

/**
 * One storage back-end: set up for a token's server, then uploads a task's file.
 */
public interface Uploader {
    void init(Puff.Server server, PuffConfig config, @Nullable UploadCallback callback);

    Puff.Response startUpload(UploadTask task);
}
