/*
 * Renders a product's size options as tappable tiles in a RecyclerView, one tile per
 * BaseOptions.Options entry. Each bind writes the size label from the option's qualifiers. It
 * picks a highlighted or plain border by comparing the option code with selectedSizeCode, and
 * attaches a fresh click handler chosen by the option's stock status. Taps on out-of-stock tiles
 * open a warning and then a notify-me dialog, and taps on other in-stock sizes go to the
 * ProductClickListener. The owner sets the list and the selected code through setBaseOption and
 * updateSelectedSize.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.BaseOptions;
import in.pellalor.ecomm.CatalogueModule.widget.NotifyMeDialog;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class ProductSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEMS = 1;
    /**
     * Compared case-insensitively with the stock status code, so "OUTOFSTOCK" or "OutOfStock" also
     * count as out of stock.
     */
    private static final String OUT_OF_STOCK = "outofstock";
    public ProductClickListener listener;
    private ArrayList<BaseOptions.Options> baseOptions = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Code of the size currently shown; it stays null until updateSelectedSize is called, and then
     * no tile is highlighted.
     */
    private String selectedSizeCode;
    private String productId;


    /**
     * The list is stored as given. It must not be null, because getItemCount calls size() on it;
     * setBaseOption, by contrast, substitutes an empty list for null.
     */
    public ProductSizeAdapter(Context context, ArrayList<BaseOptions.Options> baseOptions,String productId) {
        this.mContext = context;
        this.baseOptions = baseOptions;
        inflater = LayoutInflater.from(mContext);
        this.productId = productId;

    }

    @Override
    public int getItemCount() {
        return baseOptions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEMS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SizeViewHolder) {
            SizeViewHolder sizeViewHolder = (SizeViewHolder) holder;

            BaseOptions.Options baseOption = baseOptions.get(position);

// check if sizeText is available
            if (baseOption.getOptionQualifiers() != null ) {
                // A recycled tile may come from an option without sizes, which hid the text.
                sizeViewHolder.size.setVisibility(View.VISIBLE);

                // Two qualifiers are joined with a space, e.g. values "UK" and "8" give "UK 8".
                // One qualifier is shown alone, and zero or more than two leave the label blank
                // but visible.
                if(baseOption.getOptionQualifiers().size() == 2){

                    String firstQualifier = baseOption.getOptionQualifiers().get(0).getValue();
                    String secondQualifier = baseOption.getOptionQualifiers().get(1).getValue();

                    sizeViewHolder.size.setText(firstQualifier + " " + secondQualifier);

                } else if(baseOption.getOptionQualifiers().size() == 1){

                    sizeViewHolder.size.setText(baseOption.getOptionQualifiers().get(0).getValue());

                } else {
                    sizeViewHolder.size.setText("");

                }


            } else {
                /**
                 * Hide the view if sizeText is not available
                 */
                sizeViewHolder.size.setVisibility(View.GONE);

            }
            // check if product options and selected product options is same
            if (baseOption.getCode().equals(selectedSizeCode)) {
                // equals is case-sensitive and returns false for a null selectedSizeCode, so with
                // no selection every tile gets the plain border.
                sizeViewHolder.parentLayout.setBackgroundResource(R.drawable.border_rounded_product_size_blue_catalogue);
            } else {
                sizeViewHolder.parentLayout.setBackgroundResource(R.drawable.border_rounded_product_size_catalogue);
            }

            // An option with no stock object or no status is treated as in stock, so tapping it
            // can open its details page.
            if (baseOption.getStock() != null && baseOption.getStock().getStockLevelStatus() != null) {

                if (baseOption.getStock().getStockLevelStatus().getStatusCode().equalsIgnoreCase(OUT_OF_STOCK)) {

                    // The click listener is reattached on every bind because holders are recycled,
                    // so a tile reused for another option must not keep the previous option's
                    // position or stock flag.
                    onClick(sizeViewHolder.parentLayout, position, true);

                } else {

                    onClick(sizeViewHolder.parentLayout, position, false);

                }

            } else {
                /**
                 * Stock status is not available
                 */
                onClick(sizeViewHolder.parentLayout, position, false);
            }


        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.product_size_item, parent, false);
        return new SizeViewHolder(view);
    }

    /**
     * A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
     * notifyDataSetChanged then rebinds every tile, which also repaints the selection border.
     */
    public void setBaseOption(ArrayList<BaseOptions.Options> baseOptions) {

        if (baseOptions == null) {

            this.baseOptions = new ArrayList<>();

        }
        else {

            this.baseOptions = baseOptions;
        }

        notifyDataSetChanged();
    }

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the code. Borders change on the next bind, so callers refresh the adapter
     * afterwards, for example through setBaseOption.
     */
    public void updateSelectedSize(String selectedSizeCode) {
        this.selectedSizeCode = selectedSizeCode;
    }

    /**
     * The flag isOutOfStock marks the option as out of stock; position is captured at bind time and
     * used to look the option up on tap.
     */
    private void onClick(final LinearLayout linearLayout, final int position, final boolean isOutOfStock) {

        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isOutOfStock) {
                    // Confirming the warning is the only path to the notify-me dialog, which
                    // receives the tapped option's code.
                    Dialogs.showWarningAlertWithCancelBtn(mContext, mContext.getString(R.string.product_color_out_of_stock), new Dialogs.DialogClickListener() {
                        @Override
                        public void onClick() {
                            NotifyMeDialog.showNotifyMeDialog(mContext, baseOptions.get(position).getCode());
                        }
                    });


                }
                else {

                    // Tapping the size already selected does nothing, and this comparison ignores
                    // case. setListener must have been called before a different in-stock size is
                    // tapped, since listener is used directly here.
                    if (!baseOptions.get(position).getCode().equalsIgnoreCase(selectedSizeCode)) {
                        listener.showProductDetailsPage(baseOptions.get(position).getCode());

                    }
                }

            }
        });
    }


    /**
     * This ProductClickListener can be used to trigger action on product item
     **/
    public interface ProductClickListener {
        void showProductDetailsPage(String code);

    }

    public class SizeViewHolder extends RecyclerView.ViewHolder {

        TextView size;
        LinearLayout parentLayout;

        public SizeViewHolder(final View view) {


            super(view);


            parentLayout = (LinearLayout) view.findViewById(R.id.parent_view);
            size = (TextView) view.findViewById(R.id.grid_size_text);

            // Size and font are applied once when the holder is created, so recycled tiles keep
            // them without rebinding. setTextSize with a float uses scaled pixels.
            size.setTextSize(14F);
            FontManager.getInstance().setFont(mContext, new TextView[]{size}, FontFamily.OPEN_SANS_REGULAR);


        }


    }


}
