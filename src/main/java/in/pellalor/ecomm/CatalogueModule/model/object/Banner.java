/*
 * Holds one banner entry read from JSON, with an id, an image address, and the category and
 * product codes it points to. Gson fills each field through its @SerializedName key.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Banner implements Serializable{
    /**
     * Gson reads this field only from the key spelled exactly as annotated, so the annotation
     * string, not the field name, must match the payload.
     */
    @SerializedName("bannerCatgoryCode")
    String bannerCategoryCode;
    @SerializedName("bannerId")
    String bannerId;
    @SerializedName("bannerProductCode")
    String bannerProductCode;
    @SerializedName("imageURL")
    String bannerUrl;

    /**
     * Turns the org.json object back into text for Gson to parse. Keys that are absent leave their
     * fields null, and a null argument throws NullPointerException at toString.
     */
    public static Banner initialiseFromJson (JSONObject object){
        Gson gson = new Gson();
        return gson.fromJson(object.toString(), Banner.class);
    }

    public String getBannerCategoryCode() {
        return bannerCategoryCode;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerProductCode() {
        return bannerProductCode;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerCategoryCode(String bannerCategoryCode) {
        this.bannerCategoryCode = bannerCategoryCode;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerProductCode(String bannerProductCode) {
        this.bannerProductCode = bannerProductCode;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
