// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

/** Told about the preview: its start and stop, the first frame, and captures. */
public interface PreviewListener {
    boolean needsFrameProcessing();

    void beforeStartPreview();

    void afterStartPreview();

    void onFirstFrameAvailable();

    void beforeStopPreview();

    void afterStopPreview();

    void beforeCapture();

    void afterCapture();
}
