/*
 * Lists a product's colour variants as tappable rows, each showing a colour name and a circle
 * tinted with the variant's colour value. The row whose code equals the code stored by
 * updateSelectedColor gets the blue border. Tapping an out-of-stock variant opens a warning, and
 * confirming it opens a notify-me dialog for that variant's code. Tapping any in-stock variant
 * other than the selected one calls showProductDetailsPage with that variant's code.
 * updateSelectedColor does not notify, so the rows must be rebound, for example through
 * setBaseOption, before the border moves.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.BaseOptions;
import in.pellalor.ecomm.CatalogueModule.widget.NotifyMeDialog;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class ProductColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEMS = 1;
    /**
     * Compared case-insensitively with the stock status code.
     */
    private static final String OUT_OF_STOCK = "outofstock";
    private Context mContext;
    private ArrayList<BaseOptions.Options> baseOptions = new ArrayList<>();
    private LayoutInflater inflater;
    public ProductClickListener listener;
    /**
     * Null until updateSelectedColor runs. While it is null no row gets the blue border, and every
     * in-stock tap reaches the listener, because equals and equalsIgnoreCase return false for
     * null.
     */
    private String selectedColorCode;
    private String productId;
    public interface ProductClickListener {
        void showProductDetailsPage(String productId);
    }

    public ProductColorAdapter(Context context, ArrayList<BaseOptions.Options> baseOptions, String productId) {
        this.baseOptions = baseOptions;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.productId = productId;

    }

    /**
     * Replaces the row's click listener on each bind, so a recycled row acts on its new position
     * and stock state, both fixed at bind time.
     */
    private void onClick(LinearLayout layout, final int position, final boolean isOutOfStock) {

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOutOfStock) {

                    Dialogs.showWarningAlertWithCancelBtn(mContext, mContext.getString(R.string.product_color_out_of_stock), new Dialogs.DialogClickListener() {
                        @Override
                        public void onClick() {

                            // The variant code is read from the list when the dialog is confirmed,
                            // using the position captured at bind time.
                            NotifyMeDialog.showNotifyMeDialog(mContext, baseOptions.get(position).getCode());

                        }
                    });
                } else {
                    // A tap on the colour that is already selected does nothing.
                    if(!baseOptions.get(position).getCode().equalsIgnoreCase(selectedColorCode)) {
                        listener.showProductDetailsPage(baseOptions.get(position).getCode());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return baseOptions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type and layout.
        return TYPE_ITEMS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            BaseOptions.Options baseOption = baseOptions.get(position);
            // When the qualifier list is null, the name and swatch are left as the recycled row
            // last had them.
            if (baseOptions.get(position).getOptionQualifiers() != null) {

                // Qualifier 0 holds the colour name, but only when there are exactly two
                // qualifiers; otherwise the recycled row's name is cleared.
                if (baseOptions.get(position).getOptionQualifiers().size() == 2) {
                    productHolder.colorText.setText(baseOptions.get(position).getOptionQualifiers().get(0).getValue());
                } else {
                    productHolder.colorText.setText("");
                }
                // A missing, null or empty colour value hides the swatch image.
                if (baseOptions.get(position).getOptionQualifiers().size() < 2
                        || baseOptions.get(position).getOptionQualifiers().get(1).getValue() == null ||
                        baseOptions.get(position).getOptionQualifiers().get(1).getValue().equals("")) {
                    productHolder.color.setVisibility(View.GONE);

                } else {
                    // mutate gives this row its own drawable state, so the tint does not spread to
                    // other swatches that share the resource.
                    Drawable circle = ContextCompat.getDrawable(mContext, R.drawable.ic_blackcircle).mutate();
                    // SRC_IN keeps the circle's shape and fills it with the parsed colour, so
                    // "#FF0000" gives a red circle. Color.parseColor accepts forms like #RRGGBB
                    // and #AARRGGBB and throws IllegalArgumentException for text it cannot parse.
                    circle.setColorFilter(Color.parseColor(baseOptions.get(position).getOptionQualifiers().get(1).getValue().trim()), PorterDuff.Mode.SRC_IN);
                    productHolder.color.setImageDrawable(circle);
                    productHolder.color.setVisibility(View.VISIBLE);


                }
            }

            // Only the row matching the selected code gets the blue border; every other row is
            // reset to the plain border.
            if(baseOption.getCode().equals(selectedColorCode))
                productHolder.parentLayout.setBackgroundResource(R.drawable.border_rounded_product_size_blue_catalogue);
            else
                productHolder.parentLayout.setBackgroundResource(R.drawable.border_rounded_product_size_catalogue);

            // A missing stock object or status counts as in stock.
            if ((baseOption.getStock() != null) && (baseOption.getStock().getStockLevelStatus() != null)) {
                if (baseOptions.get(position).getStock().getStockLevelStatus().getStatusCode()
                        .equalsIgnoreCase(OUT_OF_STOCK)) {
                    onClick(productHolder.parentLayout, position, true);
                } else {
                    onClick(productHolder.parentLayout, position, false);
                }
            } else {

                onClick(productHolder.parentLayout, position, false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.product_color_item, viewGroup, false);
        return new ProductViewHolder(view);
    }

    public void setBaseOption(ArrayList<BaseOptions.Options> baseOptions) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (baseOptions == null) {
            this.baseOptions = new ArrayList<>();
        } else {
            this.baseOptions = baseOptions;
        }
        notifyDataSetChanged();

    }
    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the code; the highlight changes on the next bind.
     */
    public void updateSelectedColor(String code) {
        selectedColorCode = code;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView colorText;
        ImageView color;
        LinearLayout parentLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_view);
            colorText = (TextView) itemView.findViewById(R.id.grid_color_text);
            color = (ImageView) itemView.findViewById(R.id.color);
            // The 14 sp text size and the regular face are set once, when the holder is created.
            colorText.setTextSize(14);
            FontManager.getInstance().setFont(mContext, new TextView[]{colorText}, FontFamily.OPEN_SANS_REGULAR);

        }
    }
}
