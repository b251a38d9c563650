package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of a product: its address, the gallery it belongs to and its size format.
 */
public class ProductImages implements Serializable {
    /**
     * Gson fills the fields from these keys; they are also readable directly, as well as through
     * getUrl().
     */
    @SerializedName("url")
    public String url;
    @SerializedName("imageType")
    public String imageType;
    @SerializedName("format")
    public String format;

    public String getUrl() {
        return url;
    }
}
