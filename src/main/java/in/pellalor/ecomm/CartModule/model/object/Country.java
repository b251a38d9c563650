/*
 * Holds a country's ISO code and name; initialiseFromJson hands the JSON text to Gson, which fills
 * both fields through their serialized names.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Country implements Serializable {

    @SerializedName("isocode")
    private String isocode;

    @SerializedName("name")
    private String name;

    public static Country initialiseFromJson (JSONObject object) {
        Gson mGson = new Gson();
        // A null object throws here on toString, and keys other than isocode and name are ignored.
        return mGson.fromJson(object.toString(), Country.class);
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
