package in.pellalor.ecomm.CatalogueModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.adapter.FacetListAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.SingleFacetAdapter;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListResponse;
import in.pellalor.ecomm.CatalogueModule.model.object.SingleFilter;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Facets of the last list response: facet names on the left, the chosen facet's values on the
 * right. Apply returns result 3 with every selected value's filter; clear returns result 4.
 */
public class FilterActivity extends AppCompatActivity implements FacetListAdapter.OnFacetSelectedListener,
        SingleFacetAdapter.FacetSelectionListener, View.OnClickListener {

    public static final int RESULT_APPLY = 3;
    public static final int RESULT_CLEAR = 4;

    private ArrayList<ProductListResponse.Facet> mFacets = new ArrayList<>();
    private RecyclerView mValueList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.filters);

        ProductListQuery query = (ProductListQuery) getIntent().getSerializableExtra("in.pellalor.catalogue.ui.QueryKey");
        if (query != null && query.getLastResponse() != null) {
            mFacets = query.getLastResponse().getFacetArrayList();
        }

        RecyclerView facetList = (RecyclerView) findViewById(R.id.facet_list);
        facetList.setLayoutManager(new LinearLayoutManager(this));
        facetList.setAdapter(new FacetListAdapter(mFacets, this));
        mValueList = (RecyclerView) findViewById(R.id.facet_value_list);
        mValueList.setLayoutManager(new LinearLayoutManager(this));
        if (!mFacets.isEmpty()) {
            facetSelected(mFacets.get(0));
        }

        View clear = findViewById(R.id.clear_filters);
        clear.setEnabled(getIntent().getBooleanExtra("in.pellalor.catalogue.ui.hasFilters", false));
        clear.setOnClickListener(this);
        findViewById(R.id.apply_filters).setOnClickListener(this);
    }

    @Override
    public void facetSelected(ProductListResponse.Facet facet) {
        mValueList.setAdapter(new SingleFacetAdapter(facet, this));
    }

    @Override
    public void facetValueSelectionChanged(ProductListResponse.Facet facet) {
        // The selection is kept in the facets and read when the filters are applied.
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_filters) {
            setResult(RESULT_CLEAR);
        } else {
            HashSet<SingleFilter> filters = new HashSet<>();
            for (ProductListResponse.Facet facet : mFacets) {
                for (ProductListResponse.Facet.FacetValue value : facet.getValues()) {
                    if (value.isSelected() && value.getFilter() != null) {
                        filters.add(value.getFilter());
                    }
                }
            }
            setResult(RESULT_APPLY, new Intent().putExtra("in.pellalor.catalogue.ui.filters", filters));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
