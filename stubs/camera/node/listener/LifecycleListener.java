// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

import android.os.Bundle;

import camera.FeatureHost;

/** Told about the life of the screen that hosts the camera. */
public interface LifecycleListener {
    void onCreate(FeatureHost host, Bundle savedInstanceState);

    void onViewCreated(FeatureHost host, Bundle savedInstanceState);

    void onStart(FeatureHost host);

    void onResume(FeatureHost host);

    void onPause(FeatureHost host);

    void onStop(FeatureHost host);

    void onSaveInstanceState(FeatureHost host, Bundle outState);

    void onDestroy(FeatureHost host);
}
