/*
 * Binds a product list to a RecyclerView as grid, vertical or horizontal rows. Everything about
 * layout depends on whether the context is a ProductListActivity. On that screen a result-count
 * header sits at position 0 and a "shown of total" footer follows the products while isLoading is
 * true; on any other screen rows map one to one to products. Callers set the row layout with
 * setLayout, the total with updateTotalItem and the loading flag with setIsLoading, then fill the
 * list with addProducts or setProducts. A tap hands the listener the product together with the
 * codes of every loaded product.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.Promotion;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Rebuilt from the whole product list on every product bind; the same instance is what click
     * listeners pass on.
     */
    ArrayList<String> mProductsCode = new ArrayList<>();
    ProductInteractionListener listener;
    /**
     * Total result count from updateTotalItem, shown in the header and footer and compared against
     * the loaded count when the footer is created.
     */
    private int totalItem;
    /**
     * Starts true, so the list screen shows a footer row until setIsLoading(false).
     */
    boolean isLoading;
    /**
     * Stays null until setLayout is called. A null layout gives the List view type and inflates
     * the horizontal row layout.
     */
    Layout layout;

    /**
     * The int codes returned from getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    public enum ViewType {
        Grid(0), List(1), Footer(2), Header(3);

        public int getType() {
            return type;
        }

        int type;

        ViewType(int type) {
            this.type = type;
        }
    }

    public enum Layout {
        Grid, VerticalList, HorizontalList;
    }

    ArrayList<Product> productArrayList = new ArrayList<>();

    public ProductListAdapter(Context context, ProductInteractionListener listener) {
        this.context = context;
        this.listener = listener;
        this.isLoading = true;
    }

    /**
     * Appends, so pages can be loaded one after another; a null argument throws from addAll.
     */
    public void addProducts(ArrayList<Product> products) {
        productArrayList.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty product list shows nothing, not even the header or footer.
        if (productArrayList == null || productArrayList.isEmpty()) {
            return 0;
        } else if (context instanceof ProductListActivity)
            return productArrayList.size() + 1 + (isLoading ? 1 : 0);
        else {
            return productArrayList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // On the list screen, with 10 products and isLoading true, there are 12 rows: 0 is the
        // header, 1 to 10 are products and 11 is the footer. With isLoading false the count is 11
        // and position 11 never occurs.
        return isLoading && position == productArrayList.size() + 1 && context instanceof ProductListActivity ? ViewType.Footer.getType() :
                position == 0 && context instanceof ProductListActivity ? ViewType.Header.getType() :
                        layout == Layout.Grid ? ViewType.Grid.getType() : ViewType.List.getType();
    }

    public ArrayList<Product> getProducts() {
        return productArrayList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The view type is worked out again from the position, so the cast below matches the
        // holder created for that type.
        if (getItemViewType(position) == ViewType.Footer.getType()) {
            FooterVH footerVH = (FooterVH) holder;
            if (footerVH != null && footerVH.listCountFooterTxt != null && productArrayList != null) {
                footerVH.listCountFooterTxt.setVisibility(View.VISIBLE);
                // For example, 10 loaded out of 57 shows "10 of 57".
                footerVH.listCountFooterTxt.setText(productArrayList.size() + " of " + totalItem);
            }
        } else if (getItemViewType(position) == ViewType.Header.getType()) {
            HeaderVH headerVH = (HeaderVH) holder;
            if (headerVH != null && headerVH.listCountHeaderTxt != null) {
                headerVH.listCountHeaderTxt.setVisibility(View.VISIBLE);
                headerVH.listCountHeaderTxt.setText(totalItem + " results ");
            }
        } else {
            VH vh = (VH) holder;

            Product product;
            // The list screen shows a header row at position 0
            if (context instanceof ProductListActivity) {
                // Shifts past the header, so adapter position 1 binds product 0.
                product = productArrayList.get(position - 1);
            } else
                product = productArrayList.get(position);

            vh.title.setText(product.getName());
            String mainImageUrl = product.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImageUrl)) {
                Glide.with(context).load(mainImageUrl).placeholder(R.drawable.ic_empty_image).into(vh.productImage);
            } else
                vh.productImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_empty_image));

            if (context instanceof ProductListActivity) {
                try {
                    // Any null link in the stock chain throws here, and the catch then shows the
                    // row as in stock.
                    if (!product.getStock().getStockLevelStatus().getStatusCode().equals("outofstock")) {
                        vh.oosLabel.setVisibility(View.GONE);
                        vh.nonStrikedOutPrice.setVisibility(View.VISIBLE);
                        vh.nonStrikedOutPrice.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        vh.oosLabel.setVisibility(View.VISIBLE);
                        vh.oosLabel.setText("Out of Stock");
                        vh.nonStrikedOutPrice.setVisibility(View.VISIBLE);
                        vh.nonStrikedOutPrice.setTextColor(context.getResources().getColor(R.color.default_text_color));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    vh.oosLabel.setVisibility(View.GONE);
                    vh.nonStrikedOutPrice.setVisibility(View.VISIBLE);
                    vh.nonStrikedOutPrice.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }

            } else {
                vh.oosLabel.setVisibility(View.GONE);
                vh.nonStrikedOutPrice.setVisibility(View.VISIBLE);
                vh.nonStrikedOutPrice.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            // Horizontal lists never show the struck-out MRP, even when there is a discount.
            if (product.hasDiscount() && layout != Layout.HorizontalList) {
                vh.strikedOutPrice.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the space of the struck-out price when the plain price is
                // hidden; otherwise the struck-out price is removed from the layout.
                if (vh.nonStrikedOutPrice.getVisibility() == View.GONE) {
                    vh.strikedOutPrice.setVisibility(View.INVISIBLE);
                } else {
                    vh.strikedOutPrice.setVisibility(View.GONE);
                }
            }

            // A missing CSP or MRP leaves whatever text the recycled row held before.
            if (product.getCsp() != null) {
                vh.nonStrikedOutPrice.setText(product.getCsp().getFormattedValue());
            }

            if (product.getMrp() != null) {
                vh.strikedOutPrice.setText(product.getMrp().getFormattedValue());
            }

            vh.ratingBar.setRating(product.getRating());


            // Every product code, in list order, so the listener gets the whole loaded list along
            // with the tapped product.
            if (productArrayList != null) {
                mProductsCode.clear();
                for (int i = 0; i < productArrayList.size(); i++) {
                    mProductsCode.add(productArrayList.get(i).getCode());
                }
            }

            vh.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showProductDetails(product, mProductsCode);
                }
            });

            if (context instanceof ProductListActivity) {
                // Low stock shows the stock level in the "Only ... left" text; INVISIBLE keeps the
                // row height steady on the list screen.
                if (product.getStock() != null && product.getStock().getStockLevelStatus() != null &&
                        !TextUtils.isEmpty(product.getStock().getStockLevelStatus().getCode()) &&
                        product.getStock().getStockLevelStatus().getCode().equalsIgnoreCase("lowStock")) {
                    vh.itemLeftView.setVisibility(View.VISIBLE);
                    vh.itemLeftView.setText("Only " + product.getStock().getStockLevel() + " left");
                } else
                    vh.itemLeftView.setVisibility(View.INVISIBLE);
            } else
                vh.itemLeftView.setVisibility(View.GONE);

            // The ribbon shows only when a promotional sticker exists; its drawable and wording
            // then come from getPromotion.
            if (product.getPromotionalSticker() != null) {

                vh.offerRibbon.setVisibility(View.VISIBLE);
                Promotion promotion = product.getPromotion();
                Drawable drawable = ContextCompat.getDrawable(context, promotion.getStickerDrawable());
                // setBackground needs API 16; older devices use the deprecated call, which does
                // the same thing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vh.offerRibbon.setBackground(drawable);
                } else {
                    vh.offerRibbon.setBackgroundDrawable(drawable);
                }

                if (promotion == Promotion.PERCENT_OFF || promotion == Promotion.SAVE) {
                    // A zero value hides the ribbon for percent-off and save offers. Percent-off
                    // rounds the value and puts it before the text, so 12.6 becomes "13" plus the
                    // promotion string. Save puts the text first and appends the raw double.
                    if (promotion == Promotion.PERCENT_OFF && product.getPromotionValue() != 0d) {
                        vh.offerRibbon.setText((int) Math.round(product.getPromotionValue()) + context.getString(promotion.getPromotionString()));
                    } else if (promotion == Promotion.SAVE && product.getPromotionValue() != 0d) {
                        vh.offerRibbon.setText(context.getString(promotion.getPromotionString()) + product.getPromotionValue());
                    } else {
                        vh.offerRibbon.setVisibility(View.GONE);
                    }
                } else {
                    // Other promotions show only their fixed string.
                    vh.offerRibbon.setText(context.getString(promotion.getPromotionString()));
                }

            } else {
                vh.offerRibbon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == ViewType.Footer.getType()) {
            // The footer layout is used while no more products are loaded than the reported total.
            // If the loaded count is above it, an empty layout is inflated instead, and the later
            // bind then finds no count view.
            if (productArrayList.size() <= totalItem) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_view_footer, parent, false);
                vh = new FooterVH(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty, parent, false);
                vh = new FooterVH(v);
            }
        } else if (viewType == ViewType.Header.getType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_total_items, parent, false);
            vh = new HeaderVH(v);
        } else {
            // Grid and VerticalList each have their own layout; any other value, null included,
            // uses the horizontal item.
            int resId = layout == Layout.Grid ? R.layout.product_grid_item :
                    layout == Layout.VerticalList ? R.layout.product_list_item :
                            R.layout.product_horizontal_list_item;
            View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            vh = new VH(v);
        }
        return vh;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public class VH extends RecyclerView.ViewHolder {

        View mainView;
        TextView title;
        TextView strikedOutPrice;
        TextView nonStrikedOutPrice;
        TextView offerRibbon;
        TextView oosLabel;
        TextView itemLeftView;
        ImageView productImage;
        RatingBar ratingBar;


        public VH(View v) {
            super(v);
            mainView = v;
            title = (TextView) v.findViewById(R.id.productTitle);
            strikedOutPrice = (TextView) v.findViewById(R.id.strikedOutPrice);
            nonStrikedOutPrice = (TextView) v.findViewById(R.id.nonStrikedOutPrice);
            oosLabel = (TextView) v.findViewById(R.id.oosLabel);
            productImage = (ImageView) v.findViewById(R.id.productImage);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            offerRibbon = (TextView) v.findViewById(R.id.offer_ribbon);
            itemLeftView = (TextView) v.findViewById(R.id.item_left_view);

            // The strike-through flag is set once when the holder is created, so every bind of
            // this holder keeps it.
            strikedOutPrice.setPaintFlags(strikedOutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // List-screen titles are limited to two lines, and three elsewhere.
            if (context instanceof ProductListActivity) {
                title.setMaxLines(2);
            } else
                title.setMaxLines(3);

            FontManager.getInstance().setFont(context, new TextView[] {strikedOutPrice, title}, FontFamily.OPEN_SANS_REGULAR);

            FontManager.getInstance().setFont(context, new TextView[] {offerRibbon, nonStrikedOutPrice, oosLabel, itemLeftView}, FontFamily.OPEN_SANS_SEMI_BOLD);
        }
    }

    public class HeaderVH extends RecyclerView.ViewHolder {
        TextView listCountHeaderTxt;

        public HeaderVH(View itemView) {
            super(itemView);
            listCountHeaderTxt = (TextView) itemView.findViewById(R.id.total_items_header);
            FontManager.getInstance().setFont(context, listCountHeaderTxt, FontFamily.OPEN_SANS_REGULAR);
        }
    }

    public class FooterVH extends RecyclerView.ViewHolder {
        TextView listCountFooterTxt;

        public FooterVH(View itemView) {
            super(itemView);
            listCountFooterTxt = (TextView) itemView.findViewById(R.id.list_count_footer);
            FontManager.getInstance().setFont(context, listCountFooterTxt, FontFamily.OPEN_SANS_REGULAR);
        }
    }

    public interface ProductInteractionListener {
        void showProductDetails(Product product, ArrayList<String> mProductsCode);
    }

    public void updateTotalItem(int count) {
        totalItem = count;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * A null list makes getItemCount return 0, but addProducts would then throw.
     */
    public void setProducts(ArrayList<Product> products) {
        // Replaces the list with the caller's instance, so later changes to the caller's list
        // show up here.
        this.productArrayList = products;
        notifyDataSetChanged();
    }


}
