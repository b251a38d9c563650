/*
 * Lists the user's earlier search terms and product searches, read from SearchAPI, in a ListView
 * through SearchListAdapter. onCreateView builds the adapter, wires its click listener and fills
 * it through refreshList. Deleting an entry removes it through SearchAPI and then reloads both
 * lists. Opening an entry is handed to the host activity, which must be a SearchActivity.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.SearchActivity;
import in.pellalor.ecomm.CatalogueModule.adapter.SearchListAdapter;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CatalogueModule.model.object.SearchProduct;

import java.util.ArrayList;

public class RecentSearchFragment extends Fragment {


    private Context mContext;
    private SearchListAdapter searchListAdapter;

    public RecentSearchFragment() {
        // Required empty public constructor
    }

    public static RecentSearchFragment newInstance() {
        return new RecentSearchFragment();
    }

    /**
     * Must run after the adapter has been created. Both delete callbacks delete first and only
     * then read the lists again, so the reloaded lists no longer contain the removed entry.
     */
    private void setSearchListActionListener() {

        searchListAdapter.setListener(new SearchListAdapter.SearchClickListener() {
            @Override
            public void deleteRecentProductSearch(SearchProduct product) {
                SearchAPI.deleteProductSearch(getActivity(), product);
                ArrayList<String> previousSearches = SearchAPI.getRandomPreviousSearches(getActivity());
                ArrayList<SearchProduct> recentSearches = SearchAPI.getProductPreviousSearches(getActivity());

                searchListAdapter.updateSearchList(previousSearches, recentSearches);
            }

            @Override
            public void deleteRecentSearchTerm(String term) {
                SearchAPI.deleteSearchTerm(getActivity(), term);
                ArrayList<String> previousSearches = SearchAPI.getRandomPreviousSearches(getActivity());
                ArrayList<SearchProduct> recentSearches = SearchAPI.getProductPreviousSearches(getActivity());

                searchListAdapter.updateSearchList(previousSearches, recentSearches);
            }

            // The cast throws ClassCastException if the host activity is not a SearchActivity.
            @Override
            public void openProductDetailsPage(SearchProduct product) {
                ((SearchActivity) getActivity()).openProductDetailsPage(product);
            }

            @Override
            public void openProductListPage(String term) {
                ((SearchActivity) getActivity()).openProductListPage(term);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here because onCreateView, which runs after onCreate, uses it to build the adapter.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recent_search, container, false);

        ListView searchList = (ListView) rootView.findViewById(R.id.search_list);
        // The adapter must exist before setSearchListActionListener and refreshList run, since
        // both call methods on it.
        searchListAdapter = new SearchListAdapter(mContext, true);
        searchList.setAdapter(searchListAdapter);
        setSearchListActionListener();
        refreshList();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Public so the host can reload the lists. It calls into searchListAdapter, so it must be
     * called only after onCreateView has created the adapter.
     */
    public void refreshList() {

        ArrayList<String> previousSearches = SearchAPI.getRandomPreviousSearches(getActivity());
        ArrayList<SearchProduct> recentSearches = SearchAPI.getProductPreviousSearches(getActivity());

        searchListAdapter.updateSearchList(previousSearches, recentSearches);
    }
}
