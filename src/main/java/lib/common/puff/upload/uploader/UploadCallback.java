package lib.common.puff.upload.uploader;

/**
 * Optional hook handed to Uploader.init.
 */
public interface UploadCallback {
}
