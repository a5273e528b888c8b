package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class UserEntranceResult {
    @SerializedName("entrances")
    private java.util.List<String> entrances = new java.util.ArrayList<>();

    public java.util.List<String> getEntrances() {
        return entrances;
    }

    public void setEntrances(java.util.List<String> entrances) {
        this.entrances = entrances;
    }
}
