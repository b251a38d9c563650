/*
 * Runs product-details scenarios under Robolectric against ShopServer, from the home screen or
 * from a directly built activity. The details activity holds one fragment per product in a
 * ViewPager, and each product fragment has its own inner tab pager. Helpers reach the current
 * fragment's view by asking the FragmentStatePagerAdapter for the fragment at a position. Dialog
 * helpers always act on the latest dialog Robolectric recorded, so each call works on whichever
 * dialog appeared last. Server-side notify-me requests are read through reflection into
 * ShopServer's private state. WishlistTest reuses open and view.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.BankListActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ImageZommingActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProdSpecActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDeliveryActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /** Taps a product in the home screen's first row (Best Sellers: MOB1001, MOB1003, ...). */
    static ProductDetailsActivity openFromHome(MainActivity home, int item) {
        // The first child of product_containers_view is the first home section. Its product
        // RecyclerView must already have laid out the requested item as a child, or getChildAt
        // returns null.
        RecyclerView row = ((ViewGroup) home.findViewById(R.id.product_containers_view)).getChildAt(0)
                .findViewById(R.id.sectioned_product_list);
        row.getChildAt(item).performClick();
        return loaded(AppRun.launchNext(ProductDetailsActivity.class));
    }

    /** Opens a product the way the search screen does. */
    static ProductDetailsActivity open(String code) {
        // The code list passed as PRODUCTS_CODE has only this one entry.
        ArrayList<String> codes = new ArrayList<>();
        codes.add(code);
        // Carries the category name "Home" and the product code, as the search screen's intent
        // does.
        Intent intent = new Intent().putExtra("intent_category_name", "Home")
                .putExtra(ProductDetailsActivity.PRODUCT_ID, code).putExtra(ProductDetailsActivity.PRODUCTS_CODE, codes);
        // The activity is built and set up directly, so no started intent is involved.
        return loaded(Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get());
    }

    static ProductDetailsActivity loaded(ProductDetailsActivity page) {
        // Loaded means the current product fragment's container_view is shown.
        AppRun.pumpUntil(() -> view(page).findViewById(R.id.container_view).isShown());
        return page;
    }

    static Fragment current(ProductDetailsActivity page) {
        ViewPager pager = page.findViewById(R.id.product_pager);
        // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for that
        // position and creates one only if there is none. So this reads the live fragment for the
        // current page rather than a new one.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    static View view(ProductDetailsActivity page) {
        return current(page).getView();
    }

    /** The view of a tab (Specifications, [EMI,] Payment, Terms) of the product shown. */
    static View tab(ProductDetailsActivity page, int index) {
        // The same lookup as current, applied to the inner pd_pager inside the product fragment.
        // Tab indexes shift when the EMI tab is present.
        ViewPager pager = view(page).findViewById(R.id.pd_pager);
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index)).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String name(ProductDetailsActivity page) {
        return text(view(page), R.id.product_name);
    }

    /** The pictures shown in the text that came from the network (the banner-sized ones). */
    static List<BitmapDrawable> downloaded(TextView text) {
        List<BitmapDrawable> images = new ArrayList<>();
        // Only BitmapDrawable spans exactly 480 pixels wide are kept, so other image spans in the
        // text are skipped. The list is empty if none qualify. The text must be Spanned.
        for (ImageSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)) {
            if (span.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) span.getDrawable()).getBitmap().getWidth() == 480) {
                images.add((BitmapDrawable) span.getDrawable());
            }
        }
        return images;
    }

    static Dialog dialog() {
        // This is the most recently shown dialog in the run, not one tied to a given activity.
        return ShadowDialog.getLatestDialog();
    }

    static String message() {
        // Reads the standard android.R.id.message view of the latest dialog, which is where an
        // AlertDialog shows its message.
        return text(dialog().getWindow().getDecorView(), android.R.id.message);
    }

    static void ok() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(100);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> notifications(ShopServer server) throws Exception {
        // Reflection reads ShopServer's private "shop" field and then its "notifications" field,
        // returning the object stored there. Each entry is a map, with keys such as "productCode"
        // used below.
        Field shop = ShopServer.class.getDeclaredField("shop");
        shop.setAccessible(true);
        Object s = shop.get(server);
        Field list = s.getClass().getDeclaredField("notifications");
        list.setAccessible(true);
        return (List<Map<String, Object>>) list.get(s);
    }

    static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /**
     * Fails if the form's validation left submit disabled. It then waits until the latest dialog
     * is one with a message view whose text equals expected, meaning the response dialog has
     * replaced the form.
     */
    static void submit(String expected) {
        View submit = dialog().findViewById(R.id.submit_btn);
        assertTrue(submit.isEnabled());
        submit.performClick();
        AppRun.pumpUntil(() -> dialog().findViewById(android.R.id.message) != null && message().equals(expected));
    }

    @Test
    public void productFromHomeShowsPriceImagesOffersTabsAndPagesThroughTheRow() {
        AppRun.server();
        // Item 0 of the home row opens the Samsung Galaxy J7 page.
        ProductDetailsActivity page = openFromHome(AppRun.home(), 0);
        View v = view(page);
        assertEquals("Samsung Galaxy J7 (Blue, 16 GB)", name(page));
        assertEquals("₹14,990.00", text(v, R.id.current_price));
        assertTrue(v.findViewById(R.id.old_price).isShown());
        assertEquals("₹16,990.00", text(v, R.id.old_price));
        // The image pager holds two product pictures.
        assertEquals(2, ((ViewPager) v.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(v.findViewById(R.id.offers_promotions).isShown());
        assertTrue(AppRun.texts(v.findViewById(R.id.viewpager_payback)).contains("10% cashback on HDFC Bank credit cards"));
        assertTrue(v.findViewById(R.id.instock_product_bottom_view).isShown());
        TabLayout tabs = v.findViewById(R.id.tab_layout);
        // Three tabs, because this product has no EMI tab; the iPhone in a later test has four.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Specifications", tabs.getTabAt(0).getText().toString());

        ((ViewPager) page.findViewById(R.id.product_pager)).setCurrentItem(1);
        // Moving the outer pager to page 1 replaces the visible fragment. The wait guards against
        // a null view while the new page is being built.
        AppRun.pumpUntil(() -> view(page) != null && view(page).findViewById(R.id.container_view).isShown());
        assertEquals("Lenovo Vibe K5 (Grey, 16 GB)", name(page));
        view(page).findViewById(R.id.share).performClick();
        // Share starts a chooser. The wrapped send intent's text is the product name, a newline,
        // then the store URL ending in the product code.
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Lenovo Vibe K5 (Grey, 16 GB)\nwww.shop.example/store/p/MOB1003"));
    }

    @Test
    public void colourSwatchShownAndTappedColourReloadsThatVariant() {
        AppRun.server();
        ProductDetailsActivity page = openFromHome(AppRun.home(), 0);
        RecyclerView colours = view(page).findViewById(R.id.recycler_view_color);
        // Two colour variants. The second swatch is drawn with a colour filter, and tapping it
        // reloads the Gold variant, whose stock_left text is checked.
        assertEquals(2, colours.getAdapter().getItemCount());
        ImageView swatch = colours.getChildAt(1).findViewById(R.id.color);
        assertTrue(swatch.isShown());
        assertNotNull(swatch.getDrawable().getColorFilter());
        colours.getChildAt(1).findViewById(R.id.parent_view).performClick();
        AppRun.pumpUntil(() -> name(page).contains("Gold"));
        assertEquals(" (Only 3 left)", text(view(page), R.id.stock_left));
    }

    @Test
    public void outOfStockColourOffersNotifyMeForThatVariant() throws Exception {
        ShopServer server = AppRun.server();
        // Stock for MOB1002, the second colour variant of MOB1001, is set to zero before the page
        // loads, so tapping that colour finds it out of stock.
        server.setStock("MOB1002", 0);
        ProductDetailsActivity page = open("MOB1001");
        RecyclerView colours = view(page).findViewById(R.id.recycler_view_color);
        colours.getChildAt(1).findViewById(R.id.parent_view).performClick();
        // Tapping the out-of-stock colour shows a dialog instead of switching variant. After it is
        // dismissed, the notify-me form becomes the latest dialog and takes the email.
        assertEquals(page.getString(R.string.product_color_out_of_stock), message());
        ok();
        type(R.id.email, "me@mail.example");
        submit(page.getString(R.string.notify_me));
        // The server records the request against the tapped variant MOB1002, while the page still
        // shows the original blue product.
        assertEquals("MOB1002", notifications(server).get(0).get("productCode"));
        assertEquals("Samsung Galaxy J7 (Blue, 16 GB)", name(page));
    }

    @Test
    public void productBannerOpensItsPageWithSizeVariantsAndEmiBanks() {
        AppRun.server();
        ViewPager banners = AppRun.home().findViewById(R.id.banner_view_pager);
        // Moves to banner 1 without animation.
        banners.setCurrentItem(1, false);
        AppRun.pump(100);
        for (int i = 0; i < banners.getChildCount(); i++) {
            // ViewPager child order does not follow page order, so the child whose left edge
            // equals the pager's scroll position is the page on screen, and that one is clicked.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        ProductDetailsActivity page = loaded(AppRun.launchNext(ProductDetailsActivity.class));
        assertEquals("Apple iPhone 6s (Space Grey, 32 GB)", name(page));
        View v = view(page);
        assertTrue(v.findViewById(R.id.emi_available).isShown());
        TabLayout tabs = v.findViewById(R.id.tab_layout);
        // This product shows four tabs, the EMI tab included, and its EMI table starts with five
        // rows.
        assertEquals(4, tabs.getTabCount());
        TableLayout table = v.findViewById(R.id.tb_emi_options);
        assertEquals(5, table.getChildCount());
        v.findViewById(R.id.btn_bank_name).performClick();
        Intent request = AppRun.nextStarted();
        // The bank list is built from the intent the page started, since Robolectric does not
        // launch it by itself.
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, request).setup().get();
        ListView list = banks.findViewById(R.id.bank_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Axis Bank", list.getAdapter().getItem(2));
        // Picks "Axis Bank" at position 2, which finishes the list screen. Its result intent is
        // then handed back to the page by hand as an OK result.
        list.performItemClick(null, 2, 2);
        assertTrue(banks.isFinishing());
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        // After a bank is chosen, the EMI table has four rows instead of five.
        assertEquals(4, table.getChildCount());

        RecyclerView sizes = v.findViewById(R.id.recycler_view_size);
        assertEquals(2, sizes.getAdapter().getItemCount());
        // Tapping the second size reloads the 128 GB variant and its price.
        sizes.getChildAt(1).findViewById(R.id.parent_view).performClick();
        AppRun.pumpUntil(() -> name(page).contains("128 GB"));
        assertEquals("₹55,900.00", text(view(page), R.id.current_price));
    }

    @Test
    public void zoomSpecificationsPaymentAndDeliveryScreensShowWhatThePagePasses() {
        AppRun.server();
        ProductDetailsActivity page = open("MOB1001");
        assertTrue(text(view(page), R.id.key_feature_points).contains("Design: Slim metal body for a busy lifestyle"));
        ViewPager images = view(page).findViewById(R.id.viewpager);
        // The zoom screen must open on the image that was tapped, here index 1 of 2.
        images.setCurrentItem(1, false);
        AppRun.pump(100);
        for (int i = 0; i < images.getChildCount(); i++) {
            // Clicks the child on screen, found by the same left-edge test as for the banners.
            if (images.getChildAt(i).getLeft() == images.getScrollX()) {
                images.getChildAt(i).performClick();
            }
        }
        ImageZommingActivity zoom = AppRun.launchNext(ImageZommingActivity.class);
        ViewPager zoomPager = zoom.findViewById(R.id.zoom_pager);
        assertEquals(2, zoomPager.getAdapter().getCount());
        assertEquals(1, zoomPager.getCurrentItem());
        zoom.findViewById(R.id.btn_close).performClick();
        assertTrue(zoom.isFinishing());

        view(page).findViewById(R.id.btn_more_pd_spec).performClick();
        ProdSpecActivity spec = AppRun.launchNext(ProdSpecActivity.class);
        AppRun.pump(100);
        // The spec screen lists three entries and shows the product name, but no "more" button of
        // its own.
        assertEquals(3, ((RecyclerView) spec.findViewById(R.id.r_pd_spec_list)).getAdapter().getItemCount());
        assertTrue(AppRun.texts(spec.getWindow().getDecorView()).contains("Samsung Galaxy J7 (Blue, 16 GB)"));
        assertFalse(spec.findViewById(R.id.btn_more_pd_spec).isShown());

        assertTrue(text(tab(page, 1), R.id.points_details).contains("Net banking with all major banks"));
        // Each bank picture in the payment info shows its own image once both have arrived.
        TextView payment = tab(page, 1).findViewById(R.id.points_details);
        AppRun.pumpUntil(() -> downloaded(payment).size() == 2);
        // assertNotSame compares object identity, so the two bank spans must hold different Bitmap
        // instances.
        assertNotSame(downloaded(payment).get(0).getBitmap(), downloaded(payment).get(1).getBitmap());
        // In the Terms tab (index 2 for this non-EMI product), each section opens
        // ProductDeliveryActivity with its own text.
        tab(page, 2).findViewById(R.id.tandc_section).performClick();
        ProductDeliveryActivity terms = AppRun.launchNext(ProductDeliveryActivity.class);
        assertTrue(text(terms.getWindow().getDecorView(), R.id.delivery_text).startsWith("Cash on Delivery is available"));
        tab(page, 2).findViewById(R.id.free_shipping_section).performClick();
        ProductDeliveryActivity shipping = AppRun.launchNext(ProductDeliveryActivity.class);
        assertTrue(text(shipping.getWindow().getDecorView(), R.id.delivery_text).startsWith("Free delivery on orders above"));
    }

    @Test
    public void deliveryTextUsesStoredPincodeAndPincodeChangesFromThePage() {
        AppRun.server();
        MainActivity home = AppRun.home();
        // The pincode is set on the home screen first, and the product page opened afterwards uses
        // that stored value.
        home.findViewById(R.id.location).performClick();
        type(R.id.view_enter_pin, "400001");
        dialog().findViewById(R.id.submit_btn).performClick();
        AppRun.pumpUntil(() -> text(home.getWindow().getDecorView(), R.id.location).contains("400001"));
        ProductDetailsActivity page = openFromHome(home, 0);
        TextView delivery = view(page).findViewById(R.id.deliver_time);
        // The text must look like "Delivery to 400001 in 3-5 days", with one digit at each end of
        // the range.
        assertTrue(delivery.getText().toString(), delivery.getText().toString().matches("Delivery to 400001 in \\d-\\d days"));
        assertEquals("Cash on Delivery available", text(view(page), R.id.cod_is_available));

        Spannable span = (Spannable) delivery.getText();
        // The first ClickableSpan in the delivery text opens the pincode dialog again, from the
        // product page this time.
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(delivery);
        type(R.id.view_enter_pin, "600001");
        dialog().findViewById(R.id.submit_btn).performClick();
        // A new pincode rebuilds the page, so the wait checks for a non-null view, a shown
        // container and the new pincode in the delivery text.
        AppRun.pumpUntil(() -> view(page) != null && view(page).findViewById(R.id.container_view).isShown()
                && text(view(page), R.id.deliver_time).contains("600001"));
        // COD is reported as not available for 600001.
        assertEquals(page.getString(R.string.cod_is_not_available), text(view(page), R.id.cod_is_available));
    }

    @Test
    public void notifyMeWhenOutOfStockValidatesEmailAndRepeatShowsItsMessage() {
        AppRun.server();
        ProductDetailsActivity page = open("MOB1004");
        View v = view(page);
        // MOB1004 is out of stock, so the in-stock bottom bar is hidden and notify-me is offered
        // instead.
        assertFalse(v.findViewById(R.id.instock_product_bottom_view).isShown());
        v.findViewById(R.id.notify_me_for_stock).performClick();
        // "me@mail" fails validation, which disables submit and shows the error message.
        type(R.id.email, "me@mail");
        assertFalse(dialog().findViewById(R.id.submit_btn).isEnabled());
        assertTrue(dialog().findViewById(R.id.error_message).isShown());
        type(R.id.email, "me@mail.example");
        submit(page.getString(R.string.notify_me));
        ok();
        v.findViewById(R.id.notify_me_for_stock).performClick();
        type(R.id.email, "me@mail.example");
        // The same email for the same product a second time gets common_error_msg_notify_me
        // instead of the success text.
        submit(page.getString(R.string.common_error_msg_notify_me));
    }

    @Test
    public void priceAlertValidatesThePrice() {
        AppRun.server();
        ProductDetailsActivity page = open("MOB1003");
        View v = view(page);
        v.findViewById(R.id.btn_notify_price_change).performClick();
        type(R.id.email, "me@mail.example");
        type(R.id.notification_price, "9000");
        // 9000 is rejected with this message because it is not below MOB1003's current price; 6000
        // below is accepted.
        submit("Please enter a price lower than the current price");
        ok();
        v.findViewById(R.id.btn_notify_price_change).performClick();
        type(R.id.email, "me@mail.example");
        type(R.id.notification_price, "6000");
        submit(page.getString(R.string.notify_me_price));
    }
}
