// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.state;

/** What the opened camera can do, as the nodes ask it. */
public class CameraSettings {
    private final boolean aeAfLockSupported;
    private final boolean aeAfLockImmediate;

    public CameraSettings(boolean aeAfLockSupported, boolean aeAfLockImmediate) {
        this.aeAfLockSupported = aeAfLockSupported;
        this.aeAfLockImmediate = aeAfLockImmediate;
    }

    /** Whether exposure and focus can both be locked. */
    public boolean isAeAfLockSupported() {
        return aeAfLockSupported;
    }

    /** Whether a lock takes hold at once, rather than after focus has settled. */
    public boolean isAeAfLockImmediate() {
        return aeAfLockImmediate;
    }
}
