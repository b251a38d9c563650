/*
 * Shows a placed order in a RecyclerView as one header row, one row per cart entry and one footer
 * row. updateOrder replaces the shared CartOrder and its entry list and rebinds everything;
 * getItemCount and getItemViewType work out row positions from the size of the entry list.
 * onCreateViewHolder inflates a layout for each row type, and onBindViewHolder fills the header
 * with address and order details, each item row with product data, and the footer with the price
 * breakdown and payment split. The simple class name of the hosting Context decides whether
 * success-screen elements or the order status are shown. Clicks go to an
 * OrderSuccessActionListener, which is called without a null check.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.model.object.CartItem;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.model.object.Order;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.utils.CartUtils;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType and turned into layouts by onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEMS = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Simple class name of the constructing Context, compared with "OrderDetailsActivity" to
     * switch between order-details mode and order-success mode.
     */
    private String activityName;

    LayoutInflater inflater;
    /**
     * Starts empty, so the adapter shows only the header and footer rows until updateOrder swaps
     * in the order's entries.
     */
    ArrayList<CartItem> listItems;
    Context mContext;
    /**
     * Placeholder order until updateOrder supplies the real one; every header and footer field is
     * read from it during binding.
     */
    CartOrder mOrder;

    /**
     * Also set through setOrderSuccessActionListener; the Done, Share and product-row clicks call
     * it directly, so it must be assigned before any row can be clicked.
     */
    public OrderSuccessActionListener orderSuccessListener;

    /**
     * The context must be non-null, because its class name is read at once; it is also kept for
     * inflating, strings, colours, fonts and Picasso.
     */
    public OrderDetailsAdapter(Context mContext) {
        listItems = new ArrayList<>();
        this.mContext = mContext;
        activityName = mContext.getClass().getSimpleName();
        this.inflater = LayoutInflater.from(this.mContext);
        mOrder = new CartOrder();
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer, e.g. 3 entries give 5 rows (header 0, items 1
        // to 3, footer 4), and an empty list gives 2 rows.
        return listItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header and the last position is the footer, e.g. with 3 entries
        // the footer is at 3 + 1 = 4; everything in between is an item.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == listItems.size() + 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEMS;
        }
    }

    /**
     * Dispatches on the holder's class rather than the position; this works because
     * onCreateViewHolder creates exactly one holder class per view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            ShippingAddress deliveryAddress = mOrder.getDeliveryAddress();
            // Address block of three lines: full name, formatted address, then phone, joined with
            // newlines.
            holder.shippingAddress.setText(deliveryAddress.getFirstName() + " " + deliveryAddress.getLastName() + "\n" + deliveryAddress.getFormattedAddress() + "\n" + deliveryAddress.getPhone());
            holder.orderNumber.setText(" #" + mOrder.getCode());
            // Exactly one item uses the singular string resource; every other count, including 0,
            // uses the plural one.
            if (mOrder.getTotalItems() == 1) {
                holder.orderCount.setText(mContext.getString(R.string.item, String.valueOf(mOrder.getTotalItems())));
            } else {
                holder.orderCount.setText(mContext.getString(R.string.items, String.valueOf(mOrder.getTotalItems())));
            }

            // The date title and value are shown only when the parsed creation date is a non-empty
            // string; otherwise both are hidden.
            if (!CartUtils.parseServerDate(mOrder.getCreated()).isEmpty() && !CartUtils.parseServerDate(mOrder.getCreated()).equals("") && CartUtils.parseServerDate(mOrder.getCreated()) != null) {
                holder.orderDateTitle.setVisibility(View.VISIBLE);
                holder.orderDate.setVisibility(View.VISIBLE);

            } else {
                holder.orderDateTitle.setVisibility(View.GONE);
                holder.orderDate.setVisibility(View.GONE);
            }

            // Text is set even when the row is hidden, so the row is filled if it is later shown.
            holder.orderDate.setText(" " + CartUtils.parseServerDate(mOrder.getCreated()));

            // Shows the primary payment mode, falling back to the secondary mode; if both are
            // empty, the text is left as it was.
            if (!TextUtils.isEmpty(mOrder.getPaymentMode())) {
                holder.paymentMethod.setText(" " + mOrder.getPaymentMode());
            } else if (!TextUtils.isEmpty(mOrder.getSecondaryPaymentMode())) {
                holder.paymentMethod.setText(" " + mOrder.getSecondaryPaymentMode());
            }

            // Zero or more points shows the row; a negative value has no else branch, so the row
            // keeps its layout or recycled visibility.
            if (mOrder.getPaybackPoints() >= 0) {
                holder.paybackPointsView.setVisibility(View.VISIBLE);
                holder.paybackPoints.setText(" " + mOrder.getPaybackPoints());
            }

            // In the details screen the success banner is hidden; in any other host it is shown.
            if (activityName.equals("OrderDetailsActivity")) {
                holder.orderSuccessHeaderView.setVisibility(View.GONE);
            } else {
                holder.orderSuccessHeaderView.setVisibility(View.VISIBLE);
            }

            String statusDisplay=mOrder.getStatusDisplay();
            holder.orderStatus.setText(statusDisplay);
            // The colour resource is chosen from the status display text by
            // Order.getOrderStatusColor, so the same string drives both the label and its colour.
            holder.orderStatus.setTextColor(ContextCompat.getColor(mContext,Order.getOrderStatusColor(statusDisplay)));

            // The opposite of the banner rule: the status label appears only in the details
            // screen.
            if (activityName.equals("OrderDetailsActivity")) {
                holder.orderStatus.setVisibility(View.VISIBLE);
            } else {
                holder.orderStatus.setVisibility(View.GONE);

            }


        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) viewHolder;
            holder.btnView.setVisibility(View.GONE);
            // The button bar is hidden first and then set again by host: hidden in the details
            // screen, shown elsewhere, where Done and Share are needed.
            if (activityName.equals("OrderDetailsActivity")) {
                holder.btnView.setVisibility(View.GONE);
            } else {
                holder.btnView.setVisibility(View.VISIBLE);
            }
            holder.subTotalTxt.setText(mOrder.getSubTotal().getFormattedValue());
            holder.shipping.setText("Shipping");
            // A missing or zero delivery cost shows "Free"; otherwise the formatted cost gets a "+
            // " prefix, e.g. a cost of 50 shows "+ " followed by its formatted value.
            if (mOrder.getDeliveryCost() == null || mOrder.getDeliveryCost().getValue().doubleValue() == 0) {
                holder.shippingTxt.setText("Free");
            } else {
                holder.shippingTxt.setText("+ " + mOrder.getDeliveryCost().getFormattedValue());
            }
            // The cash-on-delivery row appears only when the primary payment mode exactly equals
            // "Cash On Delivery"; for an empty mode or any other mode it is hidden.
            if (!TextUtils.isEmpty(mOrder.getPaymentMode())) {

                if (mOrder.getPaymentMode().equals("Cash On Delivery")) {
                    holder.codChargesView.setVisibility(View.VISIBLE);

                    // Zero COD charges show "Free", as shipping does; in this branch getCodCharges
                    // must return a value.
                    if (mOrder.getCodCharges().getValue().doubleValue() == 0) {
                        holder.codChargesValue.setText("Free");
                    } else {
                        holder.codChargesValue.setText("+ " + mOrder.getCodCharges().getFormattedValue());
                    }

                } else {
                    holder.codChargesView.setVisibility(View.GONE);
                }
            } else {
                holder.codChargesView.setVisibility(View.GONE);
            }
            // Both discount lines are shown with a "- " prefix, since they reduce the total.
            holder.productDiscountTxt.setText("- " + mOrder.getProductDiscounts().getFormattedValue());
            holder.cartDiscountTxt.setText("- " + mOrder.getOrderDiscounts().getFormattedValue());
            holder.cartTotalTxt.setText(mOrder.getTotalPrice().getFormattedValue());
            holder.totalDiscountValue.setText(mOrder.getTotalDiscounts().getFormattedValue());
            // The same total price fills both the cart summary total and the payment details
            // total.
            holder.paymentDetailsTotalValue.setText(mOrder.getTotalPrice().getFormattedValue());
            // Payment split rows: only a primary mode shows the card row, only a secondary mode
            // shows the payback row, and both show both. These checks test for null, unlike the
            // isEmpty tests above, so an empty primary mode counts as present here. If neither
            // mode is set, no branch runs and both rows keep their previous visibility.
            if (mOrder.getPaymentMode() != null && mOrder.getSecondaryPaymentMode() == null) {
                holder.paybackView.setVisibility(View.GONE);
                holder.creditCardView.setVisibility(View.VISIBLE);
                // Amounts are prefixed with the currency string resource R.string.rs, followed by
                // the raw amount value.
                holder.creditCardValue.setText(mContext.getString(R.string.rs) + mOrder.getOrderPrimaryAmount());

                holder.creditCard.setText(mOrder.getPaymentMode());
            }
            if (mOrder.getPaymentMode() == null && mOrder.getSecondaryPaymentMode() != null) {
                holder.paybackView.setVisibility(View.VISIBLE);
                holder.creditCardView.setVisibility(View.GONE);
                holder.paybackValue.setText(mContext.getString(R.string.rs) + mOrder.getSecondaryPaymentInfoAmount());
                holder.payback.setText(mOrder.getSecondaryPaymentMode());
            }
            if (mOrder.getPaymentMode() != null && mOrder.getSecondaryPaymentMode() != null) {
                holder.creditCardView.setVisibility(View.VISIBLE);
                holder.paybackView.setVisibility(View.VISIBLE);
                holder.creditCardValue.setText(mContext.getString(R.string.rs) + mOrder.getOrderPrimaryAmount());

                holder.creditCard.setText(mOrder.getPaymentMode());
                holder.paybackValue.setText(mContext.getString(R.string.rs) + mOrder.getSecondaryPaymentInfoAmount());
                holder.payback.setText(mOrder.getSecondaryPaymentMode());

            }

        } else {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Subtracts 1 to skip the header row, e.g. adapter position 1 maps to entry index 0.
            final CartItem cartItem = listItems.get(position - 1);
            holder.productName.setText(cartItem.getProduct().getName());

            // Quantity is inserted into the product_qty format string.
            holder.productQty.setText(mContext.getString(R.string.product_qty, String.valueOf(cartItem.getQuantity())));

            // Loads the cart image through Picasso with a placeholder. Without a URL, the
            // empty-image drawable is set directly, which also clears any image left by a recycled
            // row.
            if (!TextUtils.isEmpty(cartItem.getProduct().getCartImageUrl()))
                Picasso.with(mContext).load(cartItem.getProduct().getCartImageUrl()).placeholder(R.drawable.ic_empty_image).into(holder.productImage);
            else
                holder.productImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_empty_image));


            holder.productPriceValue.setText(" " + cartItem.getTotalPrice().getFormattedValue());
            // A new listener is made on each bind so that it captures this position's cartItem; a
            // recycled holder therefore never reports an earlier item.
            holder.productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderSuccessListener.showProductDetails(cartItem);
                }
            });
        }

    }

    /**
     * Header and footer types get their own layouts; any other type falls through to the item
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.header_order_success, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.footer_order_success, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.listitem_order_sucess, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;

    }

    public void setOrderSuccessActionListener(OrderSuccessActionListener orderSuccessListener) {
        this.orderSuccessListener = orderSuccessListener;
    }

    /**
     * Replaces the order and takes its entries as the row list, then does a full rebind; a full
     * notify is needed because the row count and the footer position move with the entry count.
     */
    public void updateOrder(CartOrder mOrder) {
        this.mOrder = mOrder;
        listItems = mOrder.getEntries();
        notifyDataSetChanged();
    }


    /**
     * Holds the footer views. It looks them up once, sets their fonts through the FontManager
     * singleton, and wires Done and Share to the adapter's listener. Visibility and values are set
     * later in onBindViewHolder.
     */
    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        Button btnDone;
        Button btnShare;
        View subTotalView;
        View shippingView;
        View productDiscountView;
        View cartDiscountView;
        View btnView;
        View totalDiscountView;
        View codChargesView;

        TextView subTotalTxt;
        TextView shippingTxt;
        TextView productDiscountTxt;
        TextView cartDiscountTxt;
        TextView cartTotalTxt;
        TextView totalDiscountValue;
        TextView codChargesValue;

        TextView paymentDetailsTitle;
        TextView cartSummaryTitle;
        TextView creditCard, paymentDetailsTotal, creditCardValue, payback, paybackValue, paymentDetailsTotalValue;
        RelativeLayout creditCardView, paybackView;
        TextView subTotal;
        TextView shipping;
        TextView productDiscount;
        TextView cartDiscount;
        TextView cartTotal;
        TextView totalDiscountTitle;
        TextView codChargesTitle;

        public FooterViewHolder(View view) {
            super(view);
            paymentDetailsTitle = (TextView) view.findViewById(R.id.payment_details_title);
            cartSummaryTitle = (TextView) view.findViewById(R.id.cart_summary);
            creditCard = (TextView) view.findViewById(R.id.credit_card);
            creditCardValue = (TextView) view.findViewById(R.id.credit_card_value);
            payback = (TextView) view.findViewById(R.id.payback);
            paybackValue = (TextView) view.findViewById(R.id.payback_value);
            paymentDetailsTotal = (TextView) view.findViewById(R.id.payment_details_total);
            paymentDetailsTotalValue = (TextView) view.findViewById(R.id.payment_details_total_value);
            creditCardView = (RelativeLayout) view.findViewById(R.id.credit_card_view);
            paybackView = (RelativeLayout) view.findViewById(R.id.payback_view);
            subTotal = (TextView) view.findViewById(R.id.subtotal_title);
            shipping = (TextView) view.findViewById(R.id.shipping_title);
            productDiscount = (TextView) view.findViewById(R.id.product_discount_title);
            cartDiscount = (TextView) view.findViewById(R.id.cart_discount_title);
            cartTotal = (TextView) view.findViewById(R.id.cart_total_title);
            totalDiscountTitle = (TextView) view.findViewById(R.id.total_discount_title);
            codChargesTitle = (TextView) view.findViewById(R.id.cod_charges_title);

            subTotalTxt = (TextView) view.findViewById(R.id.subtotal_value);
            shippingTxt = (TextView) view.findViewById(R.id.shipping_value);
            productDiscountTxt = (TextView) view.findViewById(R.id.product_discount_value);
            cartDiscountTxt = (TextView) view.findViewById(R.id.cart_discount_value);
            cartTotalTxt = (TextView) view.findViewById(R.id.cart_total_value);
            totalDiscountValue = (TextView) view.findViewById(R.id.total_discount_value);
            codChargesValue = (TextView) view.findViewById(R.id.cod_charges_value);

            subTotalView = view.findViewById(R.id.subtotal_view);
            shippingView = view.findViewById(R.id.shipping_view);
            productDiscountView = view.findViewById(R.id.product_discount_view);
            cartDiscountView = view.findViewById(R.id.cart_discount_view);
            btnView = view.findViewById(R.id.btn_view);
            totalDiscountView = view.findViewById(R.id.total_discount_view);
            codChargesView = view.findViewById(R.id.cod_charges_view);

            btnShare = (Button) view.findViewById(R.id.btn_share);
            btnDone = (Button) view.findViewById(R.id.btn_done);
            // Fonts are applied by role: semi-bold for total titles and buttons, bold for total
            // values, serif for section titles and regular for the line items.
            FontManager.getInstance().setFont(mContext, new TextView[]{cartTotal, btnShare, btnDone, paymentDetailsTotal}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(mContext, new TextView[]{cartTotalTxt, paymentDetailsTotalValue}, FontFamily.OPEN_SANS_BOLD);
            FontManager.getInstance().setFont(mContext, new TextView[]{paymentDetailsTitle, cartSummaryTitle}, FontFamily.PT_SERIF_REGULAR);
            FontManager.getInstance().setFont(mContext, new TextView[]{payback, paybackValue, creditCard, creditCardValue, subTotal, subTotalTxt, shipping, shippingTxt, cartDiscount, totalDiscountTitle, totalDiscountValue, cartDiscountTxt, productDiscount, productDiscountTxt}, FontFamily.OPEN_SANS_REGULAR);

            // The listener field is read at click time, not at holder creation, so a listener set
            // after the footer was inflated is still used.
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderSuccessListener.done();
                }
            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderSuccessListener.share();
                }
            });
        }
    }

    /**
     * Holds the header views for shipping address, order number, count, date, payment method,
     * payback points and status. It finds each view once and applies fonts; all text and
     * visibility come from onBindViewHolder.
     */
    protected class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView shippingAddress;
        TextView orderNumber;
        TextView orderCount;
        TextView paybackPoints;
        TextView orderDate;
        TextView paymentMethod;
        Button btnManageOrder;
        Button btnTrackDelivery;
        TextView shippingToTitle, orderNumberTitle, orderDateTitle, paymentMethodTitle, paybackPointsTitle;
        TextView orderStatus;
        TextView orderDetailsTitle;
        TextView shippingDetailsTitle;
        TextView totaleItemTitle, statusDescr, status;

        View orderSuccessHeaderView;
        View paybackPointsView;

        public HeaderViewHolder(View view) {
            super(view);

            shippingToTitle = (TextView) view.findViewById(R.id.shipping_to_title);
            orderNumberTitle = (TextView) view.findViewById(R.id.order_number_title);
            orderDetailsTitle = (TextView) view.findViewById(R.id.order_title);
            shippingDetailsTitle = (TextView) view.findViewById(R.id.shipping_details_title);
            orderCount = (TextView) view.findViewById(R.id.total_items);
            totaleItemTitle = (TextView) view.findViewById(R.id.totale_item_title);
            statusDescr = (TextView) view.findViewById(R.id.status_description);
            status = (TextView) view.findViewById(R.id.status);

            paybackPointsTitle = (TextView) view.findViewById(R.id.payback_points_title);
            orderDateTitle = (TextView) view.findViewById(R.id.order_date_title);
            paymentMethodTitle = (TextView) view.findViewById(R.id.payment_method_title);
            orderStatus = (TextView) view.findViewById(R.id.txt_order_status);
            shippingAddress = (TextView) view.findViewById(R.id.txt_shipping_addr);
            orderNumber = (TextView) view.findViewById(R.id.txt_order_number);
            paybackPoints = (TextView) view.findViewById(R.id.txt_payback_points);
            orderDate = (TextView) view.findViewById(R.id.txt_order_date);
            paymentMethod = (TextView) view.findViewById(R.id.txt_payment_method);

            orderSuccessHeaderView = view.findViewById(R.id.order_success_header_view);
            paybackPointsView = view.findViewById(R.id.payback_points_view);
            // Values use the regular font, field titles and buttons semi-bold, section titles
            // serif and the item count bold.
            FontManager.getInstance().setFont(mContext, new TextView[]{status, statusDescr, shippingAddress, orderNumber, orderDate, paymentMethod, paybackPoints}, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(mContext, new TextView[]{btnManageOrder, btnTrackDelivery, shippingToTitle, orderNumberTitle, orderDateTitle, paymentMethodTitle, paybackPointsTitle}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(mContext, new TextView[]{orderDetailsTitle, shippingDetailsTitle, totaleItemTitle}, FontFamily.PT_SERIF_REGULAR);
            FontManager.getInstance().setFont(mContext, new TextView[]{orderCount}, FontFamily.OPEN_SANS_BOLD);
        }
    }

    /**
     * Holds one product row's image, name, price, quantity and clickable container;
     * onBindViewHolder fills them and attaches the product-details click.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productPriceValue;
        TextView estimatedDeliveryDate;
        TextView productQty;
        View productView;

        public ItemViewHolder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.product_img);
            productName = (TextView) view.findViewById(R.id.product_name);
            productPriceValue = (TextView) view.findViewById(R.id.txt_order_price);
            estimatedDeliveryDate = (TextView) view.findViewById(R.id.txt_est_delivery_date);
            productQty = (TextView) view.findViewById(R.id.product_qty);
            productView = view.findViewById(R.id.product_view);
            FontManager.getInstance().setFont(mContext, new TextView[]{productPriceValue, estimatedDeliveryDate}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(mContext, new TextView[]{productName, productQty}, FontFamily.OPEN_SANS_REGULAR);
        }
    }

    /**
     * Callbacks the host implements: done and share come from the footer buttons, and
     * showProductDetails receives the CartItem of the tapped item row.
     */
    public interface OrderSuccessActionListener {
        public void done();

        public void share();

        public void showProductDetails(CartItem cartItem);
    }
}
