package in.pellalor.ecomm.CatalogueModule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.CategoryActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.model.CategoryModel;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;

import java.util.ArrayList;

/**
 * Lists the stored sub-categories of one category; a tap opens the product list of that
 * sub-category.
 */
public class SingleCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String CATEGORY_KEY = "in.pellalor.catalogue.ui.fragment.SingleCategoryFragment.category";

    private Category category;
    private ArrayList<Category> childCategories;

    public static SingleCategoryFragment newInstance(Category category) {
        SingleCategoryFragment fragment = new SingleCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_KEY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        category = (Category) getArguments().getSerializable(CATEGORY_KEY);
        childCategories = new CategoryModel(getActivity()).getChildCategoryList(category);
        ArrayList<String> titles = new ArrayList<>();
        for (Category child : childCategories) {
            titles.add(child.getTitle());
        }

        ListView listView = (ListView) inflater.inflate(R.layout.fragment_single_category, container, false);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        intent.putExtra("intent_category_name", category.getTitle());
        intent.putExtra(ProductListFragment.QUERY_KEY, new ProductListQuery(childCategories.get(position)));
        // Started from the activity so that it gets the result and can pass 20 on.
        getActivity().startActivityForResult(intent, CategoryActivity.PRODUCT_LIST_REQUEST_CODE);
    }
}
