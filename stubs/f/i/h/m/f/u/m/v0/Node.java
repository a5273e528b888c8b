// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.u.m.v0;

import f.i.h.m.f.u.ActionQueue;

/** A part of the camera that the action queue holds and tells about camera events. */
public interface Node {
    void bindActionQueue(ActionQueue queue);
}
