// Stand-in for the native AI engine's Java base classes (the vendor .so that backs them can't be had here).
package com.renvozo.mtlab.MTAiInterface.common;

/** Options of one engine module: a bit mask of what to detect, kept in step with its native twin. */
public abstract class MTAiEngineOption {
    public long option = 0L;

    public abstract void syncOption();

    public abstract void clearOption();

    public abstract int detectorType();

    public abstract long getNativeInstance();
}
