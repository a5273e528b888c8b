package sdk.common.web.bridge;

/** The screen's answer to a page's history-back event. */
public interface PageEventListener {
    void goBack();
}
