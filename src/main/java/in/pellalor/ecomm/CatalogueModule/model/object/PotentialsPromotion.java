/*
 * Holds one promotion as read by Gson, with its code, description, partner prices, type, service
 * mode, visibility flag and the messages it fired or could fire. The end date is kept as the raw
 * string from the payload.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PotentialsPromotion implements Serializable{
    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("partnerMrpPrice")
    private Price partnerMrpPrice;
    @SerializedName("partnerName")
    private String partnerName;
    @SerializedName("partnerPrice")
    private Price partnerPrice;
    @SerializedName("promotionType")
    private String promotionType;
    @SerializedName("serviceMode")
    private String serviceMode;
    @SerializedName("showPromotion")
    private boolean showPromotion;
    /**
     * Gson builds this class through its implicit no-argument constructor, so both message lists
     * start empty and stay empty when their keys are absent. An explicit JSON null replaces a list
     * with null.
     */
    @SerializedName("firedMessages")
    private ArrayList<String> firedMessages= new ArrayList<>();
    @SerializedName("couldFireMessages")
    private ArrayList<String> couldFireMessages = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
