/*
 * RecyclerView adapter that reports a fixed count of ten tiles, each inflated from
 * product_horizontal_list_item. Binding sets no data, so every tile shows the layout as inflated.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductImages;
import in.pellalor.ecomm.Networking.FGRestClient;

import java.util.ArrayList;

public class TryAdapterHorizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEMS = 1;
    public ProductClickListener listener;
    private ArrayList<ProductImages> productsList = new ArrayList<>();
    private ArrayList<ProductImages> productsListZoom = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    private ImageLoader imageLoader;


    /**
     * productsList is reset to a new empty list here, replacing the one from the field
     * initializer.
     */
    public TryAdapterHorizontal(Context context) {
        this.productsList = new ArrayList<>();
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The image loader is taken once, at construction, from the FGRestClient instance for this
        // context.
        imageLoader = FGRestClient.getInstance(mContext).getImageLoader();

    }

    @Override
    public int getItemCount() {
        // The count is fixed at ten and does not follow productsList.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEMS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder itemHolder = (ProductViewHolder) holder;

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type gets the same layout, matching the single TYPE_ITEMS type returned
        // above.
        View view = inflater.inflate(R.layout.product_horizontal_list_item, parent, false);
        return new ProductViewHolder(view);
    }

    public void setListener(ProductClickListener listener) {
        this.listener = listener;

    }

    /**
     * This ProductClickListener can be used to trigger action on product item
     **/
    public interface ProductClickListener {
        void showProductDetailsPage(ProductImages product, int position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public ProductViewHolder(final View itemView) {
            super(itemView);

        }


    }


}
