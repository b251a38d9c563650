/*
 * Describes one variant dimension of a product as read by Gson: the variant type, the list of
 * offered options and the currently selected one. Selected and Options read the same JSON keys
 * (code, qualifiers, price, stock, url) but are separate classes, so a change to one shape must be
 * repeated in the other. Both are non-static inner classes, so building one in code needs an
 * enclosing BaseOptions instance.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseOptions implements Serializable{
    /**
     * Stays null, not empty, when the payload has no options key.
     */
    @SerializedName("options")
    public ArrayList<Options> options;
    @SerializedName("selected")
    private Selected selected;
    @SerializedName("variantType")
    private String variantType;

    public ArrayList<Options> getOptions() {
        return options;
    }

    public Selected getSelected() {
        return selected;
    }

    public String getVariantType() {
        return variantType;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }
    public void setSelected(Selected selected) {
        this.selected = selected;
    }
    public void setVariantType(String variantType) {
        this.variantType = variantType;
    }

    /**
     * Its qualifiers are reached only through the public optionQualifiers field, since no accessor
     * returns them.
     */
    public class Selected implements Serializable{
        @SerializedName("code")
        private String code;
        @SerializedName("variantOptionQualifiers")
        public ArrayList<VariantOptionQualifiers> optionQualifiers;
        @SerializedName("priceData")
        private Price priceData;
        @SerializedName("stock")
        private Stock stock;
        @SerializedName("url")
        private String url;

        public String getCode() {
            return code;
        }

        public Stock getStock() {
            return stock;
        }

        public String getUrl() {
            return url;
        }

        public void setCode(String code) {
            this.code = code;
        }
        public void setStock(Stock stock) {
            this.stock = stock;
        }
        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * getOptionQualifiers returns the same list instance as the public field, so a change made
     * through one is seen through the other.
     */
    public class Options implements Serializable{
        @SerializedName("code")
        private String code;
        @SerializedName("variantOptionQualifiers")
        public ArrayList<VariantOptionQualifiers> optionQualifiers;
        @SerializedName("priceData")
        private Price priceData;
        @SerializedName("stock")
        private Stock stock;
        @SerializedName("url")
        private String url;

        public String getCode() {
            return code;
        }

        public ArrayList<VariantOptionQualifiers> getOptionQualifiers() {
            return optionQualifiers;
        }

        public Stock getStock() {
            return stock;
        }

        public String getUrl() {
            return url;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setStock(Stock stock) {
            this.stock = stock;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
