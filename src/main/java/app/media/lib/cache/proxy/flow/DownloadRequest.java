package app.media.lib.cache.proxy.flow;

import app.media.lib.cache.config.PreloadConfig;

/**
 * One request for a source's bytes: from a player's socket (with its Range) or a preload.
 */
public class DownloadRequest {
    /** A byte range; end is exclusive, -1 for the end of the file. */
    public static class Range {
        public final long start;
        public final long end;

        public Range(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }
    }

    private final String url;
    private final Range range;
    private final boolean partial;
    private final String filePath;
    private final String requestId;
    private final String statisticKey;
    private final PreloadConfig preloadConfig;

    public DownloadRequest(String url, Range range, boolean partial, String filePath, String requestId,
                           String statisticKey, PreloadConfig preloadConfig) {
        this.url = url;
        this.range = range;
        this.partial = partial;
        this.filePath = filePath;
        this.requestId = requestId;
        this.statisticKey = statisticKey;
        this.preloadConfig = preloadConfig;
    }

    public String getUrl() {
        return url;
    }

    public Range getRange() {
        return range;
    }

    /** Whether the player asked for a range (and gets 206). */
    public boolean isPartial() {
        return partial;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatisticKey() {
        return statisticKey;
    }

    public PreloadConfig getPreloadConfig() {
        return preloadConfig;
    }

    public boolean isPreload() {
        return preloadConfig != null;
    }
}
