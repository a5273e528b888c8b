package vendor.platform.library.analytics.core.data.event;

import vendor.platform.library.analytics.support.model.param.EventParam;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics vendor kit's event record: type, source, name and parameters (in the
 * order given).
 */
public final class TrackEvent {
    public final int type;
    public final int source;
    public final String name;
    public final Map<String, String> params = new LinkedHashMap<>();

    public TrackEvent(int type, int source, String name, EventParam.Item... items) {
        this.type = type;
        this.source = source;
        this.name = name;
        if (items != null) {
            for (EventParam.Item item : items) {
                params.put(item.name, item.value);
            }
        }
    }

    @Override
    public String toString() {
        return name + "(" + type + "," + source + ")" + params;
    }
}
