package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import in.com.futuregroup.ezone.android.R;

/**
 * One product as the server sends it in lists, on the product page, in carts and orders.
 * Values derived from the JSON (images, promotion, stock, discount) are worked out in the getters.
 */
public class Product implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("description")
    private String description;
    @SerializedName("csp")
    private Price csp;
    @SerializedName("mrp")
    private Price mrp;
    @SerializedName("stock")
    private Stock stock;
    @SerializedName("averageRating")
    private float rating;
    @SerializedName("images")
    private ArrayList<ProductImages> productImages;
    @SerializedName("promotionalSticker")
    private String promotionalSticker;
    @SerializedName("promotionValue")
    private double promotionValue;
    @SerializedName("promotionText")
    private String promotionText;
    @SerializedName("statusCode")
    private String statusCode;
    @SerializedName("expectedDeliveryStartDate")
    private String expectedDeliveryStartDate;
    @SerializedName("expectedDeliveryEndDate")
    private String expectedDeliveryEndDate;
    @SerializedName("deliveryStartDay")
    private int deliveryStartDay;
    @SerializedName("deliveryEndDay")
    private int deliveryEndDay;
    @SerializedName("pinCode")
    private String pinCode;
    @SerializedName("isServiceable")
    private boolean isServiceable;
    @SerializedName("isAvailableForPinCode")
    private boolean isAvailableForPinCode;
    @SerializedName("isCODAvailable")
    private boolean isCodAvailable;
    @SerializedName("productPresentInWishlist")
    private boolean isWishList;
    @SerializedName("payBackPoints")
    private int payBackPoints;
    @SerializedName("isEMIAvailable")
    private Boolean emiAvailable;
    @SerializedName("emiDetails")
    private ArrayList<EmiDetails> emiDetails;
    @SerializedName("baseOptions")
    public ArrayList<BaseOptions> baseOptions;
    @SerializedName("variantOptions")
    private ArrayList<VariantOption> variantOption;
    @SerializedName("voucherDataList")
    private ArrayList<PotentialsPromotion> voucherDataList;
    @SerializedName("potentialPromotions")
    private ArrayList<PotentialsPromotion> potentialPromotions;
    @SerializedName("classifications")
    private ArrayList<Classifications> classifications;
    @SerializedName("productDeliveryInfo")
    private ProductDeliveryInfo productDeliveryInfo;
    @SerializedName("paymentInfoHtml")
    private String paymentInfoHtml;

    public static Product initialiseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new Product();
        }
        return new Gson().fromJson(jsonObject.toString(), Product.class);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public Price getCsp() {
        return csp;
    }

    public Price getMrp() {
        return mrp;
    }

    public Stock getStock() {
        return stock;
    }

    public float getRating() {
        return rating;
    }

    public boolean hasDiscount() {
        return csp != null && mrp != null && mrp.getValue() > csp.getValue();
    }

    public ArrayList<ProductImages> getProductImages() {
        if (productImages == null) {
            productImages = new ArrayList<>();
        }
        return productImages;
    }

    private String getImageUrl(String format) {
        String first = null;
        for (ProductImages image : getProductImages()) {
            if (format.equals(image.format)) {
                return image.url;
            }
            if (first == null) {
                first = image.url;
            }
        }
        return first;
    }

    public String getMainImageUrl() {
        return getImageUrl("product");
    }

    public String getCartImageUrl() {
        return getImageUrl("cartIcon");
    }

    public String getPromotionalSticker() {
        return promotionalSticker;
    }

    public Promotion getPromotion() {
        if (promotionalSticker == null) {
            return null;
        }
        try {
            return Promotion.valueOf(promotionalSticker.trim().toUpperCase().replaceAll("[^A-Z]+", "_"));
        } catch (IllegalArgumentException e) {
            return Promotion.OFFER_INSIDE;
        }
    }

    public double getPromotionValue() {
        return promotionValue;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public boolean isInStock() {
        return stock != null && stock.getStockLevelStatus() != null
                && !"outOfStock".equalsIgnoreCase(stock.getStockLevelStatus().getCode());
    }

    public int getAvailableQuantity() {
        return stock == null ? 0 : stock.getStockLevel();
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getStockErrorMessageId(String statusCode) {
        if ("Non_Serviceable".equals(statusCode)) {
            return R.string.status_non_serviceable_msg;
        } else if ("Serviceable-No_Stock".equals(statusCode)) {
            return Stock.Stocks.OUT_OF_STOCK.getMessageInt();
        } else if ("Serviceable-Low_Stock".equals(statusCode)) {
            return Stock.Stocks.LOW_STOCK.getMessageInt();
        }
        return 0;
    }

    public String getProperErrorMessage(String status) {
        switch (status) {
            case "serviceableNoStock":
            case "noStock":
            case "outOfStock":
                return "This product is out of stock.";
            case "serviceableLowStock":
            case "lowStock":
                return "Only a few units of this product are left at";
            default:
                return "Something went wrong, please try again later.";
        }
    }

    public String getExpectedDeliveryDate() {
        if (expectedDeliveryStartDate == null || expectedDeliveryStartDate.length() == 0) {
            return "";
        }
        if (expectedDeliveryEndDate == null || expectedDeliveryEndDate.equals(expectedDeliveryStartDate)) {
            return "Delivery by " + expectedDeliveryStartDate;
        }
        return "Delivery between " + expectedDeliveryStartDate + " and " + expectedDeliveryEndDate;
    }

    public int getDeliveryStartDay() {
        return deliveryStartDay;
    }

    public int getDeliveryEndDay() {
        return deliveryEndDay;
    }

    public String getPinCode() {
        return pinCode;
    }

    public boolean getIsServiceable() {
        return isServiceable;
    }

    public boolean isAvailableForPinCode() {
        return isAvailableForPinCode;
    }

    public boolean isCodAvailable() {
        return isCodAvailable;
    }

    public boolean isWishList() {
        return isWishList;
    }

    public int getPayBackPoints() {
        return payBackPoints;
    }

    public Boolean getEmiAvailable() {
        return emiAvailable;
    }

    public ArrayList<EmiDetails> getEmiDetails() {
        return emiDetails;
    }

    public ArrayList<VariantOption> getVariantOption() {
        return variantOption;
    }

    public ArrayList<PotentialsPromotion> getVoucherDataList() {
        return voucherDataList;
    }

    public ArrayList<PotentialsPromotion> getPotentialPromotions() {
        return potentialPromotions;
    }

    public ArrayList<Classifications> getClassifications() {
        return classifications;
    }

    public ProductDeliveryInfo getProductDeliveryInfo() {
        return productDeliveryInfo;
    }

    public String getPaymentInfoHtml() {
        return paymentInfoHtml;
    }

    /**
     * A variant of this product, by its code.
     */
    public static class VariantOption implements Serializable {
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }

    /**
     * Free-shipping and cash-on-delivery terms shown on the product page.
     */
    public static class ProductDeliveryInfo implements Serializable {
        @SerializedName("freeShippingTermsAndConditions")
        private String deliveryInfo;
        @SerializedName("codTermsAndConditions")
        private String termsAndConditions;

        public String getDeliveryInfo() {
            return deliveryInfo;
        }

        public String getTermsAndConditions() {
            return termsAndConditions;
        }
    }
}
