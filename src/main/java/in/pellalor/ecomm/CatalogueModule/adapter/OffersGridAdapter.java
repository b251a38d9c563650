/*
 * Fills a grid of offer tiles from four fixed Offer entries built in the constructor, each pairing
 * a local drawable with a caption. getCount, getItem and getView all read that list, so positions
 * run from 0 to 3 in the order the offers were added. getView reuses a passed-in convertView and
 * its OfferHolder tag, or inflates a new row when none is given, then sets the caption and image
 * for the position.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.Offer;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class OffersGridAdapter extends BaseAdapter {

    Context mContext;

    LayoutInflater inflater;

    ArrayList<Offer> offers;

    ImageLoader imageLoader;

    public OffersGridAdapter(Context context) {
        this.mContext = context;
        offers = new ArrayList<>();

        // The list is filled before the inflater is obtained, and the grid shows the offers in the
        // order they are added here.
        setUpOffers();

        inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        imageLoader = FGRestClient.getInstance(mContext).getImageLoader();

    }

    private void setUpOffers() {
        Offer offer1 = Offer.getDummyOffer(R.drawable.image1, "Up to 25% off Sony LED TV's");
        Offer offer2 = Offer.getDummyOffer(R.drawable.image2, "India's best Xbox One Bundles");
        Offer offer3 = Offer.getDummyOffer(R.drawable.image3, "Ultimate all-in-one Computers");
        Offer offer4 = Offer.getDummyOffer(R.drawable.image4, "Hot and sweaty? Stay cool this summer");
        offers.add(offer1);
        offers.add(offer2);
        offers.add(offer3);
        offers.add(offer4);
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Offer getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfferHolder holder = null;
        // Only a new row gets a new holder stored as its tag; a reused row gives back the holder
        // it was created with.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_grid_offers,
                    null);
            holder = new OfferHolder();

            convertView.setTag(holder);
        } else {
            holder = (OfferHolder) convertView.getTag();
        }

        // The views are looked up again on every call, even for a reused row, so the holder's
        // fields are set afresh each time.
        holder.offerTitle = (TextView) convertView.findViewById(R.id.grid_text);
        holder.offerImg = (ImageView) convertView.findViewById(R.id.grid_image);

        Offer offer = offers.get(position);

        holder.offerTitle.setText(offer.getOfferName());
        // The image comes from the offer's drawable resource id through ContextCompat, not from
        // the network.
        holder.offerImg.setImageDrawable(ContextCompat.getDrawable(mContext, offer.getIconResId()));
        FontManager.getInstance().setFont(mContext, holder.offerTitle, FontFamily.OPEN_SANS_SEMI_BOLD);
        // Of the two font calls, this one runs last, so the caption ends up in the regular face.
        FontManager.getInstance().setFont(mContext, holder.offerTitle, FontFamily.OPEN_SANS_REGULAR);
        return convertView;
    }

    /**
     * Caches a row's caption and image views; it is attached to the row with setTag when the row
     * is inflated.
     */
    private class OfferHolder {

        TextView offerTitle;
        ImageView offerImg;
    }

}
