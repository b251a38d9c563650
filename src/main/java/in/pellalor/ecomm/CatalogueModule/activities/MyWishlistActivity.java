package in.pellalor.ecomm.CatalogueModule.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CartModule.activities.CartActivity;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CatalogueModule.adapter.WishlistAdapter;
import in.pellalor.ecomm.CatalogueModule.api.ProductAPI;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's wishlist: open a product, remove it, move it to the cart or buy it now. The list is
 * loaded again on every return from the product or cart screen.
 */
public class MyWishlistActivity extends BaseActivity implements WishlistAdapter.ProductClickListener {

    private static final String SCREEN_NAME = "Wishlist";
    private static final int REQUEST_CODE = 5;

    private WishlistAdapter mWishlistAdapter;
    private View mProgressBar;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wishlist);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.wishlist);
        mProgressBar = findViewById(R.id.progress_bar);
        mEmptyView = findViewById(R.id.empty_wishlist);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.wishlist_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mWishlistAdapter = new WishlistAdapter(this);
        mWishlistAdapter.setListener(this);
        recyclerView.setAdapter(mWishlistAdapter);
        getWishlist();
    }

    private void getWishlist() {
        mProgressBar.setVisibility(View.VISIBLE);
        ProductAPI.getWishlist(this, new ProductAPI.ProductArrayListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ArrayList<Product> products) {
                mProgressBar.setVisibility(View.GONE);
                mWishlistAdapter.productListUpdate(products);
                mEmptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                mProgressBar.setVisibility(View.GONE);
                showError(error);
            }
        });
    }

    private void showError(VolleyResponseListener.TTError error) {
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
            Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.common_error_msg));
        } else {
            Dialogs.showWarningAlertWithPositiveBtn(this, error.getMessage());
        }
    }

    @Override
    public void listOnClick(String productCode, ArrayList<String> productCodes) {
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra(ProductDetailsActivity.CATEGORY_NAME, SCREEN_NAME);
        intent.putExtra(ProductDetailsActivity.PRODUCT_ID, productCode);
        intent.putExtra(ProductDetailsActivity.PRODUCTS_CODE, new ArrayList<>(productCodes));
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void deleteWishlistItem(String productCode) {
        final ProgressDialog dialog = Dialogs.getLoadingDialog(this, "Removing from wishlist");
        dialog.show();
        ProductAPI.removeWishlist(this, productCode, new FGResponseListener() {
            @Override
            public void onError(VolleyResponseListener.TTError error) {
                dialog.dismiss();
                Dialogs.showWarningAlertWithPositiveBtn(MyWishlistActivity.this, getString(R.string.my_wishlist_delete_fail));
            }

            @Override
            public void onSuccess(Object object) {
                dialog.dismiss();
                getWishlist();
            }
        });
    }

    @Override
    public void addItemToCart(String productCode, Product product) {
        addToCart(productCode, product, false);
    }

    @Override
    public void buyItemNow(String productCode, Product product) {
        addToCart(productCode, product, true);
    }

    /**
     * Adds one unit for the saved pincode. Buy now then opens the cart; otherwise the product moves
     * from the wishlist to the cart and the cart badge is updated.
     */
    private void addToCart(final String productCode, final Product product, final boolean buyNow) {
        final ProgressDialog dialog = Dialogs.getLoadingDialog(this, "Adding to Cart");
        dialog.show();
        ProductAPI.addCart(this, productCode, User.getUserEnteredPinCode(this), "1", new ProductAPI.CartAddListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                String status = response.optString("statusCode");
                if (!status.equals("success")) {
                    Dialogs.showWarningAlertWithPositiveBtn(MyWishlistActivity.this, product.getProperErrorMessage(status));
                } else if (buyNow) {
                    startActivityForResult(new Intent(MyWishlistActivity.this, CartActivity.class), REQUEST_CODE);
                } else {
                    Toast.makeText(MyWishlistActivity.this, "Product has been moved to your cart", Toast.LENGTH_LONG).show();
                    CartAPI.getCart(MyWishlistActivity.this, new CartAPI.CartListener() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSuccess(Cart cart) {

                        }

                        @Override
                        public void onError(VolleyResponseListener.TTError error) {

                        }
                    });
                    deleteWishlistItem(productCode);
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                dialog.dismiss();
                showError(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20 means an order was placed, which closes this screen too.
        if (resultCode == 20) {
            setResult(20);
            finish();
        } else {
            getWishlist();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setUpCartIcon(menu, SCREEN_NAME);
        return true;
    }
}
