/*
 * Describes one product line for analytics: code, name, unit price, brand, category and quantity,
 * all fixed in the constructor. GTMManager turns each instance into a data layer map, and
 * AnalyticsCart groups them for a purchase.
 */
package in.pellalor.ecomm.AnalyticsModule;

public class AnalyticsProduct {

    private String productCode;
    private String productName;
    /**
     * Price is a double and is pushed as a number, unlike the string totals on AnalyticsCart.
     */
    private double productPrice;
    private String productBrand;
    private String categoryName;
    private int quantity;

    public AnalyticsProduct(String productCode, String productName, double productPrice, String productBrand, String categoryName, int quantity) {
        this.productCode = productCode;
        this.productName = productName;
        this.productPrice = productPrice;
        this.productBrand = productBrand;
        this.categoryName = categoryName;
        this.quantity = quantity;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getProductBrand() {
        return productBrand;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public int getQuantity() {
        return quantity;
    }
}
