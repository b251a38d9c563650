/*
 * Runs a search screen whose toolbar holds a styled SearchView, and swaps the container between a
 * recent-search fragment and a suggestion fragment depending on whether the query text is empty.
 * Both fragments are created once in onCreate and reused on every swap, with the recent list shown
 * first. Submitting text, or calling the public open methods, starts the product list or product
 * details screen for a result under one shared request code. When that screen returns, this
 * activity either closes with result code 20 or refreshes the recent list. The cursor colour is
 * set through reflection: yellow while the query is empty, white while it has text.
 */
package in.pellalor.ecomm.CatalogueModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CatalogueModule.fragment.RecentSearchFragment;
import in.pellalor.ecomm.CatalogueModule.fragment.SearchSuggestionFragment;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;
import in.pellalor.ecomm.CatalogueModule.model.object.SearchProduct;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements android.support.v7.widget.SearchView.OnQueryTextListener {

	/**
	 * Both the product list and the product details launches use this code, so onActivityResult
	 * treats their results alike.
	 */
	private static final int REQUEST_CODE_SEARCH = 2;
	SearchView searchView;
	Toolbar toolbar;
	FragmentManager fm;
	RecentSearchFragment recentSearchFragment;
	SearchSuggestionFragment searchSuggestionFragment;
	ImageView searchClose;
	ImageView searchIcon;

	/**
	 * The order of steps matters: fm must be set before attachFragment runs, and both fragments
	 * must exist before the recent one is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		toolbar = (Toolbar) findViewById(R.id.search_toolbar);
		setSupportActionBar(toolbar);
		fm = getSupportFragmentManager();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initializeViews();
		initRecentSearchFragment();
		initSuggestionFragment();

		attachFragment(recentSearchFragment);
	}

	private void initializeViews() {
		searchView = (SearchView) toolbar.findViewById(R.id.search_view);
		// Not iconified, so the field shows expanded and ready for typing as soon as the screen
		// opens.
		searchView.setIconified(false);
		searchView.setOnQueryTextListener(this);
		searchView.requestFocus();
		setupSearchView();
	}

	/**
	 * Initialize the recent search fragment
	 */
	private void initRecentSearchFragment() {
		// The null check keeps one instance for the activity's lifetime, so later swaps put the
		// same fragment back.
		if (recentSearchFragment == null) {
			recentSearchFragment = new RecentSearchFragment();
		}
	}

	/**
	 * Initialize the search suggestion fragment
	 */
	private void initSuggestionFragment() {
		if (searchSuggestionFragment == null) {
			searchSuggestionFragment = new SearchSuggestionFragment();
		}
	}

	/**
	 * Replaces whatever fragment is in the container and tags it with its class's simple name.
	 * commit() runs the change asynchronously, not at once.
	 */
	private void attachFragment(Fragment fragment) {
		if (fm == null) {
			fm = getSupportFragmentManager();
		}

		fm.beginTransaction().replace(R.id.container, fragment, fragment.getClass().getSimpleName()).commit();
	}

	/**
	 * Restyles the SearchView's internal child views, which are found by the support library's
	 * appcompat ids.
	 */
	private void setupSearchView() {
		searchView.setQueryHint(getString(R.string.what_are_you_looking_for));

		searchView.findViewById(android.support.v7.appcompat.R.id.search_plate).setBackgroundResource(R.drawable.search_bg);
		searchIcon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon);
		searchIcon.setImageResource(R.drawable.ic_small_search);
		searchIcon.setVisibility(View.VISIBLE);
		searchClose = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
		// The close button starts hidden and only appears once onQueryTextChange sees text.
		searchClose.setVisibility(View.GONE);
		AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		searchTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
		searchTextView.setHintTextColor(ContextCompat.getColor(this, R.color.search_text_color));
		searchTextView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		searchTextView.setPadding(0, 0, 0, 5);
		// Looks up the platform search_src_text id, so platformSearchText can differ from searchTextView,
		// which uses the library id.
		int platformSearchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		AutoCompleteTextView platformSearchText = (AutoCompleteTextView) searchView.findViewById(platformSearchTextId);
		// The cursor drawable is only reachable through reflection
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);

			// If the field is not found on the running platform, the exception is ignored and the
			// cursor keeps its default drawable.
			f.set(platformSearchText, R.drawable.drawable_cursor_yellow);
		} catch (Exception ignored) {

		}

		searchTextView.setTextSize(14.0f);
		// This pixel size from the dimension resource is the size that stays in effect.
		searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_small));
		FontManager.getInstance().setFont(this, new TextView[] { searchTextView }, FontFamily.OPEN_SANS_REGULAR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The code 20 is passed back to this activity's own caller before it finishes. Any other
		// result refreshes the recent list, but only if that fragment is the one in the container.
		if (requestCode == REQUEST_CODE_SEARCH) {
			if (resultCode == 20) {
				setResult(20);
				finish();
			} else {
				if (fm == null) {
					fm = getSupportFragmentManager();
				}

				Fragment currentVisibleFragment = fm.findFragmentById(R.id.container);
				if (currentVisibleFragment instanceof RecentSearchFragment) {
					((RecentSearchFragment) currentVisibleFragment).refreshList();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// The toolbar's up arrow acts the same as the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// An empty string, such as after the close button clears the query, takes the else branch
		// and brings back recent searches. "a" shows suggestions for "a".
		if (newText.length() > 0) {
			Fragment currentVisibleFragment = fm.findFragmentById(R.id.container);
			// If suggestions are already showing, only their list is refreshed, which avoids a
			// fragment transaction on each keystroke.
			if (currentVisibleFragment instanceof SearchSuggestionFragment) {
				((SearchSuggestionFragment) currentVisibleFragment).refreshList(newText);
			} else {
				attachFragment(searchSuggestionFragment);
				searchSuggestionFragment.refreshList(newText);
			}

			searchClose.setVisibility(View.VISIBLE);
			searchClose.setImageResource(R.drawable.ic_cross_white);
			searchIcon.setImageResource(R.drawable.ic_search_white);

			int platformSearchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			AutoCompleteTextView platformSearchText = (AutoCompleteTextView) searchView.findViewById(platformSearchTextId);
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(platformSearchText, R.drawable.drawable_cursor_white);
			} catch (Exception ignored) {

			}
		} else {
			attachFragment(recentSearchFragment);
			recentSearchFragment.refreshList();

			searchClose.setVisibility(View.GONE);
			searchIcon.setImageResource(R.drawable.ic_small_search);

			int platformSearchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			AutoCompleteTextView platformSearchText = (AutoCompleteTextView) searchView.findViewById(platformSearchTextId);
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);

				f.set(platformSearchText, R.drawable.drawable_cursor_yellow);
			} catch (Exception ignored) {

			}
		}
		// Returning false leaves SearchView's default handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String queryText) {
		showProductListScreen(queryText);
		return false;
	}

	/**
	 * Records the product in previous searches through SearchAPI, then opens its details page. The
	 * page gets a one-item list holding the same product code.
	 */
	public void openProductDetailsPage(SearchProduct product) {
		SearchAPI.addPreviousProductSearch(this, product);

		Intent productDetailPageIntent = new Intent(this, ProductDetailsActivity.class);
		productDetailPageIntent.putExtra("intent_category_name", "Home");
		productDetailPageIntent.putExtra("in.pellalor.catalogue.ui.activities.ProductDetailsActivity.ProductId", product.getCode());
		ArrayList<String> productCodes = new ArrayList<String>();
		productCodes.add(product.getCode());
		productDetailPageIntent.putExtra("in.pellalor.catalogue.ui.activities.ProductDetailsActivity.mProductsCode", productCodes);
		startActivityForResult(productDetailPageIntent, REQUEST_CODE_SEARCH);
	}

	public void openProductListPage(String queryText) {
		// Null or empty text is ignored here, while onQueryTextSubmit passes its text straight on.
		if (queryText != null && queryText.length() > 0) {
			showProductListScreen(queryText);
		}
	}

	private void showProductListScreen(String queryText) {
		ProductListQuery pq = new ProductListQuery(null);
		pq.setSearchText(queryText);

		Intent productListIntent = new Intent(this, ProductListActivity.class);
		productListIntent.putExtra("is_from_search_screen", true);
		productListIntent.putExtra("intent_category_name", "Search");
		productListIntent.putExtra("in.pellalor.catalogue.ui.fragment.ProductListFragment.query", pq);
		// Started for a result so that onActivityResult can react when the list screen closes.
		startActivityForResult(productListIntent, REQUEST_CODE_SEARCH);
	}

}
