package vendor.platform.library.analytics.core.data;

/**
 * Stand-in for the analytics vendor kit's data that is injected into a tracker; it carries nothing
 * here.
 */
public class EventInjectData {
}
