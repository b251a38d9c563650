package in.pellalor.ecomm.CartModule.activities;

import android.os.Bundle;
import android.view.MenuItem;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.utils.CartConstants;

/**
 * One order from the order history (CartConstants.ORDER_ID), with its coloured status. The
 * adapter keys on this exact class name to show the status instead of the success banner and
 * the Done/Share buttons.
 */
public class OrderDetailsActivity extends OrderConfirmationActivity {

    /**
     * Only the history view shows Up. The confirmation screen leaves it off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected String getTitleText() {
        // The order id is part of the title, e.g. "Order 123" style text.
        return getString(R.string.order_details_title, getIntent().getStringExtra(CartConstants.ORDER_ID));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back just finishes, without result 20, so only this screen closes and the history stays.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
