/*
 * Holds a promotion's description and the cart entries it consumed, each referred to by its order
 * entry number in CartPromotionOrderEntry.
 */
package in.pellalor.ecomm.CartModule.model.object;

import java.io.Serializable;
import java.util.List;

public class CartPromotion implements Serializable {

    /**
     * Stays null until set, because no default list is created.
     */
    private List<CartPromotionOrderEntry> consumedEntries;

    private String description;

    public List<CartPromotionOrderEntry> getConsumedEntries() {
        return consumedEntries;
    }

    public String getDescription() {
        return description;
    }

    public void setConsumedEntries(List<CartPromotionOrderEntry> consumedEntries) {
        this.consumedEntries = consumedEntries;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
