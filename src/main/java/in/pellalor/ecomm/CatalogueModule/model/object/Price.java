/*
 * Holds one price as read by Gson: currency code, preformatted display text, price type and
 * numeric value.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Price implements Serializable{
    @SerializedName("currencyIso")
    private String currencyIso;
    @SerializedName("formattedValue")
    private String formattedValue;
    @SerializedName("priceType")
    private String priceType;
    @SerializedName("value")
    private double value;

    /**
     * A null argument yields an empty Price whose strings are null and whose value is 0.0, instead
     * of throwing, so callers still get an object back.
     */
    public static Price initialiseFromJson (JSONObject jsonObject){
        if(jsonObject == null){
            return new Price();
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), Price.class);
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
