package in.pellalor.ecomm.CatalogueModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.Enums.ProductDetailsEnum;
import in.pellalor.ecomm.CatalogueModule.fragment.ProductSpecificationsFragment;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;

/**
 * All specifications of the product passed as "product", fully expanded.
 */
public class ProdSpecActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prod_spec);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ProductDetailsEnum.SPECIFICATIONS.getTabTitle());
        if (savedInstanceState == null) {
            Product product = (Product) getIntent().getSerializableExtra("product");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ProductSpecificationsFragment.newInstance(product, true)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
