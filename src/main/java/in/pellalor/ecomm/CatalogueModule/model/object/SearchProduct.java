/*
 * Describes a search suggestion. It is filled either by Gson through the serialized names or by
 * hand from a JSON object, in which case only the first image's url is kept.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product suggested while typing a search, also kept in the recent searches.
 */
public class SearchProduct {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * A null object gives a product with all fields null. A missing key leaves its field null, and
     * without an images array or a first image object the url stays null.
     */
    public static SearchProduct initialiseFromJson(JSONObject jsonObject) {
        SearchProduct product = new SearchProduct();
        if (jsonObject != null) {
            product.code = jsonObject.optString("code", null);
            product.name = jsonObject.optString("name", null);
            JSONArray images = jsonObject.optJSONArray("images");
            JSONObject image = images != null ? images.optJSONObject(0) : null;
            product.imageUrl = image != null ? image.optString("url", null) : null;
        }
        return product;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
