/*
 * Lists the user's shipping addresses and leads from address choice to billing. onCreate fills one
 * adapter twice: first with the cached list from GetAddressListTask, then with the server list
 * from loadAddresses. The adapter calls back through TrashClickedListener to delete, edit, select
 * or make an address the default. Adding or editing opens an address form under ADDRESS_REQUEST.
 * Selecting sets the cart's delivery address and opens BillingActivity under BILLING_REQUEST,
 * whose results 20 and 6 are passed on to this screen's caller.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.adapters.AddressListAdapter;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.api.GetAddressListTask;
import in.pellalor.ecomm.CartModule.api.ShippingAddressAPI;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The saved addresses: shown from the local cache first, then from the server, which also
 * refreshes the cache. From checkout an address is selected as the cart's delivery address and
 * BillingActivity opens with the cart and address; from My Account
 * (CartConstants.INTENT_IS_FROM_MY_ACCOUNT) the list is only managed.
 */
public class AddressListActivity extends CheckoutActivity implements AddressListAdapter.TrashClickedListener {

    /**
     * onActivityResult tells replies from the address form apart from billing replies by these two
     * codes.
     */
    private static final int ADDRESS_REQUEST = 1;
    private static final int BILLING_REQUEST = 2;
    private AddressListAdapter mAdapter;
    /**
     * Read once from the launching intent and passed to the adapter and to each address form that
     * is opened.
     */
    private boolean isFromMyAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        isFromMyAccount = getIntent().getBooleanExtra(CartConstants.INTENT_IS_FROM_MY_ACCOUNT, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.cart_screen_title)).setText(R.string.title_activity_address_list);

        RecyclerView list = (RecyclerView) findViewById(R.id.address_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressListAdapter(this, isFromMyAccount);
        mAdapter.setListener(this);
        list.setAdapter(mAdapter);
        findViewById(R.id.add_address_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressListActivity.this, AddressDetailsActivity.class);
                intent.putExtra(CartConstants.INTENT_IS_FROM_MY_ACCOUNT, isFromMyAccount);
                startActivityForResult(intent, ADDRESS_REQUEST);
            }
        });

        // Shows the cached addresses without waiting for the network. A failure leaves the adapter
        // as it is.
        new GetAddressListTask() {
            @Override
            public void onPostExecuteSuccessful(ArrayList<ShippingAddress> addresses) {
                mAdapter.setAddressList(addresses);
            }

            @Override
            public void onPostExecuteFailed() {
            }
        }.execute(this);
        // The server list goes into the same adapter, replacing whatever the cache showed.
        loadAddresses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call shows its own loading dialog. onComplete dismisses it only while the activity is
     * not finishing and the dialog is still showing.
     */
    private void loadAddresses() {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        ShippingAddressAPI.getAllAddresses(this, new ShippingAddressAPI.AddressListAPIListener() {
            @Override
            public void onSuccess(ArrayList<ShippingAddress> shippingAddresses) {
                mAdapter.setAddressList(shippingAddresses);
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showError(error);
            }

            @Override
            public void onComplete() {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 5, a saved address, is handled; a cancelled form changes nothing.
        // AddressDetailsActivity.setUpIntentExtra always sends result 5 together with the address
        // intent.
        if (requestCode == ADDRESS_REQUEST && resultCode == 5) {
            // A saved address (added or edited) is delivered to straight away from checkout.
            ShippingAddress address = (ShippingAddress) data.getSerializableExtra(CartConstants.OBJECT_SHIPPING_ADDRESS);
            loadAddresses();
            // An address without an id is not selected, and from My Account the list is only
            // reloaded.
            if (!isFromMyAccount && address != null && !TextUtils.isEmpty(address.getAddressId())) {
                selectAddress(address);
            }
        } else if (requestCode == BILLING_REQUEST) {
            if (resultCode == 20 || resultCode == 6) {
                // 20: the order is placed; 6: the cart needs changes.
                setResult(resultCode);
                finish();
            } else if (resultCode == RESULT_OK && data != null && data.hasExtra(CartConstants.CART_OBJECT)) {
                // Any other OK reply carrying a cart object is handed to handleIntentExtra, which
                // is inherited from CheckoutActivity.
                handleIntentExtra(data);
            }
        }
    }

    @Override
    public void deleteAddress(final int position, String addressId) {
        ShippingAddressAPI.deleteAddress(this, addressId, new ShippingAddressAPI.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The row is removed at once, then the list is reloaded so it matches the server.
                mAdapter.deleteAddress(position);
                loadAddresses();
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showError(error);
            }
        });
    }

    @Override
    public void editAddress(ShippingAddress address, boolean isPrimary) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        intent.putExtra(CartConstants.OBJECT_SHIPPING_ADDRESS, address);
        // The default flag reported by the adapter is passed under the key "isPrimaryAddress".
        intent.putExtra("isPrimaryAddress", isPrimary);
        intent.putExtra(CartConstants.INTENT_IS_FROM_MY_ACCOUNT, isFromMyAccount);
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    @Override
    public void selectAddress(final ShippingAddress address) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        // The delivery address is set on the server before billing opens. The returned cart
        // replaces mCart before setUpIntentExtra is called.
        CartAPI.setDeliveryAddress(this, address.getAddressId(), new CartAPI.CartListener() {
            @Override
            public void onComplete() {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Cart cart) {
                mCart = cart;
                Intent intent = new Intent(AddressListActivity.this, BillingActivity.class);
                intent.putExtra(CartConstants.OBJECT_SHIPPING_ADDRESS, address);
                setUpIntentExtra(intent, BILLING_REQUEST);
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                // showError comes from CheckoutActivity; on failure billing is not opened.
                showError(error);
            }
        });
    }

    @Override
    public void makeDefault(ShippingAddress address) {
        // A new default changes the list, so it is reloaded from the server on success.
        ShippingAddressAPI.makeAddressDefault(this, address.getAddressId(), new ShippingAddressAPI.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                loadAddresses();
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showError(error);
            }
        });
    }
}
