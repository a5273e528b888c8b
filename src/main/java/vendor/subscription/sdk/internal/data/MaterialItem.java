/*
 * Combines an integer state with a nested price and a nested material description.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MaterialItem {
    @SerializedName("state")
    private int state;
    /**
     * Has no initial value, so it is null whenever the JSON omits price; check it before reading
     * its fields.
     */
    @SerializedName("price")
    private MaterialPrice price;
    /**
     * Null in the same way when the material key is absent.
     */
    @SerializedName("material")
    private MaterialInfo material;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public MaterialPrice getPrice() {
        return price;
    }

    public void setPrice(MaterialPrice price) {
        this.price = price;
    }

    public MaterialInfo getMaterial() {
        return material;
    }

    public void setMaterial(MaterialInfo material) {
        this.material = material;
    }
}
