/*
 * Holds one titled row of products as Gson fills it through the serialized names. It also derives
 * the list of product codes from those products.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A titled row of products on the home page, with the category its "view all" opens.
 */
public class ProductContainer {
    @SerializedName("title")
    private String containerTitle;
    @SerializedName("categoryCodeForViewAll")
    private String categoryCodeForViewAll;
    @SerializedName("productDataList")
    private ArrayList<Product> products;

    public String getContainerTitle() {
        return containerTitle;
    }

    public String getCategoryCodeForViewAll() {
        return categoryCodeForViewAll;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    /**
     * Builds a new list on each call, with one code per product in list order. A row with no
     * product list gives an empty list rather than null.
     */
    public ArrayList<String> getProductCode() {
        ArrayList<String> codes = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                codes.add(product.getCode());
            }
        }
        return codes;
    }
}
