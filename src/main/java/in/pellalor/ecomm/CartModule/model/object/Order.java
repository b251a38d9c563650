/*
 * Summarises an order for listing. initialiseFromJson unwraps the 'orderData' object into the
 * code, placing time, counts, delivery address, display status and total price. Two static helpers
 * turn a raw status string into a label and into a color resource id.
 */
package in.pellalor.ecomm.CartModule.model.object;

import in.com.futuregroup.ezone.android.R;

import java.io.Serializable;

import org.json.JSONObject;

public class Order implements Serializable {

    private String placed;
    private String code;
    private Price totalPrice;
    private int totalItems;
    private ShippingAddress shippingAddress;
    private String statusDisplay;

    private int totalUnitCount;

    /**
     * The match ignores case and status must not be null. Booking-stage statuses become "Order
     * Booked", fulfilment-stage statuses become "Order Confirmed", and anything else gets the
     * prefix, so "delivered" gives "Order delivered".
     */
    public static String getOrderStatus(String status) {
        String orderStatus = "Order ";

        if (status.equalsIgnoreCase("Pending Approval")||status.equalsIgnoreCase("Pending")||status.equalsIgnoreCase("Booked")||status.equalsIgnoreCase("Payment In Process")) {
            orderStatus = "Order Booked";
        } else if (status.equalsIgnoreCase("Confirmed")||status.equalsIgnoreCase("Ready to pack")||status.equalsIgnoreCase("Packed")||status.equalsIgnoreCase("Shipped")||status.equalsIgnoreCase("In Transit")) {
            orderStatus = "Order Confirmed";
        } else {
            orderStatus += status;
        }

        return orderStatus;
    }

    /**
     * Unlike getOrderStatus, this comparison is case-sensitive, so "delivered" falls through to
     * blue. The result is an Android color resource id, not a color value, and must be resolved
     * through resources before use.
     */
    public static int getOrderStatusColor(String status) {
        int color;
        if (status.equals("Cancelled") || status.equals("Payment In Process")) {
            color = R.color.order_status_red_color;
        } else if (status.equals("Delivered")) {
            color = R.color.order_status_green_color;
        } else {
            color = R.color.order_status_blue_color;
        }
        return color;
    }

    public static Order initialiseFromJson(JSONObject jsonObject) {

        Order order = new Order();
        // Every field is read from the nested 'orderData' object, so without it the next line
        // throws; missing scalar keys become empty strings or 0 through optString and optInt.
        jsonObject = jsonObject.optJSONObject("orderData");
        order.setCode(jsonObject.optString("code"));
        // The server's 'created' value is stored as placed.
        order.setPlaced(jsonObject.optString("created"));
        order.setTotalItems(jsonObject.optInt("totalItems"));
        order.setTotalUnitCount(jsonObject.optInt("totalUnitCount"));
        // A missing deliveryAddress passes null to ShippingAddress.initializeFromJson, which
        // catches the resulting NullPointerException and returns an empty address.
        order.setShippingAddress(ShippingAddress.initializeFromJson(jsonObject.optJSONObject("deliveryAddress")));
        order.setStatusDisplay(jsonObject.optString("statusDisplay"));
        order.setTotalPrice(Price.initialiseFromJson(jsonObject.optJSONObject("totalPrice")));
        return order;
    }

    public String getCode() {
        return code;
    }

    public String getPlaced() {
        return placed;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public Price getTotalPrice() {
        return totalPrice;
    }

    public int getTotalUnitCount() {
        return totalUnitCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPlaced(String placed) {
        this.placed = placed;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setStatusDisplay(String statusDisplay) {
        this.statusDisplay = statusDisplay;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalPrice(Price totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalUnitCount(int totalUnitCount) {
        this.totalUnitCount = totalUnitCount;
    }
}
