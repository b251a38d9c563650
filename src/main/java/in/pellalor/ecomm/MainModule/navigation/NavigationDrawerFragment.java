/*
 * Manages a navigation drawer whose content is a ListView of categories with a user header on top.
 * The host activity must implement NavigationDrawerCallbacks, checked in onAttach, and must call
 * setUp with its DrawerLayout and Toolbar after the view exists; later lifecycle and menu methods
 * depend on the toggle that setUp builds. Tapping a category row closes the drawer and, after a
 * short delay, hands the Category to the host. The header shows either a sign-in link or, when a
 * User instance exists, the user's name with account, orders and wishlist shortcuts, and it is
 * refreshed on resume.
 */
package in.pellalor.ecomm.MainModule.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CartModule.activities.OrderHistoryActivity;
import in.pellalor.ecomm.CatalogueModule.activities.MyAccountsActivity;
import in.pellalor.ecomm.CatalogueModule.activities.MyWishlistActivity;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.Utils.helpers.FontManager;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * Key in default shared preferences; its stored value is read into mUserLearnedDrawer in
     * setUp.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Delay in milliseconds between closing the drawer and handing the selected category to the
     * host.
     */
    private static final int FRAGMENT_ATTACH_DELAY = 300;
    NavigationSectionAdapter navigationSectionAdapter;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Checked row index in the ListView, counting the header row; restored in onCreate and saved
     * in onSaveInstanceState.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    private View navListHeader;
    private View navHeaderContainerView;
    private TextView signInText;
    private LayoutInflater mInflater;
    private RelativeLayout userNameSectionView;
    /**
     * Host activity cast in onAttach and cleared in onDetach, so it is null whenever the fragment
     * is detached.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;

    public NavigationDrawerFragment() {
    }

    /**
     * Requires the host activity to be an AppCompatActivity, otherwise the cast throws.
     */
    private android.support.v7.app.ActionBar getActionBar() {
        return ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Rows whose view carries no Category tag are ignored entirely, so the checked position and
     * the callback change only for real categories.
     */
    private void selectItem(int position, final Category menuItem) {
        if (menuItem != null) {
            mCurrentSelectedPosition = position;
            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(position, true);
                // mDrawerLayout and mFragmentContainerView are assigned only in setUp, so a row
                // tap before setUp would fail here.
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
            // The callback is checked again when the delayed run fires, since a detach within the
            // delay leaves mCallbacks null at that point.
            if (mCallbacks != null) {

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallbacks != null) {
                            mCallbacks.onNavigationDrawerItemSelected(menuItem);
                        }
                    }
                }, FRAGMENT_ATTACH_DELAY);
            }
        }
    }

    private void showGlobalContextActionBar() {
        android.support.v7.app.ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        // This title appears only while the drawer is open, because onCreateOptionsMenu calls this
        // method solely in that case.
        actionBar.setTitle("Home");
    }

    /**
     * Signed-out header: user info is hidden, the sign-in link is shown and the adapter's section
     * list is rebuilt.
     */
    public void hideNavigationHeader() {
        navHeaderContainerView.setVisibility(View.GONE);
        navigationSectionAdapter.updateSectionListMap();
        this.signInText.setVisibility(View.VISIBLE);
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp has supplied a DrawerLayout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment receives no onCreateOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the required interface, since the fragment cannot
            // work without a host that implements it.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the three header shortcuts wired in setNavigationHeaderData. The drawer closes
        // first, and any other id only closes it.
        int clickedId = view.getId();
        Intent i;
        if (mDrawerListView != null) {

            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        switch (clickedId) {
            case R.id.my_account_view:

                i = new Intent(getActivity(), MyAccountsActivity.class);
                // Started through the activity rather than the fragment, so the result reaches the
                // activity's onActivityResult with MY_ACCOUNT_REQUEST_CODE.
                getActivity().startActivityForResult(i, MainActivity.MY_ACCOUNT_REQUEST_CODE);

                break;
            case R.id.my_orders_view:
                i = new Intent(getActivity(), OrderHistoryActivity.class);
                // Orders and wishlist expect no result, so they start directly from the fragment.
                startActivity(i);
                break;
            case R.id.wishlist_view:
                i = new Intent(getActivity(), MyWishlistActivity.class);
                startActivity(i);
                break;


        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Depends on setUp having created mDrawerToggle.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While the drawer is open, the empty menu resource is inflated and the bar shows the
        // global title. The toggle's open and close callbacks invalidate the menu, so this check
        // runs again after each change.
        if (mDrawerLayout != null && isDrawerOpen()) {

            inflater.inflate(R.menu.empty, menu);
            showGlobalContextActionBar();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout root must be a ListView, as it is cast here and returned directly as
        // the fragment view.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);


        navigationSectionAdapter = new NavigationSectionAdapter(getActivity());

        mInflater = getActivity().getLayoutInflater();
        navListHeader = mInflater.inflate(R.layout.header_navigation_bar, mDrawerListView, false);
        signInText = (TextView) navListHeader.findViewById(R.id.sign_in_txt);
        signInText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).signIn(null);
                if (mDrawerListView != null) {

                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }

            }
        });
        userNameSectionView = (RelativeLayout) navListHeader.findViewById(R.id.user_name_section_view);
        userNameSectionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), MyAccountsActivity.class);
                getActivity().startActivityForResult(i, MainActivity.MY_ACCOUNT_REQUEST_CODE);
            }
        });
        navHeaderContainerView = navListHeader.findViewById(R.id.user_info_view);

        // The header is added before setAdapter, which older ListView versions require. It also
        // shifts every category row's position up by one.
        mDrawerListView.addHeaderView(navListHeader);
        // A non-null User means someone is signed in, so the header is filled for them; otherwise
        // it switches to the sign-in state.
        if (User.getInstance(getActivity()) != null) {
            setNavigationHeaderData();
        } else {
            hideNavigationHeader();
        }
        mDrawerListView.setAdapter(navigationSectionAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Category comes from the tapped row view's tag, and selectItem drops the tap
                // when that tag is null.
                selectItem(position, (Category) view.getTag());
            }
        });
        FontManager.getInstance().setFont(getActivity(), signInText, FontFamily.OPEN_SANS_BOLD);
        return mDrawerListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume taps on the drawer indicator in the toolbar before any other
        // handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is rebuilt on every resume while a user exists, so it reflects the current
        // User's values.
        if (User.getInstance(getActivity()) != null) {
            this.setNavigationHeaderData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Switches the header to signed-in mode and fills it from User.getInstance, so it must only be
     * called while that instance is non-null.
     */
    public void setNavigationHeaderData() {
        this.navigationSectionAdapter.updateSectionListMap();
        navHeaderContainerView.setVisibility(View.VISIBLE);
        this.signInText.setVisibility(View.GONE);

        TextView userNameTxt = (TextView) navListHeader.findViewById(R.id.user_name_txt);
        TextView paybackPoints = (TextView) navListHeader.findViewById(R.id.payback_points_value);
        TextView paybackPointsText = (TextView) navListHeader.findViewById(R.id.payback_points_title);

        View myAccountView = navListHeader.findViewById(R.id.my_account_view);
        View myOrdersView = navListHeader.findViewById(R.id.my_orders_view);
        View wishlistView = navListHeader.findViewById(R.id.wishlist_view);

        TextView myAccountTitle = (TextView) myAccountView.findViewById(R.id.title);
        TextView myOrdersTitle = (TextView) myOrdersView.findViewById(R.id.title);
        TextView wishlistTitle = (TextView) wishlistView.findViewById(R.id.title);
        // The payback points value is always hidden, while its title stays as laid out.
        paybackPoints.setVisibility(View.GONE);

        // The first name gets an upper-case first letter and a lower-case rest, so "sAMPLE"
        // becomes "Sample"; substring(0, 1) needs a first name at least one character long.
        userNameTxt.setText(getActivity().getString(R.string.list_user_name, (User.getInstance(getActivity()).getFirstName()).substring(0, 1).toUpperCase() + (User.getInstance(getActivity()).getFirstName()).substring(1).toLowerCase()));
        myAccountTitle.setText(getActivity().getResources().getString(R.string.my_account));
        myOrdersTitle.setText(getActivity().getResources().getString(R.string.my_orders));
        wishlistTitle.setText(getActivity().getResources().getString(R.string.wishlist));

        // Registering again on each call replaces the previous listener, so repeated calls do not
        // stack listeners.
        myAccountView.setOnClickListener(this);
        myOrdersView.setOnClickListener(this);
        wishlistView.setOnClickListener(this);

        ((ImageView) myAccountView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_nav_my_account);
        ((ImageView) myOrdersView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_nav_my_orders);
        ((ImageView) wishlistView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_nav_my_wishlist);


        FontManager.getInstance().setFont(getActivity(), new TextView[]{userNameTxt, paybackPoints, paybackPointsText, wishlistTitle, myOrdersTitle, myAccountTitle}, FontFamily.OPEN_SANS_SEMI_BOLD);

    }

    /**
     * Must be called by the host after the fragment's view exists, with the id of the view holding
     * this fragment in the drawer. It is the only place mDrawerLayout, mFragmentContainerView and
     * mDrawerToggle are assigned.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;


        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);


        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment has been removed, when getActivity
                // would return null, so they are ignored then.
                if (!isAdded()) {
                    return;
                }
                // Rebuilds the options menu so onCreateOptionsMenu reflects the closed state.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        // Posting defers syncState until the drawer layout has run, so the toolbar indicator
        // matches any restored open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Host activities implement this to receive the selected Category; onAttach throws if they do
     * not.
     */
    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(Category category);
    }


}
