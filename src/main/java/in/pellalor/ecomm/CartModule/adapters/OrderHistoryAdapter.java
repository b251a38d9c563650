/*
 * Shows a paged list of past orders in a RecyclerView, with one extra load-more footer row at the
 * end while isLoading is true. getItemCount and getItemViewType both key off isLoading, so the
 * extra position equals orderList.size() and gets the footer layout, and onBindViewHolder fills
 * only order rows. New data arrives whole through updateOrderList, which swaps the list and
 * refreshes. setIsLoading only flips the flag, so the footer appears or disappears on the next
 * refresh. Tapping a row hands the Order at that position to the listener.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.model.object.Order;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.utils.CartUtils;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Values returned by getItemViewType and handed back to onCreateViewHolder to choose between
     * the footer layout and the order row layout.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_LIST = 1;
    /**
     * Each row's click handler calls this without a null check, so it has to be set before any
     * order row can be tapped.
     */
    public OrderClickedListener listener;
    LayoutInflater inflater;
    /**
     * updateOrderList replaces this with the caller's list, and the adapter keeps that reference
     * rather than a copy of its own.
     */
    private ArrayList<Order> orderList = new ArrayList();
    private Context mContext;
    /**
     * Starts true, so a new adapter with no orders reports one item, which is the footer alone.
     */
    private boolean isLoading;

    public OrderHistoryAdapter(Context context) {
        this.mContext = context;
        this.isLoading = true;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getItemCount() {
        int size = orderList.size();
        // Example: 10 orders while loading gives 11 items, where positions 0 to 9 are orders and
        // position 10 is the footer.
        if (isLoading) {
            size = size + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last order is the footer, and only while loading; every
        // other position is an order row.
        if (isLoading && position == orderList.size())
            return VIEW_TYPE_FOOTER;
        return VIEW_TYPE_LIST;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Footer holders have nothing to bind, and reading orderList at the footer position would
        // be past its end.
        if (getItemViewType(position) != VIEW_TYPE_FOOTER) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) vh;
            Order order = orderList.get(position);
            orderViewHolder.orderNumber.setText(mContext.getString(R.string.order_details_title, order.getCode()));
            orderViewHolder.productQty.setText(" " + order.getTotalItems());
            // The parsed date controls both the date label and the date value, which are shown or
            // hidden together.
            String parseServerDate = CartUtils.parseServerDate(order.getPlaced());
            if ((!parseServerDate.isEmpty() && !parseServerDate.equals("")) && parseServerDate != null) {
                orderViewHolder.date.setVisibility(View.VISIBLE);
                orderViewHolder.dateTxt.setVisibility(View.VISIBLE);
            } else {
                orderViewHolder.date.setVisibility(View.GONE);
                orderViewHolder.dateTxt.setVisibility(View.GONE);
            }
            // The text is set whether or not the date views are visible, so a recycled row never
            // keeps an earlier order's date.
            orderViewHolder.date.setText(" " + parseServerDate);
            orderViewHolder.orderTotal.setText(" " + order.getTotalPrice().getFormattedValue());
            ShippingAddress shippingAddress = order.getShippingAddress();
            CharSequence dispatchToLabel = this.mContext.getString(R.string.Dispatch_to);
            // The leading space separates the address from the label. The name goes on the first
            // line and the formatted address on the next.
            String addressText = " " + (shippingAddress.getFirstName() + " " + shippingAddress.getLastName() + "\n" + order.getShippingAddress().getFormattedAddress());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(dispatchToLabel);
            spannableStringBuilder.append(addressText);
            // Bold covers only the label's characters, starting at index 0, and the exclusive
            // flags keep the appended address text regular.
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, dispatchToLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderViewHolder.dispatchToTxt.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            String statusDisplay = order.getStatusDisplay();
            // One status string feeds both the text and the colour. Order.getOrderStatusColor maps
            // it to a colour resource id, which ContextCompat resolves for this context.
            orderViewHolder.estimatedDelivery.setText(mContext.getString(R.string.estimated_deliver, statusDisplay));
            orderViewHolder.estimatedDelivery.setTextColor(ContextCompat.getColor(mContext, Order.getOrderStatusColor(statusDisplay)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        View view;
        if (viewType == VIEW_TYPE_FOOTER) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            view = this.inflater.inflate(R.layout.layout_load_more, viewGroup, false);
            vh = new FooterVH(view);
        } else {
            view = this.inflater.inflate(R.layout.list_item_order, viewGroup, false);
            vh = new OrderViewHolder(view);
        }
        return vh;
    }

    /**
     * Does not notify the adapter, so the footer row only changes after a later refresh such as
     * updateOrderList.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setListener(OrderClickedListener orderClickedListener) {
        this.listener = orderClickedListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, which also picks up any change in the footer count
     * from an earlier setIsLoading.
     */
    public void updateOrderList(ArrayList<Order> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    public interface OrderClickedListener {
        void showOrderDetails(Order order);
    }

    public class FooterVH extends RecyclerView.ViewHolder {
        public FooterVH(View v) {
            super(v);
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The *Txt views appear to be labels next to the value views below; dateTxt and date are
         * hidden together when no date parses.
         */
        TextView dateTxt;
        TextView productQtyTxt;
        TextView dispatchToTxt;
        TextView orderTotalTxt;
        TextView orderNumber;
        TextView date;
        TextView productQty;
        TextView dispatchTo;
        TextView orderTotal;
        TextView estimatedDelivery;

        public OrderViewHolder(View view) {
            super(view);
            this.dateTxt = (TextView) view.findViewById(R.id.date_txt);
            this.productQtyTxt = (TextView) view.findViewById(R.id.product_qty_txt);
            this.dispatchToTxt = (TextView) view.findViewById(R.id.dispatch_to_txt);
            this.orderTotalTxt = (TextView) view.findViewById(R.id.order_total_txt);
            this.orderNumber = (TextView) view.findViewById(R.id.order_number);
            this.date = (TextView) view.findViewById(R.id.date);
            this.productQty = (TextView) view.findViewById(R.id.product_qty);
            this.dispatchTo = (TextView) view.findViewById(R.id.dispatch_to);
            this.orderTotal = (TextView) view.findViewById(R.id.order_total);
            this.estimatedDelivery = (TextView) view.findViewById(R.id.estimated_delivery_date);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position is read when the tap happens, so the Order passed matches the
                    // row's current place. Footer holders have no such handler.
                    listener.showOrderDetails(orderList.get(OrderViewHolder.this.getLayoutPosition()));
                }
            });
            // Fonts are applied once, when the holder is created, and not again on each bind.
            FontManager.getInstance().setFont(mContext, new TextView[]{this.dateTxt, this.productQtyTxt, this.orderTotalTxt, this.estimatedDelivery, this.orderNumber}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(mContext, new TextView[]{this.date, this.productQty, this.dispatchToTxt, this.orderTotal}, FontFamily.OPEN_SANS_REGULAR);
        }
    }
}
