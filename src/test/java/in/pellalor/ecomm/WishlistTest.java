/*
 * Checks the wishlist from the product page and from the wishlist screen, against a freshly
 * started shop server. It reuses ProductTest's open and view helpers to open product pages. The
 * heart button's background resource tells whether a product is wished, and the test helpers wait
 * on that state. A product can only be wished after login, either through the login request the
 * page itself starts or by logging in up front.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.CatalogueModule.activities.MyWishlistActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class WishlistTest {

    static void login(AccountLoginActivity login) {
        login.logUserIn("test@shop.example", "secret123");
        // Login counts as done only once the login activity is finishing.
        AppRun.pumpUntil(login::isFinishing);
    }

    static boolean wished(ProductDetailsActivity page) {
        View heart = ProductTest.view(page).findViewById(R.id.wishlist);
        // Compares the resource that the heart's background drawable was created from; any other
        // background means not wished.
        return shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.ic_wishlist;
    }

    static void wish(String code) {
        ProductDetailsActivity page = ProductTest.open(code);
        ProductTest.view(page).findViewById(R.id.wishlist).performClick();
        AppRun.pumpUntil(() -> wished(page));
    }

    static MyWishlistActivity wishlist(int count) {
        // Builds a new wishlist screen on each call, so the list reflects the server's current
        // state.
        MyWishlistActivity screen = Robolectric.buildActivity(MyWishlistActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.wishlist_recycler);
        // Waits for the progress bar to hide as well, so a list still loading with no rows is not
        // taken as the expected count.
        AppRun.pumpUntil(() -> !screen.findViewById(R.id.progress_bar).isShown() && list.getChildCount() == count);
        return screen;
    }

    @Test
    public void pageAsksForLoginFirstThenAddsAndRemoves() {
        AppRun.server();
        ProductDetailsActivity page = ProductTest.open("MOB1003");
        assertFalse(wished(page));
        ProductTest.view(page).findViewById(R.id.wishlist).performClick();
        // Tapping the heart while signed out starts the login screen rather than adding the
        // product.
        Intent request = AppRun.nextStarted();
        assertEquals(AccountLoginActivity.class.getName(), request.getComponent().getClassName());
        login(Robolectric.buildActivity(AccountLoginActivity.class, request).setup().get());
        // An OK result with no data, handed back after login, is enough for the page to reload and
        // show the product as wished, without a second tap.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, null);
        AppRun.pumpUntil(() -> ProductTest.view(page) != null && ProductTest.view(page).findViewById(R.id.container_view).isShown() && wished(page));
        wishlist(1);
        ProductTest.view(page).findViewById(R.id.wishlist).performClick();
        AppRun.pumpUntil(() -> !wished(page));
        assertTrue(wishlist(0).findViewById(R.id.empty_wishlist).isShown());
    }

    @Test
    public void wishlistScreenOpensRemovesAndMovesToCart() {
        AppRun.server();
        // Logs in directly, with no requesting intent, so the later taps go straight to the
        // wishlist.
        login(Robolectric.buildActivity(AccountLoginActivity.class).setup().get());
        wish("MOB1003");
        wish("MOB1004");
        MyWishlistActivity screen = wishlist(2);
        RecyclerView list = screen.findViewById(R.id.wishlist_recycler);
        list.getChildAt(0).findViewById(R.id.parent_view).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("MOB1003", open.getStringExtra(ProductDetailsActivity.PRODUCT_ID));
        // Opening an entry passes every wishlist code, two here, along with the tapped product.
        assertEquals(2, open.getStringArrayListExtra(ProductDetailsActivity.PRODUCTS_CODE).size());
        // MOB1004 is out of stock, so its row offers notify-me.
        assertTrue(list.getChildAt(1).findViewById(R.id.notify_me_for_stock).isShown());

        list.getChildAt(1).findViewById(R.id.delet_items).performClick();
        AppRun.pumpUntil(() -> list.getChildCount() == 1);
        // Add to cart also removes the entry from the wishlist and shows a toast.
        list.getChildAt(0).findViewById(R.id.add_to_cart).performClick();
        AppRun.pumpUntil(() -> list.getChildCount() == 0);
        assertEquals("Product has been moved to your cart", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.empty_wishlist).isShown());
    }
}
