/*
 * Wraps an etag string with a string-to-string config map.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class EtagConfigData {
    @SerializedName("etag")
    private String etag = "";
    /**
     * Has no initial value, so it stays null when the JSON omits the key.
     */
    @SerializedName("config")
    private java.util.Map<String,String> config;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public java.util.Map<String,String> getConfig() {
        return config;
    }

    public void setConfig(java.util.Map<String,String> config) {
        this.config = config;
    }

    /**
     * Covers both the null and the empty case, e.g. a missing "config" key or "config": {} both
     * give true.
     */
    public boolean isEmptyConfig() {
        return config == null || config.isEmpty();
    }
}
