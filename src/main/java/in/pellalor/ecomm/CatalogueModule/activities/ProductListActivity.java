package in.pellalor.ecomm.CatalogueModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.fragment.ProductListFragment;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;

/**
 * Hosts ProductListFragment for the query in the intent (a category, deals or a search text).
 * The search action returns result 1, which callers answer by showing the search screen.
 */
public class ProductListActivity extends BaseActivity {

    public static final int RESULT_SEARCH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        ProductListQuery query = (ProductListQuery) intent.getSerializableExtra(ProductListFragment.QUERY_KEY);
        setActionBarTitle(query.getTitle());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    ProductListFragment.newInstance(query, intent.getBooleanExtra("is_from_search_screen", false),
                            intent.getStringExtra("intent_category_name"))).commit();
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_list, menu);
        setUpCartIcon(menu, "ProductList");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // A caller that did not ask for a result cannot open search, so it is opened here.
                if (getCallingActivity() == null) {
                    startActivity(new Intent(this, SearchActivity.class));
                }
                setResult(RESULT_SEARCH);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
