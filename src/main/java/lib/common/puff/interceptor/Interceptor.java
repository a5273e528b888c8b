package lib.common.puff.interceptor;

/**
 * An interceptor a Puff instance holds; handed out by Puff.copyInterceptors.
 */
public interface Interceptor {
}
