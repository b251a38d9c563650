/*
 * Shows a RecyclerView of product rows, each inflated from the product_list_item layout, and binds
 * no data to them. The row count is fixed, so the image lists it holds play no part in what is
 * drawn. Callers can register a ProductClickListener through setListener.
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

public class TryAdapterVertical extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_ITEMS = 1;
    public ProductClickListener listener;
    private Context mContext;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    private ArrayList<ProductImages> productsList = new ArrayList<>();
    private ArrayList<ProductImages> productsListZoom = new ArrayList<>();
    private int selectedPosition = 0;

    public TryAdapterVertical(Context context) {
        productsList = new ArrayList<>();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.imageLoader = FGRestClient.getInstance(context).getImageLoader();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at ten and ignores productsList, so ten rows appear however many
        // images are held.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so onCreateViewHolder ignores viewType and every row uses
        // the same layout.
        return TYPE_ITEMS;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The checked cast always succeeds for holders made by onCreateViewHolder, and nothing on
        // the row is set from position.
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView attach the row itself, while the parent's
        // layout params still size it.
        View itemView = inflater.inflate(R.layout.product_list_item, parent, false);
        return new ProductViewHolder(itemView);
    }


    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public ProductViewHolder(View itemView) {
            super(itemView);


        }
    }

    public void setListener(ProductClickListener l) {
        this.listener = l;
    }

    /**
     * Callback for a product tap: it receives the tapped ProductImages and its adapter position.
     */
    public interface ProductClickListener {
        void showProductDetailsPage(ProductImages product, int position);


    }
}
