/*
 * Describes one payment option with its info text, mode and availability, deserialized by Gson
 * from JSON keys that match the field names.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;

import org.json.JSONObject;

public class PaymentMode {

    private String info;
    private String mode;
    /**
     * Gson matches this field to the JSON key "isAvailable", and a missing key leaves it false.
     */
    private boolean isAvailable;

    public static PaymentMode initialiseFromJson (JSONObject object){
        Gson gson = new Gson();
        return gson.fromJson(object.toString(),PaymentMode.class);
    }

    public String getInfo() {
        return info;
    }

    public String getMode() {
        return mode;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
