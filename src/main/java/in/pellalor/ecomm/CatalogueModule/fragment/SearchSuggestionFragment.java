/*
 * Shows search suggestions for a term in a ListView through SearchListAdapter. onCreateView
 * creates the adapter and attaches its click listener. The host then calls refreshList with a
 * term, which asks SearchAPI for suggestions and passes any results to the adapter from the
 * success callback. Choosing a suggested term or product is handed to the host, which must be a
 * SearchActivity, and the delete callbacks do nothing here.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.SearchActivity;
import in.pellalor.ecomm.CatalogueModule.adapter.SearchListAdapter;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CatalogueModule.model.object.SearchProduct;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;

public class SearchSuggestionFragment extends Fragment {


    Context mContext;
    ListView searchList;
    SearchListAdapter searchListAdapter;

    public SearchSuggestionFragment() {
        // Required empty public constructor
    }

    public static SearchSuggestionFragment newInstance(String searchTerm) {
        SearchSuggestionFragment fragment = new SearchSuggestionFragment();
        Bundle args = new Bundle();
        args.putString("searchTerm", searchTerm);
        fragment.setArguments(args);
        return fragment;
    }

    private void getSuggestions(String searchTerm) {
        // Results arrive through the listener rather than as a return value, and the adapter is
        // updated only from onSuccess.
        SearchAPI.getSuggestions(getActivity(), searchTerm, 10, new SearchAPI.SearchListListener() {
            @Override
            public void onSuccess(ArrayList<String> terms, ArrayList<SearchProduct> products) {
                // A result with no terms and no products leaves the earlier suggestions on screen
                // instead of clearing the list.
                if (terms.size() > 0 || products.size() > 0) {
                    searchListAdapter.updateSearchList(terms, products);
                }
            }

            // Errors are only logged, and the list keeps whatever it showed before.
            @Override
            public void onError(VolleyResponseListener.TTError error) {
                Log.e("test", "onError");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setSearchListActionListener() {
        // Skips wiring when the adapter has not been built yet, in which case no listener is
        // attached.
        if (searchListAdapter != null) {

            searchListAdapter.setListener(new SearchListAdapter.SearchClickListener() {
                // Deleting is not offered for suggestions, so both delete callbacks are left
                // empty.
                @Override
                public void deleteRecentProductSearch(SearchProduct product) {

                }

                @Override
                public void deleteRecentSearchTerm(String term) {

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

        View rootView = inflater.inflate(R.layout.fragment_search_suggestion, container, false);

        searchList = (ListView) rootView.findViewById(R.id.search_list);
        searchListAdapter = new SearchListAdapter(mContext, false);
        searchList.setAdapter(searchListAdapter);
        setSearchListActionListener();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Entry point for the host to show suggestions for a new term. The callback writes to
     * searchListAdapter, so it should be called only after onCreateView has run.
     */
    public void refreshList(String searchTerm) {
        getSuggestions(searchTerm);

    }
}
