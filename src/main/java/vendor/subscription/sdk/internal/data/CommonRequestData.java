/*
 * Describes a request as a path, a method and a map of string parameters, named path, method and
 * params in JSON. Path and method start empty, but params starts null and stays null unless set.
 * The getter and setter pass the HashMap itself, so later changes to that map show through the
 * bean.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class CommonRequestData {
    @SerializedName("path")
    private String path = "";
    @SerializedName("method")
    private String method = "";
    @SerializedName("params")
    private java.util.HashMap<String,String> params;

    public CommonRequestData() {
    }

    public CommonRequestData(String path, String method, java.util.HashMap<String,String> params) {
        this.path = path;
        this.method = method;
        this.params = params;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public java.util.HashMap<String,String> getParams() {
        return params;
    }

    public void setParams(java.util.HashMap<String,String> params) {
        this.params = params;
    }
}
