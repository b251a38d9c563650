/*
 * Shows a product's specification groups as a vertical list. newInstance packs the product and an
 * expanded flag into the fragment arguments, and onCreateView reads them back, builds the list of
 * classifications and binds it to a RecyclerView through the inner adapter. The adapter renders
 * one item per classification and fills that item's container with one row per feature value, each
 * built by getProdSpecView. When the flag is false, a button opens ProdSpecActivity with the same
 * product; when it is true, the button is hidden. The fragment must be created through
 * newInstance, because onCreateView reads the arguments without a null check.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.ProdSpecActivity;
import in.pellalor.ecomm.CatalogueModule.model.object.Classifications;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class ProductSpecificationsFragment extends Fragment {
    private Product mProduct;
    private RecyclerView pdSpecList;
    private ProdSpecAdapter prodSpecAdapter;
    private ArrayList<Classifications> classificationsArrayList;
    private boolean showListExpanded;

    public ProductSpecificationsFragment() {
    }

    /**
     * The keys "product" and "showExpanded" must match the keys read back in onCreateView, or the
     * product comes back null and the flag comes back false.
     */
    public static ProductSpecificationsFragment newInstance(Product product, boolean showListExpanded) {
        ProductSpecificationsFragment fragment = new ProductSpecificationsFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putBoolean("showExpanded", showListExpanded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_specifications, container, false);
        Button moreSpecBtn = (Button) view.findViewById(R.id.btn_more_pd_spec);
        FontManager.getInstance().setFont(getActivity(), new TextView[]{moreSpecBtn}, FontFamily.OPEN_SANS_SEMI_BOLD);
        // The listener reads mProduct when the button is clicked, not when it is set up; mProduct
        // is assigned further down in this method before the view is returned, so any click sees
        // the product from the arguments.
        moreSpecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProdSpecActivity.class);
                intent.putExtra("product", mProduct);
                startActivity(intent);
            }
        });

        // Starts as an empty list, which the branches below either fill or replace.
        classificationsArrayList = new ArrayList<>();

        Bundle args = getArguments();
        mProduct = (Product) args.getSerializable("product");
        showListExpanded = args.getBoolean("showExpanded");

        // Expanded mode hands the product's own classification list to the adapter, so the adapter
        // and the product refer to the same list object.
        if (showListExpanded) {
            classificationsArrayList = mProduct.getClassifications();
            moreSpecBtn.setVisibility(View.GONE);
        } else {
            moreSpecBtn.setVisibility(View.VISIBLE);
            // Collapsed mode copies each classification into the fresh list in its original order;
            // when the product has no classifications, its own empty list is used instead.
            if (mProduct.getClassifications().size() >= 1) {
                for (int i = 0; i < mProduct.getClassifications().size(); i++) {
                    classificationsArrayList.add(mProduct.getClassifications().get(i));
                }
            } else {
                classificationsArrayList = mProduct.getClassifications();
            }
        }

        pdSpecList = (RecyclerView) view.findViewById(R.id.r_pd_spec_list);
        // Turned off so the list does not scroll on its own when it sits inside an enclosing
        // scrolling parent.
        pdSpecList.setNestedScrollingEnabled(false);
        prodSpecAdapter = new ProdSpecAdapter(getActivity(), classificationsArrayList);
        pdSpecList.setAdapter(prodSpecAdapter);
        pdSpecList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /**
     * Binds one classification per item; the list given to the constructor is held by reference,
     * not copied.
     */
    public class ProdSpecAdapter extends RecyclerView.Adapter<ProdSpecAdapter.PdSpecViewHolder> {
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<Classifications> classifications = new ArrayList<>();

        public ProdSpecAdapter(Context context, ArrayList<Classifications> classifications) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(this.mContext);
            this.classifications = classifications;
        }

        @Override
        public int getItemCount() {
            return this.classifications.size();
        }

        @Override
        public void onBindViewHolder(PdSpecViewHolder holder, int position) {
            // Holders are recycled, so rows added for an earlier position must be removed before
            // this position's rows are added.
            holder.parentContainer.removeAllViews();
            View leftRightVal = null;
            Classifications classification = classifications.get(position);
            holder.pdSpecTitle.setText(classification.getName());
            // For example, a feature named Colour with the values Red and Blue yields two rows,
            // (Colour, Red) and then ("", Blue), so only the first value of each feature carries
            // the feature's name.
            for (int i = 0; i < (classification.getFeatures().size()); i++) {
                for (int j = 0; j < classification.getFeatures().get(i).getFeatureValues().size(); j++) {
                    if (j == 0){
                        leftRightVal = getProdSpecView(classification.getFeatures().get(i).getName(),classification.getFeatures().get(i).getFeatureValues().get(j).getValue());
                        holder.parentContainer.addView(leftRightVal);
                    }else {
                        leftRightVal = getProdSpecView("",classification.getFeatures().get(i).getFeatureValues().get(j).getValue());
                        holder.parentContainer.addView(leftRightVal);
                    }
                }
            }
        }

        @Override
        public ProdSpecAdapter.PdSpecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.mInflater.inflate(R.layout.listitem_prod_spec, parent, false);
            return new PdSpecViewHolder(view);
        }

        public class PdSpecViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentContainer;
            TextView pdSpecTitle;

            public PdSpecViewHolder(View view) {
                super(view);
                this.parentContainer = (LinearLayout) view.findViewById(R.id.parent_container);
                this.pdSpecTitle = (TextView) view.findViewById(R.id.txt_spec_title);
                // The title font is set once, when the holder is created, rather than on every
                // bind.
                FontManager.getInstance().setFont(mContext, new TextView[]{pdSpecTitle}, FontFamily.OPEN_SANS_SEMI_BOLD);
            }
        }

        /**
         * Inflates a new title and details row on each call; no parent is passed to inflate, so
         * the caller attaches the row with addView.
         */
        public View getProdSpecView(String title, String details) {
            View view = this.mInflater.inflate(R.layout.layout_prod_spec, null);
            TextView pdSpecCatTitle = (TextView) view.findViewById(R.id.txt_pd_category_title);
            TextView pdSpecCatDetails = (TextView) view.findViewById(R.id.txt_pd_category_details);
            FontManager.getInstance().setFont(mContext, new TextView[]{pdSpecCatTitle, pdSpecCatDetails}, FontFamily.OPEN_SANS_REGULAR);
            pdSpecCatTitle.setText(title);
            pdSpecCatDetails.setText(details);
            return view;
        }
    }
}
