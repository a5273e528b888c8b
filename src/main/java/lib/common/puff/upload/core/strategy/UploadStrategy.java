package lib.common.puff.upload.core.strategy;

/**
 * How a server uploads; set on Puff.Server.
 */
public interface UploadStrategy {
}
