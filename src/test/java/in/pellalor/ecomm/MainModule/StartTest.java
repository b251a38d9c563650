/*
 * Robolectric tests of the app's start path and home screen: the splash screen syncing categories
 * and a guest token before it hands over to MainActivity, its error overlay and retry, the
 * navigation drawer and options menu, and the pincode dialog that sets the serviceable area. Each
 * test starts from AppRun.server() and reaches the home screen through AppRun.home() or
 * AppRun.launchNext. Tests wait on the main looper with AppRun.pump and pumpUntil. clickDrawerRow
 * finds a drawer row by the Category stored in that row's tag.
 */
package in.pellalor.ecomm.MainModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.AppRun;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.model.CategoryModel;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CommonModule.PincodeDialog;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.MainModule.activities.SplashScreenActivity;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGTokenManager;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashSyncsCategoriesAndTokenThenHomeShowsItsContent() {
        AppRun.server();
        MainActivity home = AppRun.home();
        // After the splash sync the stored category list holds four top-level entries, and the
        // token is a bearer token that has not expired.
        assertEquals(4, new CategoryModel(home).getTopLevelCategoryList().size());
        assertTrue(FGTokenManager.getBestToken(home).startsWith("bearer "));
        assertFalse(FGTokenManager.hasExpired(home));
        // expires_in is in seconds: the guest token lasts hours, not as many milliseconds.
        long expiry = home.getSharedPreferences("FGTokenManager.preferences", 0).getLong("FGTokenManager.refreshTimeKey", 0);
        assertTrue(expiry > System.currentTimeMillis() + 3600 * 1000L);
        // A guest session shows "Sign in" in the login view.
        assertEquals("Sign in", ((TextView) home.findViewById(R.id.login)).getText().toString());
        assertEquals(5, ((GridView) home.findViewById(R.id.categories_grid)).getAdapter().getCount());
        assertTrue(AppRun.texts(home.findViewById(R.id.home_view)).contains("Best Sellers"));
    }

    @Test
    public void serverErrorShowsOverlayAndRetrySyncsAgain() {
        ShopServer server = AppRun.server();
        // With the server down the sync fails, and the test polls until the retry button is
        // actually on screen; the server is brought back up before the retry is clicked.
        server.setDown(true);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        View retry = splash.findViewById(R.id.retryButton);
        AppRun.pumpUntil(() -> retry.isShown());
        server.setDown(false);
        retry.performClick();
        MainActivity home = AppRun.launchNext(MainActivity.class);
        // The splash screen finishes itself once MainActivity has started.
        assertTrue(splash.isFinishing());
        assertEquals(4, new CategoryModel(home).getTopLevelCategoryList().size());

        // The finished splash screen no longer acts on a logout request.
        controller.pause().stop().destroy();
        // If the destroyed splash screen still received this broadcast, a dialog built on it would
        // show up among the shown dialogs checked below.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(FGResponseListener.BROADCAST_ACTION)
                .putExtra(FGResponseListener.INTENT_LOGOUT, true));
        // 200 ms of pumping gives the broadcast time to be handled before the dialogs are checked.
        AppRun.pump(200);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Each dialog's context is unwrapped through its ContextWrapper base contexts. The
            // loop stops at the splash activity, which is itself a ContextWrapper, so any dialog
            // built on it ends with owner equal to splash and fails assertNotSame.
            while (owner != splash && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            assertNotSame(splash, owner);
        }
    }

    @Test
    public void drawerAndMenuOpenTheirTargets() {
        AppRun.server();
        MainActivity home = AppRun.home();
        // The drawer fragment's root view is the ListView whose rows are clicked.
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        clickDrawerRow(drawer, "Deals");
        Intent deals = AppRun.nextStarted();
        assertEquals(ProductListActivity.class.getName(), deals.getComponent().getClassName());
        clickDrawerRow(drawer, "Share");
        // Share starts a chooser intent rather than a named activity.
        assertEquals(Intent.ACTION_CHOOSER, AppRun.nextStarted().getAction());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.sign_in));
        assertEquals(AccountLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // A row tapped just before the drawer leaves its screen opens nothing and does not crash.
        clickDrawerRow(drawer, "Deals");
        home.getSupportFragmentManager().beginTransaction()
                .remove(home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).commitNow();
        // commitNow has already removed the drawer fragment; idleFor then advances the main looper
        // clock by 500 ms and runs any work the tap posted, and no activity may have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void clickDrawerRow(ListView drawer, String title) {
        // getView with a null convertView builds a fresh row for each position, and when the row's
        // tag is a Category its title is matched. The first match is clicked, and no match throws
        // an AssertionError.
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            if (row.getTag() instanceof Category && title.equals(((Category) row.getTag()).getTitle())) {
                drawer.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    @Test
    public void pincodeDialogSuggestsFromThirdDigitAndSetsServiceability() {
        AppRun.server();
        MainActivity home = AppRun.home();
        home.findViewById(R.id.location).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = (EditText) dialog.findViewById(R.id.view_enter_pin);
        ListView suggestions = (ListView) dialog.findViewById(R.id.pincode_list);
        // Two digits bring no visible suggestions within 300 ms; with a third digit the list
        // fills, and its first entry starts with the typed prefix.
        pin.setText("40");
        AppRun.pump(300);
        assertFalse(suggestions.isShown() && suggestions.getAdapter().getCount() > 0);
        pin.setText("400");
        AppRun.pumpUntil(() -> suggestions.getAdapter().getCount() > 0);
        assertTrue(((String) suggestions.getAdapter().getItem(0)).startsWith("400"));
        // Picking a suggestion starts the serviceability request with a ProgressDialog spinner.
        suggestions.performItemClick(null, 0, 0);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        // A second call without a spinner, as the home screen makes, leaves the first one its own.
        boolean[] answered = new boolean[1];
        // The listener sets the flag on success and on failure alike, and the test waits until the
        // location view also shows the pincode.
        PincodeDialog.setServiceabilityArea(home, "400001", 0, new PincodeDialog.PincodeResponseListener() {
            public void onSuccess(String message, String pincode) {
                answered[0] = true;
            }

            public void onFail(String message) {
                answered[0] = true;
            }
        });
        TextView location = (TextView) home.findViewById(R.id.location);
        AppRun.pumpUntil(() -> answered[0] && location.getText().toString().contains("400001"));
        assertTrue(location.getText().toString().contains("Mumbai"));
        // The dialog's own spinner must be gone by the time both answers have come in.
        assertFalse(spinner.isShowing());
    }
}
