package app.media.lib.cache.proxy;

import app.media.lib.cache.proxy.flow.DataWriter;

/** Base of the writers a VideoSocketClient makes. */
public abstract class DataWriterBase extends DataWriter {
}
