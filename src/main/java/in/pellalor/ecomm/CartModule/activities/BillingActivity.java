/*
 * Runs the billing step of checkout. It shows the cart totals and delivery address, lets the user
 * redeem Payback points and enter a PAN, offers cash on delivery, net banking, card and saved-card
 * payment, and places the order. onCreate reads the launching intent, starts a payment-gateway
 * data refresh through fetchPayUDetails and asks the server which payment modes are available. The
 * local broadcast receiver registered in onStart reacts when that refresh ends and shows or hides
 * the online options. Net banking, COD, full redemption and saved-card choices pass through
 * syncCart, checkForDeliveryAvailability and setDeliveryAddressApi before startPayment, while the
 * card option calls startPayment directly. Results from the payment and confirmation screens come
 * back through onActivityResult, which either places the online order or cancels it and sets a
 * result code for the caller; mCart, handler, cartOrder, guid and panCardNumber are shared by all
 * these callbacks.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.AnalyticsModule.AnalyticsProduct;
import in.pellalor.ecomm.AnalyticsModule.services.GTMManager;
import in.pellalor.ecomm.CartModule.PGHandler;
import in.pellalor.ecomm.CartModule.adapters.PaymentMethodAdapter;
import in.pellalor.ecomm.CartModule.adapters.SavedCardAdapter;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.api.OrderAPI;
import in.pellalor.ecomm.CartModule.api.ShippingAddressAPI;
import in.pellalor.ecomm.CartModule.model.OnlineOrderResponse;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.model.object.CartItem;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.model.object.PaymentMethod;
import in.pellalor.ecomm.CartModule.model.object.PaymentMode;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.payu.PayUHandler;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CartModule.utils.CartUtils;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.pgwrapper.PaymentGateway;
import in.pellalor.pgwrapper.model.CardBase;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as the single click listener for every payment, redemption and COD view wired in
 * initializeViews, and as the PaymentMethodActionListener whose deleteCard callback removes a
 * stored card through the gateway.
 */
public class BillingActivity extends CheckoutActivity implements View.OnClickListener,
        PaymentMethodAdapter.PaymentMethodActionListener {

    /**
     * Extra key under which cartOrder is handed to CardActivity and NetBankingActivity in
     * showPaymentPage.
     */
    public static final String INTENT_ORDER_DETAIL = "intent_order_detail";
    /**
     * Extra key for the PAN; showPaymentPage only puts it when panCardNumber is non-empty.
     */
    public static final String INTENT_PAN_CARD_NUMBER = "intent_pan_card_number";
    /**
     * Key read from result intents and from DATA_UPDATED broadcasts. A non-empty value in a
     * broadcast is treated as a failed payment whose order must be cancelled.
     */
    public static final String INTENT_GUID = "guid";
    /**
     * Mode string that syncCart carries through the delivery checks to startPayment, where it
     * leads to fetchGUIDFromServer with the chosen card.
     */
    public static final String PAYMENT_MODE_SAVED_CARD = "saved_card_payment";
    /**
     * Request code handled in onActivityResult. On RESULT_OK the card is read from the
     * EnterCVVActivity.SAVED_CARD extra.
     */
    public static final int SAVED_CARD_REQUEST = 3;
    /**
     * Analytics label passed to sendEventShippingAndPayment for the net banking and card choices.
     */
    private final String CHECKOUT_ONLINE = "ONLINE";
    /**
     * Used both as an analytics label and as the server mode name. isCODAvailable compares it
     * ignoring case, but the switch in setPaymentMethodUI needs an exact match.
     */
    private final String CHECKOUT_COD = "COD";
    //============payment modes============
    private final String PAYMENT_MODE_COD = "cod_payment";
    /**
     * Like the COD and full-redemption keys around it, this is only a switch label in
     * startPayment, so a new mode needs a case there as well.
     */
    private final String PAYMENT_MODE_NET_BANKING = "net_banking_payment";
    private final String PAYMENT_MODE_CARD = "card_payment";
    private final String PAYMENT_FULL_REDEMPTION_MODE = "full_redemption_mode";
    /**
     * CARD_REQUEST and NET_BANKING_REQUEST are passed to setUpIntentExtra, and onActivityResult
     * handles both with the same branch.
     */
    private final int CARD_REQUEST = 1;
    private final int NET_BANKING_REQUEST = 2;
    /**
     * Whether the cart summary panel is open; toggleCartSummary flips it together with the panel
     * and its label.
     */
    private boolean isDetailsExpanded;
    private RecyclerView savedCardListView;
    /**
     * This one list instance is handed to SavedCardAdapter. setSavedCardAdapter refills it in
     * place so notifyDataSetChanged shows the new cards; a null or empty gateway result leaves the
     * previous entries untouched.
     */
    private ArrayList<CardBase> savedCards = new ArrayList<>();
    /**
     * GUID returned by OrderAPI.getGUID. It goes into every CartOrder built afterwards and is
     * copied into result intents that arrive without their own GUID.
     */
    private String guid;
    /**
     * Cached order sent to the payment screens and the gateway; getCartOrder builds it lazily and
     * rebuilds it when forced.
     */
    private CartOrder cartOrder;
    private TextView shippingValue;
    private TextView productDiscountValue;
    private TextView cartDiscountValue;
    private TextView paybackRedeemedValue;
    private TextView balancePayableValue;
    private TextView totalDiscountValue;
    private TextView totalPriceView;
    private TextView subTotalValue;
    private TextView showCartSummaryTxt;
    private TextView errorPancard;
    private View netBankPayModeView;
    private View otherPayModeTitleView;
    private TextView payByCardTitle;
    private View codExpandedView;
    private View codPayModeView;
    private View cardPayModeView;
    private View cartSummaryView;
    private View savedCardView;
    private ScrollView billingParentLayout;
    private View subTotalView;
    private View totalDiscountView;
    private TextView payableAmountValue;
    private TextView totalPayableValue;
    private TextView codChargesValue;
    private TextView paybackPointsView;
    private EditText pinView;
    private EditText membershipNoCheckBal;
    private EditText pointsToRedeem;
    private Button checkBalanceBtn;
    private Button redeemPointsBtn;
    private View paybackRedeemedView;
    /**
     * isCODExpanded tracks whether the COD panel is open. isCODChargesLoaded gates toggleCODView,
     * which fetches the charges first when they are not loaded yet.
     */
    private boolean isCODExpanded;
    private boolean isCODChargesLoaded;
    private TextView codTitle;
    private TextView codChargesTxt;
    private Button confirmCODBtn;
    private View checkBalanceView;
    private View pointsAndPinView;
    private View redeemPointsView;
    private TextView askForPaybackPtsTxt;
    /**
     * Chooses what the start-redemption header opens: the redeem panel once a balance has been
     * checked or points were already redeemed, otherwise the check-balance panel.
     */
    private boolean isBalanceChecked;
    private ImageView checkBalanceArrow;
    private ImageView arrowCOD;
    private View partialRedemptionView;
    private View completeRedemptionView;
    private View productDiscountView;
    private View cartDiscountView;
    private TextView validationCheckBalMsg;
    private TextView forgotPinTxt;
    private ShippingAddress mShippingAddress;
    private EditText panCardNumberView;
    /**
     * Gateway instance from PGHandler, replaced on each fetchPayUDetails call. onCreate must
     * assign it before initializeViews, because setSavedCardAdapter reads it there.
     */
    private PaymentGateway handler;
    /**
     * Starts as an empty string and only the PAN watcher, setPanCardNumber and fetchGUIDFromServer
     * write it. It is sent with getGUID, placeCODOrder and placeOnlineOrder.
     */
    private String panCardNumber = "";
    /**
     * Set by the broadcast receiver from the refresh result. setPaymentMethodUI reveals card and
     * net banking only while it is true.
     */
    private boolean isPayUInitializeSuccess = false;
    /**
     * Raised in fetchGUIDFromServer after the GUID arrives. The receiver consumes it to start the
     * saved-card payment once the gateway refresh has ended.
     */
    private boolean isSavedCardInitiated = false;
    /**
     * Set by the PAN watcher and by setPanCardNumber. setPanCardNumber sets it to true for any
     * existing user, so the payment checks also require a stored PAN.
     */
    private boolean isPannumberValid = false;
    private GTMManager gtmManager;
    /**
     * Redemption outcome passed to syncOnlyCart. It picks between setFullRedemptionUI and
     * setPartialRedemptionView after the cart reloads.
     */
    private final int PARTIALLY_REDEEMED = 1;
    private final int FULLY_REDEEMED = 2;
    /**
     * Listens for PayUHandler.DATA_UPDATED. It is registered in onStart and unregistered in
     * onDestroy, so updates that arrive after the activity is destroyed are not handled.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Whether the gateway refresh succeeded; a broadcast without this extra counts as a
            // failure.
            boolean result = intent.getBooleanExtra(PayUHandler.UPDATE_SUCCESSFUL,
                    false);
            String guid = intent.getStringExtra(INTENT_GUID);
            Log.i(BillingActivity.class.getSimpleName(), "data received " + result);
            // The GUID branch takes the failure path of retainCartOnResult with RESULT_CANCELED:
            // it shows a warning, cancels that order and closes the screen.
            if (!TextUtils.isEmpty(guid)) {
                retainCartOnResult(intent, Activity.RESULT_CANCELED, false);
            } else {
                if (handler != null && handler.isStoredCardsAvailable()) {
                    if (savedCardListView != null) {
                        savedCardView.setVisibility(View.VISIBLE);
                    }
                    setSavedCardAdapter();
                }
                // A saved-card payment waits for this update after fetchGUIDFromServer: not for
                // one still on its way while that refresh runs. The flag is cleared before the
                // handler call so a second broadcast cannot start the payment twice.
                if (isSavedCardInitiated && selectedSavedCard != null && !handler.backgroundUpdateHappening()) {
                    isSavedCardInitiated = false;
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Here getCartOrder(false) returns the order that fetchGUIDFromServer built
                    // and stamped with the GUID.
                    handler.initiateSavedCardPayment(BillingActivity.this,
                            getCartOrder(false), selectedSavedCard);
                }
                // Lets setPaymentMethodUI show card and net banking options that arrive after a
                // successful update.
                isPayUInitializeSuccess = result;
                // When the refresh fails, every online option is hidden, so only COD remains if
                // setPaymentMethodUI showed it.
                if (result) {
                    netBankPayModeView.setVisibility(View.VISIBLE);
                    cardPayModeView.setVisibility(View.VISIBLE);
                    savedCardView.setVisibility(View.VISIBLE);
                    otherPayModeTitleView.setVisibility(View.VISIBLE);
                    payByCardTitle.setVisibility(View.VISIBLE);
                } else {
                    netBankPayModeView.setVisibility(View.GONE);
                    savedCardView.setVisibility(View.GONE);
                    cardPayModeView.setVisibility(View.GONE);
                    otherPayModeTitleView.setVisibility(View.GONE);
                    payByCardTitle.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Only fetchGUIDFromServer assigns this field, so the broadcast receiver can dismiss that
     * dialog later. Other methods use local dialogs that shadow this name.
     */
    private ProgressDialog progressDialog;
    /**
     * Optional HTML for the cheque dialog in showCodConfirmationDialog. When it is empty, the
     * layout's own header texts stay visible.
     */
    private String chequeDescription;
    /**
     * Card chosen for a saved-card payment, kept until the receiver can start the payment after
     * the gateway refresh.
     */
    private CardBase selectedSavedCard;
    private SavedCardAdapter savedCardAdapter;
    private TextView tvDeliveryAddress;

    /**
     * Second step of the payment chain after syncCart. It checks the postal code of
     * mShippingAddress and passes the same progress dialog on, so the dialog stays up across the
     * steps. A serviceable code moves on to setDeliveryAddressApi. An unserviceable one dismisses
     * the dialog and offers "Change Address", which calls onBackPressed and returns the cart to
     * the caller.
     */
    private void checkForDeliveryAvailability(final String paymentMode, final CardBase savedCard, final ProgressDialog progressDialog) {
        ShippingAddressAPI.checkForAvailability(this, mShippingAddress.getPostalCode(), new ShippingAddressAPI.BooleanResponseListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                if (!BillingActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An empty server message falls back to the generic availability error string.
                if (e.getMessage().length() > 0) {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, e.getMessage());
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                            getString(R.string.check_availability_error_msg));
                }
            }

            @Override
            public void onSuccess(boolean value) {
                if (value) {
                    setDeliveryAddressApi(paymentMode, savedCard, progressDialog);
                } else {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                            getString(R.string.availability_error, mShippingAddress.getPostalCode()), false,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    }, "Change Address");
                }
            }
        });
    }

    /**
     * Gets a GUID for a saved-card payment. The loading dialog is kept in the field because it is
     * the broadcast receiver, not this method, that dismisses it and starts the payment. On error
     * the screen is closed. On success the GUID is stored, the cached order is stamped with it,
     * the flag and card are set and a fresh gateway refresh is started; its DATA_UPDATED broadcast
     * triggers initiateSavedCardPayment.
     */
    private void fetchGUIDFromServer(final CardBase savedCardDetail) {
        progressDialog = Dialogs.getLoadingDialog(this, getResources().getString(R.string.loading));
        progressDialog.show();
        // Turns null into an empty string so the request always carries a string for the PAN.
        if (TextUtils.isEmpty(panCardNumber)) {
            panCardNumber = "";
        }
        OrderAPI.getGUID(this, panCardNumber, mCart.getCode(),
                new OrderAPI.ResponseListener() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(VolleyResponseListener.TTError e) {
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            Toast.makeText(BillingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BillingActivity.this,
                                    BillingActivity.this.getString(R.string.common_error_msg), Toast.LENGTH_LONG).show();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Without a GUID the saved-card payment cannot go on, so the billing
                        // screen closes after showing the error.
                        finish();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        guid = response.optString("mGuid");
                        // getCartOrder(false) reuses an existing cached order, and setGuid then
                        // updates it in place, so the payment screens and the receiver see the
                        // same GUID.
                        cartOrder = getCartOrder(false);
                        cartOrder.setGuid(guid);
                        // The gateway session is cleared before the refresh that the receiver
                        // waits on.
                        PayUHandler.getInstance().logout();
                        isSavedCardInitiated = true;
                        selectedSavedCard = savedCardDetail;
                        handler.initiateBackgroundDataStoreUpdate(BillingActivity.this);
                    }
                });
    }

    /**
     * Replaces handler with a fresh gateway from PGHandler, logs it out, pushes the current order
     * to the PayUHandler singleton and starts a background refresh whose end arrives as a
     * DATA_UPDATED broadcast. With isComplete true, getCartOrder rebuilds the order from the
     * current mCart so refreshed totals reach the gateway; onCreate passes false to reuse any
     * cached order.
     */
    private void fetchPayUDetails(boolean isComplete) {
        handler = PGHandler.getPaymentHandler();
        handler.logout();
        PayUHandler.getInstance().updateCart(getCartOrder(isComplete));
        handler.initiateBackgroundDataStoreUpdate(this);
    }

    /**
     * Builds the HTML shown under the delivery title: the name is always bold, and each non-empty
     * part follows on its own line. For example, first name "A", last name "B", line one "12 Road"
     * and postal code "400001" give "<b> A B</b><br />12 Road<br />400001".
     */
    private String formatAddress(ShippingAddress shippingAddress) {
        String address = "<b> " + shippingAddress.getFirstName() + " " + shippingAddress.getLastName() + "</b>";
        address += (!TextUtils.isEmpty(shippingAddress.getLine1())) ? ("<br />" + shippingAddress.getLine1()) : ("");
        address += (!TextUtils.isEmpty(shippingAddress.getLine2())) ? ("<br />" + shippingAddress.getLine2()) : ("");
        address += (!TextUtils.isEmpty(shippingAddress.getLine3())) ? ("<br />" + shippingAddress.getLine3()) : ("");
        address += (!TextUtils.isEmpty(shippingAddress.getTown())) ? ("<br />" + shippingAddress.getTown()) : ("");
        address += (!TextUtils.isEmpty(shippingAddress.getPostalCode())) ? ("<br />" + shippingAddress.getPostalCode()) : ("");
        address += (shippingAddress.getmRegion() != null && !TextUtils.isEmpty(shippingAddress.getmRegion())) ? ("<br />" + shippingAddress.getmRegion()) : ("");
        address += (shippingAddress.getmCountry() != null && !TextUtils.isEmpty(shippingAddress.getmCountry())) ? ("<br />" + shippingAddress.getmCountry()) : ("");
        return address;
    }

    /**
     * Loads COD charges in two ways. getPaymentMethods calls it with false as a silent preload,
     * and toggleCODView calls it with true when the user taps COD before the charges are loaded;
     * only the second case shows the dialog, opens the panel on success and reports errors.
     * onComplete always dismisses the dialog, which is harmless when it was never shown.
     */
    private void getCODCharges(final boolean shouldShowProgressDialog) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        if (shouldShowProgressDialog) {
            progressDialog.show();
        }
        CartAPI.getCODDetailsInCart(this, new CartAPI.CartListener() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Cart cart) {
                isCODChargesLoaded = true;
                setCODChargesView(cart);
                if (shouldShowProgressDialog) {
                    toggleCODView();
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                // The flag stays false on failure, so the next tap on COD retries the request.
                isCODChargesLoaded = false;
                if (shouldShowProgressDialog) {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                            getString(R.string.error_get_cod_charges));
                }
            }
        });
    }

    /**
     * Checks the PAN after each edit against five uppercase letters, four digits and one uppercase
     * letter. For example, "ABCDE1234F" passes, while "abcde1234f" fails because lowercase letters
     * do not match. A valid entry is saved to the user's stored data at once. An invalid one only
     * clears the flag and shows the error, so panCardNumber keeps the last valid value.
     */
    private TextWatcher getPanCardTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String panPattern = "[A-Z]{5}[0-9]{4}[A-Z]{1}";

                Pattern pattern = Pattern.compile(panPattern);
                Matcher matcher = pattern.matcher(panCardNumberView.getText().toString());
                if (panCardNumberView.getText().toString().length() == 10 && matcher.matches()) {
                    panCardNumber = panCardNumberView.getText().toString();
                    User.setPancardNumber(BillingActivity.this, panCardNumber);
                    isPannumberValid = true;
                    errorPancard.setVisibility(View.GONE);
                    // setBackground needs API 16 (JELLY_BEAN), so older devices use
                    // setBackgroundDrawable; the tick icon is set the same way in both branches.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        panCardNumberView.setBackground(ContextCompat.getDrawable(BillingActivity.this, R.drawable.border_rounded_corner));
                        panCardNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                    } else {
                        panCardNumberView.setBackgroundDrawable(ContextCompat.getDrawable(BillingActivity.this, R.drawable.border_rounded_corner));
                        panCardNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                    }


                } else {
                    isPannumberValid = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        errorPancard.setVisibility(View.VISIBLE);
                        panCardNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);

                    } else {
                        errorPancard.setVisibility(View.VISIBLE);
                        panCardNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);

                    }
                }
            }
        };
    }

    /**
     * Asks the server for the available payment modes, reveals the matching sections, and preloads
     * COD charges when COD is offered so the first tap on it can expand at once.
     */
    private void getPaymentMethods() {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getResources().getString(R.string.loading));
        progressDialog.show();
        OrderAPI.getPaymentModes(this, new OrderAPI.PaymentModeListener() {
            @Override
            public void onError(VolleyResponseListener.TTError e) {
                showError(e);
            }

            @Override
            public void onSuccess(ArrayList<PaymentMode> modes) {
                setPaymentMethodUI(modes);
                if (isCODAvailable(modes)) {
                    getCODCharges(false);
                }
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Enables the redeem button only while the points field has text; onClick still parses and
     * checks the value against the limits.
     */
    private TextWatcher getRedeemValidationWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(pointsToRedeem.getText().toString())) {
                    redeemPointsBtn.setEnabled(true);
                } else {
                    redeemPointsBtn.setEnabled(false);
                }
            }
        };
    }

    /**
     * The parent class reads its common extras, and this class adds only the shipping address used
     * for the availability check, the server address update and CartOrder.
     */
    private void handleSenderIntent(Intent intent) {
        super.handleIntentExtra(intent);
        if (intent.hasExtra(CartConstants.OBJECT_SHIPPING_ADDRESS)) {
            mShippingAddress = (ShippingAddress) intent.getSerializableExtra(CartConstants.OBJECT_SHIPPING_ADDRESS);
        }
    }

    /**
     * Looks up every view and hides all payment options until the server mode list or the gateway
     * broadcast reveals them. The pay_mode_title and cod ids are searched inside each payment
     * container because the same ids repeat across containers. setPanCardNumber reads mCart and
     * setSavedCardAdapter reads handler, so both must be set before this runs.
     */
    private void initializeViews() {
        codPayModeView = findViewById(R.id.cod_pay_mode);
        netBankPayModeView = findViewById(R.id.online_pay_mode);
        cardPayModeView = findViewById(R.id.card_pay_view);
        TextView netBankingTitle = (TextView) netBankPayModeView.findViewById(R.id.pay_mode_title);
        TextView cardPayModeTitle = (TextView) cardPayModeView.findViewById(R.id.pay_mode_title);
        otherPayModeTitleView = findViewById(R.id.other_pay_mode_title_view);
        billingParentLayout = (ScrollView) findViewById(R.id.billing_parent_layout);
        checkBalanceBtn = (Button) findViewById(R.id.check_balance_btn);
        membershipNoCheckBal = (EditText) findViewById(R.id.membership_no_check_bal);
        pinView = (EditText) findViewById(R.id.view_pin);
        redeemPointsBtn = (Button) findViewById(R.id.btn_redeem);
        panCardNumberView = (EditText) findViewById(R.id.pan_number);
        subTotalValue = (TextView) findViewById(R.id.subtotal_value);
        totalPriceView = (TextView) findViewById(R.id.total_amount);
        View panCardView = findViewById(R.id.pan_card_view);
        TextView panCardTitle = (TextView) findViewById(R.id.pan_no_title);
        TextView panCardDesc = (TextView) findViewById(R.id.enter_pan_txt);
        TextView redeemPointsTitle = (TextView) findViewById(R.id.redeem_points_title);
        TextView totalPayableTxt = (TextView) findViewById(R.id.total_payable_txt);
        TextView panRule = (TextView) findViewById(R.id.pan_rule);
        TextView otherTitle = (TextView) findViewById(R.id.other_mode_title);
        TextView paybackTitle = (TextView) findViewById(R.id.redeem_payback_title);
        errorPancard = (TextView) findViewById(R.id.error_message);
        payByCardTitle = (TextView) findViewById(R.id.pay_by_card_title);
        TextView placeOrderMessage = (TextView) findViewById(R.id.completed_redemption_txt);
        Button placeOrderButton = (Button) findViewById(R.id.place_order);
        showCartSummaryTxt = (TextView) findViewById(R.id.show_details);
        forgotPinTxt = (TextView) findViewById(R.id.forgot_pin_txt);
        savedCardListView = (RecyclerView) findViewById(R.id.saved_card_list_view);
        codTitle = (TextView) codPayModeView.findViewById(R.id.pay_mode_title);
        codChargesTxt = (TextView) codPayModeView.findViewById(R.id.cod_charges);
        codTitle.setText(getResources().getString(R.string.cod));
        arrowCOD = (ImageView) codPayModeView.findViewById(R.id.right_arrow_cod);
        arrowCOD.setImageResource(R.drawable.ic_down_arrow);
        paybackPointsView = (TextView) findViewById(R.id.payback_points);
        TextView subTotalTitle = (TextView) findViewById(R.id.subtotal_title);
        shippingValue = (TextView) findViewById(R.id.shipping_value);
        TextView shippingTitle = (TextView) findViewById(R.id.shipping_title);
        productDiscountValue = (TextView) findViewById(R.id.product_discount_value);
        TextView productDiscountTitle = (TextView) findViewById(R.id.product_discount_title);
        cartDiscountValue = (TextView) findViewById(R.id.cart_discount_value);
        TextView cartDiscountTitle = (TextView) findViewById(R.id.cart_discount_title);
        paybackRedeemedValue = (TextView) findViewById(R.id.payback_redeemed_value);
        TextView paybackRedeemedTitle = (TextView) findViewById(R.id.payback_redeemed_title);
        balancePayableValue = (TextView) findViewById(R.id.balance_payable_value);
        TextView balancePayableTitle = (TextView) findViewById(R.id.balance_payable_title);
        TextView codDesc = (TextView) codPayModeView.findViewById(R.id.cod_desc);
        TextView codTitleTxt = (TextView) codPayModeView.findViewById(R.id.cod_title);
        TextView payableTitle = (TextView) codPayModeView.findViewById(R.id.payable_amount_title);
        TextView totalPayableTitle = (TextView) codPayModeView.findViewById(R.id.total_payable_title);
        codChargesValue = (TextView) codPayModeView.findViewById(R.id.cod_value);
        payableAmountValue = (TextView) codPayModeView.findViewById(R.id.payable_amount_value);
        totalPayableValue = (TextView) codPayModeView.findViewById(R.id.total_payable_value);
        confirmCODBtn = (Button) codPayModeView.findViewById(R.id.confirm_cod_order_btn);
        cartSummaryView = findViewById(R.id.cart_summary_view);
        subTotalView = findViewById(R.id.subtotal_view);
        productDiscountView = findViewById(R.id.product_discount_view);
        cartDiscountView = findViewById(R.id.cart_discount_view);
        paybackRedeemedView = findViewById(R.id.payback_redeemed_view);
        codExpandedView = codPayModeView.findViewById(R.id.cod_expanded_view);
        checkBalanceView = findViewById(R.id.check_balance_view);
        checkBalanceArrow = (ImageView) findViewById(R.id.right_arrow_check_balance);
        pointsAndPinView = findViewById(R.id.points_and_pin_view);
        askForPaybackPtsTxt = (TextView) findViewById(R.id.how_many_payback_points);
        pointsToRedeem = (EditText) findViewById(R.id.points);
        redeemPointsView = findViewById(R.id.redeem_points_view);
        View startRedemptionView = findViewById(R.id.start_redemption_view);
        validationCheckBalMsg = (TextView) findViewById(R.id.validation_check_balance_msg);
        totalDiscountValue = (TextView) findViewById(R.id.total_discount_value);
        TextView totalDiscountTitle = (TextView) findViewById(R.id.total_discount_title);
        totalDiscountView = findViewById(R.id.total_discount_view);
        completeRedemptionView = findViewById(R.id.full_redemption_view);
        partialRedemptionView = findViewById(R.id.partial_redemption_view);
        savedCardView = findViewById(R.id.saved_card_title_view);
        tvDeliveryAddress = (TextView) findViewById(R.id.delivery_address);
        netBankingTitle.setText(getResources().getString(R.string.net_banking_title));
        cardPayModeTitle.setText(getString(R.string.card_title));
        cardPayModeTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        pinView.addTextChangedListener(checkBalanceValidationWatcher);
        pointsToRedeem.addTextChangedListener(getRedeemValidationWatcher());
        membershipNoCheckBal.addTextChangedListener(checkBalanceValidationWatcher);
        // Every payment section starts hidden; setPaymentMethodUI and the broadcast receiver
        // decide which ones appear.
        codPayModeView.setVisibility(View.GONE);
        netBankPayModeView.setVisibility(View.GONE);
        savedCardView.setVisibility(View.GONE);
        cardPayModeView.setVisibility(View.GONE);
        cartSummaryView.setVisibility(View.GONE);
        completeRedemptionView.setVisibility(View.GONE);
        // The partial-redemption layout is the default, and onCreate switches to the
        // full-redemption layout when nothing is left to pay.
        partialRedemptionView.setVisibility(View.VISIBLE);
        checkBalanceView.setVisibility(View.GONE);
        redeemPointsView.setVisibility(View.GONE);
        codPayModeView.setOnClickListener(this);
        netBankPayModeView.setOnClickListener(this);
        cardPayModeView.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        startRedemptionView.setOnClickListener(this);
        checkBalanceBtn.setOnClickListener(this);
        redeemPointsBtn.setOnClickListener(this);
        codChargesTxt.setOnClickListener(this);
        confirmCODBtn.setOnClickListener(this);
        setPanCardNumber(panCardView);
        setForgotPinWebView();
        setSavedCardAdapter();
        FontManager.getInstance().setFont(this, new TextView[]{totalPayableTxt, panCardTitle,
                        showCartSummaryTxt, codChargesTxt, redeemPointsTitle, codTitle, netBankingTitle, cardPayModeTitle,
                        placeOrderButton, confirmCODBtn, paybackPointsView},
                FontFamily.OPEN_SANS_SEMI_BOLD);
        FontManager.getInstance().setFont(this, totalPriceView, FontFamily.OPEN_SANS_BOLD);
        FontManager.getInstance().setFont(this, new TextView[]{panCardDesc, panCardNumberView,
                        placeOrderMessage, subTotalTitle, subTotalValue, shippingTitle, shippingValue,
                        productDiscountTitle, productDiscountValue, cartDiscountTitle, cartDiscountValue,
                        paybackRedeemedTitle, paybackRedeemedValue, balancePayableTitle, codTitleTxt,
                        payableTitle, totalPayableTitle, codDesc, balancePayableValue, codChargesValue,
                        payableAmountValue, totalPayableValue, forgotPinTxt, askForPaybackPtsTxt, membershipNoCheckBal,
                        panRule, totalDiscountTitle, totalDiscountValue
                },
                FontFamily.OPEN_SANS_REGULAR);
        FontManager.getInstance().setFont(this, new TextView[]{otherTitle, paybackTitle, payByCardTitle, validationCheckBalMsg},
                FontFamily.PT_SERIF_REGULAR);
    }

    /**
     * Returns true on the first mode named COD (ignoring case) that is also available. An empty
     * list returns false.
     */
    private boolean isCODAvailable(ArrayList<PaymentMode> modes) {
        boolean isCODAvail = false;
        for (int i = 0; i < modes.size(); i++) {
            PaymentMode paymentMode = modes.get(i);
            if (paymentMode.getMode().equalsIgnoreCase(CHECKOUT_COD) && paymentMode.isAvailable()) {
                isCODAvail = true;
                break;
            }
        }
        return isCODAvail;
    }

    /**
     * Places a COD order, or a cheque order when isCOD is false, with the current PAN, then opens
     * the confirmation screen with the returned order code.
     */
    private void makeCODOrChequePayment(final boolean isCOD) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getResources().getString(R.string.loading));
        progressDialog.show();
        OrderAPI.placeCODOrder(this, isCOD, panCardNumber, new OrderAPI.OrderAPIListener() {
            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                showError(e);
            }

            @Override
            public void onSuccess(CartOrder order) {
                showOrderConfirmation(order.getCode());
            }
        });
    }

    /**
     * Places the online order for a GUID after the gateway reports success. On failure it shows
     * the layout again, which onActivityResult had hidden, and sends the GUID through
     * retainCartAndProcess to cancel that order and return the same result code. On success the
     * confirmation screen opens with the cart code. The full-redemption path calls it with an
     * empty GUID and -5.
     */
    private void paymentSuccessful(final String guid, final int resultCode, final boolean isFullRedemption) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getResources().getString(R.string.loading));
        progressDialog.show();
        OrderAPI.placeOnlineOrder(this, guid, panCardNumber, isFullRedemption, new OrderAPI.OnlineOrderApiListener() {
            @Override
            public void onError(VolleyResponseListener.TTError e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (billingParentLayout != null) {
                    billingParentLayout.setVisibility(View.VISIBLE);
                    retainCartAndProcess(guid, resultCode, false);
                }
            }

            @Override
            public void onSuccess(OnlineOrderResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showOrderConfirmation(mCart.getCode());
            }
        });
    }

    /**
     * On success it only sets the result and closes. On failure it warns twice, with a dialog and
     * a toast, cancels the order for the GUID, and closes with the same code whether the cancel
     * succeeds or fails, so the caller always gets a result.
     */
    private void retainCartAndProcess(final String guid, final int resultCode, boolean isSuccess) {
        if (isSuccess) {
            setResult(resultCode);
            finish();
        } else {
            Dialogs.showWarningAlertWithPositiveBtn(this,
                    getString(R.string.payment_failed_msg));
            Toast.makeText(this, getString(R.string.payment_failed_msg), Toast.LENGTH_LONG).show();
            // The order made for the payment goes back into the cart before the caller shows it.
            OrderAPI.cancelOrderApi(this, guid, new OrderAPI.ResponseListener() {
                @Override
                public void onSuccess(JSONObject successJson) {
                    setResult(resultCode);
                    finish();
                }

                @Override
                public void onError(VolleyResponseListener.TTError error) {
                    setResult(resultCode);
                    finish();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    private void retainCartOnResult(final Intent intent, final int resultCode, boolean isSuccess) {
        // With no GUID the caller gets the given code (6 for a failure) and this screen closes.
        // With a GUID the caller gets the given code, and a failure warning first when isSuccess
        // is false.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(INTENT_GUID))) {
            retainCartAndProcess(intent.getStringExtra(INTENT_GUID), resultCode, isSuccess);
        } else {
            setResult(isSuccess ? resultCode : 6);
            finish();
        }
    }

    /**
     * Sends one analytics product per cart item, with code, name, total price and quantity, for
     * the chosen checkout label. A NullPointerException from a missing item field is swallowed so
     * that analytics cannot stop the payment flow.
     */
    private void sendEventShippingAndPayment(String checkoutMode) {
        try {
            ArrayList<AnalyticsProduct> analyticsProducts = new ArrayList<>();
            if (mCart != null && mCart.getCartItems() != null) {
                for (int i = 0; i < mCart.getCartItems().size(); i++) {
                    CartItem item = mCart.getCartItems().get(i);
                    analyticsProducts.add(new AnalyticsProduct(item.getProduct().getCode(), item.getProduct().getName(), item.getTotalPrice().getValue(), "", "", item.getQuantity()));
                }
            }
            gtmManager.gtmShippingAndPayment(analyticsProducts, checkoutMode);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Fills the expanded COD panel from the cart returned by the COD request. The negative-balance
     * check reads mCart, not that cart, and shows a rupee zero in that case. Zero COD charges show
     * the "free" text instead of a prepended-plus amount. The confirm button carries the total
     * including COD.
     */
    private void setCODChargesView(Cart cart) {
        String balancePayable = cart.getBalancePayable().getFormattedValue();
        if (mCart.getBalancePayable().getValue() < 0) {
            balancePayable = "\u20B90";
        }
        String codCharges = "(" + cart.getCodCharges().getFormattedValue() + " more)";
        codChargesTxt.setText(codCharges);
        payableAmountValue.setText(balancePayable);
        if (cart.getCodCharges().getValue() == 0.0d) {
            codChargesValue.setText(getString(R.string.free));
        } else {
            codChargesValue.setText(getString(R.string.string_with_prepended_plus, cart.getCodCharges().getFormattedValue()));
        }
        totalPayableValue.setText(cart.getBalancePayableWithCOD().getFormattedValue());
        confirmCODBtn.setText(getString(R.string.confirm_order_for_cod, cart.getBalancePayableWithCOD().getFormattedValue()));
    }

    /**
     * Does nothing when there is no cart. The total and balance lines show the balance payable
     * only when it is above zero, otherwise a rupee zero, so a fully redeemed cart shows 0. Each
     * discount, subtotal and payback line is hidden when its value is zero, a zero delivery cost
     * shows "free", and the payback line shows the amount deducted, not the points.
     */
    private void setCartSummary() {
        if (mCart != null) {
            String formattedPrice = "\u20B90";
            if (mCart.getBalancePayable() != null
                    && mCart.getBalancePayable().getValue() > 0 && mCart.getBalancePayable().getFormattedValue() != null) {
                formattedPrice = mCart.getBalancePayable().getFormattedValue();
            }
            totalPriceView.setText(formattedPrice);
            if (mCart.getSubTotal().getValue() != null && mCart.getSubTotal().getValue() != 0) {
                subTotalView.setVisibility(View.VISIBLE);
                subTotalValue.setText(mCart.getSubTotal().getFormattedValue());
            } else {
                subTotalView.setVisibility(View.GONE);
            }
            if (mCart.getDeliveryCost() != null && mCart.getDeliveryCost().getValue() != null
                    && mCart.getDeliveryCost().getValue() != 0) {
                shippingValue.setText(getString(R.string.string_with_prepended_plus,
                        mCart.getDeliveryCost().getFormattedValue()));
            } else {
                shippingValue.setText(getString(R.string.free));
            }
            if (mCart.getProductDiscount().getValue() != 0) {
                productDiscountView.setVisibility(View.VISIBLE);
                productDiscountValue.setText(getString(R.string.string_with_prepended_minus,
                        mCart.getProductDiscount().getFormattedValue()));
            } else {
                productDiscountView.setVisibility(View.GONE);
            }
            if (mCart.getOrderDiscount().getValue() != 0) {
                cartDiscountView.setVisibility(View.VISIBLE);
                cartDiscountValue.setText(getString(R.string.string_with_prepended_minus,
                        mCart.getOrderDiscount().getFormattedValue()));
            } else {
                cartDiscountView.setVisibility(View.GONE);
            }
            if (mCart.getTotalPaybackPointsRedeemed() > 0) {
                paybackRedeemedView.setVisibility(View.VISIBLE);
                paybackRedeemedValue.setText(getString(R.string.string_with_prepend_rs,
                        String.valueOf(mCart.getTotalAmountDeductedFromPayback())));
            } else {
                paybackRedeemedView.setVisibility(View.GONE);
            }
            if (mCart.getTotalDiscounts().getValue() != 0) {
                totalDiscountView.setVisibility(View.VISIBLE);
                totalDiscountValue.setText(mCart.getTotalDiscounts().getFormattedValue());
            } else {
                totalDiscountView.setVisibility(View.GONE);
            }
            balancePayableValue.setText(formattedPrice);
        }
    }

    /**
     * Uses the delivery address on mCart, not mShippingAddress, and leaves the view as it is when
     * the cart has none.
     */
    private void setDeliveryAddress() {
        ShippingAddress shippingAddress = mCart.getDeliveryAddress();
        if (shippingAddress != null) {
            tvDeliveryAddress.setText(Html.fromHtml(formatAddress(shippingAddress)));
        }
    }

    /**
     * Third step of the payment chain: sets mShippingAddress as the cart's delivery address on the
     * server. When the returned cart still has items, it replaces mCart, starts a forced gateway
     * refresh so the order matches the new totals, shows the new total and starts the payment. An
     * empty cart only warns. The shared dialog is dismissed after startPayment, which opens its
     * own dialog for saved cards.
     */
    private void setDeliveryAddressApi(final String paymentMode, final CardBase savedCard, final ProgressDialog progressDialog) {
        CartAPI.setDeliveryAddress(this, mShippingAddress.getAddressId(), new CartAPI.CartListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(Cart cart) {
                if (cart.getTotalItems() > 0) {
                    mCart = cart;
                    fetchPayUDetails(true);
                    totalPriceView.setText(cart.getTotalPrice().getFormattedValue());
                    startPayment(paymentMode, savedCard);
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                            getString(R.string.your_cart_is_empty));
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                progressDialog.dismiss();
                showError(e);
            }
        });
    }

    /**
     * Wires the forgot-PIN link. It needs a 10- or 16-character Payback number, asks for
     * confirmation with "Yes"/"No", calls the PIN-change request and shows the server's messageKey
     * text, or the default success or failure string.
     */
    private void setForgotPinWebView() {
        final View.OnClickListener forgotPINclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (membershipNoCheckBal.getText().length() == 10
                        || membershipNoCheckBal.getText().length() == 16) {
                    Dialogs.showWarningAlertWithLabel(BillingActivity.this,
                            getString(R.string.ask_for_confirmation_to_change_pin, membershipNoCheckBal.getText().toString()),
                            new Dialogs.DialogClickListener() {
                        @Override
                        public void onClick() {
                            final ProgressDialog progressDialog = Dialogs.getLoadingDialog(BillingActivity.this,
                                    getString(R.string.loading));
                            progressDialog.show();
                            CartAPI.forgotPaybackCardPin(BillingActivity.this,
                                    membershipNoCheckBal.getText().toString(),
                                    new CartAPI.ResponseListener() {
                                        @Override
                                        public void onComplete() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onError(VolleyResponseListener.TTError e) {
                                            if (e.getMessage().length() > 0) {
                                                Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, e.getMessage());
                                            } else {
                                                Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                                                        getString(R.string.unable_to_change_payback_pin));
                                            }

                                        }

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            String messageKey = response.optString("messageKey");
                                            if (!TextUtils.isEmpty(messageKey)) {
                                                Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, messageKey);
                                            } else {
                                                Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                                                        getString(R.string.payback_pin_changed));
                                            }
                                        }
                                    });
                        }
                    }, "Yes", "No");
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                            getResources().getString(R.string.dialog_txt_enter_valid_payback_number));
                }
            }
        };
        forgotPinTxt.setText(R.string.forgot_your_pin);
        forgotPinTxt.setOnClickListener(forgotPINclickListener);
    }

    /**
     * Used when nothing is left to pay; the full-redemption view with the place-order button
     * replaces the partial-redemption controls.
     */
    private void setFullRedemptionUI() {
        completeRedemptionView.setVisibility(View.VISIBLE);
        partialRedemptionView.setVisibility(View.GONE);
    }

    /**
     * The PAN section is shown when the total price is above 2000 * 100 = 200000, while the
     * payment checks in onClick use the balance payable at or above that value. A stored PAN is
     * prefilled before the watcher is attached in onCreate, so prefilling does not run the
     * watcher.
     */
    private void setPanCardNumber(View panCardView) {
        if (mCart.getTotalPrice() != null && mCart.getTotalPrice().getValue() > 2000d * 100d) {
            panCardView.setVisibility(View.VISIBLE);
        } else {
            panCardView.setVisibility(View.GONE);
        }
        if (User.getInstance(this) != null) {
            if (!TextUtils.isEmpty(User.getPancardNumber(this))) {
                panCardNumberView.setText(User.getPancardNumber(this));
                panCardNumber = User.getPancardNumber(this);
            }
            isPannumberValid = true;
        }
    }

    /**
     * Resets the redemption panel from mCart. Once points have been redeemed, COD is disabled and
     * collapsed, and the PIN inputs and redeem button give way to a confirmation and the payable
     * amount after redemption. The Payback number is prefilled from the cart card number, then
     * from the profile number; with neither, both redemption panels are hidden.
     */
    private void setPartialRedemptionView() {
        completeRedemptionView.setVisibility(View.GONE);
        partialRedemptionView.setVisibility(View.VISIBLE);
        if (mCart.getTotalPaybackPointsRedeemed() > 0) {
            codPayModeView.setEnabled(false);
            codTitle.setTextColor(ContextCompat.getColor(this,
                    R.color.divider_color));
            if (isCODExpanded) {
                codChargesTxt.setVisibility(View.GONE);
                isCODExpanded = false;
                codExpandedView.setVisibility(View.GONE);
                arrowCOD.setImageResource(R.drawable.ic_down_arrow);
            }
        } else {
            codPayModeView.setEnabled(true);
            codTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        if (!TextUtils.isEmpty(mCart.getPaybackCardNumber())) {
            membershipNoCheckBal.setText(mCart.getPaybackCardNumber());
        } else if (!TextUtils.isEmpty(mCart.getProfilePaybackNumber())) {
            membershipNoCheckBal.setText(mCart.getProfilePaybackNumber());
        } else {
            checkBalanceView.setVisibility(View.GONE);
            redeemPointsView.setVisibility(View.GONE);
        }
        paybackPointsView.setText("You have " + mCart.getCheckedPaybackPoints() + " Payback points available!");
        if (mCart.getTotalPaybackPointsRedeemed() > 0) {
            forgotPinTxt.setVisibility(View.GONE);
            paybackRedeemedView.setVisibility(View.VISIBLE);
            paybackRedeemedValue.setText("- \u20B9" + mCart.getTotalAmountDeductedFromPayback());
            paybackPointsView.setVisibility(View.VISIBLE);
            checkBalanceView.setVisibility(View.GONE);
            redeemPointsView.setVisibility(View.VISIBLE);
            paybackPointsView.setText(getString(R.string.redeem_confirmation_msg,
                    mCart.getTotalPaybackPointsRedeemed(), String.valueOf(mCart.getTotalAmountDeductedFromPayback())));
            pointsAndPinView.setVisibility(View.GONE);
            redeemPointsBtn.setVisibility(View.GONE);
            String text = getString(R.string.payable_amt_after_redeem, mCart.getBalancePayable().getFormattedValue());
            askForPaybackPtsTxt.setText(text);
        } else {
            paybackRedeemedView.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals sections for each available mode and ignores unknown ones. "Online Banking" always
     * shows the other-modes title, but shows card and net banking only when the gateway refresh
     * has succeeded and the card view is still hidden, so it does not redo what the receiver
     * already did. Saved cards appear only when the gateway reports stored cards.
     */
    private void setPaymentMethodUI(ArrayList<PaymentMode> paymentModes) {
        for (int i = 0; i < paymentModes.size(); i++) {
            PaymentMode paymentMode = paymentModes.get(i);
            if (paymentMode.isAvailable()) {

                switch (paymentMode.getMode()) {
                    case "Online Banking":
                        otherPayModeTitleView.setVisibility(View.VISIBLE);
                        if (isPayUInitializeSuccess && cardPayModeView.getVisibility() == View.GONE) {
                            cardPayModeView.setVisibility(View.VISIBLE);
                            netBankPayModeView.setVisibility(View.VISIBLE);
                            if (handler.isStoredCardsAvailable()) {
                                savedCardView.setVisibility(View.VISIBLE);
                            }
                            payByCardTitle.setVisibility(View.VISIBLE);
                        }
                        break;
                    case CHECKOUT_COD:
                        otherPayModeTitleView.setVisibility(View.VISIBLE);
                        codPayModeView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Copies the gateway's saved cards into savedCards. The adapter is created once, with a
     * vertical LinearLayoutManager, and later calls only notify it, which works because it holds
     * the same list object.
     */
    private void setSavedCardAdapter() {
        ArrayList<CardBase> cards = handler.getSavedCards();
        if (cards != null && !cards.isEmpty()) {
            savedCards.clear();
            savedCards.addAll(cards);
        }
        if (savedCardListView != null) {
            if (savedCardAdapter != null) {
                //notify adapter
                savedCardAdapter.notifyDataSetChanged();
            } else {

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                savedCardListView.setLayoutManager(layoutManager);
                savedCardAdapter = new SavedCardAdapter(this, savedCards);
                savedCardListView.setAdapter(savedCardAdapter);
            }
        }
    }

    /**
     * Shows the up arrow, which onOptionsItemSelected maps to onBackPressed, and sets a custom
     * title text view inside the toolbar.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView titleTxt = (TextView) toolbar.findViewById(R.id.cart_screen_title);
        titleTxt.setText(getResources().getString(R.string.title_activity_billing));
        FontManager.getInstance().setFont(this, titleTxt, FontFamily.OPEN_SANS_BOLD);
    }

    /**
     * For COD it shows the given title and message. Otherwise it inflates the cheque layout and,
     * when chequeDescription is set, shows it as HTML in place of the header texts. Only "proceed"
     * places the order; cancel just closes the dialog.
     */
    private void showCodConfirmationDialog(final boolean isCOD, final String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isCOD) {
            builder.setTitle(title);
            builder.setMessage(message);
        } else {
            View chequeView = LayoutInflater.from(this).inflate(R.layout.layout_cheque_detail, null);
            TextView headerView1 = (TextView) chequeView.findViewById(R.id.cheque_detail_header_view_1);
            TextView headerView2 = (TextView) chequeView.findViewById(R.id.cheque_detail_header_view_1);
            TextView headerView3 = (TextView) chequeView.findViewById(R.id.cheque_detail_header_view_1);
            if (!TextUtils.isEmpty(chequeDescription)) {
                headerView1.setText(Html.fromHtml(chequeDescription));
                headerView2.setVisibility(View.GONE);
                headerView3.setVisibility(View.GONE);
            }
            builder.setView(chequeView);
        }
        builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                makeCODOrChequePayment(isCOD);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Request code 10; onActivityResult passes a result of 20 from this screen up to the caller
     * and closes billing.
     */
    private void showOrderConfirmation(final String orderId) {
        Intent intent = new Intent(this, OrderConfirmationActivity.class);
        intent.putExtra(CartConstants.ORDER_ID, orderId);
        startActivityForResult(intent, 10);
    }

    /**
     * Both branches send the cached cartOrder and the PAN when present, use
     * FLAG_ACTIVITY_SINGLE_TOP, and hand the intent to the parent's setUpIntentExtra with their
     * own request code. Any other method does nothing.
     */
    private void showPaymentPage(final PaymentMethod paymentMethod) {
        if (paymentMethod == PaymentMethod.Card) {
            Intent intent = new Intent(this, CardActivity.class);
            intent.putExtra(INTENT_ORDER_DETAIL, cartOrder);
            if (!TextUtils.isEmpty(panCardNumber)) {
                intent.putExtra(INTENT_PAN_CARD_NUMBER, panCardNumber);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            setUpIntentExtra(intent, CARD_REQUEST);
        } else if (paymentMethod == PaymentMethod.Netbanking) {
            Intent intent = new Intent(this, NetBankingActivity.class);
            intent.putExtra(INTENT_ORDER_DETAIL, cartOrder);
            if (!TextUtils.isEmpty(panCardNumber)) {
                intent.putExtra(INTENT_PAN_CARD_NUMBER, panCardNumber);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            setUpIntentExtra(intent, NET_BANKING_REQUEST);
        }
    }

    /**
     * Dispatches the chosen mode. An unknown string matches no case and nothing happens. Full
     * redemption has nothing to pay online, so it goes straight to paymentSuccessful with an empty
     * GUID, result code -5 and the full-redemption flag.
     */
    private void startPayment(String paymentMode, CardBase card) {
        switch (paymentMode) {
            case PAYMENT_MODE_COD:
                showCodConfirmationDialog(true, getString(R.string.cod_dialog_title), getString(R.string.cod_dialog_msg));
                break;
            case PAYMENT_MODE_NET_BANKING:
                showPaymentPage(PaymentMethod.Netbanking);
                break;
            case PAYMENT_MODE_SAVED_CARD:
                fetchGUIDFromServer(card);
                break;
            case PAYMENT_MODE_CARD:
                showPaymentPage(PaymentMethod.Card);
                break;
            case PAYMENT_FULL_REDEMPTION_MODE:
                paymentSuccessful("", -5, true);
                break;
        }
    }

    /**
     * Expands or collapses the COD panel only after the charges are loaded. Otherwise it triggers
     * getCODCharges(true), whose success callback calls back here to expand.
     */
    private void toggleCODView() {
        if (isCODChargesLoaded) {
            if (isCODExpanded) {
                codChargesTxt.setVisibility(View.GONE);
                isCODExpanded = false;
                codExpandedView.setVisibility(View.GONE);
                arrowCOD.setImageResource(R.drawable.ic_down_arrow);
            } else {
                codChargesTxt.setVisibility(View.VISIBLE);
                isCODExpanded = true;
                codExpandedView.setVisibility(View.VISIBLE);
                arrowCOD.setImageResource(R.drawable.ic_uparrow_default);
            }
        } else {
            getCODCharges(true);
        }
    }

    /**
     * Checks the Payback balance and updates the redemption panel. A failed check, by error
     * callback or by a paychkbalErrorMsg key, still counts as checked when points were already
     * redeemed. A successful check stores the points and prefills the amount to redeem, capped at
     * four points per unit of balance payable. onComplete is empty, so every branch must dismiss
     * the dialog itself.
     */
    public void callCheckBalanceAPI(final String paybackNumber, final String paybackPin, final boolean shouldShowErrorDialog) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        CartAPI.checkPaybackBalance(this, paybackNumber, paybackPin, true, new CartAPI.ResponseListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                if (mCart.getTotalPaybackPointsRedeemed() > 0) {
                    isBalanceChecked = true;
                    setPartialRedemptionView();
                } else {
                    isBalanceChecked = false;
                }
                if (shouldShowErrorDialog) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        Dialogs.showWarningAlertWithPositiveBtn(
                                BillingActivity.this, e.getMessage());
                    } else {
                        Dialogs.showWarningAlertWithPositiveBtn(
                                BillingActivity.this, getString(R.string.common_error_msg));
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A response can succeed at the network level and still carry paychkbalErrorMsg.
                // Without earlier redemption it reopens the check panel and shows
                // paychkbalErrorCause.
                if (response.has("paychkbalErrorMsg")) {
                    if (mCart.getTotalPaybackPointsRedeemed() > 0) {
                        isBalanceChecked = true;
                        setPartialRedemptionView();
                    } else {
                        isBalanceChecked = false;
                        if (shouldShowErrorDialog) {
                            Dialogs.showWarningAlertWithPositiveBtn(
                                    BillingActivity.this,
                                    response.optString("paychkbalErrorCause"));
                        }
                        paybackPointsView.setVisibility(View.GONE);
                        checkBalanceView.setVisibility(View.VISIBLE);
                        redeemPointsView.setVisibility(View.GONE);
                    }
                } else {
                    isBalanceChecked = true;
                    int paybackPoints = response
                            .optInt("payBackCheckBalance");
                    mCart.setCheckedPaybackPoints(paybackPoints);
                    if (mCart.getTotalPaybackPointsRedeemed() > 0) {
                        setPartialRedemptionView();
                    } else {
                        redeemPointsView.setVisibility(View.VISIBLE);
                        paybackPointsView.setVisibility(View.VISIBLE);
                        paybackPointsView.setText("You have " + mCart.getCheckedPaybackPoints() + " Payback points available!");
                        // Prefill worked example: with 1000 points and a balance of 300, 300 >=
                        // 1000 / 4 = 250, so 1000 is filled. With a balance of 200, the cap gives
                        // 200 * 4 = 800. The division is integer, so 1001 points also compare
                        // against 250.
                        if (mCart.getCheckedPaybackPoints() == 0) {
                            pointsToRedeem.setText("");
                        } else if (mCart.getBalancePayable().getValue() >= (mCart.getCheckedPaybackPoints() / 4)) {
                            pointsToRedeem.setText(String.valueOf(mCart.getCheckedPaybackPoints()));
                        } else {
                            int balancePayable = mCart.getBalancePayable().getValue().intValue();
                            int points = balancePayable * 4;
                            pointsToRedeem.setText(String.valueOf(points));
                        }
                        checkBalanceView.setVisibility(View.GONE);
                        checkBalanceArrow.setImageResource(R.drawable.ic_down_arrow);
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Redeems points with the number and PIN. A full or partial success hands the still-open
     * dialog to syncOnlyCart, whose onComplete dismisses it. Otherwise the dialog closes here and
     * the server's response key, or a default message, is shown.
     */
    public void callRedeemPaybackPoints(String mobileNo, String pin, final String points) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        CartAPI.redeemPaybackPoints(this, mobileNo, pin, points,
                true, new CartAPI.ResponseListener() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(VolleyResponseListener.TTError e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, e.getMessage());
                        } else {
                            Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, getString(R.string.common_error_msg));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        boolean isPartialRedeem = response.optBoolean("redeemPartiallySuccess");
                        boolean isFullRedeem = response.optBoolean("redeemFullySuccess");
                        String formattedTotal = response.optString("redeemFormatedTotal");
                        String paybackPointResponseKey = response.optString("redeemPaybackPointResponseKey");
                        if (isFullRedeem) {
                            syncOnlyCart(progressDialog, FULLY_REDEEMED);
                        } else if (isPartialRedeem) {
                            syncOnlyCart(progressDialog, PARTIALLY_REDEEMED);
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(paybackPointResponseKey)) {
                                Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, paybackPointResponseKey);
                            } else {
                                Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, getString(R.string.unable_to_redeem_payback));
                            }
                        }
                    }
                });
    }

    /**
     * Asks for confirmation, then deletes the card through the gateway. Success does nothing here;
     * a failure shows a toast.
     */
    @Override
    public void deleteCard(final CardBase card) {
        Dialogs.showWarningAlertWithCancelBtn(this, getString(R.string.confirmation_msg_delete_card), new Dialogs.DialogClickListener() {
            @Override
            public void onClick() {
                handler.deleteCard(BillingActivity.this, card, new PaymentGateway.UpdateListener() {
                    @Override
                    public void onError(int error) {
                        Toast.makeText(BillingActivity.this, "Unable to delete card", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        });
    }

    /**
     * Returns the cached order unless it is missing or isForced is true, and builds it from mCart,
     * mShippingAddress and guid as they are at that moment. Later changes to those fields do not
     * reach a cached order until a forced rebuild.
     */
    public CartOrder getCartOrder(boolean isForced) {
        if (cartOrder == null || isForced) {
            cartOrder = new CartOrder(mCart, mShippingAddress, guid);
        }
        return cartOrder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result of 20 from the confirmation screen (request 10) is passed up to the caller and
        // closes billing.
        if (requestCode == 10 && resultCode == 20) {
            setResult(20);
            finish();
        }
        if (requestCode == SAVED_CARD_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Repeats the PAN check from onClick at 200000 before a saved-card payment starts
                // through syncCart with the card picked on the CVV screen.
                if (mCart.getBalancePayable().getValue() >= 2000d * 100d
                        && (!isPannumberValid || TextUtils.isEmpty(User.getPancardNumber(this)))) {
                    Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.enter_pan_card));
                } else {
                    CardBase card = (CardBase) intent.getSerializableExtra(EnterCVVActivity.SAVED_CARD);
                    syncCart(PAYMENT_MODE_SAVED_CARD, card);
                }
            }

        } else if (requestCode == CARD_REQUEST || requestCode == NET_BANKING_REQUEST) {
            // When the payment screen returns no GUID, the one fetched here is added, so the
            // failure path can cancel the right order.
            if (intent != null && TextUtils.isEmpty(intent.getStringExtra(INTENT_GUID)) && !TextUtils.isEmpty(guid)) {
                intent.putExtra(INTENT_GUID, guid);
            }
            // On success the layout is hidden while the order is placed; paymentSuccessful shows
            // it again only if placing fails.
            if (resultCode == RESULT_OK && intent != null) {
                billingParentLayout.setVisibility(View.GONE);
                paymentSuccessful(intent.getStringExtra(INTENT_GUID), resultCode, false);

            } else if (resultCode == PayUHandler.RESULT_BACK_PRESSED) {

            } else if (resultCode == 7) {
                // Codes 7 and 6 go through retainCartOnResult with isSuccess true, so they are set
                // as the result and the screen closes without a cancel. Any other code takes the
                // failure path: with a GUID the order is cancelled and that code returned, without
                // one the result is 6.
                retainCartOnResult(intent, 7, true);
            } else if (resultCode == 6) {
                retainCartOnResult(intent, 6, true);
            } else {
                retainCartOnResult(intent, resultCode, false);
            }
        } else if (requestCode == 100) {
            if (intent != null && TextUtils.isEmpty(intent.getStringExtra(INTENT_GUID)) && !TextUtils.isEmpty(guid)) {
                intent.putExtra(INTENT_GUID, guid);
            }
            if (resultCode == RESULT_OK) {
                billingParentLayout.setVisibility(View.GONE);
                paymentSuccessful(guid, resultCode, false);
            } else if (resultCode == 7) {
                retainCartOnResult(intent, 7, true);
            } else if (resultCode == 6) {
                retainCartOnResult(intent, 6, true);
            } else {
                retainCartOnResult(intent, resultCode, false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Returns the current cart, with the billing-page flag, as RESULT_OK, so the caller gets any
     * refreshed totals and redemption.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(CartConstants.CART_OBJECT, mCart);
        data.putExtra("flag_billing_page", true);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Every payment action first needs a user, then blocks when the balance payable is at or above
     * 200000 without both a valid flag and a stored PAN. For example, a balance of 250000 with no
     * PAN stored shows the PAN dialog. Net banking, COD and full redemption refresh the cart
     * through syncCart, while card goes straight to startPayment.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cod_pay_mode) {
            toggleCODView();

        } else if (viewId == R.id.online_pay_mode) {
            if (User.getInstance(this) != null) {
                if (mCart.getBalancePayable().getValue() >= 2000d * 100d
                        && (!isPannumberValid || TextUtils.isEmpty(User.getPancardNumber(this)))) {
                    Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.enter_pan_card));
                } else if (mCart.getTotalPrice().getValue() >= 0.0) {
                    syncCart(PAYMENT_MODE_NET_BANKING, null);
                    sendEventShippingAndPayment(CHECKOUT_ONLINE);
                } else {
                    if (codPayModeView != null) {
                        Toast.makeText(this, " " + getString(R.string.error_incorrect_amount), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (viewId == R.id.card_pay_view) {
            if (User.getInstance(this) != null) {
                if (mCart.getBalancePayable().getValue() >= 2000d * 100d
                        && (!isPannumberValid || TextUtils.isEmpty(User.getPancardNumber(this)))) {
                    Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.enter_pan_card));
                } else if (mCart.getTotalPrice().getValue() >= 0.0) {
                    startPayment(PAYMENT_MODE_CARD, null);
                    sendEventShippingAndPayment(CHECKOUT_ONLINE);
                } else {
                    if (codPayModeView != null) {
                        Toast.makeText(this, " " + getString(R.string.error_incorrect_amount), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (viewId == R.id.place_order) {
            if (User.getInstance(this) != null) {
                if (mCart.getBalancePayable().getValue() >= 2000d * 100d
                        && (!isPannumberValid || TextUtils.isEmpty(User.getPancardNumber(this)))) {
                    Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.enter_pan_card));
                } else {
                    syncCart(PAYMENT_FULL_REDEMPTION_MODE, null);
                }
            }
        } else if (viewId == R.id.confirm_cod_order_btn) {
            if (User.getInstance(this) != null) {
                if (mCart.getBalancePayable().getValue() >= 2000d * 100d
                        && (!isPannumberValid || TextUtils.isEmpty(User.getPancardNumber(this)))) {
                    Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.enter_pan_card));
                } else if (mCart.getTotalPrice().getValue() >= 0.0) {
                    syncCart(PAYMENT_MODE_COD, null);
                    sendEventShippingAndPayment(CHECKOUT_COD);
                } else {
                    if (codPayModeView != null) {
                        Toast.makeText(this, " " + getString(R.string.error_incorrect_amount), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (viewId == R.id.check_balance_btn) {
            if (membershipNoCheckBal != null) {
                String paybackNumber = membershipNoCheckBal.getText().toString()
                        .trim();
                String pin = pinView.getText().toString().trim();
                CartUtils.hideSoftKeyboard(this);
                // Only 10- or 16-character Payback numbers are sent, the same rule as the
                // check-balance watcher and the forgot-PIN link.
                if (paybackNumber.length() == 10 || paybackNumber.length() == 16) {
                    callCheckBalanceAPI(paybackNumber, pin, true);
                } else {
                    Toast.makeText(BillingActivity.this, getString(R.string.error_payback_number_not_correct),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (viewId == R.id.btn_redeem) {
            String pointsText = pointsToRedeem.getText().toString().trim();
            if (pointsText.length() > 0) {
                // This local shadows the pointsToRedeem field. The checks run in order: PAN, then
                // more points than the checked balance (only when a balance is known), then PIN,
                // number and value limits.
                int pointsToRedeem = Integer.parseInt(pointsText);

                CartUtils.hideSoftKeyboard(this);

                String paybackNumber = membershipNoCheckBal.getText().toString().trim();
                if (mCart.getBalancePayable().getValue() >= 2000d * 100d
                        && (!isPannumberValid || TextUtils.isEmpty(User.getPancardNumber(this)))) {
                    Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.enter_pan_card));
                } else if (mCart.getCheckedPaybackPoints() > 0 && pointsToRedeem > mCart.getCheckedPaybackPoints()) {
                    Dialogs.showWarningAlertWithPositiveBtn(
                            BillingActivity.this,
                            getString(R.string.error_redeem_points_exceed));
                } else if (pinView.getText().toString().length() > 0
                        && (paybackNumber.length() == 10 || paybackNumber.length() == 16)
                        && pointsText.length() > 0) {
                    // Four points cover one unit of the balance. For example, 1000 points give
                    // 250, which is above a 240 balance and is refused; 960 points give 240 and
                    // are sent.
                    if (pointsToRedeem <= mCart.getCheckedPaybackPoints()
                            && pointsToRedeem / 4.0 <= mCart.getBalancePayable().getValue()) {
                        callRedeemPaybackPoints(paybackNumber, pinView.getText().toString(), pointsText);
                    } else {
                        Dialogs.showWarningAlertWithPositiveBtn(
                                BillingActivity.this,
                                getString(R.string.redeem_points_exceeded));
                    }
                } else if (pointsText.length() == 0) {
                    Dialogs.showWarningAlertWithPositiveBtn(
                            BillingActivity.this,
                            getString(R.string.enter_points_to_redeem));
                } else if (pinView.getText().toString().length() == 0) {
                    Dialogs.showWarningAlertWithPositiveBtn(
                            BillingActivity.this,
                            getString(R.string.enter_pin));
                }
            }
        } else if (viewId == R.id.start_redemption_view) {
            // Opens or closes the redeem panel once a balance is known, otherwise the
            // check-balance panel. The scroll is posted so it runs after the newly shown panel has
            // been laid out.
            if (isBalanceChecked) {
                if (redeemPointsView.getVisibility() == View.GONE) {
                    redeemPointsView.setVisibility(View.VISIBLE);
                    checkBalanceArrow.setImageResource(R.drawable.ic_uparrow_default);
                } else {
                    redeemPointsView.setVisibility(View.GONE);
                    checkBalanceArrow.setImageResource(R.drawable.ic_down_arrow);
                }
            } else {
                if (checkBalanceView.getVisibility() == View.GONE) {
                    checkBalanceView.setVisibility(View.VISIBLE);
                    checkBalanceArrow.setImageResource(R.drawable.ic_uparrow_default);
                    billingParentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            billingParentLayout.smoothScrollTo(0, billingParentLayout.getBottom());
                        }
                    });
                } else {
                    checkBalanceView.setVisibility(View.GONE);
                    checkBalanceArrow.setImageResource(R.drawable.ic_down_arrow);
                }
            }
        }
    }

    /**
     * Takes the same route as back, returning the cart to the previous screen.
     */
    public void onClickChangeAddress(View view) {
        onBackPressed();
    }

    /**
     * The order matters. The intent must be read before anything uses mCart or mShippingAddress,
     * and the gateway is fetched before initializeViews because setSavedCardAdapter reads handler.
     * Views must exist before getPaymentMethods and the summary fill them. A positive balance
     * shows the partial-redemption panel with the Payback number prefilled; otherwise the
     * full-redemption view is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // Cleared so the online options stay hidden until this screen's own refresh broadcast
        // reports success.
        isPayUInitializeSuccess = false;
        gtmManager = new GTMManager(this);
        gtmManager.hitScreenView(GTMManager.PAYMENT_MODE_SCREEN);
        setupToolbar();
        handleSenderIntent(getIntent());
        fetchPayUDetails(false);
        initializeViews();
        getPaymentMethods();
        setCartSummary();
        setDeliveryAddress();
        // Attached only after setPanCardNumber prefilled the field, so the prefill does not run
        // the watcher.
        panCardNumberView.addTextChangedListener(getPanCardTextWatcher());
        if (mCart.getBalancePayable().getValue() > 0) {
            if (!TextUtils.isEmpty(mCart.getPaybackCardNumber())) {
                membershipNoCheckBal.setText(mCart.getPaybackCardNumber());
            } else if (!TextUtils.isEmpty(mCart.getProfilePaybackNumber())) {
                membershipNoCheckBal.setText(mCart.getProfilePaybackNumber());
            }
            setPartialRedemptionView();
        } else {
            setFullRedemptionUI();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar up arrow is handled like back so the cart is returned the same way.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start; the receiver handles the end of each gateway refresh started
        // by fetchPayUDetails or fetchGUIDFromServer.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter(PayUHandler.DATA_UPDATED));
    }

    /**
     * First step of the payment chain. It reloads the cart from the server, keeps the locally
     * checked Payback points on the new cart object, and saves the cart's PAN for the user when
     * present. A cart-level error shows a "Go to Cart" dialog that returns result 6 and closes. An
     * empty cart only warns. Otherwise it goes on to checkForDeliveryAvailability with the same
     * dialog.
     */
    public void syncCart(final String paymentMode, final CardBase savedCard) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        CartAPI.getCart(this, new CartAPI.CartListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Cart cart) {
                // Read before mCart is replaced, because the checked balance lives only on the
                // local cart object.
                int checkedPaybackPoints = mCart.getCheckedPaybackPoints();
                mCart = cart;
                if (User.getInstance(BillingActivity.this) != null && mCart.getPanNumber() != null && !mCart.getPanNumber().equals("")) {
                    User.setPancardNumber(BillingActivity.this, mCart.getPanNumber());
                }
                mCart.setCheckedPaybackPoints(checkedPaybackPoints);

                if (cart.getTotalItems() > 0) {
                    if (!TextUtils.isEmpty(mCart.getCartLevelErrorMsg(BillingActivity.this))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this,
                                getString(R.string.checkout_btn_error, cart.getServiceablilityArea()), false,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(6);
                                finish();
                            }
                        }, "Go to Cart");
                    } else {
                        checkForDeliveryAvailability(paymentMode, savedCard, progressDialog);
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, getString(R.string.your_cart_is_empty));
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (e.getMessage().length() > 0) {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, e.getMessage());
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, getString(R.string.check_availability_error_msg));
                }
            }
        });
    }

    /**
     * Reloads the cart after a redemption and starts a forced gateway refresh so the order carries
     * the new balance. The checked points are reduced by the total redeemed and never go below
     * zero. For example, 1000 checked and 800 redeemed leave 200; 1200 redeemed leave 0. The
     * summary and the redemption panel are then redrawn.
     */
    public void syncOnlyCart(final ProgressDialog progressDialog, final int redeemMode) {
        CartAPI.getCart(this, new CartAPI.CartListener() {
            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(Cart cart) {
                int checkedPaybackPoints = mCart.getCheckedPaybackPoints();
                mCart = cart;
                fetchPayUDetails(true);
                if (User.getInstance(BillingActivity.this) != null && mCart.getPanNumber() != null && !mCart.getPanNumber().equals("")) {
                    User.setPancardNumber(BillingActivity.this, mCart.getPanNumber());
                }
                int remainingPoints = checkedPaybackPoints - mCart.getTotalPaybackPointsRedeemed();
                if (remainingPoints < 0) {
                    mCart.setCheckedPaybackPoints(0);
                } else {
                    mCart.setCheckedPaybackPoints(remainingPoints);
                }

                setCartSummary();
                if (redeemMode == FULLY_REDEEMED) {
                    setFullRedemptionUI();
                } else {
                    setPartialRedemptionView();
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, e.getMessage());
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(BillingActivity.this, "Unable to update your cart");
                }
            }
        });
    }

    /**
     * Called from the layout; it flips the summary panel and its show/hide label together.
     */
    public void toggleCartSummary(View view) {
        if (isDetailsExpanded) {
            isDetailsExpanded = false;
            cartSummaryView.setVisibility(View.GONE);
            showCartSummaryTxt.setText(getString(R.string.show_details));
        } else {
            isDetailsExpanded = true;
            cartSummaryView.setVisibility(View.VISIBLE);
            showCartSummaryTxt.setText(getString(R.string.hide_details));
        }
    }

    /**
     * Shared by the Payback number and PIN fields, so editing either rechecks both. The button is
     * enabled only for a 10- or 16-character number and a 4-character PIN; for example, a
     * 16-character number with a 3-digit PIN stays disabled and shows the PIN message. As a field
     * initializer it exists before initializeViews attaches it.
     */
    TextWatcher checkBalanceValidationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (membershipNoCheckBal.getText().length() == 10 || membershipNoCheckBal.getText().length() == 16) {
                validationCheckBalMsg.setVisibility(View.GONE);
                membershipNoCheckBal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                if (pinView.getText().length() == 4) {
                    checkBalanceBtn.setEnabled(true);
                    pinView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                } else {
                    checkBalanceBtn.setEnabled(false);
                    validationCheckBalMsg.setText("Payback pin must be 4 digits");
                    validationCheckBalMsg.setVisibility(View.VISIBLE);
                    pinView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                }
            } else {
                checkBalanceBtn.setEnabled(false);
                validationCheckBalMsg.setText("Payback number must be 10 or 16 digits");
                validationCheckBalMsg.setVisibility(View.VISIBLE);
                membershipNoCheckBal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
            }
        }
    };
}
