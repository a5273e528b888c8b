// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera;

/** What a feature node lives in: it finds the node's views by id. */
public interface FeatureHost {
    /** The view with this id, as the type the node wants, or null when there is none of that type. */
    <T> T findView(int id);
}
