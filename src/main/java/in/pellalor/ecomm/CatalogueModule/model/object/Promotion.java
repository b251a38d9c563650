/*
 * Maps each promotion sticker type to an Android drawable resource ID for its sticker image and a
 * string resource ID for its label, both taken from the app's generated R class.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import in.com.futuregroup.ezone.android.R;

public enum Promotion {
    BEST_SELLER(R.drawable.ic_best_seller,R.string.sticker_bestseller),
    BUY_AND_GET(R.drawable.ic_buy_and_get,R.string.sticker_buyget),
    CASH_BACK(R.drawable.ic_cashback,R.string.sticker_cashback),
    COUPON_INSIDE(R.drawable.ic_coupon_inside,R.string.sticker_couponinside),
    FREEBIE_INSIDE(R.drawable.ic_freebie_inside,R.string.sticker_freebie),
    HOT_PICK(R.drawable.ic_hot_pick,R.string.sticker_hotpick),
    OFFER_INSIDE(R.drawable.ic_offer_inside,R.string.sticker_offerinside),
    PERCENT_OFF(R.drawable.ic_percent_off,R.string.sticker_peroff),
    SAVE(R.drawable.ic_save,R.string.sticker_save),
    SAVE_OR_PERCENT_OFF(R.drawable.ic_save_or_percent_off,R.string.sticker_saveorpercentoff);

    private int stickerDrawable;

    private int promotionString;

    Promotion(int stickerDrawable, int promotionString) {
        this.stickerDrawable = stickerDrawable;
        this.promotionString = promotionString;
    }

    public int getPromotionString() {
        return promotionString;
    }
    public int getStickerDrawable(){
        return stickerDrawable;
    }

    /**
     * Enum constants are single shared instances, so these setters change the resource for every
     * user of that constant for the rest of the process.
     */
    public void setStickerDrawable(int stickerDrawable) {
        this.stickerDrawable = stickerDrawable;
    }

    public void setPromotionString(int promotionString) {
        this.promotionString = promotionString;
    }
}
