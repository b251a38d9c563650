/*
 * Represents one cart entry. Gson fills the annotated fields from the entry JSON, and
 * initialiseFromJson then replaces product and totalPrice with the results of their own parsers.
 * Cart sets the two promotion description fields after parsing by matching entryNumber, and
 * getProductPromotionDescription joins them for display.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import in.pellalor.ecomm.CatalogueModule.model.object.Product;

import java.io.Serializable;

import org.json.JSONObject;

public class CartItem implements Serializable {

    /**
     * The key Cart uses to attach promotion text to this item; as a primitive it is 0 when the key
     * is missing.
     */
    @SerializedName ("entryNumber")
    private int entryNumber;
    /**
     * Cart.isCheckoutAllowed compares this against the product's stock level for Low_Stock items.
     */
    @SerializedName ("quantity")
    private int quantity;
    @SerializedName ("basePrice")
    private Price basePrice;
    @SerializedName ("subTotal")
    private Price subTotal;
    @SerializedName ("totalPrice")
    private Price totalPrice;
    @SerializedName ("mrp")
    private Price mrp;
    @SerializedName ("product")
    private Product product;
    @SerializedName ("deliveryMethod")
    private String deliveryMethod;

    public String getPotentialProductPromotionDescription() {
        return potentialProductPromotionDescription;
    }

    public void setPotentialProductPromotionDescription(String potentialProductPromotionDescription) {
        this.potentialProductPromotionDescription = potentialProductPromotionDescription;
    }

    public String getAppliedProductPromotionDescription() {
        return appliedProductPromotionDescription;
    }

    public void setAppliedProductPromotionDescription(String appliedProductPromotionDescription) {
        this.appliedProductPromotionDescription = appliedProductPromotionDescription;
    }

    /**
     * Filled by Cart's setPotentialProductPromotions and setAppliedProductPromotions; each stays
     * null when no promotion names this entry.
     */
    private String potentialProductPromotionDescription;
    private String appliedProductPromotionDescription;

    @SerializedName ("updateable")
    private boolean updateable;

    public static CartItem initialiseFromJson(JSONObject cartItemJson) {
        CartItem cartItem;
        Gson gson = new Gson();
        // Gson parses the whole entry, product included. product and totalPrice are then
        // overwritten, while basePrice, subTotal and mrp keep the Gson values. A null cartItemJson
        // throws a NullPointerException here, which Cart.initialiseFromJson catches.
        cartItem = gson.fromJson(cartItemJson.toString(), CartItem.class);
        cartItem.setProduct(Product.initialiseFromJson(cartItemJson.optJSONObject("product")));
        cartItem.setTotalPrice(Price.initialiseFromJson(cartItemJson.optJSONObject("totalPrice")));
        return cartItem;
    }

    public int getEntryNumber() {
        return entryNumber;
    }

    public void setEntryNumber(int entryNumber) {
        this.entryNumber = entryNumber;
    }

    public Price getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(Price basePrice)
    {
        this.basePrice = basePrice;
    }

    public Price getSubTotal() {
        return subTotal;
    }

    /**
     * Applied text comes first, and the potential text follows after a single newline. Example:
     * applied "Buy 2 get 1" and potential "Add 1 more" give "Buy 2 get 1\nAdd 1 more". With only
     * one set, that one is returned alone, and with neither set the result is the empty string.
     */
    public String getProductPromotionDescription()
    {
        String productPromotionDescription = "";
        if ( getAppliedProductPromotionDescription() != null)
        {
            productPromotionDescription = getAppliedProductPromotionDescription();
        }
        if(getPotentialProductPromotionDescription()!=null){
            if(productPromotionDescription.length()>0){
                productPromotionDescription += "\n";
            }
            productPromotionDescription = productPromotionDescription + getPotentialProductPromotionDescription();
        }
        return productPromotionDescription;
    }

    public Price getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Price totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Price getMrp()
    {
        return mrp;
    }

    public void setMrp(Price mrp)
    {
        this.mrp = mrp;
    }

    public Product getProduct()
    {
        return product;
    }

    public void setProduct(Product product)
    {
        this.product = product;
    }

    public boolean isUpdateable()
    {
        return updateable;
    }

    public void setUpdateable(boolean updateable)
    {
        this.updateable = updateable;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }
}
