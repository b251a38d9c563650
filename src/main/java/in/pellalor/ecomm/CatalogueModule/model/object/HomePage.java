/*
 * Holds the home screen payload as read by Gson: the main scrolling banners and the product
 * containers, each list read from its own JSON key.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomePage {
    @SerializedName("mainBannerScrollableList")
    ArrayList<Banner> banners;
    @SerializedName("productContainers")
    private ArrayList<ProductContainer> productContainers;

    /**
     * List keys that are absent come back null, not empty. A null argument throws
     * NullPointerException at toString.
     */
    public static HomePage initialiseFromJson (JSONObject jsonObject){
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), HomePage.class);
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public ArrayList<ProductContainer> getProductContainersList() {
        return productContainers;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public void setProductContainersList(ArrayList<ProductContainer> productContainers) {
        this.productContainers = productContainers;
    }
}
