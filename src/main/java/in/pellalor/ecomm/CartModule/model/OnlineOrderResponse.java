package in.pellalor.ecomm.CartModule.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped order response; field names follow the JSON keys given in SerializedName, not the
 * Java names.
 */
public class OnlineOrderResponse implements Serializable {
    @SerializedName("calculated")
    private boolean calculated;
    @SerializedName("guestCustomer")
    private boolean guestCustomer;
    @SerializedName("net")
    private boolean net;
    @SerializedName("paybackPoints")
    private int paybackPoints;
    @SerializedName("isCancellable")
    private boolean isCancellable;
    @SerializedName("isReturnable")
    private boolean isReturnable;
    @SerializedName("isPartiallyCancellable")
    private boolean isPartiallyCancellable;
    @SerializedName("statusDisplay")
    private String statusDisplay;
    @SerializedName("totalDiscounts")
    private TotalDiscount totalDiscount;
    /**
     * Inner, not static, class; Gson can still fill it, but it holds an implicit reference to its
     * enclosing response. Serializable like that response, so the two serialize together.
     */
    class TotalDiscount implements Serializable {

        @SerializedName("currencyIso")
        private String currencyIso;
        @SerializedName("priceType")
        private String priceType;
        @SerializedName("value")
        private double value;
        @SerializedName("formattedValue")
        private String formattedValue;

    }
}
