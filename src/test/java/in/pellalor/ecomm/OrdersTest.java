/*
 * Runs the app under Robolectric against the local shop server and checks the signed-in customer's
 * order screens. signedInHome starts the server and signs the seeded customer in through the login
 * screen. placeOrders then checks out carts for that same customer directly over the server's REST
 * endpoints, and the history screen shows those orders. Orders must therefore be placed after
 * signedInHome has started the server and before the history screen is opened. The second test
 * opens history once before placing any orders, to see the empty state.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.CartModule.activities.OrderDetailsActivity;
import in.pellalor.ecomm.CartModule.activities.OrderHistoryActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.MainModule.activities.SplashScreenActivity;

/** Order history (paged) and order details, reached from the home screen of a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void historyFromMenuOpensOrderAndItsProduct() throws Exception {
        MainActivity home = signedInHome();
        // A single order, so the history list must show exactly one row, titled with this code.
        String code = placeOrders(1);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.my_order));
        OrderHistoryActivity history = AppRun.launchNext(OrderHistoryActivity.class);
        // The history screen is opened from the options item R.id.my_order; the second test covers
        // the other two ways in.
        RecyclerView orders = shown(history.findViewById(R.id.order_list), 1);
        // The row title is the order_details_title format string filled in with the order code
        // that the server returned at checkout.
        assertEquals(history.getString(R.string.order_details_title, code),
                ((TextView) orders.getChildAt(0).findViewById(R.id.order_number)).getText().toString());

        orders.getChildAt(0).performClick();
        OrderDetailsActivity details = AppRun.launchNext(OrderDetailsActivity.class);
        // The details list lays out three rows for a one-product order; the product row used below
        // is the one at index 1.
        RecyclerView items = shown(details.findViewById(R.id.order_list), 3);
        TextView status = details.findViewById(R.id.txt_order_status);
        assertEquals("Order Placed", status.getText().toString());
        // Placed orders are drawn in the order_status_blue_color resource, compared as a resolved
        // colour int.
        assertEquals(details.getResources().getColor(R.color.order_status_blue_color), status.getCurrentTextColor());
        assertEquals(View.GONE, details.findViewById(R.id.order_success_header_view).getVisibility());

        // The started intent must carry ACC3001, the only code placeOrders adds to the cart.
        items.getChildAt(1).findViewById(R.id.product_view).performClick();
        Intent product = shadowOf(details).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("ACC3001", product.getStringExtra(ProductDetailsActivity.PRODUCT_ID));
    }

    @Test
    public void emptyStateThenPagesUpToTheLastOne() throws Exception {
        MainActivity home = signedInHome();
        // A local broadcast carrying REDIRECT_MY_ORDER under INTENT_MENU_BROAD_CAST makes the home
        // screen open history without using the menu.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("cart_local_broad_cast_intent")
                .putExtra(MainActivity.INTENT_MENU_BROAD_CAST, MainActivity.REDIRECT_MY_ORDER));
        OrderHistoryActivity empty = AppRun.launchNext(OrderHistoryActivity.class);
        View emptyView = empty.findViewById(R.id.empty_orders_view);
        // No orders exist yet, so the empty view must turn visible.
        AppRun.pumpUntil(() -> emptyView.getVisibility() == View.VISIBLE);

        // Eleven orders are placed, so the list has to load more than one page before it has them
        // all.
        placeOrders(11);
        home.findViewById(R.id.my_orders_view).performClick();
        OrderHistoryActivity history = AppRun.launchNext(OrderHistoryActivity.class);
        RecyclerView orders = history.findViewById(R.id.order_list);
        AppRun.pumpUntil(() -> orders.getAdapter().getItemCount() == 11);
        // After reaching 11 items, the test waits a further 500 and checks the count again, so no
        // further page load may add items past the last order.
        AppRun.pump(500);
        assertEquals(11, orders.getAdapter().getItemCount());
        // The eleventh item, at index 10, must report view type 1, which the assertion pins.
        assertEquals(1, orders.getAdapter().getItemViewType(10));
        assertEquals(View.GONE, history.findViewById(R.id.empty_orders_view).getVisibility());
    }

    /**
     * The credentials must match the password grant in placeOrders, so that the orders belong to
     * the customer who is signed in here.
     */
    private static MainActivity signedInHome() {
        AppRun.server();
        // The splash screen is set up first; the home screen is then taken from what the app
        // starts next, not built directly.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity home = AppRun.launchNext(MainActivity.class);
        home.signIn(null);
        AccountLoginActivity login = AppRun.launchNext(AccountLoginActivity.class);
        login.logUserIn("test@shop.example", "secret123");
        // Signing in counts as done only once the login activity is finishing; the home activity
        // underneath is what gets returned.
        AppRun.pumpUntil(login::isFinishing);
        return home;
    }

    /**
     * Forces a layout on every poll, because rows only become child views once the RecyclerView is
     * measured and laid out. With 480 by 4000 pixels, all expected rows fit; the poll ends when
     * exactly rows children exist.
     */
    private static RecyclerView shown(RecyclerView list, int rows) {
        AppRun.pumpUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.getChildCount() == rows;
        });
        return list;
    }

    /** Checks out carts of the seeded customer with COD through the server's REST flow; the last order's code. */
    private static String placeOrders(int count) throws Exception {
        // Uses the OAuth password grant with the seeded customer; call receives a null token, so
        // this request sends no Authorization header.
        String token = new JSONObject(call("POST", "oauth/token",
                "grant_type=password&username=test@shop.example&password=secret123", null)).getString("access_token");
        // Stays null when count is 0, because then the loop never runs.
        String code = null;
        for (int i = 0; i < count; i++) {
            // Each pass adds ACC3001 to the cart, lets the server pick the address, then pays by
            // COD. That last call places the order and returns JSON holding its "code".
            call("POST", "v1.1/store/cart/multipleEntry", "codeListString=ACC3001", token);
            call("PUT", "v1.1/store/cart/address/autoSelect", "", token);
            code = new JSONObject(call("POST", "v1.1/store/cart/payment-method/cod", "", token)).getString("code");
        }
        // Only the last order's code is returned; earlier codes are overwritten on each pass.
        return code;
    }

    private static String call(String method, String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.shop.example/rest/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Output is enabled for every request, so even the empty-body PUT and COD calls write a
        // body, of zero bytes.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // The \A delimiter makes the whole response one token. HttpURLConnection throws
        // IOException on error statuses, so a failed call fails the test, and an empty body makes
        // next() throw.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
