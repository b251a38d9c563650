/*
 * Drives the store's home screen: it builds the toolbar, navigation drawer, banner carousel,
 * category grid and home product sections, then routes taps to the catalogue, account, search,
 * order and static-page screens. onCreate binds views and registers two broadcast receivers, and
 * each onResume re-checks connectivity, reloads home data through BasicAPI, and refreshes the
 * pincode line, the greeting and the cart badge. Home data arrives asynchronously and either
 * reveals the home view with one inflated section per product container or replaces it with an
 * error text. Signed-in state, read through User.getInstance, decides the overflow items, drawer
 * header and greeting, and is refreshed whenever the user-update receiver fires.
 */
package in.pellalor.ecomm.MainModule.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.login.LoginManager;
import com.viewpagerindicator.CirclePageIndicator;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.AccountModule.activities.ContactUsActivity;
import in.pellalor.ecomm.AccountModule.activities.StaticViewActivity;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.AnalyticsModule.services.GTMManager;
import in.pellalor.ecomm.CartModule.activities.OrderHistoryActivity;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.api.UpdateAddressListTask;
import in.pellalor.ecomm.CatalogueModule.activities.BaseActivity;
import in.pellalor.ecomm.CatalogueModule.activities.CategoryActivity;
import in.pellalor.ecomm.CatalogueModule.activities.MyAccountsActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.activities.SearchActivity;
import in.pellalor.ecomm.CatalogueModule.adapter.BannerImagePagerAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.OffersGridAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductListAdapter;
import in.pellalor.ecomm.CatalogueModule.api.BasicAPI;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CatalogueModule.model.CategoryModel;
import in.pellalor.ecomm.CatalogueModule.model.object.Banner;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CatalogueModule.model.object.HomePage;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductContainer;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;
import in.pellalor.ecomm.CatalogueModule.widget.ExpandableGridView;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.CommonModule.PincodeDialog;
import in.pellalor.ecomm.CommonModule.Utils;
import in.pellalor.ecomm.EzoneApplication;
import in.pellalor.ecomm.MainModule.adapters.CategoriesGridAdapter;
import in.pellalor.ecomm.MainModule.adapters.ProductListViewSectionManager;
import in.pellalor.ecomm.MainModule.navigation.NavigationDrawerFragment;
import in.pellalor.ecomm.MainModule.widget.VersionChecker;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the search, location and deals views, as the category grid's
 * item listener and as the drawer's selection callback, so one instance handles all three kinds of
 * taps.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        CategoriesGridAdapter.CategoryItemClickListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Overflow items cached by setOverFlowMenuItems when the menu is inflated; they stay null
     * until then, which updateOverFlowMenu checks before touching them.
     */
    private MenuItem signInItem, myAccountItem, myOrderItem;
    /**
     * Offline overlay and its retry button; netRetry shows the overlay when there is no connected
     * network and hides it once one is found.
     */
    private Button retry;
    private RelativeLayout netScreen;
    /**
     * Extra key read by cartBroadCastReceiver; its int value picks one of the REDIRECT_* targets,
     * and a missing extra counts as REDIRECT_HOME.
     */
    public static final String INTENT_MENU_BROAD_CAST = "intent_menu_broad_cast";

    /**
     * Code list handed to the product details screen when a banner naming a product is tapped; the
     * home sections pass their container's own list instead.
     */
    private ArrayList<String> mProductsCode = new ArrayList<>();
    //views
    private Button seeAllDealsBtn;
    private TextView closestStoreValue, closestStoreTitle, seeAllDealsText;
    private AutoScrollViewPager bannerPager;
    private TextView enterLocationTxt, signInOrHiTxt;
    private Button searchView;
    private LinearLayout dynamicSections;
    /**
     * One manager per inflated home section, in the same order as the views in dynamicSections;
     * createDynamicSection clears both together so a reload replaces sections rather than
     * appending them.
     */
    private ArrayList<ProductListViewSectionManager> productListSectionManagers;
    private TextView errorView;
    private View homeView;
    private ProgressBar progressBar;

    /**
     * Refreshes the drawer header, cart badge and greeting whenever the user object changes;
     * created in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver userUpdateReceiver;
    //adapter
    private CategoriesGridAdapter categoriesGridAdapter;
    private BannerImagePagerAdapter bannerPagerAdapter;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar toolbar;
    private View bannersView;
    private TextView categoryTitle;
    /**
     * Holds the last pincode dialog so popupPinCodeDialog can avoid stacking a second one while it
     * is still showing.
     */
    private AlertDialog alertDialog;

    /**
     * Request codes passed to startActivityForResult; only LOGIN_REQUEST_CODE and the literal 2
     * have a branch in onActivityResult, so results for the others fall to the default case.
     */
    private static final int SIGN_IN_REQUEST_CODE = 5;
    private static final int PRODUCT_DETAILS_REQUEST_CODE = 4;
    private static final int LOGIN_REQUEST_CODE = 10;
    public static final int MY_ACCOUNT_REQUEST_CODE = 5;
    /**
     * Values carried in the INTENT_MENU_BROAD_CAST extra, one per destination in
     * cartBroadCastReceiver's switch.
     */
    public static final int REDIRECT_HOME = 0;
    public static final int REDIRECT_MY_ACCOUNT = 1;
    public static final int REDIRECT_MY_ORDER = 2;
    public static final int REDIRECT_LOGIN = 3;

    /**
     * Listens for the cart module's local broadcast and turns its redirect value into navigation
     * from this activity, so other screens can send the user home, to the account or order pages,
     * or to login.
     */
    BroadcastReceiver cartBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked as well as filtered, so a null or different action is ignored.
            if (action != null && action.equals("cart_local_broad_cast_intent")) {
                int menuBroadCast = intent.getIntExtra(INTENT_MENU_BROAD_CAST, REDIRECT_HOME);
                Log.i(MainActivity.class.getSimpleName(), "Broadcast to " + menuBroadCast);

                switch (menuBroadCast) {
                    case REDIRECT_HOME:
                        // Clears every activity in this task before relaunching home. Below Jelly
                        // Bean the platform method is absent, so the support-library helper is
                        // used, which on those versions only finishes this activity.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityCompat.finishAffinity(MainActivity.this);
                        } else {
                            finishAffinity();
                        }
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of
                        // the stack instead of stacking a new copy on it.
                        Intent motherIntent = new Intent(MainActivity.this, MainActivity.class);
                        motherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(motherIntent);

                        break;
                    case REDIRECT_MY_ACCOUNT:
                        Intent myaccountIntent = new Intent(MainActivity.this, MyAccountsActivity.class);
                        startActivity(myaccountIntent);
                        break;
                    case REDIRECT_MY_ORDER:
                        startActivity(new Intent(MainActivity.this, OrderHistoryActivity.class));
                        break;
                    case REDIRECT_LOGIN:
                        Intent loginIntent = new Intent(MainActivity.this, AccountLoginActivity.class);
                        // Started for result so the LOGIN_REQUEST_CODE branch of onActivityResult
                        // refreshes the overflow menu when the user returns.
                        startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
                        break;
                    default:
                        break;

                }
            }

        }
    };


    /**
     * Order matters here: setupToolbar must run before initializeViews, which reads the search
     * button from the toolbar and hands the toolbar to the drawer, and initializeViews must run
     * before pullCategoriesFromDB and handleSenderIntent, which rely on the adapters and views it
     * creates. Home data is not loaded here; onResume starts that load through netRetry.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new GTMManager(this).hitScreenView(GTMManager.HOME_SCREEN);
        setupToolbar();

        // The latest version is read in the background; the prompt shows when it arrives.
        checkVersionIsUpgradeOrNot();
        initializeViews();
        sendRegistrationIdToServer();
        pullCategoriesFromDB();
        handleSenderIntent();
        // Created once the views exist, since each of its calls writes to views or the drawer
        // bound by initializeViews.
        userUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setNavigationData();
                updateCartBatch();
                updateUserSpecificText();
            }
        };
        // Only intents whose action is the cart broadcast string reach cartBroadCastReceiver; it
        // is removed again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(cartBroadCastReceiver, new IntentFilter("cart_local_broad_cast_intent"));
        User.registerUpdateReceiver(this, userUpdateReceiver);
    }

    /**
     * Deep-links from the launching intent: a productCode extra opens product details with a
     * one-item code list, and only when that extra is absent does a categoryCode extra, paired
     * with a title extra, open the product list. An intent with neither extra leaves the home
     * screen as it is.
     */
    private void handleSenderIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra("productCode")) {
                ArrayList<String> productCode = new ArrayList<>();
                productCode.add(intent.getStringExtra("productCode"));
                showProductDetailsScreen(intent.getStringExtra("productCode"),productCode);
            }else if(intent.hasExtra("categoryCode")){
               Category category = Category.getCategoryFromTitleCode(intent.getStringExtra("categoryCode"),intent.getStringExtra("title"));
               ProductListQuery query = new ProductListQuery(category);
                showProductListScreen(query);
            }
        }
    }

    /**
     * Binds every view the activity uses, wires adapters and listeners, and starts the screen in
     * its loading state; the data callbacks later read the fields assigned here, so this must run
     * before any of them.
     */
    private void initializeViews() {
        retry = (Button) findViewById(R.id.retryButton);
        netScreen = (RelativeLayout) findViewById(R.id.net);
        // Looked up inside the toolbar, which setupToolbar must already have assigned.
        searchView = (Button) toolbar.findViewById(R.id.search_view);
        searchView.setText(" " + getString(R.string.what_are_you_looking_for));
        //app_banner_layout
        CirclePageIndicator bannerPageIndicator = (CirclePageIndicator) findViewById(R.id.banner_page_indicator);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.banner_view_pager);

        signInOrHiTxt = (TextView) findViewById(R.id.login);
        // A signed-in user goes straight to the account screen; a guest goes through signIn, which
        // waits for a result.
        signInOrHiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance(MainActivity.this) != null) {
                    Intent myAccountIntent = new Intent(MainActivity.this, MyAccountsActivity.class);
                    startActivity(myAccountIntent);
                } else {
                    signIn(view);
                }

            }
        });

        enterLocationTxt = (TextView) findViewById(R.id.location);
        //closest_store_layout
        ImageView enterLocationBtn = (ImageView) findViewById(R.id.btn_closest_store);
        seeAllDealsBtn = (Button) findViewById(R.id.see_deals_btn);
        //categories_layout
        ExpandableGridView categoriesGrid = (ExpandableGridView) findViewById(R.id.categories_grid);
        //deals_layout
        ExpandableGridView offersGrid = (ExpandableGridView) findViewById(R.id.offers_grid);
        //error page
        errorView = (TextView) findViewById(R.id.error_view);
        categoryTitle = (TextView) findViewById(R.id.category_title);
        homeView = findViewById(R.id.home_view);
        dynamicSections = (LinearLayout) findViewById(R.id.product_containers_view);
        seeAllDealsText = (TextView) findViewById(R.id.see_all_deals);

        closestStoreTitle = (TextView) findViewById(R.id.txt_closest_store_title);
        closestStoreValue = (TextView) findViewById(R.id.txt_closest_store_name);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        bannersView = findViewById(R.id.view_banner);
        productListSectionManagers = new ArrayList<>();

        //Set Up the Navigation Drawer
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer fragment gets the drawer layout and the toolbar so it can drive the drawer
        // toggle from the toolbar.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

        bannerPagerAdapter = new BannerImagePagerAdapter(this);
        bannerPager.setAdapter(bannerPagerAdapter);
        bannerPageIndicator.setViewPager(bannerPager);

        categoriesGridAdapter = new CategoriesGridAdapter(this);
        categoriesGrid.setAdapter(categoriesGridAdapter);
        categoriesGrid.setExpanded(true);
        categoriesGridAdapter.setListener(this);

        OffersGridAdapter offersGridAdapter = new OffersGridAdapter(this);
        offersGrid.setAdapter(offersGridAdapter);
        offersGrid.setExpanded(true);

        // The library stretches each page-change animation by a factor of 2 and advances pages
        // every 3000 ms; onResume and onPause start and stop the cycle.
        bannerPager.setScrollDurationFactor(2);
        bannerPager.setInterval(3000);

        // A banner with a category code opens that category's product list, using the banner id as
        // the list title; only a banner without a category code but with a product code opens
        // product details. A banner with neither does nothing.
        bannerPagerAdapter.setBannerListener(new BannerImagePagerAdapter.BannerClickListener() {
            @Override
            public void bannerSelected(Banner banner) {
                if (banner.getBannerCategoryCode() != null) {
                    Category category = Category.getCategoryFromTitleCode(banner.getBannerCategoryCode(), banner.getBannerId());

                    ProductListQuery query = new ProductListQuery(category);
                    showProductListScreen(query);

                } else if (banner.getBannerProductCode()!=null) {
                    showProductDetailsScreen( banner.getBannerProductCode(), mProductsCode);
                }
            }
        });

        enterLocationTxt.setOnClickListener(this);
        enterLocationBtn.setOnClickListener(this);
        seeAllDealsBtn.setOnClickListener(this);
        seeAllDealsText.setOnClickListener(this);
        searchView.setOnClickListener(this);

        //hide the home view and error text view;
        homeView.setVisibility(View.GONE);
        // Loading state: only the progress bar shows until pullBasicData succeeds or showErrorView
        // replaces it.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        setFonts();
    }

    /**
     * Logs the user out on the server behind a loading dialog, which is dismissed on both
     * outcomes. An error shows the server message, or a generic one when it is null or empty;
     * success clears recent searches, runs UpdateAddressListTask with an empty array and a no-op
     * completion, and logs out of the Facebook SDK.
     */
    private void logout() {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getResources().getString(R.string.loading));
        progressDialog.show();

        UserAPI.userLogout(this, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (error.getMessage() == null || error.getMessage().isEmpty()) {

                    Dialogs.showWarningAlertWithPositiveBtn(MainActivity.this, getResources().getString(R.string.common_error_msg));
                }
                else {
                    Dialogs.showWarningAlertWithPositiveBtn(MainActivity.this, error.getMessage());
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                SearchAPI.clearAllRecentSearches(MainActivity.this);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                new UpdateAddressListTask(MainActivity.this) {
                    @Override
                    public void onPostExecute(Void aVoid) {
                    }
                }.execute(new JSONArray());


                // Facebook logout exceptions, including the SDK-not-initialized case, are caught
                // and printed so they cannot escape the network callback.
                try {
                    LoginManager.getInstance().logOut();
                } catch (FacebookSdkNotInitializedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Runs VersionChecker in the background and, once it delivers the latest published version,
     * compares it with the installed version name. Any textual difference prompts, not only a
     * higher number: installed 1.2 with latest 1.3 shows the dialog, both 1.3 does not. A null on
     * either side skips the prompt.
     */
    private void checkVersionIsUpgradeOrNot() {
        VersionChecker versionChecker = new VersionChecker() {
            @Override
            protected void onPostExecute(String latestversion) {
                String currentversion = ((EzoneApplication) getApplicationContext()).getVersionName(MainActivity.this);
                if (currentversion != null && latestversion != null && (!latestversion.equals(currentversion))) {
                    Dialogs.showUpdateDialog(MainActivity.this, getResources().getString(R.string.update_message), new Dialogs.DialogClickListener() {
                        @Override
                        public void onClick() {
                            // The dialog's button opens the app's store page through an
                            // ACTION_VIEW intent.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.com.futuregroup.ezone.android"));
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        versionChecker.execute();
    }

    /**
     * Applies three typefaces in groups; Button extends TextView, so the buttons share the arrays
     * with plain text views.
     */
    private void setFonts() {
        FontManager.getInstance().setFont(this,
                new TextView[]{
                        errorView,
                        signInOrHiTxt,searchView
                }, FontFamily.OPEN_SANS_REGULAR);

        FontManager.getInstance().setFont(this,
                new TextView[]{
                        seeAllDealsText,
                        enterLocationTxt,
                        seeAllDealsBtn
                }, FontFamily.OPEN_SANS_SEMI_BOLD);
        FontManager.getInstance().setFont(getApplicationContext(), categoryTitle, FontFamily.PT_SERIF_REGULAR);
    }

    /**
     * LOGIN_REQUEST_CODE refreshes the overflow items for the new sign-in state. Request code 2
     * acts only when the returned screen reports RESULT_SEARCH, in which case the search screen
     * opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case LOGIN_REQUEST_CODE:
                updateOverFlowMenu();
                break;
            case 2:
                if (resultCode == ProductListActivity.RESULT_SEARCH)
                    startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;
            default: break;
        }
    }

    //=============================Top Level Category pull==================================================
    private void pullCategoriesFromDB() {
        // Reads top-level categories from the local category model, so the grid fills without a
        // network call.
        CategoryModel model = new CategoryModel(this);
        ArrayList<Category> categories = model.getTopLevelCategoryList();
        categoriesGridAdapter.updateCategories(categories);
    }

    /**
     * Greets a signed-in user with the txt_hi string, a space and the first name re-cased, first
     * letter upper and the rest lower, so 'xYZ' becomes 'Xyz'; a guest sees the sign-in text in
     * sky blue. User.getInstance is called again for each part.
     */
    private void updateUserSpecificText() {
        if(User.getInstance(this) != null) {
            signInOrHiTxt.setText(getResources().getString(R.string.txt_hi) + " " +
                    User.getInstance(this).getFirstName().substring(0, 1).toUpperCase() +
                    User.getInstance(this).getFirstName().substring(1).toLowerCase());
            signInOrHiTxt.setTextColor(getResources().getColor(R.color.black_color));
        } else {
            signInOrHiTxt.setText(R.string.sign_in);
            signInOrHiTxt.setTextColor(getResources().getColor(R.color.sky_blue));
        }
    }

    /**
     * Sends the stored push registration id, if one is saved, and records the server's answer as
     * the reg_flag preference. An error stores false; a success stores the response's isRegistered
     * value, false when missing, and a null response leaves the flag unchanged. With no saved id
     * nothing is sent.
     */
    private void sendRegistrationIdToServer() {
        final SharedPreferences preference =
                PreferenceManager.getDefaultSharedPreferences(this);
        if (!(preference.getString("registration_id", "").isEmpty())) {
            BasicAPI.sendRegistrationId(this, preference.getString("registration_id", ""), new FGResponseListener<JSONObject>() {
                @Override
                public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putBoolean("reg_flag", false);
                    editor.apply();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putBoolean("reg_flag", response.optBoolean("isRegistered", false));
                        editor.apply();
                    }
                }
            });
        }

    }
    //========================Pull AppBanner for Home Activity==========================

    private void pullBasicData() {
        // Fetches the home page. A non-null page shows banners only when the list is non-empty,
        // hiding the see-all-deals button with them, rebuilds the product sections, then swaps the
        // loading state for the home view. A null page leaves the progress bar showing; parse
        // failures and network errors go to showErrorView.
        BasicAPI.getHomeData(MainActivity.this, new BasicAPI.HomeResponseListener() {
            @Override
            public void onSuccess(HomePage page) {
                if (page != null) {
                    if (page.getBanners() != null && !page.getBanners().isEmpty()) {
                        bannersView.setVisibility(View.VISIBLE);
                        seeAllDealsBtn.setVisibility(View.VISIBLE);
                        bannerPagerAdapter.updateBannerList(page.getBanners());
                    } else {
                        bannersView.setVisibility(View.GONE);
                        seeAllDealsBtn.setVisibility(View.GONE);
                    }

                    createDynamicSection(page);
                    homeView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onParseFailed(String message) {
                showErrorView(message);
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showErrorView(error.getMessage());
            }
        });
    }

    /**
     * Rebuilds all dynamic sections from the page's product containers, one inflated section each,
     * in list order. Clearing old managers and views first matters because onResume reloads the
     * page on every return, and sections would otherwise pile up. A null or empty list leaves the
     * area empty.
     */
    public void createDynamicSection(HomePage homePage) {
        productListSectionManagers.clear();
        dynamicSections.removeAllViews();
        ArrayList<ProductContainer> list = homePage.getProductContainersList();
        if (list != null && !list.isEmpty()) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                addSingleDynamicProductListSection(list.get(i));
            }
        }
    }

    /**
     * Inflates one home product section, gives it to a ProductListViewSectionManager with the
     * container's products, adds view and manager in step, then draws it. A null container is
     * skipped.
     */
    private void addSingleDynamicProductListSection(final ProductContainer productContainer) {
        if(productContainer != null) {
            ArrayList<Product> products = productContainer.getProducts();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; addView below attaches it to dynamicSections.
            View section = inflater.inflate(R.layout.section_home_products, null, false);
            ProductListViewSectionManager sectionManager = new ProductListViewSectionManager(this, section, productContainer, new ProductListAdapter.ProductInteractionListener() {
                @Override
                public void showProductDetails(Product product, ArrayList<String> mProductsCode) {
                    // The list argument from the adapter is not used; the container's own code
                    // list goes to the details screen instead.
                    showProductDetailsScreen(product.getCode(), productContainer.getProductCode());
                }
            });
            dynamicSections.addView(section);
            productListSectionManagers.add(sectionManager);
            sectionManager.setProducts(products);
            sectionManager.reloadProductListSection();
        }
    }

    /**
     * Opens product details for productCode with the list of codes beside it, tagging the origin
     * as Home. Started with request code 4, which has no branch in onActivityResult.
     */
    private void showProductDetailsScreen(String productCode, ArrayList<String> productCodes) {
        Intent productDetailsIntent = new Intent(this, ProductDetailsActivity.class);
        productDetailsIntent.putExtra("intent_category_name", "Home");
        productDetailsIntent.putExtra("in.pellalor.catalogue.ui.activities.ProductDetailsActivity.ProductId", productCode);
        productDetailsIntent.putExtra("in.pellalor.catalogue.ui.activities.ProductDetailsActivity.mProductsCode", productCodes);
        startActivityForResult(productDetailsIntent, PRODUCT_DETAILS_REQUEST_CODE);
    }

    /**
     * Opens the product list for a query, tagging the origin as Home; the query object itself
     * travels as an intent extra.
     */
    private void showProductListScreen(ProductListQuery query) {
        Intent productListIntent = new Intent(this, ProductListActivity.class);
        productListIntent.putExtra("intent_category_name", "Home");
        productListIntent.putExtra("in.pellalor.catalogue.ui.fragment.ProductListFragment.query", query);
        startActivity(productListIntent);
    }


    //=====================View callback Methods==========================================================
    @Override
    public void categorySelected(Category category) {
        // Opens the category screen; a category with a null code is sent without the category
        // extra. Started with request code 6, which has no branch in onActivityResult.
        Intent categoryIntent = new Intent(this, CategoryActivity.class);
        if (category.getCode() != null) {
            categoryIntent.putExtra("in.pellalor.catalogue.ui.activities.CategoryActivity.category", category);

        }
        startActivityForResult(categoryIntent, 6);
    }

    /**
     * Public with a View parameter, the shape an XML onClick handler takes; it is also called from
     * the greeting's click listener.
     */
    public void signIn(View view) {
        startActivityForResult(new Intent(MainActivity.this, AccountLoginActivity.class),SIGN_IN_REQUEST_CODE);
    }

    /**
     * Opens the static page screen; each caller pairs an endpoint name with a flag, such as
     * AboutUs with 1 and faq with 4.
     */
    private void openStaticPages(String endPoints, String flag) {
        Intent intent = new Intent(this, StaticViewActivity.class);
        intent.putExtra("endPoints", endPoints);
        intent.putExtra("flag", flag);
        startActivity(intent);

    }

    /**
     * Offers the share message from resources to any app that accepts plain text, through the
     * system chooser.
     */
    private void share() {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg_navigation));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    /**
     * Runs on every return to this screen: resumes the banner cycle after 3000 ms, reloads home
     * data when online, and refreshes the pincode line, greeting and cart badge, so changes made
     * on other screens show here.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Home");
        if (null != bannerPager) {
            bannerPager.startAutoScroll(3000);
        }
        netRetry();
        setPinCodeText();
        updateUserSpecificText();
        updateCartBatch();
    }

    /**
     * Stops the banner cycle before super.onPause so it does not keep running while the screen is
     * hidden.
     */
    @Override
    public void onPause() {
        if (null != bannerPager) {
            bannerPager.stopAutoScroll();
        }
        super.onPause();
    }

    /**
     * Both receivers are removed so their broadcasts cannot reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartBroadCastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdateReceiver);
        super.onDestroy();
    }

    /**
     * The deals text and the deals button both open the deals category built from resource
     * strings. The location text opens the pincode dialog with no message; the closest-store
     * button only shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_all_deals:
            case R.id.see_deals_btn:
                Category category = Category.getCategoryFromTitleCode(getString(R.string.deals_category_code), getString(R.string.title_deals));
                ProductListQuery query = new ProductListQuery(category);
                showProductListScreen(query);
                break;
            case R.id.location:
                popupPinCodeDialog("");

                break;
            case R.id.search_view:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;
            case R.id.btn_closest_store:
                Toast.makeText(MainActivity.this, "Show ClosestStore", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    //============================View Error Handling methods ===================================
    private void showErrorView(String msg) {
        // Hides the home view and spinner and shows msg; a null msg, as from an error without a
        // message, leaves the text empty.
        homeView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorView.setText(msg);
    }

    //==================Toolbar Settings=====================================================
    private void setupToolbar() {
        // Fills the toolbar field before initializeViews reads it. The up button enabled here
        // arrives as android.R.id.home in onOptionsItemSelected.
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(FontFamily.getStylizedTitle(this, getResources().getString(R.string.txt_home)));
    }

    /**
     * Shows the home item only on other screens, so here it is hidden and disabled. Caches the
     * sign-in, account and orders items in fields, showing sign-in alone for a guest and account
     * and orders alone for a signed-in user.
     */
    private void setOverFlowMenuItems(Menu menu) {
        MenuItem homeItem = menu.findItem(R.id.home_menu);
        if (this instanceof MainActivity) {
            homeItem.setVisible(false);
            homeItem.setEnabled(false);
        } else {
            homeItem.setVisible(true);
            homeItem.setEnabled(true);
        }
        signInItem = menu.findItem(R.id.sign_in);
        myAccountItem = menu.findItem(R.id.my_account);
        myOrderItem = menu.findItem(R.id.my_order);
        if( User.getInstance(this)!=null){
            signInItem.setVisible(false);
            signInItem.setEnabled(false);
            myAccountItem.setVisible(true);
            myAccountItem.setEnabled(true);
            myOrderItem.setVisible(true);
            myOrderItem.setEnabled(true);
        }else {
            signInItem.setVisible(true);
            signInItem.setEnabled(true);
            myAccountItem.setVisible(false);
            myAccountItem.setEnabled(false);
            myOrderItem.setVisible(false);
            myOrderItem.setEnabled(false);
        }

    }

    /**
     * The drawer header shows user data for a signed-in user and is hidden for a guest; skipped
     * while the drawer fragment is not bound.
     */
    private void setNavigationData() {
        if(mNavigationDrawerFragment!=null){
            if(User.getInstance(this)!=null){
                mNavigationDrawerFragment.setNavigationHeaderData();
            }else {
                mNavigationDrawerFragment.hideNavigationHeader();
            }
        }

    }


    /**
     * Fills the location line; the user is read once, when the call starts. On success a guest
     * sees the pincode and town from the response, empty when missing, and a signed-in user sees
     * the stored pincode and city. On failure, unless the activity is finishing, a pincode the
     * user typed earlier is looked up again; with none saved the pincode dialog opens with no
     * message.
     */
    private void setPinCodeText() {
        final User user = User.getInstance(this);
        UserAPI.getServiceabilityArea(this, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                if (!isFinishing()) {
                    if (!TextUtils.isEmpty(User.getUserEnteredPinCode(MainActivity.this))) {
                        PincodeDialog.setServiceabilityArea(MainActivity.this, 0, new PincodeDialog.PincodeResponseListener() {
                            @Override
                            public void onFail(String message) {
                                popupPinCodeDialog(message);
                            }

                            @Override
                            public void onSuccess(String town, String pincode) {
                                // Same rule as the dialog path: a lookup that yields no town is
                                // treated as an invalid pincode.
                                if (town.length() == 0) {
                                    popupPinCodeDialog(getString(R.string.invalid_pincode));
                                } else {
                                    enterLocationTxt.setText(getString(R.string.pincode_txt, pincode, town));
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
                if (user == null) {
                    String pincode = response.optString("serviceAbilityArea", "");
                    JSONObject jsonObject = response.optJSONObject("addressData");

                    String city = jsonObject != null ? jsonObject.optString("town", "") : "";
                    enterLocationTxt.setText(getString(R.string.pincode_txt, pincode, city));
                } else {
                    enterLocationTxt.setText(getString(R.string.pincode_txt,
                            user.getPinCode(),
                            user.getCity()));
                }
            }
        });
    }


    /**
     * Runs before each display of the menu, so the cached items match the current sign-in state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateOverFlowMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * While the drawer is open the main menu is not inflated and the base class decides; otherwise
     * the menu is inflated, its items set for the sign-in state, and the cart icon added with Home
     * as the screen name.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean showMenu;
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.activity_main_menu, menu);
            setOverFlowMenuItems(menu);
            setUpCartIcon(menu, "Home");
            showMenu = true;
        } else {
            showMenu = super.onCreateOptionsMenu(menu);
        }
        return showMenu;
    }

    /**
     * Same visibility rules as setOverFlowMenuItems, applied to the cached items; does nothing
     * until the menu has been created once.
     */
    private void updateOverFlowMenu() {

        if(signInItem!=null&&myAccountItem!=null&&myOrderItem!=null){
            if(User.getInstance(this)!=null){
                myAccountItem.setVisible(true);
                myAccountItem.setEnabled(true);
                myOrderItem.setVisible(true);
                myOrderItem.setEnabled(true);
                signInItem.setVisible(false);
                signInItem.setEnabled(false);
            }else {
                myAccountItem.setVisible(false);
                myAccountItem.setEnabled(false);
                myOrderItem.setVisible(false);
                myOrderItem.setEnabled(false);
                signInItem.setVisible(true);
                signInItem.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not listed here go to the base class, whose answer becomes the result.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.sign_in:
                Intent intent = new Intent(MainActivity.this, AccountLoginActivity.class);
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                break;
            case R.id.my_account:
                Intent myAccountIntent = new Intent(MainActivity.this, MyAccountsActivity.class);
                startActivity(myAccountIntent);
                break;
            case R.id.my_order:
                Intent myOrderIntent = new Intent(MainActivity.this, OrderHistoryActivity.class);
                startActivity(myOrderIntent);
                break;
            case R.id.faq:
                // Uses the shared helper with the same endpoint and flag as the drawer's FAQ
                // entry.
                Utils.openStaticPages(this, StaticViewActivity.class, "faq", "4");
                break;
            case R.id.contact_us:
                Intent contactUsIntent = new Intent(MainActivity.this, ContactUsActivity.class);
                startActivity(contactUsIntent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Skips the title when no action bar is set.
     */
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(Category category) {
        // Matches the entry's title against resource strings, ignoring case, and acts on the first
        // match. The Home entry does nothing on this screen, the Deals entry is rebuilt from the
        // deals code and title, and any title matching none of the fixed entries is treated as a
        // catalogue category.
        if (!category.getTitle().equalsIgnoreCase(getResources().getString(R.string.home))) {
            if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.deals))) {
                category = Category.getCategoryFromTitleCode(getString(R.string.deals_category_code), getString(R.string.title_deals));
                ProductListQuery query = new ProductListQuery(category);
                showProductListScreen(query);
            } else if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.about_ezone))) {
                openStaticPages("AboutUs", "1");

            } else if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.terms_and_conditions))) {
                openStaticPages("TermsAndConditions", "2");
            } else if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.privacy_policy))) {
                openStaticPages("PrivacyPolicy", "3");

            } else if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.faq))) {
                openStaticPages("faq", "4");
            } else if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.contact_us))) {
                startActivity(new Intent(this,ContactUsActivity.class));
            } else if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.share))) {
                share();
            } else if (category.getTitle().equalsIgnoreCase(getResources().getString(R.string.logout))) {
               showLogoutDialog();

            } else {
                categorySelected(category);
            }
        }


    }
    /**
     * Asks for confirmation first; logout runs only when the warning dialog's button is pressed.
     */
    private void showLogoutDialog() {
        Dialogs.showWarningAlertWithCancelBtn(this, getString(R.string.logout_msg), new Dialogs.DialogClickListener() {
            @Override
            public void onClick() {
                logout();
            }
        });
    }

    /**
     * Online: hides the offline overlay and loads home data. Offline: shows the overlay, hides the
     * spinner and sets the retry button to call this method again, so each tap re-checks the
     * connection.
     */
    private void netRetry() {
        if (isNetworkAvailable()) {
            netScreen.setVisibility(View.GONE);
            pullBasicData();

        } else {
            netScreen.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    netRetry();
                }
            });


        }
    }

    /**
     * No active network, or one that is not connected, counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Keeps at most one pincode dialog open. With no earlier dialog one is shown; with an earlier
     * one, a new one is shown only if the old one is no longer showing and the activity is not
     * finishing; otherwise nothing happens. Failures come back through this same guard with the
     * failure message.
     */
    private void popupPinCodeDialog(String msg) {
        if (null != alertDialog && !(alertDialog.isShowing() || isFinishing())) {
            alertDialog = PincodeDialog.showPinCodeDialog(this, msg, new PincodeDialog.PincodeResponseListener() {
                @Override
                public void onFail(String message) {
                    popupPinCodeDialog(message);
                }

                @Override
                public void onSuccess(String town, String pincode) {
                    // An empty town counts as invalid even when the lookup reports success, and
                    // the dialog comes back with the invalid-pincode message.
                    if (town.length() == 0) {
                        popupPinCodeDialog(getString(R.string.invalid_pincode));
                    } else {
                        enterLocationTxt.setText(getString(R.string.pincode_txt, pincode, town));
                    }
                }
            });
        } else if (null == alertDialog) {
            alertDialog = PincodeDialog.showPinCodeDialog(this, msg, new PincodeDialog.PincodeResponseListener() {
                @Override
                public void onFail(String message) {
                    popupPinCodeDialog(message);
                }

                @Override
                public void onSuccess(String town, String pincode) {
                    if (town.length() == 0) {
                        popupPinCodeDialog(getString(R.string.invalid_pincode));
                    } else {
                        enterLocationTxt.setText(getString(R.string.pincode_txt, pincode, town));
                    }
                }
            });
        }
    }

    /**
     * Delegates the cart badge refresh to CartAPI, passing this activity as context.
     */
    private void updateCartBatch() {
       CartAPI.updateCartBatch(this);
    }


}
