/*
 * Holds a contract's display text as Gson maps it to and from JSON: a title, a list of rights, a
 * footer and a list of texts. Each field has a bean getter and setter and also a bare-named
 * accessor such as title(), and both read the same field.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ContractInfoResult {
    /**
     * Fields start as empty strings and empty lists, so a key missing from the JSON leaves that
     * value rather than null.
     */
    @SerializedName("title")
    private String title = "";
    @SerializedName("rights")
    private java.util.List<String> rights = new java.util.ArrayList<>();
    @SerializedName("footer")
    private String footer = "";
    @SerializedName("texts")
    private java.util.List<String> texts = new java.util.ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.List<String> getRights() {
        return rights;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getRights() and
     * rights().
     */
    public void setRights(java.util.List<String> rights) {
        this.rights = rights;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public java.util.List<String> getTexts() {
        return texts;
    }

    public void setTexts(java.util.List<String> texts) {
        this.texts = texts;
    }

    /**
     * Returns the same field as getTitle(); the other bare-named accessors below mirror their
     * getters in the same way.
     */
    public String title() {
        return title;
    }

    public java.util.List<String> rights() {
        return rights;
    }

    public String footer() {
        return footer;
    }

    public java.util.List<String> texts() {
        return texts;
    }
}
