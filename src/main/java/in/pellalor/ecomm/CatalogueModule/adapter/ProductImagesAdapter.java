/*
 * Shows product image thumbnails in a RecyclerView and marks one of them by position.
 * setProductList copies the display list and the zoom list into the adapter's own lists. A click
 * hands the listener the zoom entry and the position of the tapped row. toggleSelection moves the
 * marker and rebinds every row. setListener has to be called before any row is clicked, because
 * the click handler calls the listener directly.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductImages;

import java.util.ArrayList;

/**
 * Thumbnail strip: shows productsList but reports clicks with the item at the same index in
 * productsListZoom, so both lists must be aligned.
 */
public class ProductImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; onCreateViewHolder never branches on it.
     */
    private static final int TYPE_ITEMS = 1;
    public ProductClickListener listener;
    private Context mContext;
    /**
     * Supplies the thumbnails shown and the item count; productsListZoom supplies what a click
     * reports.
     */
    private ArrayList<ProductImages> productsList = new ArrayList<>();
    private ArrayList<ProductImages> productsListZoom = new ArrayList<>();

    /**
     * Starts at 0, so the first thumbnail is marked before any toggle.
     */
    private int selectedPosition = 0;

    private LayoutInflater inflater;


    public ProductImagesAdapter(Context context) {
        productsList = new ArrayList<>();
        mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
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
        // Every holder comes from onCreateViewHolder as a ProductViewHolder, so this check always
        // passes.
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            ProductImages product = productsList.get(position);
            // The placeholder is set in both branches so that a recycled row never keeps the image
            // of the item it showed before.
            if (!TextUtils.isEmpty(product.getUrl()))
                Picasso.with(mContext).load(product.getUrl()).placeholder(R.drawable.ic_empty_image).into(viewHolder.productImage);
            else
                viewHolder.productImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_empty_image));

            viewHolder.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The row at selectedPosition gets rectangular_border_normal and every other row gets
            // rectangular_border_selected; both are set each time so recycled rows are reset.
            if (position == selectedPosition)
                viewHolder.parentView.setBackgroundResource(R.drawable.rectangular_border_normal);
            else
                viewHolder.parentView.setBackgroundResource(R.drawable.rectangular_border_selected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_horizontal_product_list_images, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Copies the elements into the adapter's own lists, so later changes to the caller's lists are
     * not seen. Either argument being null throws from addAll.
     */
    public void setProductList(ArrayList<ProductImages> productsList, ArrayList<ProductImages> productsListZoom) {
        this.productsList.clear();
        this.productsList.addAll(productsList);
        this.productsListZoom.clear();
        this.productsListZoom.addAll(productsListZoom);

        notifyDataSetChanged();
    }

    /**
     * Takes any int with no range check; a value outside the list leaves every row with the other
     * border. A full rebind is needed because both the old and the new row change.
     */
    public void toggleSelection(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public interface ProductClickListener {
        /**
         * Receives the zoom entry at the clicked index together with that index.
         */
        void showProductDetailsPage(ProductImages      product, int layoutPosition);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder  {
        ImageView productImage;
        View parentView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            parentView = itemView.findViewById(R.id.parent_view);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the layout position to index productsListZoom; a shorter zoom list than
                    // the thumbnail list throws here.
                    listener.showProductDetailsPage(productsListZoom.get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }
    }
}
