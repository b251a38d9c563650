/*
 * Represents an order built either from a Cart plus a delivery address and guid, or from a server
 * JSON object. Gson fills the fields whose names match JSON keys. initialiseFromJson then
 * overwrites orderStatus from the nested status code, sets the secondary payment amount and
 * rebuilds entries item by item through CartItem.initialiseFromJson. getEntityId gives the guid to
 * the Identifiable contract, and getFormattedPrice renders balancePayable for display.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;

import in.pellalor.pgwrapper.model.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartOrder implements Identifiable, Serializable {

    /**
     * Fields are package-private and carry no serialized names, so Gson fills each one only from
     * the JSON key of exactly the same name; renaming a field means Gson stops filling it.
     */
    String code;
    Price totalPrice;
    Price subTotal;
    Price productDiscounts;
    Price totalDiscounts;
    Price deliveryCost;
    int totalItems;
    ArrayList<CartItem> entries;
    ShippingAddress deliveryAddress;
    int paybackPoints;
    String guid;
    String created;
    String orderPrimaryAmount;
    String orderStatus;
    String paymentMode;
    String secondaryPaymentMode;
    String secondaryPaymentInfoAmount;
    /**
     * Written by getEntityId on every call, so it holds the guid most recently handed out.
     */
    String generatedEntityId;
    Price totalSavings;
    Price orderDiscounts;
    int totalUnitCount;
    String statusDisplay;
    String store;
    Price codCharges;
    Price balancePayable;

    public Price getBalancePayable() {
        return balancePayable;
    }

    public CartOrder() {

    }

    /**
     * Assigns whatever the cart's getters return for the totals, item count, entries, payback
     * points and balance; created, status, payment modes and the other fields set only from JSON
     * stay null or zero.
     */
    public CartOrder(Cart cart, ShippingAddress deliveryAddress, String guid) {
        this.code = cart.getCode();
        this.totalPrice = cart.getTotalPrice();
        this.subTotal = cart.getSubTotal();
        this.productDiscounts = cart.getProductDiscount();
        this.totalDiscounts = cart.getTotalDiscounts();
        this.deliveryCost = cart.getDeliveryCost();
        this.totalItems = cart.getTotalItems();
        this.entries = cart.getCartItems();
        this.paybackPoints = cart.getPaybackPoints();
        this.deliveryAddress = deliveryAddress;
        this.guid = guid;
        this.balancePayable = cart.getBalancePayable();
    }

    public static CartOrder initialiseFromJson(JSONObject object) {
        Gson mGson = new Gson();
        // Gson runs first, so the explicit assignments below take precedence over any same-named
        // values it set.
        CartOrder order = mGson.fromJson(object.toString(), CartOrder.class);
        // The status object is used without a check at the setOrderStatus call, so input without a
        // 'status' object throws there.
        JSONObject statusObject = object.optJSONObject("status");

        // Left unset when the key is absent.
        if (object.has("secondaryPaymentInfo")) {
            order.secondaryPaymentInfoAmount = object.optJSONObject("secondaryPaymentInfo").optString("amount");
        }

        // The nested status code replaces any top-level orderStatus value; for example, status
        // {code: "Delivered"} gives orderStatus "Delivered".
        order.setOrderStatus(statusObject.optString("code"));

        // Entries are rebuilt through CartItem.initialiseFromJson in array order rather than kept
        // from Gson; an empty array yields an empty list, and a missing 'entries' key throws at
        // array.length().
        JSONArray array = object.optJSONArray("entries");
        ArrayList<CartItem> cartItems = new ArrayList<CartItem>();

        for (int i = 0; i < array.length(); i++) {
            CartItem item = CartItem.initialiseFromJson(array.optJSONObject(i));
            cartItems.add(item);
        }
        order.setEntries(cartItems);

        return order;

    }

    public Price getCodCharges() {
        return codCharges;
    }

    public String getCode() {
        return code;
    }

    public String getCreated() {
        return created;
    }

    public ShippingAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public Price getDeliveryCost() {
        return deliveryCost;
    }

    @Override
    public String getEntityId() {
        // The guid is the entity id, and the assignment keeps generatedEntityId equal to the value
        // just returned.
        generatedEntityId = getGuid();
        return generatedEntityId;
    }

    public ArrayList<CartItem> getEntries() {
        return entries;
    }

    public String getFormattedPrice() {
        // Returns an empty string when no balance is present, so callers can put the result
        // straight into text.
        return getBalancePayable() != null ? String.valueOf(getBalancePayable().getValue()) : "";
    }

    public String getGuid() {
        return guid;
    }

    public Price getOrderDiscounts() {
        return orderDiscounts;
    }

    public String getOrderPrimaryAmount() {
        return orderPrimaryAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getPaybackPoints() {
        return paybackPoints;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public Price getProductDiscounts() {
        return productDiscounts;
    }

    public String getSecondaryPaymentInfoAmount() {
        return secondaryPaymentInfoAmount;
    }

    public String getSecondaryPaymentMode() {
        return secondaryPaymentMode;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public String getStore() {
        return store;
    }

    public Price getSubTotal() {
        return subTotal;
    }

    public Price getTotalDiscounts() {
        return totalDiscounts;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public Price getTotalPrice() {
        return totalPrice;
    }

    public Price getTotalSavings() {
        return totalSavings;
    }

    public int getTotalUnitCount() {
        return totalUnitCount;
    }

    public void setEntries(ArrayList<CartItem> entries) {
        this.entries = entries;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setOrderPrimaryAmount(String orderPrimaryAmount) {
        this.orderPrimaryAmount = orderPrimaryAmount;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setSecondaryPaymentInfoAmount(String secondaryPaymentInfoAmount) {
        this.secondaryPaymentInfoAmount = secondaryPaymentInfoAmount;
    }

    public void setStatusDisplay(String statusDisplay) {
        this.statusDisplay = statusDisplay;
    }
}
