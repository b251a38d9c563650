package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An amount of the cart and order replies; the value stays null when the server sends none.
 */
public class Price implements Serializable {
    @SerializedName("currencyIso")
    private String currencyIso;
    @SerializedName("formattedValue")
    private String formattedValue;
    @SerializedName("value")
    private Double value;

    public static Price initialiseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A null object gives a Price whose value and texts are all null.
            return new Price();
        }
        return new Gson().fromJson(jsonObject.toString(), Price.class);
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public Double getValue() {
        return value;
    }
}
