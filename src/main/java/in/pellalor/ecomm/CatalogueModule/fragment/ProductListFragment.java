/*
 * Shows a paged product list for one catalogue query, whether a search, a category or a filtered
 * view, and handles sort, filter, grid/list switching and spelling suggestions around it. In
 * onCreateView the query is read from the arguments, or else from the activity intent, the views
 * are bound, and the first page is requested. getProductList fetches the next page; its success
 * callback stores the response in the query, appends the products and advances the page. Scroll
 * listeners call it again for later pages. reloadList resets paging and bumps listGeneration, so
 * callbacks for a replaced query are ignored. The isFromSearch and isFromFilter flags decide which
 * empty view an empty first page shows.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.AnalyticsModule.AnalyticsProduct;
import in.pellalor.ecomm.AnalyticsModule.services.GTMManager;
import in.pellalor.ecomm.CatalogueModule.activities.FilterActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductListAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.RecentSearchListAdapter;
import in.pellalor.ecomm.CatalogueModule.api.ProductAPI;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CatalogueModule.helper.ProductListActionManager;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListResponse;
import in.pellalor.ecomm.CatalogueModule.model.object.SpellingSuggestion;
import in.pellalor.ecomm.CatalogueModule.widget.HideShowScrollListener;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.CommonModule.PincodeDialog;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.utils.EndlessGridRecyclerViewScrollListener;
import in.pellalor.ecomm.Utils.utils.EndlessLinearRecyclerScrollListener;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Receives product taps and header actions (filter, sort, grid, list) through the listener methods
 * it overrides, and turns each into a change to the query or layout, followed by a reload where
 * needed.
 */
public class ProductListFragment extends Fragment implements ProductListAdapter.ProductInteractionListener, ProductListActionManager.ProductListActionListener {

    /**
     * The sort dialog compares option names to this case-insensitively and shows a matching option
     * under the SORT_POPULARITY label instead.
     */
    public static final String SORT_TOP_RATED = "Top Rated";

    public static final String SORT_POPULARITY = "Popularity";
    /**
     * QUERY_KEY is read from the fragment arguments first, and from the host activity's intent
     * extras when the arguments carry no query.
     */
    public static final String QUERY_KEY = "in.pellalor.catalogue.ui.fragment.ProductListFragment.query";
    public static final String IS_FROM_SEARCH_KEY = "in.pellalor.catalogue.ui.fragment.isFromSearch";
    /**
     * Both request codes are told apart in onActivityResult; filter results change the query,
     * while details results either close the activity or restore the scroll position.
     */
    private static final int FILTER_REQUEST = 2;
    private static final int PDP_REQUEST_CODE = 5;
    /**
     * Created in onCreateView before setUpRecyclerView, which immediately calls setListSelected or
     * setGridSelected on it.
     */
    ProductListActionManager productListActionManager;
    ProgressBar progressBar;
    RecyclerView recentHistoryView;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    /**
     * Added to the RecyclerView only in grid mode and removed again when switching to the list, so
     * it must exist before either layout is applied.
     */
    SpacesItemDecoration spacesItemDecoration;
    View emptyListView;
    View mainContent;
    TextView emptyResultMsg;
    TextView spellSuggestionView;
    RecentSearchListAdapter recentSearchesAdapter;
    TextView pincode, pincodeText;
    View pincodeView;
    /**
     * Holds the last pincode dialog, so a new one is not opened on top of one that is still
     * showing.
     */
    private AlertDialog alertDialog;
    /**
     * Google Tag Manager
     */
    private GTMManager gtmManager;
    RecyclerView recyclerView;
    ProductListAdapter productListAdapter;
    ProductListAdapter.Layout currentLayout;

    /**
     * Both endless listeners are created lazily together with their layout managers, and only the
     * one matching the current layout stays attached.
     */
    private EndlessGridRecyclerViewScrollListener gridListener;
    private EndlessLinearRecyclerScrollListener listListener;
    /**
     * Carries the search text, sort, facets, paging state (current page, canLoadMore) and the last
     * response; updateSearchQuery replaces it outright.
     */
    ProductListQuery query;
    /**
     * Keeps page requests from overlapping; the value is also pushed to the adapter whenever it
     * changes.
     */
    private boolean isLoading = false;
    // Counts reloads, so a page asked for before the latest reload is dropped when it arrives.
    private int listGeneration = 0;
    /**
     * Both flags are cleared by the first response of a new load, so only that load's empty result
     * picks the search or filter empty view.
     */
    private boolean isFromSearch = false;
    private boolean isFromFilter = false;
    /**
     * Replaced by every successful page and read when the suggestion view is tapped.
     */
    SpellingSuggestion spellingSuggestion;


    /**
     * Comes from the arguments and is passed on to analytics events and to the product details
     * screen.
     */
    private String categoryName;


    /**
     * Requests the next page only when the query can load more and no request is running. Each
     * callback checks the generation it captured against the current one, so a reply to a query
     * that reloadList has since reset never touches the UI or the adapter.
     */
    private void getProductList() {
        if (query.isCanLoadMore() && !isLoading) {
            setIsLoading(true);
            // Example: page 2 is requested at generation 3, then the user picks a new sort.
            // reloadList raises the count to 4 and empties the adapter. When page 2 arrives, 3 !=
            // 4, so it is not appended to the new results.
            final int generation = listGeneration;
            ProductAPI.getProductList(getActivity(), query, new ProductAPI.ProductListListener() {
                @Override
                public void onComplete() {
                    // A stale completion must not clear the flag, because a request for the newer
                    // generation may be running by then.
                    if (generation == listGeneration) {
                        setIsLoading(false);
                    }
                }

                @Override
                public void onError(VolleyResponseListener.TTError e) {
                    FragmentActivity activity = getActivity();
                    // The error is shown only for the current generation; the server message is
                    // used when present, otherwise the generic error string.
                    if (progressBar != null && generation == listGeneration) {
                        if (e != null
                                && !TextUtils.isEmpty(e.getMessage())) {
                            if (activity != null) {
                                Toast.makeText(activity, " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (activity != null) {
                                Toast.makeText(getActivity(), " " + getString(R.string.common_error_msg), Toast.LENGTH_SHORT).show();
                            }

                        }
                        progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onSuccess(ProductListResponse productListResponse) {
                    // The response is dropped when it is stale, when the activity is gone or
                    // finishing, or when it is null.
                    if (generation == listGeneration && getActivity() != null && !getActivity().isFinishing() && productListResponse != null) {
                        ArrayList<Product> products = productListResponse.getProductArrayList();
                        if (products != null && products.size() > 0) {
                            // On the first non-empty search result the search text is stored as a
                            // recent search; clearing the flag keeps later pages from storing it
                            // again.
                            if (isFromSearch) {
                                isFromSearch = false;
                                if (getActivity() != null) {
                                    SearchAPI.addPreviousRandomSearch(getActivity(), query.getSearchText());
                                }
                            } else if (isFromFilter) {
                                isFromFilter = false;
                            }
                            // filterClicked later reads this last response to decide what to pass
                            // to the filter screen.
                            query.setLastResponse(productListResponse);
                            // The filter header is marked active whenever the response carries any
                            // original filters.
                            productListActionManager.setFiltersActive(query.getLastResponse().getOriginalFilters().size() > 0);
                            if (productListResponse != null && productListResponse.getPagination() != null
                                    && productListResponse.getPagination().getTotalResults() > 0) {
                                // The adapter's total is updated only when pagination is present
                                // and reports more than zero results.
                                productListAdapter.updateTotalItem(productListResponse.getPagination().getTotalResults());
                            }

                            productListAdapter.addProducts(products);

                            // update header sort title
                            final boolean isSortedByCustomSortOrder = query.getSortType() != ProductListResponse.Sort.getDefaultSortOrder();
                            if (isSortedByCustomSortOrder) {
                                ProductListResponse.Sort sort = query.getSortType();
                                productListActionManager.setSortType(sort.getName());
                            }

                            // The list was hidden behind the spinner by hideProductList; only the
                            // first page reveals it. This check must run before the page counter
                            // is incremented.
                            if (query.getCurrentPage() == 0) {
                                showProductList();
                            }


                            // The page advances only after a non-empty page, so after an error the
                            // next scroll asks for the same page again.
                            query.incrementCurrentPage();

                            // Every page replaces the suggestion, and the view is hidden when the
                            // newest page has none.
                            spellingSuggestion = productListResponse.getSpellingSuggestion();
                            if (spellingSuggestion != null && !TextUtils.isEmpty(spellingSuggestion.getSuggestion())) {
                                spellSuggestionView.setVisibility(View.VISIBLE);
                                spellSuggestionView.setText(getString(R.string.did_you_mean, spellingSuggestion.getSuggestion()));
                            } else {
                                spellSuggestionView.setVisibility(View.GONE);
                            }

                            //Google Tag Manager - send category list impression
                            sendCategoryListImpression(products);
                        } else {
                            // An empty page shows an empty view only if nothing was loaded before.
                            // Search takes precedence over filter, and each flag is cleared when
                            // used. When earlier pages exist, paging simply stops.
                            if (productListAdapter.getProducts().size() == 0) {
                                if (isFromSearch) {
                                    isFromSearch = false;
                                    showEmptySearchView();
                                } else if (isFromFilter) {
                                    isFromFilter = false;
                                    showEmptyFilterView();
                                } else {
                                    showEmptyResultView();
                                }
                            }
                            // Further getProductList calls do nothing until reloadList sets this
                            // back to true.
                            query.setCanLoadMore(false);
                        }

                    }

                }

            });

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the content's layout space while the spinner shows; the
     * empty view is hidden until a result decides what to show.
     */
    private void hideProductList() {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.INVISIBLE);
            emptyListView.setVisibility(View.GONE);
        }
    }

    /**
     * All three values go into the arguments that onCreateView reads; the category key is the same
     * extra name passed on to the details screen.
     */
    public static ProductListFragment newInstance(ProductListQuery query, boolean isFromSearch, String category) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUERY_KEY, query);
        bundle.putBoolean(IS_FROM_SEARCH_KEY, isFromSearch);
        bundle.putString("intent_category_name", category);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * A new dialog opens only when none has been created yet, or when the last one is closed and
     * the activity is not finishing. onFail reopens it with the failure message, so the prompt
     * repeats until a valid pincode is entered.
     */
    private void popupPinCodeDialog(String message) {

        if (alertDialog == null || !alertDialog.isShowing() && !(getActivity().isFinishing())) {
            alertDialog = PincodeDialog.showPinCodeDialog(getActivity(), message, new PincodeDialog.PincodeResponseListener() {
                @Override
                public void onFail(String message) {
                    popupPinCodeDialog(message);

                }

                @Override
                public void onSuccess(String town, String pincode) {
                    // An empty town counts as invalid and reopens the dialog, but the list is
                    // still reloaded after that.
                    if (town.length() == 0) {
                        popupPinCodeDialog(getString(R.string.invalid_pincode));
                    } else {
                        // The label shows the pincode together with the town returned by the
                        // dialog.
                        ProductListFragment.this.pincode.setText(getString(R.string.pincode_txt, pincode, town));
                    }
                    reloadList();


                }
            });
        }
    }

    //Send Impression when Product List Loaded
    private void sendCategoryListImpression(ArrayList<Product> products) {
        // Builds one analytics entry per product from its code, name and csp value, tagged with
        // the category, and sends the whole page as one impression. Because it runs once per
        // loaded page, each page is reported separately.
        if (products != null && !products.isEmpty()) {
            try {
                ArrayList<AnalyticsProduct> list = new ArrayList<>();
                for (int i = 0; i < products.size(); i++) {
                    Product product = products.get(i);
                    AnalyticsProduct p = new AnalyticsProduct(product.getCode(), product.getName(), product.getCsp().getValue(), "", categoryName,
                            0);
                    list.add(p);
                }
                gtmManager.gtmCategoryListImpression(list, categoryName);
            } catch (NullPointerException e) {

            }

        }
    }

    /**
     * Uses the same fields as the list impression, so a click can be matched to the impression
     * that listed the product.
     */
    private void sendProductClickEvent(Product product) {
        if (product != null) {
            try {
                AnalyticsProduct p = new AnalyticsProduct(product.getCode(), product.getName(), product.getCsp().getValue(), "", categoryName,
                        0);
                gtmManager.gtmProductClicked(p, categoryName);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Skipped when the activity is gone. The manager and listener are built once and reused on
     * later switches; the list listener is detached so only the grid listener triggers loads.
     */
    private void setGridLayout() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            // Gives two columns for products. Header and footer rows span both columns, so they
            // stay full width.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // footer and header items take the full row
                    if (productListAdapter != null && (productListAdapter.getItemViewType(position) == ProductListAdapter.ViewType.Footer.getType()
                            || productListAdapter.getItemViewType(position) == ProductListAdapter.ViewType.Header.getType())) {
                        return 2;
                    }
                    return 1;
                }
            });

            // onLoadMore calls getProductList, whose isLoading and canLoadMore checks stop
            // duplicate or past-the-end requests.
            gridListener = new EndlessGridRecyclerViewScrollListener(5, gridLayoutManager) {
                @Override
                public void onLoadMore() {
                    getProductList();
                }
            };
        }

        recyclerView.addItemDecoration(spacesItemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (listListener != null) {
            recyclerView.removeOnScrollListener(listListener);
        }
        recyclerView.addOnScrollListener(gridListener);
    }

    /**
     * The adapter is fully rebound each time so its view of the loading state updates at once.
     */
    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (productListAdapter != null) {
            productListAdapter.setIsLoading(this.isLoading);
            productListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors setGridLayout: the decoration and grid listener are removed so list rows get no grid
     * spacing and only the list listener loads pages.
     */
    private void setListLayout() {

        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(getActivity());

            listListener = new EndlessLinearRecyclerScrollListener(5, linearLayoutManager) {
                @Override
                public void onLoadMore() {
                    getProductList();
                }
            };
        }

        recyclerView.removeItemDecoration(spacesItemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (gridListener != null) {
            recyclerView.removeOnScrollListener(gridListener);
        }
        recyclerView.addOnScrollListener(listListener);
    }

    /**
     * Fills the pincode label from the serviceability response. On success it prefers the stored
     * user's pincode and city and falls back to the response. On error it re-checks a pincode the
     * user entered earlier, or else opens an empty pincode dialog.
     */
    private void setPinCodeText() {
        if (getActivity() != null) {
            final User user = User.getInstance(getActivity());

            UserAPI.getServiceabilityArea(getActivity(), new FGResponseListener<JSONObject>() {
                @Override
                public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (!TextUtils.isEmpty(User.getUserEnteredPinCode(getActivity()))) {
                            PincodeDialog.setServiceabilityArea(getActivity(), 0, new PincodeDialog.PincodeResponseListener() {
                                @Override
                                public void onFail(String message) {
                                    popupPinCodeDialog(message);

                                }

                                @Override
                                public void onSuccess(String town, String pincode) {
                                    if (town.length() == 0) {
                                        popupPinCodeDialog(getString(R.string.invalid_pincode));
                                    } else {
                                        ProductListFragment.this.pincode.setText(getString(R.string.pincode_txt, pincode, town));
                                    }

                                }
                            });
                        } else {
                            popupPinCodeDialog("");
                        }

                    }

                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (getActivity() != null) {
                        if (user == null) {

                            // Both values default to empty strings when the keys are absent.
                            String pincode = response.optString("serviceAbilityArea", "");
                            String city = response.optJSONObject("addressData").optString("town", "");
                            // getString needs the fragment to be attached, so the label is set
                            // only while it is added.
                            if(isAdded()) {
                                ProductListFragment.this.pincode.setText(getString(R.string.pincode_txt, pincode, city));
                            }
                        } else {
                            ProductListFragment.this.pincode.setText(getString(R.string.pincode_txt, user.getPinCode(), user.getCity()));
                        }
                    }
                }
            });
        }
    }

    /**
     * The layout always starts as a vertical list. The spacing decoration is built before
     * setListLayout or setGridLayout runs, because both add or remove it. The header toggle is set
     * to match the starting layout.
     */
    private void setUpRecyclerView() {

        // vertical list is the default layout for the Product List
        currentLayout = ProductListAdapter.Layout.VerticalList;

        recyclerView.setHasFixedSize(true);
        // The adapter calls back into this fragment for product taps.
        productListAdapter = new ProductListAdapter(getActivity(), this);
        productListAdapter.setLayout(currentLayout);
        recyclerView.setAdapter(productListAdapter);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        spacesItemDecoration = new SpacesItemDecoration(spacingInPixels);

        if (currentLayout == ProductListAdapter.Layout.Grid) {
            setGridLayout();
            productListActionManager.setGridSelected();
        } else {
            setListLayout();
            productListActionManager.setListSelected();
        }

    }

    /**
     * Unlike the other empty views, the header keeps only the filter action usable, so the user
     * can change the filters that led to no results.
     */
    private void showEmptyFilterView() {
        if (isAdded() && emptyResultMsg != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            mainContent.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            recentHistoryView.setVisibility(View.GONE);
            productListActionManager.enableFiltersOnly();
            emptyResultMsg.setText(getString(R.string.no_filter_result));
        }

    }

    /**
     * The filter header is disabled entirely; a query titled exactly "Deals" gets its own
     * no-result message.
     */
    private void showEmptyResultView() {
        if (isAdded() && emptyResultMsg != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            mainContent.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            recentHistoryView.setVisibility(View.GONE);
            productListActionManager.disableFilterHeader();
            if (query.getTitle().equals("Deals")) {
                emptyResultMsg.setText(getString(R.string.no_result_deals));
            } else {
                emptyResultMsg.setText(getString(R.string.no_result));
            }
        }
    }

    /**
     * Shows the recent-search list instead of a message. Tapping an entry runs it as a new search:
     * it marks the search flag, replaces the query, updates the title and reloads.
     */
    private void showEmptySearchView() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            recyclerView.setVisibility(View.GONE);
            mainContent.setVisibility(View.VISIBLE);
            recentHistoryView.setVisibility(View.VISIBLE);
            productListActionManager.disableFilterHeader();
            if (getActivity() != null) {
                recentSearchesAdapter = new RecentSearchListAdapter(getActivity());
                recentHistoryView.setAdapter(recentSearchesAdapter);
                recentHistoryView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recentSearchesAdapter.setListener(new RecentSearchListAdapter.RecentSearchListListener() {
                    @Override
                    public void recentSearchTermClicked(String text) {
                        isFromSearch = true;
                        updateSearchQuery(text);
                        ProductListActivity activity = (ProductListActivity) getActivity();
                        activity.setActionBarTitle(query.getTitle());
                        reloadList();
                    }
                });
            }

        }
    }

    /**
     * Reverses hideProductList and the empty views, and enables the filter header for a non-empty
     * result.
     */
    private void showProductList() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            mainContent.setVisibility(View.VISIBLE);
            recentHistoryView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            productListActionManager.enableFilterHeader();
        }

    }

    /**
     * Reads the first fully visible position from the outgoing manager, switches managers and
     * scroll listeners, then scrolls the new layout to that same adapter position. Example: in
     * list mode with item 12 first fully visible, switching to grid scrolls the grid to item 12.
     * When no item is fully visible the position is -1.
     */
    private void toggleLayout(ProductListAdapter.Layout layout) {
        if (layout != currentLayout) {
            // save current position
            int firstVisibleItemPos = -1;
            if (currentLayout == ProductListAdapter.Layout.Grid) {
                firstVisibleItemPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            } else {
                firstVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }

            // update current layout
            currentLayout = layout;

            if (currentLayout == ProductListAdapter.Layout.Grid) {
                setGridLayout();
            } else {
                setListLayout();
            }
            productListAdapter.setLayout(currentLayout);
            recyclerView.requestLayout();
            // restore saved position
            recyclerView.scrollToPosition(firstVisibleItemPos);

        }

    }

    /**
     * The new query carries only the search text, so any sort, filters and paging of the old query
     * are dropped; callers must reload the list afterwards.
     */
    private void updateSearchQuery(String text) {

        ProductListQuery query = new ProductListQuery(null);
        query.setSearchText(text);
        this.query = query;

    }

    /**
     * Before any response has arrived, the filter screen is told there are no filters and gets no
     * query. Otherwise it receives the query and whether the last response carried original
     * filters.
     */
    @Override
    public void filterClicked() {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (query == null || query != null && query.getLastResponse() == null) {
            intent.putExtra("in.pellalor.catalogue.ui.hasFilters", false);
        } else {
            intent.putExtra("in.pellalor.catalogue.ui.QueryKey", query);
            intent.putExtra("in.pellalor.catalogue.ui.hasFilters", (query.getLastResponse().getOriginalFilters().size() > 0));
        }
        startActivityForResult(intent, FILTER_REQUEST);
    }

    /**
     * Applying or clearing filters changes the query and sets isFromFilter, so an empty result
     * shows the filter empty view before the reload. Applying without a filters extra does
     * nothing. From details, a result code of 20 is passed on to the host activity, which then
     * finishes. Any other result scrolls to the returned "position", or to 0 when there is no
     * data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILTER_REQUEST) {
            if (resultCode == FilterActivity.RESULT_APPLY) {
                if (data.hasExtra("in.pellalor.catalogue.ui.filters")) {
                    HashSet filters = (HashSet) data.getSerializableExtra("in.pellalor.catalogue.ui.filters");

                    query.setNewFacetValues(filters);
                    isFromFilter = true;
                    reloadList();
                }
            } else if (resultCode == FilterActivity.RESULT_CLEAR) {
                query.setClearFilters(true);
                isFromFilter = true;
                reloadList();
            }
        } else if (requestCode == PDP_REQUEST_CODE) {
            if (resultCode == 20) {
                getActivity().setResult(20);
                getActivity().finish();
            } else {
                int scrollPos = 0;

                if (data != null) {
                    scrollPos = data.getIntExtra("position", 0);
                }

                if (recyclerView != null) {
                    // GridLayoutManager extends LinearLayoutManager, so this cast holds in both
                    // layouts.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(scrollPos, 0);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A screen view is recorded each time the view is created.
        gtmManager = new GTMManager(getActivity());
        gtmManager.hitScreenView(GTMManager.PRODUCT_LIST_SCREEN);
        if (getArguments() != null) {
            query = (ProductListQuery) getArguments().getSerializable(QUERY_KEY);
            isFromSearch = getArguments().getBoolean(IS_FROM_SEARCH_KEY);
            categoryName = getArguments().getString("intent_category_name");
        }

        // Falls back to the activity intent when the arguments hold no query, using the same key.
        if (query == null) {
            query = (ProductListQuery) getActivity().getIntent().getSerializableExtra(QUERY_KEY);
        }

        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        View headerLayout = view.findViewById(R.id.header_layout);

        recyclerView.addOnScrollListener(new HideShowScrollListener() {

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });

        recentHistoryView = (RecyclerView) view.findViewById(R.id.recent_history);

        spellSuggestionView = (TextView) view.findViewById(R.id.spell_suggestion_view);
        FontManager.getInstance().setFont(getActivity(), spellSuggestionView, FontFamily.PT_SERIF_REGULAR);
        FontManager.getInstance().setFont(getActivity(), new TextView[]{pincodeText}, FontFamily.PT_SERIF_REGULAR);
        FontManager.getInstance().setFont(getActivity(), pincode, FontFamily.OPEN_SANS_SEMI_BOLD);
        // Tapping the suggestion replaces the query with the suggested text, updates the title and
        // reloads from an empty list.
        spellSuggestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSearchQuery(spellingSuggestion.getSuggestion());
                ProductListActivity activity = (ProductListActivity) getActivity();
                activity.setActionBarTitle(query.getTitle());
                hideProductList();
                reloadList();
            }
        });

        // Header and state views must all be bound before the calls below, which use them.
        productListActionManager = new ProductListActionManager(headerLayout, this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mainContent = view.findViewById(R.id.main_content);
        emptyListView = view.findViewById(R.id.empty_list_view);
        emptyResultMsg = (TextView) emptyListView.findViewById(R.id.no_search_txt);


        // The order matters: hide content behind the spinner, attach the adapter and layout, then
        // fetch page 0.
        hideProductList();
        setUpRecyclerView();
        getProductList();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A reload resets paging to page 0 and empties the adapter before fetching. A new query, sort
     * or filter therefore never appends to the old results, nor waits for a page still on its way.
     */
    public void reloadList() {
        // Raising the generation makes every callback still in flight ignore its result.
        listGeneration++;
        // Clearing the flag lets the fetch below start even while an older request has not
        // completed.
        setIsLoading(false);

        query.setCanLoadMore(true);
        query.setCurrentPage(0);

        productListAdapter.setProducts(new ArrayList<Product>());
        hideProductList();
        getProductList();
    }

    /**
     * Passes the product code, the category and the codes of the listed products; the result comes
     * back under PDP_REQUEST_CODE. The click event is sent after the screen is started.
     */
    @Override
    public void showProductDetails(Product product, ArrayList<String> productList) {
        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
        intent.putExtra("in.pellalor.catalogue.ui.activities.ProductDetailsActivity.ProductId", product.getCode());
        intent.putExtra("intent_category_name", categoryName);
        intent.putExtra("in.pellalor.catalogue.ui.activities.ProductDetailsActivity.mProductsCode", productList);
        startActivityForResult(intent, PDP_REQUEST_CODE);
        //send event when product is clicked
        sendProductClickEvent(product);
    }

    /**
     * Lists the query's available sort options. Picking one whose code differs, ignoring case,
     * from the current sort sets it and reloads; picking the current one changes nothing. The
     * header title is updated when the first page of the new sort arrives.
     */
    @Override
    public void sortClicked() {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        final SortTypeAdapter adapter = new SortTypeAdapter(getActivity(), query.getAvailableSortOptions());
        alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int pos) {
                ProductListResponse.Sort sort = (ProductListResponse.Sort) adapter.getItem(pos);
                if (!(sort.getCode().equalsIgnoreCase(query.getSortType().getCode()))) {
                    query.setSortType(sort);
                    reloadList();
                }
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void switchToGrid() {
        toggleLayout(ProductListAdapter.Layout.Grid);
    }

    @Override
    public void switchToList() {
        toggleLayout(ProductListAdapter.Layout.VerticalList);
    }

    /**
     * Backs the sort dialog; getItem returns the Sort object that the dialog's click handler casts
     * back.
     */
    public class SortTypeAdapter extends BaseAdapter {

        ArrayList<ProductListResponse.Sort> sortArrayList;
        LayoutInflater layoutInflater;
        Context context;

        public SortTypeAdapter(Context context, ArrayList<ProductListResponse.Sort> sortArrayList) {
            this.sortArrayList = sortArrayList;
            this.context = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return sortArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return sortArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the dialog looks items up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the font and colour are set on every bind to clear any
            // previous row's selected styling.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.sort_list_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.sort_text);
            ProductListResponse.Sort sort = sortArrayList.get(position);
            if (SORT_TOP_RATED.equalsIgnoreCase(sort.getName())) {
                textView.setText(SORT_POPULARITY);
            } else {
                textView.setText(sort.getName());
            }

            // The selected sort shows in semi-bold blue, the others in regular black.
            if (sortArrayList.get(position).isSelected()) {
                FontManager.getInstance().setFont(context, textView, FontFamily.OPEN_SANS_SEMI_BOLD);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_normal_blue_btn));
            } else {
                FontManager.getInstance().setFont(context, textView, FontFamily.OPEN_SANS_REGULAR);
                textView.setTextColor(Color.BLACK);
            }

            return convertView;
        }
    }

    /**
     * Used only while the grid layout is active, which is why getItemOffsets can read grid layout
     * params.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Sets the gaps around each grid cell. Footer rows get no gaps. Other cells in the
            // second column get a right gap, and every cell except position 0 gets left and bottom
            // gaps.
            final int position = parent.getChildAdapterPosition(view);

            // do not add spaces in case of grid footer view
            if (productListAdapter.getItemViewType(position) == ProductListAdapter.ViewType.Footer.getType()) {
                outRect.bottom = 0;
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
            } else {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = space;
                }
                // A span index of 0 means the left column, which gets no right gap, so the two
                // columns together get gaps on both outer edges and between them.
                if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0) {
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
                outRect.top = 0;
                if (position != 0) {
                    outRect.left = space;
                    outRect.bottom = space;
                }
            }


        }
    }

}
