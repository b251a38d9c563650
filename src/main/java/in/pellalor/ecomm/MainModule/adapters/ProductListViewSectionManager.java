/*
 * Drives one titled, horizontally scrolling product row inside a larger screen. The constructor
 * reads the title and an optional view-all category code from a ProductContainer, then wires a
 * product adapter to the row's RecyclerView. Callers must call setProducts before
 * reloadProductListSection. That call either hands the products to the adapter or hides the whole
 * section when there are none. Tapping view-all opens the product list screen for that category
 * from the hosting activity.
 */
package in.pellalor.ecomm.MainModule.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductListAdapter;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductContainer;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.MainModule.widget.MarginDecorator;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class ProductListViewSectionManager {

    private View section;
    private Context mContext;
    private TextView title;
    private TextView viewAllbtn;
    private RecyclerView listView;
    private ProductListAdapter adapter;

    /**
     * The category code is kept both here and in the button's tag; the click handler reads the
     * tag.
     */
    private String categoryCodeForViewAll;
    private String titleString;
    private ArrayList<Product> products;

    /**
     * Expects the section view to contain the title, view-all button and product list views looked
     * up below.
     */
    public ProductListViewSectionManager(Context mContext, View section,
                                  ProductContainer container, ProductListAdapter.ProductInteractionListener listener) {
        this.section = section;
        this.mContext = mContext;

        title = (TextView) section.findViewById(R.id.container_title);
        viewAllbtn = (TextView) section.findViewById(R.id.btn_view_all);
        this.categoryCodeForViewAll = container.getCategoryCodeForViewAll();
        // The tag carries the code to the click handler, which then needs no reference to this
        // field.
        viewAllbtn.setTag(categoryCodeForViewAll);
        this.titleString = container.getContainerTitle();

        viewAllbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryCode = (String) v.getTag();
                viewAllProducts(categoryCode, titleString);
            }
        });

        // A null or empty code hides the view-all button, so viewAllProducts is reached only with
        // a non-empty code.
        if (categoryCodeForViewAll == null || categoryCodeForViewAll.length() == 0) {
            viewAllbtn.setVisibility(View.GONE);
        } else {
            viewAllbtn.setVisibility(View.VISIBLE);
        }

        title.setText(titleString);
        adapter = new ProductListAdapter(mContext, listener);
        // Puts the adapter in its horizontal layout, matching the horizontal layout manager set
        // below.
        adapter.setLayout(ProductListAdapter.Layout.HorizontalList);

        listView = (RecyclerView) section.findViewById(R.id.sectioned_product_list);

        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        listView.addItemDecoration(new MarginDecorator(
                15));

        FontManager.getInstance().setFont(mContext, viewAllbtn, FontFamily.PT_SERIF_BOLD);
        FontManager.getInstance().setFont(mContext, title, FontFamily.PT_SERIF_REGULAR);

    }

    // Reloads list view section with current provided set of products
    public void reloadProductListSection() {
        // Throws if setProducts was never called, because products is still null.
        if (products.size() > 0) {
            adapter.setProducts(products);
        } else {
            // An empty list hides the whole section, not just the list. Nothing in this class
            // makes the section visible again.
            section.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the list reference only; reloadProductListSection must run before the adapter sees
     * it.
     */
    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    // Redirect to product list page for viewing all product by given category code
    public void viewAllProducts(String categoryCode, String title) {

        // Builds a category from the code and the section title to use as the product list query.
        Category category = Category.getCategoryFromTitleCode(categoryCode, title);
        Intent intent = new Intent(mContext, ProductListActivity.class);
        // The extra key must match the one the product list screen reads. The cast requires the
        // context to be an Activity, and the result comes back with request code 2.
        intent.putExtra("in.pellalor.catalogue.ui.fragment.ProductListFragment.query", new ProductListQuery(category));
        ((Activity) mContext).startActivityForResult(intent, 2);
    }


}
