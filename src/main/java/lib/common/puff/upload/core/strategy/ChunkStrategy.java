package lib.common.puff.upload.core.strategy;

/**
 * How a server splits a file into chunks; set on Puff.Server.
 */
public interface ChunkStrategy {
}
