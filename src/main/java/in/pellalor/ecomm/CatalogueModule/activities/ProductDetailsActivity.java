package in.pellalor.ecomm.CatalogueModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pages through the product codes it is given, one SingleProductFragment per code, starting at
 * the code in PRODUCT_ID. Going back returns the page shown as "position".
 */
public class ProductDetailsActivity extends BaseActivity {

    public static final String PRODUCT_ID = "in.pellalor.catalogue.ui.activities.ProductDetailsActivity.ProductId";
    public static final String PRODUCTS_CODE = "in.pellalor.catalogue.ui.activities.ProductDetailsActivity.mProductsCode";
    public static final String CATEGORY_NAME = "intent_category_name";

    private ViewPager mViewPager;
    private ProductAdapter mProductAdapter;
    private String mCategoryName;
    private SetDelivary mListener;

    /**
     * Implemented by the product pages, so the screen can refresh their delivery text.
     */
    public interface SetDelivary {
        void setTextPincode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Intent intent = getIntent();
        mCategoryName = intent.getStringExtra(CATEGORY_NAME);
        ArrayList<String> productsCode = intent.getStringArrayListExtra(PRODUCTS_CODE);
        String productId = intent.getStringExtra(PRODUCT_ID);
        // A list without the product (a home banner passes an empty one) pages that product alone.
        if (productsCode == null || !productsCode.contains(productId)) {
            productsCode = new ArrayList<>(Collections.singletonList(productId));
        }
        mProductAdapter = new ProductAdapter(getSupportFragmentManager(), productsCode, mCategoryName);
        mViewPager = (ViewPager) findViewById(R.id.product_pager);
        mViewPager.setAdapter(mProductAdapter);
        mViewPager.setCurrentItem(productsCode.indexOf(productId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pincode may have been changed on another screen meanwhile.
        if (mListener != null) {
            mListener.setTextPincode();
        }
    }

    public void setListener(SetDelivary listener) {
        mListener = listener;
    }

    /**
     * Rebuilds every product page, so each loads its product again, e.g. for a new pincode.
     */
    public void refreshProductAdapter() {
        mProductAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the menu after the user signed in.
     */
    public void menuChange() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setUpCartIcon(menu, mCategoryName);
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("position", mViewPager.getCurrentItem()));
        super.onBackPressed();
    }
}
