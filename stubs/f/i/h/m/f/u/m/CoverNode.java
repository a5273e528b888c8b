// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.u.m;

import f.i.h.m.f.u.m.v0.Node;

/** A node with a cover over the preview, hidden once frames show. */
public interface CoverNode extends Node {
    void hideCover();
}
