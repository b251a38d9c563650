package in.pellalor.ecomm.CatalogueModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.adapter.CategoryImagePagerAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.CategoryListViewPagerAdapter;
import in.pellalor.ecomm.CatalogueModule.model.CategoryModel;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;

import java.util.ArrayList;

/**
 * One tab per top-level category with its sub-categories, under a banner pager that follows the
 * tabs. Opens at the category in the intent, or at the first one when there is none.
 */
public class CategoryActivity extends BaseActivity {

    public static final String CATEGORY_KEY = "in.pellalor.catalogue.ui.activities.CategoryActivity.category";
    public static final int PRODUCT_LIST_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.categories);

        ArrayList<Category> categories = new CategoryModel(this).getTopLevelCategoryList();
        final ViewPager imagePager = (ViewPager) findViewById(R.id.category_image_pager);
        final ViewPager listPager = (ViewPager) findViewById(R.id.category_pager);
        imagePager.setAdapter(new CategoryImagePagerAdapter(getSupportFragmentManager(), categories));
        CategoryListViewPagerAdapter listAdapter = new CategoryListViewPagerAdapter(getSupportFragmentManager(), categories);
        listPager.setAdapter(listAdapter);
        ((TabLayout) findViewById(R.id.category_tabs)).setupWithViewPager(listPager);

        listPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                imagePager.setCurrentItem(position);
            }
        });
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listPager.setCurrentItem(position);
            }
        });

        Category category = (Category) getIntent().getSerializableExtra(CATEGORY_KEY);
        if (category != null) {
            int position = listAdapter.getItemPositionForCode(category);
            if (position != CategoryListViewPagerAdapter.NO_ID) {
                listPager.setCurrentItem(position, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PRODUCT_LIST_REQUEST_CODE) {
            // 20 closes the chain back to the home screen; 1 asks for the search screen.
            if (resultCode == 20) {
                setResult(20);
                finish();
            } else if (resultCode == ProductListActivity.RESULT_SEARCH) {
                startActivity(new Intent(this, SearchActivity.class));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setUpCartIcon(menu, "Category");
        return true;
    }
}
