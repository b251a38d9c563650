/*
 * Drives the cart flows under Robolectric against the ShopServer from AppRun.server(), changing
 * its stock and prices partway through a flow. Static helpers sign in, open a product page, read
 * badge and dialog text, open the cart from the badge and scroll the cart list. Each test chains
 * these helpers and waits with AppRun.pumpUntil for screens to catch up with the server rather
 * than asserting at once. Every test starts the server and the home screen before it builds any
 * product page.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CartModule.activities.AddressListActivity;
import in.pellalor.ecomm.CartModule.activities.CartActivity;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import shopserver.ShopServer;

/** Add to cart / buy now from the product page, the cart badge and the cart screen. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Signs in with fixed credentials, then waits until the login screen finishes itself, which
     * the callers treat as the sign-in being complete.
     */
    static void login() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.logUserIn("test@shop.example", "secret123");
        AppRun.pumpUntil(login::isFinishing);
    }

    /**
     * The code list holds only this one code and the category is fixed. The method returns only
     * after container_view exists and is visible, so callers can click add_to_cart straight away.
     */
    static ProductDetailsActivity product(String code) {
        Intent intent = new Intent().putExtra(ProductDetailsActivity.PRODUCT_ID, code)
                .putExtra(ProductDetailsActivity.CATEGORY_NAME, "Home")
                .putStringArrayListExtra(ProductDetailsActivity.PRODUCTS_CODE, new ArrayList<>(Arrays.asList(code)));
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        AppRun.pumpUntil(() -> page.findViewById(R.id.container_view) != null
                && page.findViewById(R.id.container_view).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * True only if the view exists, is shown (it and all its ancestors are visible) and has
     * exactly this text, so a hidden badge reading "1" counts as false. A view that is not a
     * TextView throws ClassCastException.
     */
    static boolean shows(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() && text.equals(((TextView) view).getText().toString());
    }

    /**
     * Dialogs that were shown earlier but are no longer showing add an empty string, so their old
     * text cannot satisfy a later contains check.
     */
    static String dialog() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.append(dialog.isShowing() ? AppRun.texts(dialog.getWindow().getDecorView()) : "");
        }
        return texts.toString();
    }

    /**
     * Dismisses every dialog recorded so far, so the next step starts with none on screen.
     */
    static void closeDialogs() {
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The cart screen a tap on the badge opens, loaded with its footer laid out. */
    static CartActivity openCart(Activity from) {
        ((View) from.findViewById(R.id.badge_count).getParent()).performClick();
        // The tap goes to the badge's parent view, not to the badge itself.
        CartActivity cart = AppRun.launchNext(CartActivity.class);
        // Waits for either the first item row (qty_view) or the empty-cart view, so an empty cart
        // does not make this wait forever.
        AppRun.pumpUntil(() -> cart.findViewById(R.id.qty_view) != null || cart.findViewById(R.id.empty_cart_view).isShown());
        return cart;
    }

    /**
     * Scrolls to the last adapter position when toFooter is set (3 rows go to position 2),
     * otherwise to position 0. It then waits until the row holding the given id is bound. The
     * footer case expects a non-empty adapter.
     */
    static void scroll(CartActivity cart, boolean toFooter, int id) {
        RecyclerView list = cart.findViewById(R.id.cart_list);
        list.scrollToPosition(toFooter ? list.getAdapter().getItemCount() - 1 : 0);
        AppRun.pumpUntil(() -> cart.findViewById(id) != null);
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Covers add to cart, stock warnings, buy now, the badge after sign-in, and result passing
     * from the product page.
     */
    @Test
    public void addToCartAndBuyNowFromTheProductPage() {
        ShopServer server = AppRun.server();
        MainActivity home = AppRun.home();
        // The pin code is set before the page opens so that stock messages name 400001.
        User.setUserEnteredPinCode(home, "400001");
        ProductDetailsActivity page = product("MOB1003");
        click(page, R.id.add_to_cart);
        // Both the product page badge and the home badge must read 1.
        AppRun.pumpUntil(() -> "Product has been successfully added to cart".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.pumpUntil(() -> shows(page, R.id.badge_count, "1") && shows(home, R.id.badge_count, "1"));

        // A stock of 1 gives the "only a few units" dialog and a stock of 0 gives out of stock.
        // The badge is not checked after these clicks.
        server.setStock("MOB1003", 1);
        click(page, R.id.add_to_cart);
        AppRun.pumpUntil(() -> dialog().contains("Only a few units of this product are left at 400001"));
        server.setStock("MOB1003", 0);
        click(page, R.id.add_to_cart);
        AppRun.pumpUntil(() -> dialog().contains("This product is out of stock."));

        // Restocking to 5 lets buy now go on to CartActivity.
        server.setStock("MOB1003", 5);
        click(page, R.id.buy_now);
        Intent started = AppRun.started(page, CartActivity.class);
        // Buy now leaves the badge alone; signing in makes home ask cart/status (2 units, merged).
        login();
        AppRun.pumpUntil(() -> shows(home, R.id.badge_count, "2"));

        // Result code 20 from the cart makes the product page finish with the same code.
        shadowOf(page).receiveResult(started, 20, null);
        assertTrue(page.isFinishing());
        assertEquals(20, shadowOf(page).getResultCode());
    }

    @Test
    public void cartScreen() {
        // Signs in before opening the product, so the cart shows the pin code 400001.
        ShopServer server = AppRun.server();
        AppRun.home();
        login();
        ProductDetailsActivity page = product("MOB1003");
        click(page, R.id.add_to_cart);
        AppRun.pumpUntil(() -> shows(page, R.id.badge_count, "1"));
        CartActivity cart = openCart(page);
        AppRun.pumpUntil(() -> shows(cart, R.id.item_count_view, "1 item")
                && ((TextView) cart.findViewById(R.id.pincode)).getText().toString().contains("400001"));
        // The checkout button is shown once the cart holds an item.
        assertTrue(cart.findViewById(R.id.checkout_btn).isShown());

        click(cart, R.id.increaseCount);
        AppRun.pumpUntil(() -> shows(cart, R.id.qty_view, "2"));
        // At quantity 2 the line price is ₹13,998.00, which is ₹6,999 a unit.
        assertEquals("\u20B913,998.00", ((TextView) cart.findViewById(R.id.product_price)).getText().toString());
        // With the stock now 2, raising the quantity from 2 to 3 gives the "only 2 units" dialog.
        server.setStock("MOB1003", 2);
        click(cart, R.id.increaseCount);
        AppRun.pumpUntil(() -> dialog().contains("Only 2 units of Lenovo Vibe K5 (Grey, 16 GB) are available"));
        closeDialogs();

        // The voucher controls sit in the footer row, so the list is scrolled to its last position
        // first.
        scroll(cart, true, R.id.voucher_apply_btn);
        type(cart, R.id.editVoucherView, "BOGUS");
        click(cart, R.id.voucher_apply_btn);
        AppRun.pumpUntil(() -> shows(cart, R.id.voucher_status_msg, "Invalid voucher code BOGUS"));
        type(cart, R.id.editVoucherView, "WELCOME10");
        click(cart, R.id.voucher_apply_btn);
        // After a valid voucher the apply button shows the remove label, so the next click on it
        // removes the voucher.
        AppRun.pumpUntil(() -> shows(cart, R.id.voucher_status_msg, "Voucher WELCOME10 applied")
                && shows(cart, R.id.voucher_apply_btn, cart.getString(R.string.remove)));
        click(cart, R.id.voucher_apply_btn);
        AppRun.pumpUntil(() -> shows(cart, R.id.voucher_status_msg, "Voucher WELCOME10 removed"));

        // A Payback number is confirmed in a dialog and must be closed before the next step.
        type(cart, R.id.editPaybackNoView, "1111222233334444");
        click(cart, R.id.payback_pts_apply_btn);
        AppRun.pumpUntil(() -> dialog().contains("Payback points for this order will be credited to 1111222233334444"));
        closeDialogs();

        // After the price changes on the server, opening the cart again shows a price-changed
        // dialog naming the product. The title string is read through the first cart screen.
        server.setPrice("MOB1003", 6500);
        CartActivity again = openCart(page);
        AppRun.pumpUntil(() -> dialog().contains(cart.getString(R.string.price_changed_title))
                && dialog().contains("Lenovo Vibe K5 (Grey, 16 GB)"));
        closeDialogs();

        // The delete icon is on the first item row, so the list is scrolled back to position 0.
        scroll(again, false, R.id.ic_delete);
        click(again, R.id.ic_delete);
        AppRun.pumpUntil(() -> again.findViewById(R.id.empty_cart_view).isShown());
        // Deleting the last item shows the empty view, logs step=1 and removeFromCart, and hides
        // checkout.
        assertTrue(AppRun.dataLayer().contains("step=1") && AppRun.dataLayer().contains("event=removeFromCart"));
        assertEquals(View.GONE, again.findViewById(R.id.checkout_btn).getVisibility());
        // Either a badge reading 0 or a hidden badge is accepted.
        AppRun.pumpUntil(() -> shows(page, R.id.badge_count, "0") || !page.findViewById(R.id.badge_count).isShown());
    }

    @Test
    public void guestSignsInToCheckOutAndKeepsTheItems() {
        // A guest adds two products, signs in from checkout and reaches address selection with
        // both items.
        AppRun.server();
        User.setUserEnteredPinCode(AppRun.home(), "400001");
        ProductDetailsActivity page = product("MOB1003");
        click(page, R.id.add_to_cart);
        AppRun.pumpUntil(() -> shows(page, R.id.badge_count, "1"));
        // The second product's page is built here, but the count is read on the first page's
        // badge.
        click(product("ACC3001"), R.id.add_to_cart);
        AppRun.pumpUntil(() -> shows(page, R.id.badge_count, "2"));
        CartActivity cart = openCart(page);
        AppRun.pumpUntil(() -> shows(cart, R.id.item_count_view, "2 items"));
        click(cart, R.id.checkout_btn);
        // Checkout as a guest starts sign-in for a result, marked with isFromCart.
        ShadowActivity.IntentForResult signIn = shadowOf(cart).getNextStartedActivityForResult();
        assertTrue(signIn.intent.getBooleanExtra("isFromCart", false));
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, signIn.intent).setup().get();
        // The login screen opened from the cart shows its header.
        assertTrue(login.findViewById(R.id.header).isShown());
        login.logUserIn("test@shop.example", "secret123");
        AppRun.pumpUntil(login::isFinishing);
        // The login screen's own result code is passed back to the cart by hand, and the cart then
        // starts AddressListActivity.
        shadowOf(cart).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);
        Intent next = AppRun.started(cart, AddressListActivity.class);
        // The Cart passed to the address screen still counts 2 items, and step=2 is logged.
        assertEquals(2, ((Cart) next.getSerializableExtra(CartConstants.CART_OBJECT)).getTotalItems());
        assertTrue(AppRun.dataLayer().contains("step=2"));
    }
}
