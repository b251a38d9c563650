/*
 * Shows the current cart and handles the actions its adapter reports through CartActionListener.
 * getCart is the refresh path: it loads the cart from CartAPI, and showCart updates the empty
 * view, the checkout button and the adapter, and lists any products whose price changed. Quantity,
 * removal and Payback calls reload the cart, while voucher calls show the cart they return.
 * checkout requires a signed-in user and a cart allowed to check out; a guest signs in first, and
 * mCheckoutOnLoad resumes checkout once the cart reloads. Results from the address step are either
 * passed up or followed by a reload.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.AnalyticsModule.services.GTMManager;
import in.pellalor.ecomm.CartModule.adapters.CartListAdapter;
import in.pellalor.ecomm.CartModule.adapters.MyPriceUpdateAdapter;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.model.object.CartItem;
import in.pellalor.ecomm.CartModule.model.object.ServerResponse;
import in.pellalor.ecomm.CartModule.utils.CartUtils;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.PincodeDialog;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The cart: entries with quantity and remove, vouchers, Payback, the delivery pincode and the
 * checkout button, which leads to the address list (a guest signs in first). Result 20 from
 * checkout closes this screen with 20 as well.
 */
public class CartActivity extends CheckoutActivity implements CartListAdapter.CartActionListener {

    /**
     * Request code for the address list opened by checkout.
     */
    private static final int ADDRESS_REQUEST = 4;
    /**
     * Request code for the sign-in screen opened when a guest checks out.
     */
    private static final int LOGIN_REQUEST = 5;
    /**
     * Sends the review-cart, login and remove-from-cart analytics events.
     */
    private GTMManager mGtmManager;
    /** Set when a guest has signed in to check out: the reloaded cart goes on to the addresses. */
    private boolean mCheckoutOnLoad;
    private CartListAdapter mAdapter;
    private View mEmptyView;
    private Button mCheckoutBtn;
    /**
     * Kept so showPinCodeDialog opens no second dialog while one is still showing.
     */
    private AlertDialog mPinCodeDialog;
    /**
     * The header asks for the area while it is bound; asking only once stops a bind, request,
     * bind cycle. A pincode picked in the dialog reloads the cart with its town.
     */
    private boolean mAreaRequested;

    /**
     * Shared by setServiceabilityArea and the pincode dialog. Success puts the town in the header
     * and reloads the cart. Failure reopens the dialog with the message, using "" when the message
     * is null.
     */
    private final PincodeDialog.PincodeResponseListener mPincodeListener = new PincodeDialog.PincodeResponseListener() {
        @Override
        public void onSuccess(String town, String pincode) {
            mAdapter.updateAnonymousUserCity(town);
            getCart();
        }

        @Override
        public void onFail(String message) {
            showPinCodeDialog(message == null ? "" : message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mGtmManager = new GTMManager(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.cart_screen_title)).setText(R.string.title_activity_cart);

        RecyclerView list = (RecyclerView) findViewById(R.id.cart_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CartListAdapter(this);
        mAdapter.setListener(this);
        list.setAdapter(mAdapter);
        mEmptyView = findViewById(R.id.empty_cart_view);
        mCheckoutBtn = (Button) findViewById(R.id.checkout_btn);
        mCheckoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
        getCart();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20 is tested first; the plain ADDRESS_REQUEST branch below reloads the cart for
        // every other result code.
        if (requestCode == ADDRESS_REQUEST && resultCode == 20) {
            setResult(20);
            finish();
        } else if (requestCode == ADDRESS_REQUEST) {
            getCart();
        } else if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            // After a successful sign-in the cart is reloaded, and checkout continues from
            // getCart's success. Any other sign-in result does nothing.
            mCheckoutOnLoad = true;
            getCart();
        }
    }

    private void getCart() {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        CartAPI.getCart(this, new CartAPI.CartListener() {
            @Override
            public void onComplete() {
                // The dialog is left alone once the activity is finishing.
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Cart cart) {
                showCart(cart);
                // The flag is cleared before checkout so a later reload does not start checkout
                // again.
                if (mCheckoutOnLoad) {
                    mCheckoutOnLoad = false;
                    mGtmManager.gtmEmailLogin(CartUtils.analyticsProducts(cart.getCartItems()));
                    checkout();
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showError(error);
            }
        });
    }

    private void showCart(Cart cart) {
        // The review-cart event is sent only when no cart is held yet; later reloads replace mCart
        // and skip it.
        if (mCart == null) {
            mGtmManager.gtmReviewCart(CartUtils.analyticsProducts(cart.getCartItems()));
        }
        mCart = cart;
        // A null item list counts as empty: the empty view shows and the checkout button is
        // hidden.
        boolean isEmpty = cart.getCartItems() == null || cart.getCartItems().isEmpty();
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mCheckoutBtn.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mAdapter.updateCart(cart);
        ArrayList<String> updatedPriceProducts = cart.getUpdatedPriceProducts();
        // Every load that reports changed prices opens a new dialog listing those products in a
        // RecyclerView.
        if (updatedPriceProducts != null && !updatedPriceProducts.isEmpty()) {
            RecyclerView priceList = new RecyclerView(this);
            priceList.setLayoutManager(new LinearLayoutManager(this));
            priceList.setAdapter(new MyPriceUpdateAdapter(this, updatedPriceProducts));
            new AlertDialog.Builder(this).setTitle(R.string.price_changed_title).setView(priceList)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    private void checkout() {
        // Checkout does nothing before a cart has loaded.
        if (mCart == null) {
            return;
        }
        // A guest goes to sign in with isFromCart set, and the RESULT_OK reply resumes checkout
        // through mCheckoutOnLoad.
        if (User.getInstance(this) == null) {
            startActivityForResult(new Intent(this, AccountLoginActivity.class).putExtra("isFromCart", true), LOGIN_REQUEST);
        } else if (!mCart.isCheckoutAllowed()) {
            // The warning names the cart's serviceability area inside checkout_btn_error.
            Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.checkout_btn_error, mCart.getServiceablilityArea()));
        } else {
            setUpIntentExtra(new Intent(this, AddressListActivity.class), ADDRESS_REQUEST);
        }
    }

    /**
     * Used for calls that return no cart: success reloads the cart with getCart.
     */
    private final CartAPI.ResponseListener mReloadListener = new CartAPI.ResponseListener() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            getCart();
        }

        @Override
        public void onError(VolleyResponseListener.TTError error) {
            showError(error);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Used for calls that return the updated cart, which is shown directly without another
     * request.
     */
    private final CartAPI.CartListener mCartListener = new CartAPI.CartListener() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(Cart cart) {
            showCart(cart);
        }

        @Override
        public void onError(VolleyResponseListener.TTError error) {
            showError(error);
        }
    };

    @Override
    public void deleteCartItem(final CartItem cartItem) {
        CartAPI.removeProductFromCart(this, cartItem.getEntryNumber(), new CartAPI.ResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The analytics event is sent only after the server removes the entry. Its
                // category comes from the launching intent's intent_category_name extra.
                mGtmManager.gtmProductRemoveFromCart(CartUtils.analyticsProduct(cartItem),
                        getIntent().getStringExtra("intent_category_name"), cartItem.getQuantity());
                getCart();
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showError(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void updateQuantity(CartItem cartItem, int quantity, boolean isDecreaseCount) {
        // The entry's new quantity is sent, and the cart reloads through mReloadListener on
        // success.
        CartAPI.updateQuantity(this, cartItem.getEntryNumber(), quantity, mReloadListener);
    }

    @Override
    public void showProductDetails(CartItem cartItem) {
        // ProductDetailsActivity receives the product code both alone and as a one-item list.
        ArrayList<String> codes = new ArrayList<>();
        codes.add(cartItem.getProduct().getCode());
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra(ProductDetailsActivity.PRODUCT_ID, cartItem.getProduct().getCode());
        intent.putStringArrayListExtra(ProductDetailsActivity.PRODUCTS_CODE, codes);
        startActivity(intent);
    }

    @Override
    public void getServiceabilityArea() {
        if (mAreaRequested) {
            return;
        }
        mAreaRequested = true;
        UserAPI.getServiceabilityArea(this, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject addressData = response.optJSONObject("addressData");
                // The header town is addressData.town, or "" when the reply has no addressData;
                // row 0 is then redrawn.
                mAdapter.updateAnonymousUserCity(addressData != null ? addressData.optString("town") : "");
                mAdapter.notifyItemChanged(0);
            }

            // A failed request leaves the header unchanged.
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
            }
        });
    }

    @Override
    public void setServiceabilityArea(String pinCode) {
        if (mAreaRequested) {
            return;
        }
        mAreaRequested = true;
        PincodeDialog.setServiceabilityArea(this, pinCode, 1, mPincodeListener);
    }

    @Override
    public void showPinCodeDialog(String pinCodeStr) {
        if (mPinCodeDialog == null || !mPinCodeDialog.isShowing()) {
            mPinCodeDialog = PincodeDialog.showPinCodeDialog(this, pinCodeStr, mPincodeListener);
        }
    }

    @Override
    public void applyVoucherCode(String voucherCode) {
        // Apply and remove both use mCartListener, so errors are shown through showError.
        CartAPI.applyVoucherCode(this, voucherCode, mCartListener);
    }

    @Override
    public void removeVoucherCode(String voucherCode) {
        CartAPI.removeVoucherCode(this, voucherCode, mCartListener);
    }

    @Override
    public void earnPaybackPoints(String paybackNumber, boolean isFromCart, boolean isFromAccountSettings) {
        CartAPI.earnPaybackPoints(this, paybackNumber, new CartAPI.ServerResponseListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(ServerResponse serverResponse) {
                // A server message is shown only when it is non-empty, and the cart reloads in
                // either case.
                if (!TextUtils.isEmpty(serverResponse.getMessage())) {
                    Dialogs.showWarningAlertWithPositiveBtn(CartActivity.this, serverResponse.getMessage());
                }
                getCart();
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showError(error);
            }
        });
    }
}
