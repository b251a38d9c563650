/*
 * Holds a region's codes, name and country code, deserialized by Gson through the serialized name
 * on each field.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Region implements Serializable {

    @SerializedName("isocode")
    public String isocode;

    /**
     * Filled from the JSON key "isocodeShort"; this field and countryIso have no accessors and are
     * read directly as public fields.
     */
    @SerializedName("isocodeShort")
    public String shortIsoCode;

    @SerializedName("name")
    public String name;

    @SerializedName("countryIso")
    public String countryIso;

    public static Region initialiseFromJson(JSONObject object) {
        Gson mGson = new Gson();
        return mGson.fromJson(object.toString(), Region.class);
    }

    public String getIsocode() {
        return isocode;
    }

    public String getName() {
        return name;
    }

    public void setIsocode(String isocode) {
        this.isocode = isocode;
    }

    public void setName(String name) {
        this.name = name;
    }

}
