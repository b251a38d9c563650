package in.pellalor.ecomm.CatalogueModule.Enums;

/**
 * The tabs of the product details pager, in the order they are shown.
 */
public enum ProductDetailsEnum {
    SPECIFICATIONS("Specifications"),
    EMI("EMI"),
    PAYMENT("Payment"),
    TERMS("Terms");

    private final String tabTitle;

    ProductDetailsEnum(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getTabTitle() {
        return tabTitle;
    }
}
