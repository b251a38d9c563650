/*
 * Shows a shopping cart as a RecyclerView list made of one header row, one row per cart item and
 * one footer row with totals, a voucher panel and a payback panel. The owner calls updateCart to
 * supply a Cart. onBindViewHolder then reads mCart and cartItems to fill whichever row type it is
 * given. User actions such as quantity changes, deletes, voucher apply or remove, payback entry
 * and pin-code changes are not handled here; they go to the CartActionListener set through
 * setListener. The header row also works out the delivery pin code and city from User or from
 * anonymousUserCity, and asks the listener to look up, set or prompt for the area when either is
 * missing.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.model.object.CartItem;
import in.pellalor.ecomm.CartModule.model.object.ServerResponse;
import in.pellalor.ecomm.CatalogueModule.model.object.Stock;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.CommonModule.Utils;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes. getItemViewType returns them and onCreateViewHolder turns them into layouts.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEMS = 1;
    private static final int TYPE_FOOTER = 2;
    Context mContext;
    public CartActionListener listener;
    /**
     * Starts empty, so getItemCount is 0 and no row binds until updateCart replaces this with the
     * cart's own list.
     */
    ArrayList<CartItem> cartItems = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Placeholder Cart until updateCart runs. It is never bound while cartItems is empty, because
     * the list then has no rows.
     */
    Cart mCart;
    User user;
    /**
     * City shown in the header when there is no User. An empty value means it is not known yet,
     * and the header binding then asks the listener to look it up.
     */
    String anonymousUserCity;

    /**
     * Callbacks the adapter uses for every action that changes the cart or needs the server or a
     * dialog. The adapter never changes Cart or CartItem itself.
     */
    public interface CartActionListener {
        void deleteCartItem(CartItem cartItem);

        /**
         * isDecreaseCount is true when the minus button sends the call and false when the plus
         * button does.
         */
        void updateQuantity(CartItem cartItem, int quantity, boolean isDecreaseCount);

        void showProductDetails(CartItem cartItem);

        void getServiceabilityArea();

        void setServiceabilityArea(String pinCode);

        void showPinCodeDialog(String pinCodeStr);

        void applyVoucherCode(String voucherCode);

        void removeVoucherCode(String voucherCode);

        /**
         * The footer's payback button calls this with isFromCart and isFromAccountSettings both
         * true.
         */
        void earnPaybackPoints(String paybackNumber, boolean isFromCart, boolean isFromAccountSettings);
    }

    public CartListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mCart = new Cart();
        user = User.getInstance(context);
        anonymousUserCity = "";
    }

    @Override
    public int getItemCount() {
// + 2 is for header and footer.
        return cartItems == null || cartItems.isEmpty() ? 0 : cartItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With three items: position 0 is the header, 4 (size + 1) is the footer, and 1 to 3 are
        // items at list index position - 1.
        return position == 0 ? TYPE_HEADER : position == cartItems.size() + 1 ? TYPE_FOOTER : TYPE_ITEMS;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Picks the branch by holder class, which onCreateViewHolder chose from the view type.
        if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footer = (FooterViewHolder) holder;
            // The description must be non-null here, because length() is called on it directly.
            if (mCart.getOrderPromotionDescription().length() > 0) {
                footer.orderPromotionView.setVisibility(View.VISIBLE);
                footer.orderPromotionTxt.setText(mCart.getOrderPromotionDescription());
            } else {
                footer.orderPromotionView.setVisibility(View.GONE);
            }
            // The subtotal row is hidden only when the value is exactly zero. A negative value
            // would still show.
            if (mCart.getSubTotal().getValue() != 0) {
                footer.subTotalView.setVisibility(View.VISIBLE);
                footer.subTotalTxt.setText(mCart.getSubTotal().getFormattedValue());
            } else {
                footer.subTotalView.setVisibility(View.GONE);
            }

            // A null or zero delivery cost shows the "free" string. Otherwise the formatted cost
            // is shown with a plus prefix.
            if (mCart.getDeliveryCost() != null && mCart.getDeliveryCost().getValue() != 0) {
                footer.shippingtxt.setText(mContext.getString(R.string.string_with_prepended_plus,
                        mCart.getDeliveryCost().getFormattedValue()));
            } else {
                footer.shippingtxt.setText(mContext.getString(R.string.free));
            }
            // Both discount rows appear only for positive amounts and show the value with a minus
            // prefix.
            if (mCart.getProductDiscount().getValue() > 0) {
                footer.productDiscountView.setVisibility(View.VISIBLE);
                footer.productDiscountTxt.setText(mContext.getString(R.string.string_with_prepended_minus,
                        mCart.getProductDiscount().getFormattedValue()));
            } else {
                footer.productDiscountView.setVisibility(View.GONE);
            }
            if (mCart.getOrderDiscount().getValue() > 0) {
                footer.cartDiscountView.setVisibility(View.VISIBLE);
                footer.cartDiscountTxt.setText(mContext.getString(R.string.string_with_prepended_minus,
                        mCart.getOrderDiscount().getFormattedValue()));
            } else {
                footer.cartDiscountView.setVisibility(View.GONE);
            }
            // Visibility depends on the redeemed points count, but the text shows the amount taken
            // off by payback.
            if (mCart.getTotalPaybackPointsRedeemed() > 0) {
                footer.paybackRedeemedView.setVisibility(View.VISIBLE);
                footer.paybackRedeemedTxt.setText(mContext.getString(R.string.string_with_prepend_rs,
                        String.valueOf(mCart.getTotalAmountDeductedFromPayback())));
            } else {
                footer.paybackRedeemedView.setVisibility(View.GONE);
            }
            String balancePayable = mCart.getBalancePayable().getFormattedValue();
            // A negative balance is shown as a fixed zero amount instead of the formatted negative
            // value.
            if (mCart.getBalancePayable().getValue() < 0) {
                balancePayable = "\u20B90";
            }
            footer.balancePayableTxt.setText(balancePayable);
            if (mCart.getTotalDiscounts() != null && mCart.getTotalDiscounts().getValue() > 0) {
                footer.totalDiscountView.setVisibility(View.VISIBLE);
                footer.totalDiscountTxt.setText(mCart.getTotalDiscounts().getFormattedValue());
            } else {
                footer.totalDiscountView.setVisibility(View.GONE);
            }
            // Status of the last voucher request. When present, it opens the voucher panel and
            // shows the message in blue for success or red for failure.
            ServerResponse voucherServerResponse = mCart.getStatusData();
            if (voucherServerResponse != null) {
                footer.voucherApplyView.setVisibility(View.VISIBLE);
                footer.voucherStatusMsg.setVisibility(View.VISIBLE);
                footer.voucherStatusMsg.setText(voucherServerResponse.getMessage());
                if (voucherServerResponse.getStatus()) {
                    footer.voucherStatusMsg.setTextColor(ContextCompat.getColor(mContext, R.color.sky_blue));
                } else {
                    footer.voucherStatusMsg.setTextColor(ContextCompat.getColor(mContext, R.color.red_color));
                }

            } else {
                footer.voucherStatusMsg.setVisibility(View.GONE);
                footer.voucherApplyView.setVisibility(View.GONE);
            }
            // An applied voucher is taken as the first list entry being non-null and non-empty.
            // The field is then locked with that code and the button switches to remove. This can
            // reopen a panel hidden just above.
            if (mCart.getAppliedVouchersList() != null && mCart.getAppliedVouchersList().size() > 0 &&
                    mCart.getAppliedVouchersList().get(0) != null &&
                    !(mCart.getAppliedVouchersList().get(0).equals(""))) {
                footer.voucherApplyView.setVisibility(View.VISIBLE);
                footer.editVoucherView.setText(mCart.getAppliedVouchersList().get(0));
                footer.editVoucherView.setEnabled(false);
                footer.voucherApplyBtn.setEnabled(true);
                footer.voucherApplyBtn.setText(R.string.remove);
            } else {
                // With no applied voucher, the panel stays open only if there is a status. A
                // failed status keeps what the user typed so they can correct it, and a successful
                // one (for example after a removal) clears the field.
                footer.voucherApplyView.setVisibility(View.GONE);
                if (voucherServerResponse != null) {
                    footer.voucherApplyView.setVisibility(View.VISIBLE);
                    if (!voucherServerResponse.getStatus()) {
                        footer.editVoucherView.setText(footer.editVoucherView.getText().toString());
                    } else {
                        footer.editVoucherView.setText("");
                    }
                } else {
                    footer.editVoucherView.setText("");
                }
                footer.editVoucherView.setEnabled(true);
                footer.voucherApplyBtn.setText(R.string.apply);
            }
            // Tapping the voucher header toggles the apply panel and its arrow. The listener is
            // set again on every bind, and setOnClickListener keeps only the latest one.
            footer.voucherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footer.voucherApplyView.getVisibility() == View.VISIBLE) {
                        footer.voucherApplyView.setVisibility(View.GONE);
                        footer.voucherArrow.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        footer.voucherApplyView.setVisibility(View.VISIBLE);
                        footer.editVoucherView.requestFocus();
                        footer.voucherArrow.setImageResource(R.drawable.ic_uparrow_default);
                    }
                }
            });
            footer.voucherApplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String voucherCode = footer.editVoucherView.getText().toString();
                    if (voucherCode.length() > 0) {
                        if (footer.voucherApplyBtn.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.apply))) {
                            listener.applyVoucherCode(voucherCode);
                        } else
                        if (footer.voucherApplyBtn.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.remove))) {
                            listener.removeVoucherCode(voucherCode);
                        }
                    } else {
                        Dialogs.showWarningAlertWithPositiveBtn(mContext, mContext.getResources().getString(R.string.dialog_txt_enter_voucher));
                    }
                }
            });
            // Shows how many points this order earns. The section's visibility is decided again
            // further down, after the listeners are attached.
            if (mCart.getPaybackPoints() > 0) {
                footer.paybackSectionView.setVisibility(View.VISIBLE);
                footer.paybackTitle.setText(mContext.getString(R.string.you_will_earn, mCart.getPaybackPoints()));
            } else {
                footer.paybackSectionView.setVisibility(View.GONE);
            }

            // Reads the User again at bind time rather than using the field. A saved payback
            // number is prefilled, and the apply button is disabled once the cart reports points
            // as already earned.
            User user = User.getInstance(mContext);
            if (user != null && !TextUtils.isEmpty(user.getPaybackNumber())) {
                footer.editPaybackNoView.setText(user.getPaybackNumber());
                if (mCart.isPaybackEarned()) {
                    footer.paybackTitle2.setText(mContext.getString(R.string.auto_applied));
                    footer.earnPaybackPointsApplyBtn.setEnabled(false);
                } else {
                    footer.paybackTitle2.setText(mContext.getString(R.string.enter_payback_on_cart));
                    footer.earnPaybackPointsApplyBtn.setEnabled(true);
                }
            } else {
                footer.paybackTitle2.setText(mContext.getString(R.string.enter_payback_on_cart));
                footer.earnPaybackPointsApplyBtn.setEnabled(true);
            }
            footer.paybackNumberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footer.paybackApplyView.getVisibility() == View.VISIBLE) {
                        footer.paybackApplyView.setVisibility(View.GONE);
                        footer.paybackArrow.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        footer.paybackApplyView.setVisibility(View.VISIBLE);
                        footer.editPaybackNoView.requestFocus();
                        footer.paybackArrow.setImageResource(R.drawable.ic_uparrow_default);
                    }
                }
            });
            footer.earnPaybackPointsApplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only 10- or 16-character numbers are accepted. Sending the number already
                    // stored on the cart shows a warning instead of a new request.
                    if ((footer.editPaybackNoView.getText().length() == 10) || footer.editPaybackNoView.getText().length() == 16) {
                        if (footer.editPaybackNoView.getText().toString().equalsIgnoreCase(mCart.getPaybackCardNumber())) {
                            Dialogs.showWarningAlertWithPositiveBtn(mContext, mContext.getString(R.string.already_earned_payback_number));
                        } else {
                            listener.earnPaybackPoints(footer.editPaybackNoView.getText().toString(), true, true);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.dialog_txt_enter_valid_payback_number), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Each edit resets the button label and checks the length again. For example, 10
            // characters enable the button and show a tick; 11 characters disable it, show the
            // error icon and show the validation message.
            footer.editPaybackNoView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    footer.earnPaybackPointsApplyBtn.setText(mContext.getString(R.string.apply));
                    if ((footer.editPaybackNoView.getText().length() == 10) || footer.editPaybackNoView.getText().length() == 16) {
                        footer.earnPaybackPointsApplyBtn.setEnabled(true);
                        footer.validationEarnPaybackMsg.setVisibility(View.GONE);
                        footer.editPaybackNoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                    } else {
                        footer.earnPaybackPointsApplyBtn.setEnabled(false);
                        footer.validationEarnPaybackMsg.setVisibility(View.VISIBLE);
                        footer.editPaybackNoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                    }
                }
            });
            // The voucher button is enabled only while the field has text.
            footer.editVoucherView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (footer.editVoucherView.getText().length() > 0) {
                        footer.voucherApplyBtn.setEnabled(true);
                    } else {
                        footer.voucherApplyBtn.setEnabled(false);
                    }
                }
            });

            // Final decision on the payback section: it shows only when points are positive and a
            // User exists.
            if (user != null && mCart != null && mCart.getPaybackPoints() > 0) {
                footer.paybackSectionView.setVisibility(View.VISIBLE);
            } else {
                footer.paybackSectionView.setVisibility(View.GONE);
            }

            // Applied on every bind. The footer holder's constructor ends with the regular face on
            // this title, so this line restores semi-bold.
            FontManager.getInstance().setFont(mContext, footer.paybackTitle, FontFamily.OPEN_SANS_SEMI_BOLD);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            // The singular is used only for exactly 1. Zero and larger counts use "items".
            if (mCart.getTotalItems() == 1) {
                header.totalItemsCountTxt.setText(mCart.getTotalItems() + " item");
            } else {
                header.totalItemsCountTxt.setText(mCart.getTotalItems() + " items");
            }
            // A cart-level error message, when there is one, shows under the item count. Otherwise
            // that text is hidden.
            if (!TextUtils.isEmpty(mCart.getCartLevelErrorMsg(mContext))) {
                header.stockMsgTxt.setVisibility(View.VISIBLE);
                header.stockMsgTxt.setText(mCart.getCartLevelErrorMsg(mContext));
            } else {
                header.stockMsgTxt.setVisibility(View.GONE);
            }

            // Pin-code resolution for a known User. The "pin, city" label is shown only when the
            // cart's area equals the user's saved pin and a city is known. Otherwise the listener
            // is asked to fetch the area. If the cart has no area, the saved pin is pushed to the
            // listener, or the pin dialog opens empty. Because of these calls, setListener must
            // run before the first bind.
            User user = User.getInstance(mContext);
            if (user != null) {
                if (!TextUtils.isEmpty(mCart.getServiceablilityArea())) {
                    if (!TextUtils.isEmpty(user.getPinCode())
                            && user.getPinCode().equals(mCart.getServiceablilityArea())) {
                        if (user.getCity() != null) {
                            header.pincode.setText(mContext.getString(R.string.pincode_txt,
                                    user.getPinCode(),
                                    user.getCity()));
                        } else {
                            listener.getServiceabilityArea();
                        }
                    } else {
                        listener.getServiceabilityArea();
                    }
                } else {
                    if (!TextUtils.isEmpty(user.getPinCode())) {
                        listener.setServiceabilityArea(user.getPinCode());
                    } else {
                        listener.showPinCodeDialog("");
                    }
                }
            } else {
                // Without a User, the city comes from anonymousUserCity. A missing city triggers a
                // lookup, and the cart's area or the pin code the user entered supplies the
                // number.
                if (!TextUtils.isEmpty(mCart.getServiceablilityArea())) {
                    if (!TextUtils.isEmpty(anonymousUserCity)) {
                        header.pincode.setText(mContext.getString(R.string.pincode_txt,
                                mCart.getServiceablilityArea(),
                                anonymousUserCity));
                    } else {
                        listener.getServiceabilityArea();
                    }
                } else {
                    // No area on the cart: falls back to the pin code the user entered earlier,
                    // and only opens the dialog when there is none.
                    if (!TextUtils.isEmpty(User.getUserEnteredPinCode(mContext))) {
                        if (!TextUtils.isEmpty(anonymousUserCity)) {
                            header.pincode.setText(mContext.getString(R.string.pincode_txt,
                                    User.getUserEnteredPinCode(mContext),
                                    anonymousUserCity));
                        } else {
                            listener.setServiceabilityArea(User.getUserEnteredPinCode(mContext));
                        }
                    } else {
                        listener.showPinCodeDialog("");
                    }
                }
            }
        } else {
            CartItemViewHolder item = (CartItemViewHolder) holder;
            // Index shifted by one because the header occupies position 0.
            final CartItem cartItem = cartItems.get(position - 1);

            Stock stock = cartItem.getProduct().getStock();
            String statusCode = cartItem.getProduct().getStatusCode();
            // A message id of 0 means no stock notice. A non-zero id requires a non-null status
            // code for the equals checks below.
            int stockErrorMsgId = cartItem.getProduct().getStockErrorMessageId(statusCode);
            if (stockErrorMsgId != 0) {
                // Out of stock or a non-serviceable area disables both quantity buttons and
                // formats the message with the cart's area.
                if (statusCode.equals("Serviceable-No_Stock") || statusCode.equals("Non_Serviceable")) {
                    item.btnDecreaseQty.setEnabled(false);
                    item.btnIncreaseQty.setEnabled(false);
                    item.inStockView.setVisibility(View.VISIBLE);
                    item.isInStockTxt.setText(mContext.getString(stockErrorMsgId,  mCart.getServiceablilityArea()));

                } else if (statusCode.equals("Serviceable-Low_Stock")) {
                    item.btnDecreaseQty.setEnabled(true);
                    item.btnIncreaseQty.setEnabled(true);
                    item.inStockView.setVisibility(View.VISIBLE);
                    item.isInStockTxt.setText(mContext.getString(stockErrorMsgId,  stock.getStockLevel(),  mCart.getServiceablilityArea()));
                } else {
                    // Any other code with a message id is treated like no notice, and the stock
                    // row is hidden.
                    item.btnDecreaseQty.setEnabled(true);
                    item.btnIncreaseQty.setEnabled(true);
                    item.inStockView.setVisibility(View.GONE);
                }
            } else {
                item.btnDecreaseQty.setEnabled(true);
                item.btnIncreaseQty.setEnabled(true);
                item.inStockView.setVisibility(View.GONE);
            }
            item.productName.setText(cartItem.getProduct().getName());
            item.pricePerProduct.setText(cartItem.getBasePrice().getFormattedValue());
            item.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.deleteCartItem(cartItem);
                }

            });
            // Picasso shows the placeholder while the image loads. With no URL, the placeholder is
            // set directly.
            if (!TextUtils.isEmpty(cartItem.getProduct().getCartImageUrl())) {
                Picasso.with(mContext).load(cartItem.getProduct().getCartImageUrl()).placeholder(R.drawable.ic_empty_image).into(item.productImage);
            } else {
                item.productImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_empty_image));
            }
            // A zero subtotal marks a free line, such as a promotional item. Its delete and
            // quantity buttons are hidden, so the user cannot change it from this row.
            if (cartItem.getSubTotal().getValue() == 0) {
                item.productPrice.setText("Free");
                item.deleteBtn.setVisibility(View.GONE);
                item.btnDecreaseQty.setVisibility(View.GONE);
                item.btnIncreaseQty.setVisibility(View.GONE);
            } else {
                item.deleteBtn.setVisibility(View.VISIBLE);
                item.productPrice.setText(cartItem.getSubTotal().getFormattedValue());
                item.btnDecreaseQty.setVisibility(View.VISIBLE);
                item.btnIncreaseQty.setVisibility(View.VISIBLE);
            }
            item.productQty.setText(String.valueOf(cartItem.getQuantity()));
            // The per-unit price shows only when the base price differs from the line total. For
            // example, base 500 with total 1000 at quantity 2 shows it, while quantity 1 hides it.
            if (cartItem.getBasePrice().getValue().doubleValue() == cartItem.getTotalPrice().getValue()) {
                item.pricePerProduct.setVisibility(View.GONE);
            } else {
                item.pricePerProduct.setVisibility(View.VISIBLE);
            }
            // The expected delivery date must be non-null. An empty string hides the delivery row.
            if (cartItem.getProduct().getExpectedDeliveryDate().length() > 0) {
                item.deliveryDateView.setVisibility(View.VISIBLE);
                item.deliveryTxt.setText(cartItem.getProduct().getExpectedDeliveryDate());
            } else {
                item.deliveryDateView.setVisibility(View.GONE);
            }

            item.btnIncreaseQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the requested quantity is sent. The row shows the new value once the
                    // owner calls updateCart with the server's cart.
                    int quantity = cartItem.getQuantity() + 1;
                    listener.updateQuantity(cartItem, quantity, false);
                }
            });
            item.btnDecreaseQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = cartItem.getQuantity() - 1;
                    // Going from quantity 1 to 0 deletes the item instead of sending a zero
                    // quantity.
                    if (quantity == 0) {
                        listener.deleteCartItem(cartItem);
                    } else {
                        listener.updateQuantity(cartItem, quantity, true);
                    }
                }
            });
            if (cartItem.getProductPromotionDescription().length() > 0) {
                item.productPromotionView.setVisibility(View.VISIBLE);
                // HTML tags are stripped from the promotion text before it is shown.
                item.productPromotionTxt.setText(Utils.removeHTMLTags(cartItem.getProductPromotionDescription()));
            } else {
                item.productPromotionView.setVisibility(View.GONE);
            }
            // Tapping anywhere on the product area asks the listener to open the product details.
            item.productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showProductDetails(cartItem);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Maps the type from getItemViewType to a layout. Anything other than header or footer is
        // inflated as a cart item.
        if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.footer_cart_list, parent, false);
            holder = new FooterViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.header_cart_list, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_cart, parent, false);
            holder = new CartItemViewHolder(view);
        }
        return holder;
    }

    /**
     * Finds the header's views and sets fonts once, when the holder is created. Tapping the pin
     * code opens the pin dialog with an empty starting value.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView totalItemsCountTxt, youHaveTxt, inYourCartTxt, stockMsgTxt, pincode, pincodeText;


        public HeaderViewHolder(View view) {
            super(view);
            totalItemsCountTxt = (TextView) view.findViewById(R.id.item_count_view);
            youHaveTxt = (TextView) view.findViewById(R.id.you_have);
            inYourCartTxt = (TextView) view.findViewById(R.id.in_your_cart);
            stockMsgTxt = (TextView) view.findViewById(R.id.stock_msg_txt);
            pincode = (TextView) view.findViewById(R.id.pincode);
            pincodeText = (TextView) view.findViewById(R.id.pincode_text);

            FontManager.getInstance().setFont(mContext, new TextView[]{youHaveTxt, inYourCartTxt, pincodeText}, FontFamily.PT_SERIF_REGULAR);
            FontManager.getInstance().setFont(mContext, stockMsgTxt, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(mContext, totalItemsCountTxt, FontFamily.PT_SERIF_BOLD);
            FontManager.getInstance().setFont(mContext, pincode, FontFamily.OPEN_SANS_SEMI_BOLD);
            pincode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showPinCodeDialog("");
                }
            });

        }
    }

    /**
     * Holds the footer's totals rows, voucher panel and payback panel. Binding toggles the
     * visibility of these views for each cart state.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView subTotalTxt, shippingtxt, productDiscountTxt, cartDiscountTxt, voucherTitle, paybackTitle, paybackPointsView, redeemPointstitle, shippingTitle, productDiscountTitle, cartDiscountTitle, paybackTitle2, orderPromotionTxt, couponTxt, paybackTxt, summaryTxt, paybackRedeemedTitle, paybackRedeemedTxt, balancePayableTitle, balancePayableTxt, totalPayableTxt, payByCardTitle, validationEarnPaybackMsg, totalDiscountTitle, totalDiscountTxt;
        EditText editVoucherView, editPaybackNoView;
        TextView voucherStatusMsg, subTotalTitle;
        Button voucherApplyBtn, earnPaybackPointsApplyBtn;
        ImageView voucherArrow, paybackArrow;
        View subTotalView, shippingView, voucherView, paybackNumberView, productDiscountView, cartDiscountView, voucherApplyView, paybackApplyView, orderPromotionView, paybackRedeemedView, balancePayableView, paybackSectionView, totalDiscountView;

        public FooterViewHolder(View view) {
            super(view);
            //Sub Total view
            subTotalTxt = (TextView) view.findViewById(R.id.subtotal_value);
            //Shipping
            shippingtxt = (TextView) view.findViewById(R.id.shipping_value);
            productDiscountTxt = (TextView) view.findViewById(R.id.product_discount_value);
            cartDiscountTxt = (TextView) view.findViewById(R.id.cart_discount_value);


            voucherTitle = (TextView) view.findViewById(R.id.voucher_title);
            paybackTitle = (TextView) view.findViewById(R.id.payback_title);

            voucherArrow = (ImageView) view.findViewById(R.id.arrow_right_voucher);
            paybackArrow = (ImageView) view.findViewById(R.id.arrow_right_payback);

            voucherApplyBtn = (Button) view.findViewById(R.id.voucher_apply_btn);
            earnPaybackPointsApplyBtn = (Button) view.findViewById(R.id.payback_pts_apply_btn);
            editVoucherView = (EditText) view.findViewById(R.id.editVoucherView);
            editPaybackNoView = (EditText) view.findViewById(R.id.editPaybackNoView);
            voucherStatusMsg = (TextView) view.findViewById(R.id.voucher_status_msg);
            subTotalTitle = (TextView) view.findViewById(R.id.subtotal_title);
            shippingTitle = (TextView) view.findViewById(R.id.shipping_title);
            productDiscountTitle = (TextView) view.findViewById(R.id.product_discount_title);
            cartDiscountTitle = (TextView) view.findViewById(R.id.cart_discount_title);
            paybackTitle2 = (TextView) view.findViewById(R.id.payback_title2);
            orderPromotionTxt = (TextView) view.findViewById(R.id.order_promotion_txt);
            couponTxt = (TextView) view.findViewById(R.id.coupon_txt);
            paybackTxt = (TextView) view.findViewById(R.id.payback_txt);
            summaryTxt = (TextView) view.findViewById(R.id.cart_summary_txt);
            paybackRedeemedTitle = (TextView) view.findViewById(R.id.payback_redeemed_title);
            paybackRedeemedTxt = (TextView) view.findViewById(R.id.payback_redeemed_value);
            balancePayableTitle = (TextView) view.findViewById(R.id.balance_payable_title);
            balancePayableTxt = (TextView) view.findViewById(R.id.balance_payable_value);
            totalPayableTxt = (TextView) view.findViewById(R.id.total_payable_txt);
            payByCardTitle = (TextView) view.findViewById(R.id.pay_by_card_title);
            validationEarnPaybackMsg = (TextView) view.findViewById(R.id.validation_earn_payback_msg);
            totalDiscountTitle = (TextView) view.findViewById(R.id.total_discount_title);
            totalDiscountTxt = (TextView) view.findViewById(R.id.total_discount_value);


            subTotalView = view.findViewById(R.id.subtotal_view);
            shippingView = view.findViewById(R.id.shipping_view);
            voucherView = view.findViewById(R.id.view_voucher);
            paybackNumberView = view.findViewById(R.id.view_membership_number);
            productDiscountView = view.findViewById(R.id.product_discount_view);
            cartDiscountView = view.findViewById(R.id.cart_discount_view);
            voucherApplyView = view.findViewById(R.id.voucher_apply_view);
            paybackApplyView = view.findViewById(R.id.payback_pts_apply_view);
            orderPromotionView = view.findViewById(R.id.order_promotion_view);
            paybackRedeemedView = view.findViewById(R.id.payback_redeemed_view);
            balancePayableView = view.findViewById(R.id.balance_payable_view);
            paybackSectionView = view.findViewById(R.id.payback_section);
            totalDiscountView = view.findViewById(R.id.total_discount_view);

            // Sets the faces for buttons, titles and values. paybackTitle appears in two of these
            // calls, so the later regular call is the one that stays until bind time.
            FontManager.getInstance().setFont(mContext, new TextView[]{
                    voucherApplyBtn, earnPaybackPointsApplyBtn, paybackTitle, voucherTitle}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(mContext, new TextView[]{voucherStatusMsg,
                    editVoucherView, paybackTitle, editPaybackNoView, subTotalTxt, shippingtxt, productDiscountTxt,
                    cartDiscountTxt, balancePayableTxt, totalDiscountTxt, paybackRedeemedTxt,
                    subTotalTitle, productDiscountTitle, shippingTitle, cartDiscountTitle, paybackRedeemedTitle,
                    balancePayableTitle, orderPromotionTxt, totalDiscountTitle}, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(mContext, new TextView[]{couponTxt, paybackTxt, summaryTxt}, FontFamily.PT_SERIF_REGULAR);

            FontManager.getInstance().setFont(mContext, new TextView[]{totalPayableTxt,
                    paybackPointsView, redeemPointstitle}, FontFamily.OPEN_SANS_SEMI_BOLD);
        }
    }

    /**
     * Finds one cart row's views and sets their fonts once; onBindViewHolder then fills them and
     * attaches the click listeners.
     */
    public class CartItemViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName, productPrice, productQty, deliveryTxt, deliveryTitle, productPromotionTxt, pricePerProduct, isInStockTxt;
        Button btnDecreaseQty, btnIncreaseQty;
        View deliveryDateView, productPromotionView, inStockView, productView;
        ImageView deleteBtn;

        public CartItemViewHolder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.product_img);
            productName = (TextView) view.findViewById(R.id.product_name);
            productPrice = (TextView) view.findViewById(R.id.product_price);
            productQty = (TextView) view.findViewById(R.id.qty_view);
            btnIncreaseQty = (Button) view.findViewById(R.id.increaseCount);
            btnDecreaseQty = (Button) view.findViewById(R.id.decreaseCount);
            deliveryTxt = (TextView) view.findViewById(R.id.delivery_description);
            deliveryTitle = (TextView) view.findViewById(R.id.delivery_title);
            deliveryDateView = view.findViewById(R.id.delivery_date_view);
            productPromotionTxt = (TextView) view.findViewById(R.id.product_promotion_txt);
            productPromotionView = view.findViewById(R.id.product_promotion_view);
            pricePerProduct = (TextView) view.findViewById(R.id.price_per_product);
            deleteBtn = (ImageView) view.findViewById(R.id.ic_delete);
            inStockView = view.findViewById(R.id.stock_view);
            isInStockTxt = (TextView) view.findViewById(R.id.stock_txt);
            productView = view.findViewById(R.id.product_view);


            FontManager.getInstance().setFont(mContext, new TextView[]{productName, pricePerProduct,
                    deliveryTxt, productPromotionTxt, isInStockTxt}, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(mContext, new TextView[]{productPrice, productQty}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(mContext, deliveryTitle, FontFamily.OPEN_SANS_BOLD);
        }
    }

    /**
     * Must be set before the first bind, because header binding and every click handler call the
     * listener without a null check.
     */
    public void setListener(CartActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the user and rebinds every row.
     */
    public void setPaybackSection(User user) {
        this.user = user;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the city appears only at the next header bind, for example
     * after updateCart.
     */
    public void updateAnonymousUserCity(String anonymousUserCity) {
        this.anonymousUserCity = anonymousUserCity;
    }

    public void updateCart(Cart cart) {
        // The item list comes from the new cart and is not copied. Rebinding every row lets the
        // header, items and footer all reflect the new totals.
        mCart = cart;
        cartItems = mCart.getCartItems();
        notifyDataSetChanged();
    }
}
