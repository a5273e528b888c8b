/*
 * Keeps at most one idle pool per concurrency value: obtain reuses it or makes a new fixed pool,
 * and recycle keeps a returned pool only when none is waiting, shutting it down otherwise. For
 * example, when two pools of 4 are recycled in turn, the first waits and the second is shut down.
 */
package lib.common.puff.util;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the part-upload thread pools, one free pool per concurrency, for reuse.
 */
public final class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();
    private final Map<Integer, ArrayDeque<ExecutorService>> free = new HashMap<>();

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    public synchronized ExecutorService obtain(int concurrency) {
        ArrayDeque<ExecutorService> pools = free.get(concurrency);
        ExecutorService pool = pools == null ? null : pools.poll();
        // A concurrency of 0 or less still makes a one-thread pool, filed under the value given.
        return pool != null ? pool : Executors.newFixedThreadPool(Math.max(1, concurrency));
    }

    public synchronized void recycle(ExecutorService executor, int concurrency) {
        ArrayDeque<ExecutorService> pools = free.get(concurrency);
        if (pools == null) {
            pools = new ArrayDeque<>();
            free.put(concurrency, pools);
        }
        if (pools.isEmpty()) {
            pools.add(executor);
        } else {
            executor.shutdown();
        }
    }
}
