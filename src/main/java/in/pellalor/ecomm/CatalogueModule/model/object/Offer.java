/*
 * Pairs an icon resource id with an offer name. getDummyOffer builds one in code from both values,
 * with no JSON parsing involved.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

public class Offer {
    int iconResId;
    String offerName;

    public static Offer getDummyOffer(int iconResId, String offerName) {
        Offer offer = new Offer();
        offer.setOfferName(offerName);
        offer.setIconResId(iconResId);
        return offer;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }
}
