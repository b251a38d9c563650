package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A form of address (Mr, Ms, ...) offered for shipping addresses.
 */
public class Title implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    public static Title initialiseFromJson(JSONObject object) {
        return new Gson().fromJson(object.toString(), Title.class);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
