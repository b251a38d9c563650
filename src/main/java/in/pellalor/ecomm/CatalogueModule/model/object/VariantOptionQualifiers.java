package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A qualifier of a variant option, e.g. its colour name, colour value or size.
 */
public class VariantOptionQualifiers implements Serializable {
    /**
     * Gson fills all three fields, but only the value can be read from outside.
     */
    @SerializedName("qualifier")
    private String qualifier;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
