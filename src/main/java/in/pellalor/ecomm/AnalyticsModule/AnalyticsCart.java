/*
 * Holds one order's details for purchase reporting: set once in the constructor and read only
 * through getters, which GTMManager uses to build the purchase message.
 */
package in.pellalor.ecomm.AnalyticsModule;

import java.util.ArrayList;

public class AnalyticsCart {

    private String cartId;
    private String paymentMode;
    /**
     * Totals are kept as strings and passed to the data layer unchanged, so whatever format the
     * caller supplies is what gets reported.
     */
    private String totalPrice;
    private String totalTax;
    private String deliveryCost;
    private ArrayList<AnalyticsProduct> products;

    public AnalyticsCart(String cartId, String paymentMode, String totalPrice, String totalTax, String deliveryCost, ArrayList<AnalyticsProduct> products) {
        this.cartId = cartId;
        this.paymentMode = paymentMode;
        this.totalPrice = totalPrice;
        this.totalTax = totalTax;
        this.deliveryCost = deliveryCost;
        this.products = products;
    }

    public String getCartId() {
        return cartId;
    }

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public ArrayList<AnalyticsProduct> getProducts() {
        return products;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalTax() {
        return totalTax;
    }
}
