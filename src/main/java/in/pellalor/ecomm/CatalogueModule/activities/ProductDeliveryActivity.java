package in.pellalor.ecomm.CatalogueModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CommonModule.MyTagHandler;

/**
 * Shows the delivery terms of the product passed as "product": flag "1" the terms and conditions
 * (cash on delivery), flag "2" the free-shipping details.
 */
public class ProductDeliveryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_delivery);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Product.ProductDeliveryInfo info = ((Product) getIntent().getSerializableExtra("product")).getProductDeliveryInfo();
        String text;
        if ("2".equals(getIntent().getStringExtra("flag"))) {
            getSupportActionBar().setTitle("Free Shipping");
            text = info.getDeliveryInfo();
        } else {
            getSupportActionBar().setTitle(R.string.terms_and_conditions);
            text = info.getTermsAndConditions();
        }
        ((TextView) findViewById(R.id.delivery_text)).setText(Html.fromHtml(text, null, new MyTagHandler()));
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
