/*
 * Outcome of a subscribe call: a success flag and, when present, an ErrorResult.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class SubscribeResult {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error")
    private ErrorResult error;

    /**
     * On the Gson path success starts false and error null, so a response missing both reads as a
     * failure without detail.
     */
    public SubscribeResult() {
    }

    /**
     * Builds a result in code; nothing ties the two arguments, so success true with a non-null
     * error is kept as given.
     */
    public SubscribeResult(boolean success, ErrorResult error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorResult getError() {
        return error;
    }

    public void setError(ErrorResult error) {
        this.error = error;
    }
}
