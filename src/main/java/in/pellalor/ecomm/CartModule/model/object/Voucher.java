/*
 * Holds a voucher's code and display name, created by handing JSON text to Gson.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Voucher {

    @SerializedName("voucherCode")
    String voucherCode;
    /**
     * The JSON key "name" fills voucherName; without the annotation Gson would look for the key
     * "voucherName" instead.
     */
    @SerializedName("name")
    String voucherName;

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public static Voucher initialiseFromJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Unknown keys are ignored, and missing ones leave the field null.
        return gson.fromJson(jsonObject.toString(), Voucher.class);
    }
}
