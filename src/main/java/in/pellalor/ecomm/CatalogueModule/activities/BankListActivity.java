package in.pellalor.ecomm.CatalogueModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.fragment.EMIOptionsFragment;
import in.pellalor.ecomm.CatalogueModule.model.object.EmiDetails;

import java.util.ArrayList;

/**
 * Lists the banks of the EMI details passed in; the one tapped goes back to the EMI tab.
 */
public class BankListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Bank");

        final ArrayList<EmiDetails> emiDetails = (ArrayList<EmiDetails>) getIntent().getSerializableExtra(EMIOptionsFragment.EMI_DETAILS_OBJECT);
        ArrayList<String> bankNames = new ArrayList<>();
        for (EmiDetails details : emiDetails) {
            bankNames.add(details.getBankName());
        }
        ListView bankList = (ListView) findViewById(R.id.bank_list);
        bankList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bankNames));
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(EMIOptionsFragment.EMI_DETAILS_OBJECT, emiDetails.get(position)));
                finish();
            }
        });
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
