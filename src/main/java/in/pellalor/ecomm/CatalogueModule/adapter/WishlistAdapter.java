/*
 * Binds a list of Product objects to wishlist rows and shows each one's name, prices, stock state
 * and image. Each row's buttons forward the product code to a ProductClickListener, or open the
 * notify-me dialog. productListUpdate replaces the backing list and redraws the rows. On every
 * bind, mProductsCode is rebuilt from that list so a row tap can report the whole wishlist's
 * codes. setListener must run before any button is tapped, because the click handlers call the
 * listener without a null check.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.widget.NotifyMeDialog;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class WishlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_ITEMS = 1;
    public  ProductClickListener listener;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * productListUpdate replaces this list outright, so the adapter holds the caller's list
     * reference rather than a copy.
     */
    private ArrayList<Product> productsList = new ArrayList<>();
    /**
     * Codes of all products in productsList, in list order, handed to listOnClick together with
     * the tapped code.
     */
    private ArrayList<String> mProductsCode = new ArrayList<>();

    public WishlistAdapter(Context context) {
        productsList = new ArrayList<>();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEMS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WishlistViewHolder) {
            WishlistViewHolder wishlistViewHolder = (WishlistViewHolder) holder;
            if (productsList != null){
                // Clearing before refilling keeps one code per product. With 3 products, binding
                // rows 0, 1 and 2 still leaves 3 codes, not 9.
                mProductsCode.clear();
                for (int i=0;i<productsList.size();i++){
                    mProductsCode.add(productsList.get(i).getCode());
                }
            }

            Product mProduct = productsList.get(position);
            if(mProduct.getName() != null) {
                wishlistViewHolder.productName.setText(mProduct.getName());
            }
            // getMrp() is dereferenced with no null check, so every product must carry an MRP
            // object; the old price is always written and struck through.
            wishlistViewHolder.productOldPrice.setText(mProduct.getMrp().getFormattedValue());
            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags and adds the
            // strike-through.
            wishlistViewHolder.productOldPrice.setPaintFlags(wishlistViewHolder.productOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if(mProduct.getCsp() != null) {
                wishlistViewHolder.productNewPrice.setText(mProduct.getCsp().getFormattedValue());
            }
            // The old price is hidden only when both formatted strings are non-empty and textually
            // equal. For example, MRP "999" with CSP "999" hides it, and "999" with "799" shows
            // it.
            if(!TextUtils.isEmpty(mProduct.getMrp().getFormattedValue()) && mProduct.getCsp() != null && !TextUtils.isEmpty(mProduct.getCsp().getFormattedValue())) {
                if (mProduct.getMrp().getFormattedValue().equals(mProduct.getCsp().getFormattedValue()))
                    wishlistViewHolder.productOldPrice.setVisibility(View.GONE);
                else
                    wishlistViewHolder.productOldPrice.setVisibility(View.VISIBLE);
            }
            // With no selling price, the MRP moves into the new-price slot and the struck-through
            // copy is hidden, so the row shows one plain price. This also overwrites any text a
            // recycled holder kept from an earlier row.
            if ((mProduct.getCsp() == null || mProduct.getCsp().getFormattedValue() == null) && mProduct.getMrp().getFormattedValue() != null){
                wishlistViewHolder.productOldPrice.setVisibility(View.GONE);
                wishlistViewHolder.productNewPrice.setText(mProduct.getMrp().getFormattedValue());
            }
            if (mProduct.isInStock()){
                wishlistViewHolder.inStockBottomView.setVisibility(View.VISIBLE);
                wishlistViewHolder.oosBottomView.setVisibility(View.GONE);
            }else{
                wishlistViewHolder.inStockBottomView.setVisibility(View.GONE);
                wishlistViewHolder.oosBottomView.setVisibility(View.VISIBLE);
            }

            // TextUtils.isEmpty treats null as empty, so a missing URL takes the else branch. That
            // branch sets the placeholder directly, so a recycled holder does not keep the
            // previous row's picture.
            if (!TextUtils.isEmpty(mProduct.getCartImageUrl())) {
                Picasso.with(mContext)
                        .load(( mProduct.getCartImageUrl()))
                        .placeholder(R.drawable.ic_empty_image)
                        .into(wishlistViewHolder.productImage);
            }else {
                wishlistViewHolder.productImage.setImageDrawable((ContextCompat.getDrawable(mContext, R.drawable.ic_empty_image)));
            }

            // bottomButtons and bottomLabels are looked up by the same ids as inStockBottomView
            // and oosBottomView. This block therefore sets those two views again and also toggles
            // the out-of-stock label.
            if (mProduct.isInStock()){
                wishlistViewHolder.bottomLabels.setVisibility(View.GONE);
                wishlistViewHolder.bottomButtons.setVisibility(View.VISIBLE);
                wishlistViewHolder.outOfStock.setVisibility(View.GONE);
            }else {
                wishlistViewHolder.bottomLabels.setVisibility(View.VISIBLE);
                wishlistViewHolder.bottomButtons.setVisibility(View.GONE);
                wishlistViewHolder.outOfStock.setVisibility(View.VISIBLE);
            }
            // The offer ribbon is hidden on every row, whatever the product.
            wishlistViewHolder.ribbon.setVisibility(View.GONE);
            // Handlers are reattached on each bind so that they capture this row's product.
            // Without that, a recycled holder would act on the product it showed before.
            wishlistViewHolder.addCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addItemToCart(mProduct.getCode(),mProduct);
                }
            });
            // This button and deletItems both send the same code to deleteWishlistItem, so either
            // one removes the item.
            wishlistViewHolder.deletItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.deleteWishlistItem(mProduct.getCode());
                }
            });

            wishlistViewHolder.deletItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.deleteWishlistItem(mProduct.getCode());
                }
            });
            wishlistViewHolder.buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.buyItemNow(mProduct.getCode(),mProduct);
                }
            });
            wishlistViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap passes the tapped code plus the full code list built at the start
                    // of this bind.
                    listener.listOnClick(mProduct.getCode(),mProductsCode);
                }
            });
            wishlistViewHolder.notifyMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notify-me goes straight to the dialog, using the adapter's context, and
                    // skips the listener.
                    NotifyMeDialog.showNotifyMeDialog(mContext,mProduct.getCode());
                }
            });
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.listitem_wishlist, parent, false);
        return new WishlistViewHolder(itemView);
    }


    public class WishlistViewHolder extends RecyclerView.ViewHolder {
        Button deletItem,deletItems,addCart,notifyMe,buyNow;
        TextView productName,productOldPrice,productNewPrice,outOfStock,ribbon;
        ImageView productImage;
        View oosBottomView,inStockBottomView;
        LinearLayout bottomLabels,bottomButtons,parentLayout;
        public WishlistViewHolder(View itemView) {
            super(itemView);
            oosBottomView = itemView.findViewById(R.id.oos_stock_product_bottom_view);
            inStockBottomView = itemView.findViewById(R.id.instock_product_bottom_view);
            parentLayout = (LinearLayout)itemView.findViewById(R.id.parent_view);
            deletItem = (Button)itemView.findViewById(R.id.delet_item);
            deletItems = (Button)itemView.findViewById(R.id.delet_items);
            addCart = (Button)itemView.findViewById(R.id.add_to_cart);
            notifyMe = (Button)itemView.findViewById(R.id.notify_me_for_stock);
            buyNow = (Button)itemView.findViewById(R.id.buy_now);
            productName = (TextView) itemView.findViewById(R.id.productTitle);
            productOldPrice = (TextView) itemView.findViewById(R.id.strikedOutPrice);
            productNewPrice = (TextView) itemView.findViewById(R.id.nonStrikedOutPrice);
            outOfStock = (TextView) itemView.findViewById(R.id.oosLabel);
            ribbon = (TextView) itemView.findViewById(R.id.offer_ribbon);
            productImage = (ImageView)itemView.findViewById(R.id.productImage);
            // These ids match those of inStockBottomView and oosBottomView, so each pair refers to
            // the same view.
            bottomButtons = (LinearLayout)itemView.findViewById(R.id.instock_product_bottom_view);
            bottomLabels = (LinearLayout)itemView.findViewById(R.id.oos_stock_product_bottom_view);

            // Fonts are applied once per holder at creation, not on every bind. The Buttons fit
            // the TextView array because Button extends TextView.
            FontManager.getInstance().setFont(mContext, new TextView[]{productName,productOldPrice,productNewPrice,outOfStock,ribbon,addCart,buyNow}, FontFamily.OPEN_SANS_REGULAR);
        }
    }

    public void productListUpdate(ArrayList<Product> list) {
        productsList = list;
        // notifyDataSetChanged rebinds every visible row, which also rebuilds mProductsCode from
        // the new list.
        notifyDataSetChanged();
    }
    public void setListener(ProductClickListener l) {
        this.listener = l;
    }

    /**
     * Callbacks for row actions: each is keyed by product code, and the cart and buy actions also
     * carry the Product.
     */
    public interface ProductClickListener {
        void listOnClick(String productCode,ArrayList<String> productCodes);
        void deleteWishlistItem(String productCode);
        void addItemToCart(String productCode,Product product);
        void buyItemNow(String productCode,Product product);
      }
}
