// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.n0.f;

public final class Clock {
    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
