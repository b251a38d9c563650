/*
 * Runs card payment for an order passed in by intent, as a chain of server calls that must succeed
 * in order: fetch the cart, check delivery to the order's postal code, set the delivery address,
 * then fetch a guid. One progress dialog spans the chain. The guid goes onto the order, the order
 * goes to the PayU handler, and the gateway starts a background update. A local DATA_UPDATED
 * broadcast then starts the card payment. The result for request code 100 becomes this screen's
 * result with the guid, and codes 6 and 7 send the caller back to the cart or to change the
 * address.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CartModule.CartManager;
import in.pellalor.ecomm.CartModule.PGHandler;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.api.OrderAPI;
import in.pellalor.ecomm.CartModule.api.ShippingAddressAPI;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.payu.PayUHandler;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.pgwrapper.CardDetailsLayout;
import in.pellalor.pgwrapper.PaymentGateway;

import org.json.JSONObject;

public class CardActivity extends AppCompatActivity implements CardDetailsLayout.CardValidityListener {

    /**
     * Gateway from PGHandler, used first to start the background data-store update and later, from
     * the receiver, to start the card payment.
     */
    PaymentGateway handler;
    private CartManager mCartManager;
    CardDetailsLayout detailsLayout;
    /**
     * Read from the intent in onCreate; fetchGUIDFromServer sets its guid, which the receiver
     * tests and every result intent carries.
     */
    private CartOrder order;
    /**
     * May be null from the intent; fetchGUIDFromServer turns null into an empty string before
     * sending it.
     */
    private String panCardNumber;
    Button paymentBtn;

    /**
     * Registered in onResume for PayUHandler.DATA_UPDATED; it reads whether the update succeeded
     * and, on failure, whether a guid came with it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUpdateSuccess = intent.getBooleanExtra(PayUHandler.UPDATE_SUCCESSFUL, false);
            Log.i(BillingActivity.class.getSimpleName(), "data received " + isUpdateSuccess);
            // Only a successful update for this screen's order starts the payment; a failed one
            // carrying the guid ends the attempt as a failed payment.
            if (isUpdateSuccess && !TextUtils.isEmpty(order.getGuid())) {
                // Card details are read from the layout only now, when the update has succeeded.
                handler.initiateCreditCardPayment(CardActivity.this, order, detailsLayout.getCardDetails());
            } else if (!TextUtils.isEmpty(intent.getStringExtra(PayUHandler.INTENT_GUID))) {
                // The result with the guid is set before finish so the caller receives it.
                paymentCancelled(RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Third step: asks the server whether the order's postal code is served, passing the shared
     * dialog on so it stays up into the next step.
     */
    private void checkForDeliveryAvailability(final ProgressDialog progressDialog) {
        final String postalCode = order.getDeliveryAddress().getPostalCode();
        ShippingAddressAPI.checkForAvailability(CardActivity.this, postalCode, new ShippingAddressAPI.BooleanResponseListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    enablePaymentBtn();
                }

                // An empty message falls back to the generic availability error text.
                if (error.getMessage().length() > 0) {
                    Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, error.getMessage());
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, getString(R.string.check_availability_error_msg));
                }
            }

            @Override
            public void onSuccess(boolean status) {

                // A served postal code continues to the delivery-address step with the dialog
                // still showing.
                if (status) {
                    setDeliveryAddressApi(progressDialog);
                } else {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // The Change Address button finishes with result code 7, so the caller can
                    // send the user to pick another address.
                    Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, getString(R.string.availability_error, postalCode), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CardActivity.this.setResult(7);
                            CardActivity.this.finish();
                        }
                    }, "Change Address");
                }
            }
        });
    }

    /**
     * Resets the stored cart item count to zero; mCartManager is created on first use because
     * onCreate never sets it.
     */
    private void clearCartCount() {
        if (mCartManager == null) {
            mCartManager = new CartManager();
        }
        mCartManager.setItemCount(this, 0);
    }

    @Override
    public void cvvHintClicked() {
    }

    /**
     * Both enabled and clickable are turned off so taps are ignored while the server chain runs.
     */
    private void disablePaymentBtn() {
        if (paymentBtn != null) {
            paymentBtn.setEnabled(false);
            paymentBtn.setClickable(false);
        }
    }

    private void enablePaymentBtn() {
        if (paymentBtn != null) {
            paymentBtn.setEnabled(true);
            paymentBtn.setClickable(true);
        }
    }

    /**
     * Last server step: asks for a guid for the order code and PAN. On success the cart count is
     * cleared, the handler is logged out and given the guid-bearing order, and the gateway starts
     * its background update; payment waits for the broadcast. On error the message, or the common
     * one when absent, is toasted and the screen closes.
     */
    public void fetchGUIDFromServer() {

        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getResources().getString(R.string.loading));
        progressDialog.show();

        if(TextUtils.isEmpty(panCardNumber)) {
            panCardNumber = "";
        }

        OrderAPI.getGUID(CardActivity.this, panCardNumber, order.getCode(),new OrderAPI.ResponseListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                if(error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(CardActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(CardActivity.this, getString(R.string.common_error_msg), Toast.LENGTH_LONG).show();
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onSuccess(JSONObject result) {

                // optString gives an empty string when mGuid is absent, and the receiver then does
                // not start the payment.
                final String guid = result.optString("mGuid");
                clearCartCount();

                order.setGuid(guid);
                PayUHandler payUHandler = PayUHandler.getInstance();
                // Order of steps: logout, then updateCart with the order now holding the guid,
                // then the background update.
                payUHandler.logout();
                payUHandler.updateCart(order);
                handler.initiateBackgroundDataStoreUpdate(CardActivity.this);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void isInvalid() {
        paymentBtn.setEnabled(false);
    }

    @Override
    public void isValid() {
        paymentBtn.setEnabled(true);
    }

    /**
     * Shows a toast and sets the given result code with the order's guid; callers call finish
     * themselves.
     */
    private void paymentCancelled(final int resultCode) {
        Toast.makeText(CardActivity.this, "Payment Cancelled", Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra(BillingActivity.INTENT_GUID, order.getGuid());
        setResult(resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 100, RESULT_OK returns the guid, code 6 is passed on as a cancel with
        // code 6, and any other code becomes RESULT_CANCELED; each branch then finishes.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra(BillingActivity.INTENT_GUID, order.getGuid());
                setResult(RESULT_OK, intent);
            } else if (resultCode == 6) {
                paymentCancelled(6);
            } else {
                paymentCancelled(RESULT_CANCELED);
            }

            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before super, which finishes the activity, so the caller sees
        // RESULT_BACK_PRESSED.
        setResult(PayUHandler.RESULT_BACK_PRESSED, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView title = (TextView)toolbar.findViewById(R.id.cart_screen_title);
        title.setText(getResources().getString(R.string.title_activity_card));
        FontManager.getInstance().setFont(this, title, FontFamily.OPEN_SANS_BOLD);


        // Both values are read once here and used only after the payment button is tapped.
        order = (CartOrder) getIntent().getSerializableExtra(BillingActivity.INTENT_ORDER_DETAIL);
        panCardNumber = getIntent().getStringExtra(BillingActivity.INTENT_PAN_CARD_NUMBER);
        detailsLayout = (CardDetailsLayout) findViewById(R.id.card_details_layout);
        detailsLayout.setValidityListener(CardActivity.this);
        handler = PGHandler.getPaymentHandler();

        paymentBtn = (Button) findViewById(R.id.payment_button);
        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first; the error paths that dismiss the dialog in the cart,
                // availability and delivery-address steps enable it again.
                disablePaymentBtn();
               syncCart();
            }
        });

        detailsLayout.setValidityListener(new CardDetailsLayout.CardValidityListener() {
            @Override
            public void cvvHintClicked() {

            }

            @Override
            public void isInvalid() {
                CardActivity.this.paymentBtn.setEnabled(false);
            }

            @Override
            public void isValid() {
                CardActivity.this.paymentBtn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onResume, which drops an earlier registration first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as back, so it also returns RESULT_BACK_PRESSED.
                onBackPressed();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A resume after a pause would otherwise register the receiver a second time, and each
        // update would start the payment once per registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter(PayUHandler.DATA_UPDATED));

    }

    /**
     * Fourth step: records the order's delivery address on the cart, then asks for the guid only
     * if the returned cart still has items. The shared dialog is dismissed after
     * fetchGUIDFromServer has shown its own.
     */
    private void setDeliveryAddressApi(final ProgressDialog progressDialog) {

        CartAPI.setDeliveryAddress(this, order.getDeliveryAddress().getAddressId(), new CartAPI.CartListener() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                // Nothing is shown to the user here; the dialog is dismissed and the button
                // enabled only while the screen is not finishing and the dialog is up.
                if (!isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        Log.d("TAG", "Billing: setDeliveryAddress() call failed");
                        progressDialog.dismiss();
                        enablePaymentBtn();
                    }
                }
            }

            @Override
            public void onSuccess(Cart cart) {
                if (cart.getTotalItems() > 0) {
                    fetchGUIDFromServer();
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, getString(R.string.your_cart_is_empty));
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * First step, run on each payment tap: fetches the current cart and opens the progress dialog
     * that the later steps share.
     */
    public  void syncCart() {

        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();

        CartAPI.getCart(this, new CartAPI.CartListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    enablePaymentBtn();
                }

                if (error.getMessage().length() > 0) {
                    Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, error.getMessage());
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, getString(R.string.check_availability_error_msg));
                }
            }

            @Override
            public void onSuccess(Cart cart) {

                // A non-empty PAN from the cart is stored for the user when a user instance
                // exists.
                if (User.getInstance(CardActivity.this) != null) {
                    if (cart.getPanNumber() != null && !cart.getPanNumber().equals("")) {
                        User.setPancardNumber(CardActivity.this, cart.getPanNumber());
                    }
                }

                if (cart.getTotalItems() > 0) {
                    // A cart-level error sends the user back with result code 6 to fix the cart.
                    if (!TextUtils.isEmpty(cart.getCartLevelErrorMsg(CardActivity.this))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, getString(R.string.checkout_btn_error, cart.getServiceablilityArea()), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CardActivity.this.setResult(6);
                                CardActivity.this.finish();
                            }
                        }, "Go to Cart");
                    } else {
                        checkForDeliveryAvailability(progressDialog);
                    }
                } else {
                    // An empty cart ends the chain here with a warning.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialogs.showWarningAlertWithPositiveBtn(CardActivity.this, getString(R.string.your_cart_is_empty));
                }
            }
        });
    }
}
