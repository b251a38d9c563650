/*
 * Robolectric tests for the address list, reached from cart checkout and from My Account, and for
 * the add and edit forms. row() finds a view inside one bound RecyclerView row, and rowText and
 * tap build on it. cache() reads the addresses stored on the device, so each wait checks both the
 * screen and the store. returnTo passes a finished form's result back to the list, and the list's
 * own result back to the cart.
 */
package in.pellalor.ecomm;

import static in.pellalor.ecomm.CartTest.click;
import static in.pellalor.ecomm.CartTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.activities.AddressDetailsActivity;
import in.pellalor.ecomm.CartModule.activities.AddressListActivity;
import in.pellalor.ecomm.CartModule.activities.BillingActivity;
import in.pellalor.ecomm.CartModule.activities.CartActivity;
import in.pellalor.ecomm.CartModule.activities.EditAddressActivity;
import in.pellalor.ecomm.CartModule.model.ShippingAddressModel;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;

/** The address list between the cart and billing, and from My Account; the address form. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    static View row(AddressListActivity list, int position, int id) {
        RecyclerView view = list.findViewById(R.id.address_list);
        // A row that is not bound yet gives null. Scrolling to it lets a later pump bind it, so
        // polling callers try again.
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            view.scrollToPosition(position);
        }
        // In these tests the first address is at position 1 and the second at 2.
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    static String rowText(AddressListActivity list, int position) {
        View text = row(list, position, R.id.address_text);
        // An unbound row reads as "", so contains() checks fail and pumpUntil keeps waiting.
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    static void tap(AddressListActivity list, int position, int id) {
        // The row must be bound, so the tests only tap after a wait has seen that row's text.
        row(list, position, id).performClick();
    }

    static ArrayList<ShippingAddress> cache(Activity activity) {
        // A new model each call reads the current stored list.
        return new ShippingAddressModel(activity).getAllAddresses();
    }

    /** Passes the result the given screen finished with to the screen that started it. */
    static void returnTo(Activity caller, Activity done) {
        ShadowActivity shadow = shadowOf(done);
        // The form's own launch intent is the one its caller started, so it serves as the request
        // key.
        shadowOf(caller).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void checkoutSelectsAnAddedAddressAndManagesTheList() {
        AppRun.server();
        AppRun.home();
        CartTest.login();
        ProductDetailsActivity page = CartTest.product("MOB1003");
        click(page, R.id.add_to_cart);
        AppRun.pumpUntil(() -> CartTest.shows(page, R.id.badge_count, "1"));
        CartActivity cart = CartTest.openCart(page);
        click(cart, R.id.checkout_btn);
        AddressListActivity list = AppRun.launchNext(AddressListActivity.class);
        // The account starts with one address, pincode 400001, shown and stored.
        AppRun.pumpUntil(() -> rowText(list, 1).contains("400001") && cache(list).size() == 1);
        // In checkout the first address is marked default and can be selected.
        assertTrue(row(list, 1, R.id.text_default).isShown() && row(list, 1, R.id.btn_select).isShown());

        click(list, R.id.add_address_btn);
        AddressDetailsActivity form = AppRun.launchNext(AddressDetailsActivity.class);
        View save = form.findViewById(R.id.btn_save_and_deliver);
        type(form, R.id.view_first_name, "Asha");
        type(form, R.id.view_last_name, "Rao");
        type(form, R.id.view_address_line1, "12 Janpath");
        type(form, R.id.mobile_number, "9876543210");
        type(form, R.id.view_city, "New Delhi");
        // With a 5-digit pincode, save stays disabled even though the state is filled.
        type(form, R.id.view_pincode, "11000");
        type(form, R.id.view_state, "Delhi");
        assertFalse(save.isEnabled());
        // The state is cleared so the check below can see the form fill it from the pincode.
        type(form, R.id.view_state, "");
        type(form, R.id.view_pincode, "110001");
        assertFalse(save.isEnabled());
        // Save is enabled only once the form itself has put "Delhi" in the state field for pincode
        // 110001.
        AppRun.pumpUntil(() -> CartTest.shows(form, R.id.view_state, "Delhi"));
        assertTrue(save.isEnabled());
        click(form, R.id.btn_save_and_deliver);
        AppRun.pumpUntil(form::isFinishing);
        returnTo(list, form);
        // After saving, the list starts billing with the new address and the cart.
        Intent next = AppRun.started(list, BillingActivity.class);
        ShippingAddress address = (ShippingAddress) next.getSerializableExtra(CartConstants.OBJECT_SHIPPING_ADDRESS);
        Cart withCart = (Cart) next.getSerializableExtra(CartConstants.CART_OBJECT);
        assertEquals("Asha", address.getFirstName());
        // The cart passed to billing is set to deliver to the new address.
        assertEquals(address.getAddressId(), withCart.getDeliveryAddress().getAddressId());
        // The new address shows as the second row and is stored next to the first.
        AppRun.pumpUntil(() -> rowText(list, 2).contains("110001") && cache(list).size() == 2);

        // Making row 2 primary moves it to row 1 and to the front of the stored list.
        tap(list, 2, R.id.btn_make_primary);
        AppRun.pumpUntil(() -> rowText(list, 1).contains("110001") && cache(list).get(0).getFirstName().equals("Asha"));
        assertTrue(row(list, 1, R.id.text_default).isShown());
        // Row 2 now holds the old address. The trash button asks first, and the positive button
        // confirms the delete.
        tap(list, 2, R.id.btn_trash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pumpUntil(() -> row(list, 2, R.id.address_text) == null && cache(list).size() == 1);

        // Billing's result 20 becomes the list's own result.
        shadowOf(list).receiveResult(next, 20, null);
        assertEquals(20, shadowOf(list).getResultCode());
        // The cart finishes with the same 20, closing the whole checkout.
        returnTo(cart, list);
        assertTrue(cart.isFinishing());
        assertEquals(20, shadowOf(cart).getResultCode());
    }

    @Test
    public void myAccountEditsAnAddressWithoutARegion() {
        AppRun.server();
        AppRun.home();
        CartTest.login();
        Intent intent = new Intent().putExtra(CartConstants.INTENT_IS_FROM_MY_ACCOUNT, true);
        // Built straight from an intent marked as coming from My Account, not through checkout.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        AppRun.pumpUntil(() -> rowText(list, 1).contains("400001"));
        // From My Account the rows have no select button.
        assertFalse(row(list, 1, R.id.btn_select).isShown());

        tap(list, 1, R.id.btn_edit);
        EditAddressActivity form = AppRun.launchNext(EditAddressActivity.class);
        // The edit form's button reads save_address.
        assertTrue(CartTest.shows(form, R.id.btn_save_and_deliver, form.getString(R.string.save_address)));
        // A pincode with no region. The city and state are typed by hand and the form still saves.
        type(form, R.id.view_pincode, "999999");
        type(form, R.id.view_city, "Nowhere");
        type(form, R.id.view_state, "Nostate");
        click(form, R.id.btn_save_and_deliver);
        AppRun.pumpUntil(form::isFinishing);
        returnTo(list, form);
        AppRun.pumpUntil(() -> rowText(list, 1).contains("Nowhere") && cache(list).size() == 1);
        // The edit replaced the address instead of adding one, and stored the new pincode.
        assertEquals("999999", cache(list).get(0).getPostalCode());
    }
}
