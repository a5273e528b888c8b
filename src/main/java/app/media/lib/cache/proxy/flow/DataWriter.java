package app.media.lib.cache.proxy.flow;

/**
 * Where a flow writes the bytes of one request: a player's socket or a preload that keeps none.
 * The offset is the file position of the next byte to write.
 */
public abstract class DataWriter {
    private volatile long offset;
    private volatile long startPosition;
    private volatile boolean closed;

    public abstract void write(byte[] data, long rangePosition, int dataSize) throws Exception;

    public void flush2() {
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed || isDetached();
    }

    public boolean isDetached() {
        return false;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long position() {
        return offset;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
        this.offset = startPosition;
    }

    /** Bytes written since the request's start. */
    public long getRequestSize() {
        return offset - startPosition;
    }
}
