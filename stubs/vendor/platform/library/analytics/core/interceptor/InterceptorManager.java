package vendor.platform.library.analytics.core.interceptor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * Stand-in for the analytics vendor kit's interceptor chains (for its upload client): it keeps
 * the interceptors it is given; the stand-in kit uploads nothing.
 */
public final class InterceptorManager {
    private static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private static final List<Interceptor> networkInterceptors = new CopyOnWriteArrayList<>();

    private InterceptorManager() {
    }

    public static void addInterceptors(Interceptor... list) {
        interceptors.addAll(Arrays.asList(list));
    }

    public static void removeInterceptors(Interceptor... list) {
        interceptors.removeAll(Arrays.asList(list));
    }

    public static void addNetworkInterceptors(Interceptor... list) {
        networkInterceptors.addAll(Arrays.asList(list));
    }

    public static void removeNetworkInterceptors(Interceptor... list) {
        networkInterceptors.removeAll(Arrays.asList(list));
    }

    public static void clearAll() {
        interceptors.clear();
        networkInterceptors.clear();
    }
}
