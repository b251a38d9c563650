/*
 * Net-banking payment runs as a chain of steps. A list tap records the bank and asks the server
 * for the order guid. The guid reply stores the guid on the order, zeroes the cart count, hands
 * the order to the PayU handler and starts a background gateway data refresh. The refresh ends in
 * a DATA_UPDATED local broadcast, which either launches the payment or closes the screen. The
 * fields mBank, order and progressDialog carry the state between these steps, and the receiver
 * stays registered from onCreate to onDestroy. Only activity results with request code 100 become
 * this screen's result.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.CartManager;
import in.pellalor.ecomm.CartModule.PGHandler;
import in.pellalor.ecomm.CartModule.adapters.NetbankingAdapter;
import in.pellalor.ecomm.CartModule.api.OrderAPI;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.payu.PayUHandler;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.pgwrapper.PaymentGateway;
import in.pellalor.pgwrapper.model.BankInfo;

import org.json.JSONObject;

/**
 * Net banking: lists the gateway's banks; picking one gets the order guid, refreshes the gateway
 * data for the order and then starts the payment. Results as CardActivity: RESULT_OK with the
 * guid when paid, RESULT_CANCELED with the guid when not, 5 on back.
 */
public class NetBankingActivity extends CheckoutActivity {

    private PaymentGateway handler;
    private NetbankingAdapter mAdapter;
    private CartOrder order;
    /**
     * Set by the first list tap and never cleared, so later taps are ignored and the receiver
     * knows a payment is waiting.
     */
    private BankInfo mBank;
    /**
     * Null until the first tap. It is shown across both the guid call and the background refresh,
     * and it is dismissed by the receiver or by onError.
     */
    private ProgressDialog progressDialog;

    /**
     * The branch order matters. A successful refresh with a bank picked and a guid on the order
     * starts the payment. Otherwise, a broadcast that carries a guid closes the screen as
     * cancelled. Otherwise, a successful refresh only reloads the bank list, for example one
     * arriving before any tap.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUpdateSuccess = intent.getBooleanExtra(PayUHandler.UPDATE_SUCCESSFUL, false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isUpdateSuccess && mBank != null && !TextUtils.isEmpty(order.getGuid())) {
                handler.initiateNetBankingPayment(NetBankingActivity.this, order, mBank);
            } else if (!TextUtils.isEmpty(intent.getStringExtra(PayUHandler.INTENT_GUID))) {
                paymentResult(RESULT_CANCELED);
            } else if (isUpdateSuccess) {
                mAdapter.setBankArrayList(handler.getBankList());
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_banking);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.cart_screen_title)).setText(R.string.net_banking_title);

        // The guid fetched later is written to this object and returned by paymentResult.
        order = (CartOrder) getIntent().getSerializableExtra(BillingActivity.INTENT_ORDER_DETAIL);
        handler = PGHandler.getPaymentHandler();
        ListView bankList = (ListView) findViewById(R.id.bank_list);
        bankList.setEmptyView(findViewById(R.id.empty_bank_view));
        mAdapter = new NetbankingAdapter(this, handler.getBankList());
        bankList.setAdapter(mAdapter);
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Allows one guid request per screen. The onError path finishes the activity
                // instead of resetting mBank.
                if (mBank == null) {
                    mBank = mAdapter.getBankArrayList().get(position);
                    fetchGUIDFromServer();
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter(PayUHandler.DATA_UPDATED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void fetchGUIDFromServer() {
        progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        String panCardNumber = getIntent().getStringExtra(BillingActivity.INTENT_PAN_CARD_NUMBER);
        // A missing PAN number is sent as an empty string.
        OrderAPI.getGUID(this, panCardNumber == null ? "" : panCardNumber, order.getCode(), new OrderAPI.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // optString gives "" when the key is absent, and the receiver's isEmpty check
                // treats that as no guid.
                order.setGuid(result.optString("mGuid"));
                new CartManager().setItemCount(NetBankingActivity.this, 0);
                PayUHandler payUHandler = PayUHandler.getInstance();
                // The PayU session is reset and given this order before the refresh starts, and
                // the refresh's end is reported by the DATA_UPDATED broadcast.
                payUHandler.logout();
                payUHandler.updateCart(order);
                handler.initiateBackgroundDataStoreUpdate(NetBankingActivity.this);
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                progressDialog.dismiss();
                Toast.makeText(NetBankingActivity.this, !TextUtils.isEmpty(error.getMessage())
                        ? error.getMessage() : getString(R.string.common_error_msg), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The guid is attached for every result code, even when it is empty.
     */
    private void paymentResult(int resultCode) {
        Intent data = new Intent();
        data.putExtra(BillingActivity.INTENT_GUID, order.getGuid());
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Every gateway result other than RESULT_OK, including the user backing out, is
            // reported as RESULT_CANCELED.
            paymentResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back carries no guid, unlike paymentResult.
        setResult(PayUHandler.RESULT_BACK_PRESSED, new Intent());
        super.onBackPressed();
    }
}
