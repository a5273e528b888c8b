// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.u;

import java.util.ArrayList;
import java.util.List;

import camera.node.CameraAction;
import f.i.h.m.f.u.m.PreviewLayoutListener;
import f.i.h.m.f.u.m.v0.Node;

/**
 * The camera's nodes, in the order they were added (each is bound to this queue when added), and
 * the commands the nodes put on it for the camera, in order, until the camera takes them.
 */
public class ActionQueue {
    private final ArrayList<Node> nodes = new ArrayList<>();
    private final ArrayList<CameraAction> actions = new ArrayList<>();
    private final NodeRegistry registry = new NodeRegistry();

    public static class NodeRegistry {
        public final List<PreviewLayoutListener> previewLayoutListeners = new ArrayList<>();
    }

    public void addNode(Node node) {
        nodes.add(node);
        if (node instanceof PreviewLayoutListener) registry.previewLayoutListeners.add((PreviewLayoutListener) node);
        node.bindActionQueue(this);
    }

    public ArrayList<Node> getNodes() {
        return nodes;
    }

    public ArrayList<CameraAction> getActions() {
        return actions;
    }

    public void addAction(CameraAction action) {
        actions.add(action);
    }

    public NodeRegistry getNodeRegistry() {
        return registry;
    }
}
