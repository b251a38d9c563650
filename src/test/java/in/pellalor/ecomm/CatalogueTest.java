/*
 * Walks the catalogue from the home screen: search suggestions and history, product lists with
 * paging, layout and sort, deals with filters, and category pages. Helpers find views by their
 * visible text and tap them as a user would, using the view's click listener or else the item
 * click of the list holding it. Results between screens are passed back by hand with
 * receiveResult, and each test checks what the receiving screen then does. Each test gets its home
 * screen through home(), which starts the server first.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.CategoryActivity;
import in.pellalor.ecomm.CatalogueModule.activities.FilterActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.activities.SearchActivity;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductListAdapter;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListResponse;
import in.pellalor.ecomm.MainModule.activities.MainActivity;

/** Catalogue jobs from the home screen: search, product lists, sort, filters, categories, deals. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * The server has to be started before the home screen is built.
     */
    static MainActivity home() {
        AppRun.server();
        return AppRun.home();
    }

    static SearchActivity search(MainActivity home) {
        home.findViewById(R.id.search_view).performClick();
        return AppRun.launchNext(SearchActivity.class);
    }

    /**
     * Passing true submits the query, which opens a product list.
     */
    static ProductListActivity list(SearchActivity search, String term) {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(term, true);
        return AppRun.launchNext(ProductListActivity.class);
    }

    /**
     * This is a substring match over all text under the root, so checks like "4 results " match
     * only part of a longer label.
     */
    static boolean shows(View root, String text) {
        return AppRun.texts(root).contains(text);
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search in child order that returns the first visible TextView whose text is
     * exactly equal, or null. Only the match's own visibility is checked, so children of hidden
     * groups are still searched.
     */
    static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row or view showing the text as a finger would: its click listener or its list's item click. */
    static void tap(View root, String text) {
        // Walks from the matched view up towards the root. The first view with a click listener
        // gets performClick. Failing that, the first view whose parent is an AdapterView gets an
        // item click with its position and item id. The text must be on screen, since a null match
        // fails at once.
        for (View view = find(root, text); ; view = (View) view.getParent()) {
            ViewParent parent = view.getParent();
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Takes the next activity started for a result and returns its intent.
     */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /**
     * Typing without submitting shows suggestions; tapping them opens details or a list; the
     * search is remembered and can be removed.
     */
    @Test
    public void searchSuggestsRemembersAndOpensListAndDetails() {
        SearchActivity search = search(home());
        // Nothing has been searched yet, so the history is empty.
        AppRun.pumpUntil(() -> shows(search, "No recent searches"));
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("sams", false);
        AppRun.pumpUntil(() -> shows(search, "samsung") && shows(search, "Samsung Galaxy J7 (Blue, 16 GB)"));

        // The product suggestion opens details for MOB1001.
        tap(search, "Samsung Galaxy J7 (Blue, 16 GB)");
        Intent details = next(search);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("MOB1001", details.getStringExtra(ProductDetailsActivity.PRODUCT_ID));

        // The term suggestion opens a list titled with the term and stores it as the only previous
        // search.
        tap(search, "samsung");
        ProductListActivity list = AppRun.launchNext(ProductListActivity.class);
        AppRun.pumpUntil(() -> shows(list, "4 results "));
        assertEquals("samsung", list.getSupportActionBar().getTitle());
        assertEquals("[samsung]", SearchAPI.getRandomPreviousSearches(search).toString());

        // After the list returns cancelled and the query is cleared, the remembered term and
        // product show again.
        shadowOf(search).receiveResult(list.getIntent(), Activity.RESULT_CANCELED, null);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("", false);
        AppRun.pumpUntil(() -> shows(search, "samsung") && shows(search, "Samsung Galaxy J7 (Blue, 16 GB)"));
        // The arrow sits two levels up from the matched text, in the same row. Clicking it removes
        // the entry from the screen and from stored searches.
        View row = find(search.getWindow().getDecorView(), "samsung");
        ((View) row.getParent().getParent()).findViewById(R.id.arrow).performClick();
        AppRun.pumpUntil(() -> !shows(search, "samsung"));
        assertTrue(SearchAPI.getRandomPreviousSearches(search).isEmpty());
    }

    @Test
    public void searchWithNothingFoundOrMisspelt() {
        // A search with no results shows recent_history, hides the list and is not remembered.
        SearchActivity search = search(home());
        ProductListActivity none = list(search, "zzzz");
        AppRun.pumpUntil(() -> none.findViewById(R.id.recent_history).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerView).getVisibility());
        assertTrue(SearchAPI.getRandomPreviousSearches(search).isEmpty());

        // A misspelt term offers a correction; tapping it reloads the same list as "samsung" and
        // retitles it.
        ProductListActivity list = list(search, "samsng");
        AppRun.pumpUntil(() -> shows(list, "Did you mean samsung?"));
        tap(list, "Did you mean samsung?");
        AppRun.pumpUntil(() -> !shows(list, "Did you mean samsung?") && shows(list, "4 results "));
        assertEquals("samsung", list.getSupportActionBar().getTitle());
    }

    @Test
    public void viewAllListOpensDetailsAndPassesResultsUp() {
        // "View all" opens Best Sellers with 6 results.
        MainActivity home = home();
        tap(home, "View all");
        ProductListActivity list = AppRun.launchNext(ProductListActivity.class);
        assertEquals("Best Sellers", list.getSupportActionBar().getTitle());
        AppRun.pumpUntil(() -> shows(list, "6 results "));

        tap(list, "Lenovo Vibe K5 (Grey, 16 GB)");
        Intent details = next(list);
        assertEquals("MOB1003", details.getStringExtra(ProductDetailsActivity.PRODUCT_ID));
        // The details intent carries the codes of all 6 listed products.
        assertEquals(6, details.getStringArrayListExtra(ProductDetailsActivity.PRODUCTS_CODE).size());
        // Result 20 from details makes the list finish with 20.
        shadowOf(list).receiveResult(details, 20, null);
        assertTrue(list.isFinishing());
        assertEquals(20, shadowOf(list).getResultCode());

        // RESULT_SEARCH from a list makes home open the search screen.
        shadowOf(home).receiveResult(list.getIntent(), ProductListActivity.RESULT_SEARCH, null);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listPagesToTheEndSwitchesLayoutAndSorts() {
        // "a" matches 25 products. The first page holds 20, and scrolling to the end loads the
        // other 5 (20 + 5 = 25).
        ProductListActivity list = list(search(home()), "a");
        AppRun.pumpUntil(() -> shows(list, "25 results "));
        RecyclerView view = list.findViewById(R.id.recyclerView);
        ProductListAdapter adapter = (ProductListAdapter) view.getAdapter();
        assertEquals(20, adapter.getProducts().size());
        view.scrollToPosition(adapter.getItemCount() - 1);
        AppRun.pumpUntil(() -> adapter.getProducts().size() == 25);
        // Scrolling to the end again and running the looper for 1000 ms must load nothing more.
        view.scrollToPosition(adapter.getItemCount() - 1);
        AppRun.pump(1000);
        assertEquals(25, adapter.getProducts().size());

        // The grid and list buttons swap the layout manager.
        list.findViewById(R.id.grid_button).performClick();
        assertTrue(view.getLayoutManager() instanceof GridLayoutManager);
        list.findViewById(R.id.list_button).performClick();
        assertFalse(view.getLayoutManager() instanceof GridLayoutManager);

        TextView sortTitle = list.findViewById(R.id.titleViewSort);
        // Each pair is a sort name and the code expected first after sorting. Every sort reloads
        // only the first page of 20, with the total still 25.
        for (String[] sort : new String[][] {{"Price: Low to High", "ACC3001"}, {"Popularity", "ACC3002"}}) {
            sortBy(list, sort[0]);
            AppRun.pumpUntil(() -> adapter.getProducts().size() == 20 && shows(list, "25 results "));
            assertEquals(sort[1], adapter.getProducts().get(0).getCode());
            assertEquals(sort[0], sortTitle.getText().toString());
        }

        // A sort chosen while the next page is on its way: the list holds the new order alone.
        view.scrollToPosition(adapter.getItemCount() - 1);
        // Idling lets the scroll start its next-page request before the sort is chosen. The extra
        // 500 ms afterwards checks that the late page is not appended.
        shadowOf(Looper.getMainLooper()).idle();
        sortBy(list, "Price: Low to High");
        AppRun.pumpUntil(() -> adapter.getProducts().size() == 20 && "ACC3001".equals(adapter.getProducts().get(0).getCode()));
        AppRun.pump(500);
        assertEquals(20, adapter.getProducts().size());
    }

    /**
     * Opens the sort dialog and item-clicks each option whose Sort name matches, passing a null
     * view. If no name matches, nothing is clicked.
     */
    static void sortBy(ProductListActivity list, String name) {
        list.findViewById(R.id.sort_layout).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            if (name.equals(((ProductListResponse.Sort) options.getItemAtPosition(i)).getName())) {
                options.performItemClick(null, i, 0);
            }
        }
    }

    @Test
    public void dealsFromDrawerAndHomeWithFilters() {
        // Deals opens from two home buttons and from the drawer, each time titled "Deals".
        MainActivity home = home();
        home.findViewById(R.id.see_deals_btn).performClick();
        assertEquals("Deals", AppRun.launchNext(ProductListActivity.class).getSupportActionBar().getTitle());
        home.findViewById(R.id.see_all_deals).performClick();
        assertEquals("Deals", AppRun.launchNext(ProductListActivity.class).getSupportActionBar().getTitle());
        View drawer = home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        tap(drawer, "Deals");
        // The looper is advanced 300 ms after the drawer tap before the started list is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ProductListActivity deals = AppRun.launchNext(ProductListActivity.class);
        assertEquals("Deals", deals.getSupportActionBar().getTitle());
        AppRun.pumpUntil(() -> shows(deals, "7 results "));

        deals.findViewById(R.id.filter_layout).performClick();
        FilterActivity filter = AppRun.launchNext(FilterActivity.class);
        // Clear filters starts disabled when no filter is applied.
        assertFalse(filter.findViewById(R.id.clear_filters).isEnabled());
        // Choosing Brand lists "LG (2)". Applying it and handing the filter's result back cuts the
        // deals from 7 to 2.
        tap(filter, "Brand");
        AppRun.pumpUntil(() -> shows(filter, "LG (2)"));
        tap(filter, "LG (2)");
        filter.findViewById(R.id.apply_filters).performClick();
        shadowOf(deals).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppRun.pumpUntil(() -> shows(deals, "2 results "));
        assertTrue(shows(deals, "LG 190 L Direct Cool Single Door Refrigerator"));

        deals.findViewById(R.id.filter_layout).performClick();
        FilterActivity again = AppRun.launchNext(FilterActivity.class);
        // Clearing filters in a second filter screen brings back all 7 results.
        again.findViewById(R.id.clear_filters).performClick();
        shadowOf(deals).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        AppRun.pumpUntil(() -> shows(deals, "7 results "));

        // The search menu item finishes deals with RESULT_SEARCH, and a search screen is started.
        shadowOf(deals).clickMenuItem(R.id.action_search);
        assertTrue(deals.isFinishing());
        assertEquals(ProductListActivity.RESULT_SEARCH, shadowOf(deals).getResultCode());
        AppRun.launchNext(SearchActivity.class);
    }

    @Test
    public void categoryScreenFromHomeGrid() {
        // "TV & Audio" opens the category pager at page 1, while "View all categories" opens it at
        // page 0.
        MainActivity home = home();
        tap(home, "TV & Audio");
        CategoryActivity category = AppRun.launchNext(CategoryActivity.class);
        assertEquals(1, ((ViewPager) category.findViewById(R.id.category_pager)).getCurrentItem());
        AppRun.pumpUntil(() -> shows(category, "Headphones"));
        tap(category, "Headphones");
        ProductListActivity list = AppRun.launchNext(ProductListActivity.class);
        AppRun.pumpUntil(() -> shows(list, "Sony MDR-ZX110 Wired Headphones (Black)"));
        // Result 20 from the list makes the category screen finish.
        shadowOf(category).receiveResult(list.getIntent(), 20, null);
        assertTrue(category.isFinishing());

        tap(home, "View all categories");
        CategoryActivity all = AppRun.launchNext(CategoryActivity.class);
        assertEquals(0, ((ViewPager) all.findViewById(R.id.category_pager)).getCurrentItem());
        AppRun.pumpUntil(() -> shows(all, "Smartphones"));
    }
}
