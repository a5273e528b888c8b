package vendor.platform.library.analytics.support.model.param;

/**
 * Stand-in for the analytics vendor kit's event parameters.
 */
public final class EventParam {
    private EventParam() {
    }

    /** One named parameter of an event. */
    public static final class Item {
        public final String name;
        public final String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
