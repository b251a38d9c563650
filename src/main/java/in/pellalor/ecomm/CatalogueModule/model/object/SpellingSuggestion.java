package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The corrected search term the server proposes for a search with few results.
 */
public class SpellingSuggestion implements Serializable {
    /**
     * Gson fills this from "suggestion"; it is null when the reply has none.
     */
    @SerializedName("suggestion")
    private String suggestion;

    public String getSuggestion() {
        return suggestion;
    }
}
