/*
 * The order is loaded by id in onCreate and shown through OrderDetailsAdapter, whose buttons call
 * back into done, share and showProductDetails. OrderDetailsActivity reuses this flow and
 * overrides the title and back handling. The exact-class check keeps the purchase analytics event
 * for this class alone. mOrder stays null until the load succeeds, so share does nothing before
 * then.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AnalyticsModule.AnalyticsCart;
import in.pellalor.ecomm.AnalyticsModule.services.GTMManager;
import in.pellalor.ecomm.CartModule.adapters.OrderDetailsAdapter;
import in.pellalor.ecomm.CartModule.api.OrderAPI;
import in.pellalor.ecomm.CartModule.model.object.CartItem;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CartModule.utils.CartUtils;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;

/**
 * Shows the order just placed (CartConstants.ORDER_ID) with OrderDetailsAdapter. Done, and back,
 * return 20 so the whole checkout closes.
 */
public class OrderConfirmationActivity extends AppCompatActivity implements OrderDetailsAdapter.OrderSuccessActionListener {

    /**
     * It gets an adapter only when the load succeeds, so after an error the list stays blank.
     */
    protected RecyclerView mOrderList;
    protected CartOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.cart_screen_title)).setText(getTitleText());
        mOrderList = (RecyclerView) findViewById(R.id.order_list);
        mOrderList.setLayoutManager(new LinearLayoutManager(this));

        // Final so the callbacks can reach it. It is dismissed in onComplete, not in onSuccess or
        // onError.
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        OrderAPI.getSingleOrder(this, getIntent().getStringExtra(CartConstants.ORDER_ID), new OrderAPI.OrderAPIListener() {
            @Override
            public void onSuccess(CartOrder cartOrder) {
                mOrder = cartOrder;
                OrderDetailsAdapter adapter = new OrderDetailsAdapter(OrderConfirmationActivity.this);
                adapter.setOrderSuccessActionListener(OrderConfirmationActivity.this);
                adapter.updateOrder(cartOrder);
                // The adapter is built after the reply, so every row reflects the fetched order.
                mOrderList.setAdapter(adapter);
                // The purchase is reported for the order just placed, not for one from the history.
                if (OrderConfirmationActivity.this.getClass() == OrderConfirmationActivity.class) {
                    // The order carries no separate tax: its prices include it.
                    new GTMManager(OrderConfirmationActivity.this).gtmSessionWithTransactions(new AnalyticsCart(cartOrder.getCode(),
                            cartOrder.getPaymentMode(), String.valueOf(cartOrder.getTotalPrice().getValue()), "0",
                            String.valueOf(cartOrder.getDeliveryCost().getValue()), CartUtils.analyticsProducts(cartOrder.getEntries())));
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                // Showing a dialog on an activity that is already finishing can fail because its
                // window is going away, so the warning is skipped then.
                if (!isFinishing()) {
                    Dialogs.showWarningAlertWithPositiveBtn(OrderConfirmationActivity.this, !TextUtils.isEmpty(error.getMessage())
                            ? error.getMessage() : getString(R.string.common_error_msg));
                }
            }

            @Override
            public void onComplete() {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Called from onCreate before the order arrives, so an override may only use intent data, as
     * the subclass does with the order id.
     */
    protected String getTitleText() {
        return getString(R.string.title_activity_order_confirmation);
    }

    /**
     * Back behaves exactly like Done.
     */
    @Override
    public void onBackPressed() {
        done();
    }

    @Override
    public void done() {
        // No data intent is attached; the code alone tells the caller what happened.
        setResult(20);
        finish();
    }

    @Override
    public void share() {
        if (mOrder == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.order_share_text, mOrder.getCode()));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void showProductDetails(CartItem cartItem) {
        // For product code X the details screen gets PRODUCT_ID X and PRODUCTS_CODE [X].
        ArrayList<String> codes = new ArrayList<>();
        codes.add(cartItem.getProduct().getCode());
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra(ProductDetailsActivity.PRODUCT_ID, cartItem.getProduct().getCode());
        intent.putStringArrayListExtra(ProductDetailsActivity.PRODUCTS_CODE, codes);
        startActivity(intent);
    }
}
