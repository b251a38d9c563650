/*
 * Refers by number to one cart entry that a promotion consumed; the number is 0 until set.
 */
package in.pellalor.ecomm.CartModule.model.object;

import java.io.Serializable;

public class CartPromotionOrderEntry implements Serializable {

    private int orderEntryNumber;

    public int getOrderEntryNumber() {
        return orderEntryNumber;
    }

    public void setOrderEntryNumber(int orderEntryNumber) {
        this.orderEntryNumber = orderEntryNumber;
    }
}
