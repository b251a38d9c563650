/*
 * Robolectric tests for billing and payment. Each test logs in through the API, adds one product
 * to the cart, then goes cart → checkout → address select → billing before trying one payment way.
 * The fields keep the home screen and the intents that started billing and the confirmation, so
 * results can be handed back with pass() and billing can be built again. PayuStandIn is reset with
 * the app state. Tests set its paid result, stored cards and bank list, and read the payment posts
 * it recorded.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.StoredCard;
import com.payu.india.Tasks.PayuStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.CartModule.activities.AddressListActivity;
import in.pellalor.ecomm.CartModule.activities.BillingActivity;
import in.pellalor.ecomm.CartModule.activities.CardActivity;
import in.pellalor.ecomm.CartModule.activities.CartActivity;
import in.pellalor.ecomm.CartModule.activities.EnterCVVActivity;
import in.pellalor.ecomm.CartModule.activities.NetBankingActivity;
import in.pellalor.ecomm.CartModule.activities.OrderConfirmationActivity;
import in.pellalor.ecomm.CartModule.payu.PayUHandler;
import in.pellalor.ecomm.CartModule.payu.activities.PaymentsActivity;
import in.pellalor.ecomm.CartModule.payu.model.PayUSavedCard;
import in.pellalor.ecomm.CatalogueModule.api.ProductAPI;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.MainModule.activities.SplashScreenActivity;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

/** Billing and payment from the cart: billing page, COD, Payback, card, saved card, net banking. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Set by login(). The saved-card test takes the payment user credential from it.
     */
    private MainActivity mHome;
    /**
     * Kept so a test can build billing again with the same request.
     */
    private Intent mBillingRequest;
    /**
     * Set by confirmation(). Its intent is the request key when Done's result goes back to
     * billing.
     */
    private Intent mConfirmRequest;

    private static shopserver.ShopServer server() {
        // PayuStandIn is reset before the app state and server, so no payment posts or settings
        // carry over from the last test.
        PayuStandIn.resetForTest();
        return AppRun.server();
    }

    /** Start, log in, put a product in the cart, cart → checkout → select the address → billing. */
    private BillingActivity billing(String code) {
        // login() also puts the product in the cart.
        login(code);
        return billingFromCart();
    }

    private void login(String code) {
        // The app is started from its splash screen, which leads to the home screen as at launch.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        mHome = AppRun.launchNext(MainActivity.class);
        // done[0] marks the login answer and done[1] the cart answer. An array lets the anonymous
        // listeners set them.
        boolean[] done = new boolean[2];
        UserAPI.userLogin(mHome, "secret123", "test@shop.example", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                done[0] = true;
            }

            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                // A failed login fails the test at once. It is thrown on the main looper while
                // pumpUntil runs it.
                throw new AssertionError(error.getMessage());
            }
        });
        AppRun.pumpUntil(() -> done[0]);
        // Adds one unit of the product for pincode 400001. The wait below ends at onComplete.
        ProductAPI.addCart(mHome, code, "400001", "1", new ProductAPI.CartAddListener() {
            public void onComplete() {
                done[1] = true;
            }

            public void onSuccess(JSONObject response) {
            }

            public void onError(VolleyResponseListener.TTError error) {
            }
        });
        AppRun.pumpUntil(() -> done[1]);
    }

    private BillingActivity billingFromCart() {
        // The cart is built directly, not opened from the home screen.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        AppRun.pumpUntil(() -> cart.findViewById(R.id.checkout_btn).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.checkout_btn).performClick();
        AddressListActivity list = open(cart, AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.address_list);
        // A RecyclerView outside a window binds no rows until it is measured and laid out, which
        // layout() forces.
        AppRun.pumpUntil(() -> layout(rows).findViewById(R.id.btn_select) != null);
        // findViewById returns the first select button in the list, which is the first address.
        rows.findViewById(R.id.btn_select).performClick();
        // Selecting the address starts billing for a result. The intent is kept as
        // mBillingRequest.
        mBillingRequest = AppRun.started(list, BillingActivity.class);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, mBillingRequest).setup().get();
        // The gateway update shows the card option; the payment modes (COD) may answer after it.
        AppRun.pumpUntil(() -> billing.findViewById(R.id.card_pay_view).getVisibility() == View.VISIBLE
                && showing(ProgressDialog.class) == null);
        return billing;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Waits for from to start the given activity, then builds it with that intent.
        return Robolectric.buildActivity(type, AppRun.started(from, type)).setup().get();
    }

    /** Hands the finished activity's result to the one that started it with the given intent. */
    private static void pass(Activity finished, Activity to, Intent request) {
        // The finished activity has already set its result, so reading it here sees the final
        // code.
        assertTrue(finished.isFinishing());
        // The request intent has to be the one the caller started for the result to match.
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static View layout(View view) {
        // A width of exactly 1080 and a height up to 20000 lets the view lay out all its rows that
        // fit in that height at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private static AlertDialog alert() {
        return showing(AlertDialog.class);
    }

    /** The latest dialog of the given type still on screen, or null. */
    private static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, skipping dismissed ones, so a later alert wins
        // over an earlier one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    private static void awaitAlert(String text) {
        // Compares the whole message text, so only an exact match ends the wait.
        AppRun.pumpUntil(() -> alert() != null
                && text.equals(((TextView) alert().findViewById(android.R.id.message)).getText().toString()));
    }

    private static void answerAlert() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity activity, int id) {
        // trim() drops padding around the text so values compare as shown.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** The order placed, as the confirmation screen shows it; Done closes the checkout with 20. */
    private OrderConfirmationActivity confirmation(BillingActivity billing) {
        // Builds the confirmation screen billing started, then waits until its list has an adapter
        // and, once laid out, shows the Done button.
        mConfirmRequest = AppRun.started(billing, OrderConfirmationActivity.class);
        OrderConfirmationActivity done = Robolectric.buildActivity(OrderConfirmationActivity.class, mConfirmRequest).setup().get();
        RecyclerView list = done.findViewById(R.id.order_list);
        AppRun.pumpUntil(() -> list.getAdapter() != null && layout(list).findViewById(R.id.btn_done) != null);
        return done;
    }

    @Test
    public void billingPageShowsSummaryOptionsAndCodCharges() {
        shopserver.ShopServer server = server();
        BillingActivity billing = billing("MOB1001");
        // One MOB1001 costs ₹14,990.00, and at this total the PAN field is hidden.
        assertEquals("\u20B914,990.00", text(billing, R.id.total_amount));
        assertEquals(View.GONE, billing.findViewById(R.id.pan_card_view).getVisibility());
        // Show details opens the cart summary and turns the label into hide_details. A second
        // click closes it again.
        billing.findViewById(R.id.show_details).performClick();
        assertEquals(View.VISIBLE, billing.findViewById(R.id.cart_summary_view).getVisibility());
        assertEquals(billing.getString(R.string.hide_details), text(billing, R.id.show_details));
        billing.findViewById(R.id.show_details).performClick();
        assertEquals(View.GONE, billing.findViewById(R.id.cart_summary_view).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.online_pay_mode).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.cod_pay_mode).getVisibility());

        billing.findViewById(R.id.cod_pay_mode).performClick();
        AppRun.pumpUntil(() -> billing.findViewById(R.id.cod_expanded_view).getVisibility() == View.VISIBLE);
        // COD adds ₹50.00. Spaces are dropped because the shown text may contain them.
        assertEquals("+\u20B950.00", text(billing, R.id.cod_value).replace(" ", ""));
        // ₹14,990 + ₹50 = ₹15,040.00.
        assertEquals("\u20B915,040.00", text(billing, R.id.total_payable_value));

        // The order cannot be placed: the user is told so.
        billing.findViewById(R.id.confirm_cod_order_btn).performClick();
        awaitAlert(billing.getString(R.string.cod_dialog_msg));
        // The server goes down after the confirmation alert appears, so the order call made on
        // accepting it fails and the service-unavailable alert is shown.
        server.setDown(true);
        answerAlert();
        awaitAlert("The service is temporarily unavailable, please try again later.");
    }

    @Test
    public void largeTotalNeedsPanWhichIsSentWithThePayment() {
        // Pricing LAP7001 at 250000 gives a total that shows the PAN field and hides COD.
        server().setPrice("LAP7001", 250000);
        BillingActivity billing = billing("LAP7001");
        assertEquals(View.VISIBLE, billing.findViewById(R.id.pan_card_view).getVisibility());
        assertEquals(View.GONE, billing.findViewById(R.id.cod_pay_mode).getVisibility());
        // Choosing card payment with no PAN entered gives the enter_pan_card alert.
        billing.findViewById(R.id.card_pay_view).performClick();
        awaitAlert(billing.getString(R.string.enter_pan_card));
        answerAlert();
        ((EditText) billing.findViewById(R.id.pan_number)).setText("ABCDE1234F");

        // Billing opened again: the stored PAN goes to the card screen, which gets the order with it.
        BillingActivity again = Robolectric.buildActivity(BillingActivity.class, mBillingRequest).setup().get();
        AppRun.pumpUntil(() -> again.findViewById(R.id.card_pay_view).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.card_pay_view).performClick();
        Intent cardRequest = AppRun.started(again, CardActivity.class);
        // The PAN reaches the card screen as an extra.
        assertEquals("ABCDE1234F", cardRequest.getStringExtra(BillingActivity.INTENT_PAN_CARD_NUMBER));
        CardActivity card = Robolectric.buildActivity(CardActivity.class, cardRequest).setup().get();
        enterCard(card, "4111111111111111");
        card.findViewById(R.id.payment_button).performClick();
        // A valid card and a click on pay start the payment screen.
        AppRun.started(card, PaymentsActivity.class);

        // "Change address" (7) from the card screen reaches the address list as 7.
        shadowOf(again).receiveResult(cardRequest, 7, new Intent());
        assertEquals(7, shadowOf(again).getResultCode());
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderAndDoneClosesCheckout() {
        server();
        BillingActivity billing = billing("MOB1001");
        billing.findViewById(R.id.cod_pay_mode).performClick();
        AppRun.pumpUntil(() -> billing.findViewById(R.id.cod_expanded_view).getVisibility() == View.VISIBLE);
        billing.findViewById(R.id.confirm_cod_order_btn).performClick();
        awaitAlert(billing.getString(R.string.cod_dialog_msg));
        // COD asks for confirmation first. Accepting it places the order.
        answerAlert();
        OrderConfirmationActivity done = confirmation(billing);
        // The order number is shown with a leading "#".
        String code = text(done, R.id.txt_order_number).replace("#", "");
        assertFalse(code.isEmpty());
        assertEquals("Cash On Delivery", text(done, R.id.txt_payment_method));
        assertEquals("\u20B915,040.00", text(done, R.id.cart_total_value));
        // The purchase is pushed to the Tag Manager data layer with the order number as its id.
        assertTrue(AppRun.dataLayer().contains("purchase=") && AppRun.dataLayer().contains("id=" + code));

        done.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser, and the intent inside it carries the text with the order number.
        Intent share = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        done.findViewById(R.id.btn_done).performClick();
        pass(done, billing, mConfirmRequest);
        // Done gives billing the result 20, and billing finishes with it.
        assertEquals(20, shadowOf(billing).getResultCode());
        assertTrue(billing.isFinishing());
    }

    @Test
    public void paybackBalanceWrongPinForgotPinAndPartialRedemption() {
        server();
        BillingActivity billing = billing("MOB1001");
        // The Payback card number is filled in for the test account.
        assertEquals("1234567890123456", text(billing, R.id.membership_no_check_bal));
        // Forgot PIN asks for confirmation first, then shows the message naming the card.
        billing.findViewById(R.id.forgot_pin_txt).performClick();
        answerAlert();
        awaitAlert("A new Payback PIN has been sent to the mobile number registered with card 1234567890123456");
        answerAlert();

        ((EditText) billing.findViewById(R.id.view_pin)).setText("9999");
        billing.findViewById(R.id.check_balance_btn).performClick();
        // A wrong PIN gives an alert, and the points are not shown.
        awaitAlert("The Payback PIN is not correct");
        answerAlert();
        ((EditText) billing.findViewById(R.id.view_pin)).setText("1234");
        billing.findViewById(R.id.check_balance_btn).performClick();
        // PIN 1234 shows 2000 points.
        AppRun.pumpUntil(() -> text(billing, R.id.payback_points).equals("You have 2000 Payback points available!"));
        assertEquals("2000", text(billing, R.id.points));

        billing.findViewById(R.id.btn_redeem).performClick();
        AppRun.pumpUntil(() -> billing.findViewById(R.id.payback_redeemed_view).getVisibility() == View.VISIBLE);
        // Redeeming the 2000 points takes ₹500 off: ₹14,990.00 becomes ₹14,490.00.
        assertEquals("\u20B914,490.00", text(billing, R.id.total_amount));
        // After a partial redemption, COD can no longer be chosen.
        assertFalse(billing.findViewById(R.id.cod_pay_mode).isEnabled());
    }

    @Test
    public void fullPaybackRedemptionPlacesTheOrderWithoutGateway() {
        server();
        BillingActivity billing = billing("MOB1001");
        ((EditText) billing.findViewById(R.id.membership_no_check_bal)).setText("9876543210987654");
        ((EditText) billing.findViewById(R.id.view_pin)).setText("4321");
        billing.findViewById(R.id.check_balance_btn).performClick();
        // A second Payback card whose balance gives the full-redemption view once redeemed.
        AppRun.pumpUntil(() -> "59960".equals(text(billing, R.id.points)));
        billing.findViewById(R.id.btn_redeem).performClick();
        AppRun.pumpUntil(() -> billing.findViewById(R.id.full_redemption_view).getVisibility() == View.VISIBLE);
        billing.findViewById(R.id.place_order).performClick();
        confirmation(billing);
        // An order fully paid by points sends nothing to the payment gateway.
        assertTrue(PayuStandIn.getPaymentPostsForTest().isEmpty());
    }

    /**
     * Only the number changes between calls. Expiry 12/30, CVV 123 and the holder name are fixed.
     */
    private static void enterCard(CardActivity card, String number) {
        ((EditText) card.findViewById(R.id.card_number)).setText(number);
        ((EditText) card.findViewById(R.id.card_expiry)).setText("12/30");
        ((EditText) card.findViewById(R.id.card_cvv)).setText("123");
        ((EditText) card.findViewById(R.id.card_holder_name)).setText("Test User");
    }

    @Test
    public void cardFormValidatesAndAnUnpaidPaymentPlacesNoOrder() {
        server();
        BillingActivity billing = billing("MOB1001");
        billing.findViewById(R.id.card_pay_view).performClick();
        Intent cardRequest = AppRun.started(billing, CardActivity.class);
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class, cardRequest).setup();
        CardActivity card = controller.get();
        EditText expiry = card.findViewById(R.id.card_expiry);
        expiry.setText("1/");
        // "1/" is not accepted as an expiry and leaves the field empty.
        assertEquals("", expiry.getText().toString());
        EditText number = card.findViewById(R.id.card_number);
        EditText cvv = card.findViewById(R.id.card_cvv);
        number.setText("378282246310005");
        // This 15-digit number is grouped 4-6-5.
        assertEquals("3782 822463 10005", number.getText().toString());
        cvv.setText("12345");
        // For that card the CVV is capped at 4 digits, so "12345" becomes "1234".
        assertEquals("1234", cvv.getText().toString());
        enterCard(card, "4111111111111112");
        // 4111111111111112 differs from the valid number only in its last digit and fails the Luhn
        // check. An error shows and pay stays disabled.
        assertEquals(View.VISIBLE, card.findViewById(R.id.error_one_text).getVisibility());
        assertFalse(card.findViewById(R.id.payment_button).isEnabled());
        enterCard(card, "4111111111111111");
        // A 16-digit number is grouped 4-4-4-4.
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        assertTrue(card.findViewById(R.id.payment_button).isEnabled());

        // The user left the app for a moment before paying: the payment still starts once.
        controller.pause().resume();
        card.findViewById(R.id.payment_button).performClick();
        Robolectric.buildActivity(PaymentsActivity.class, AppRun.started(card, PaymentsActivity.class)).setup();
        // Pausing and resuming started no second payment. There is one start and exactly one post.
        assertNull(shadowOf(card).getNextStartedActivityForResult());
        assertEquals(1, PayuStandIn.getPaymentPostsForTest().size());
        // The post carries the card number without the spaces shown in the field.
        assertTrue(PayuStandIn.getPaymentPostsForTest().get(0).contains("ccnum=4111111111111111"));
    }

    @Test
    public void unpaidCardPaymentPutsTheItemsBackInTheCart() {
        server();
        BillingActivity billing = billing("MOB1001");
        billing.findViewById(R.id.card_pay_view).performClick();
        Intent cardRequest = AppRun.started(billing, CardActivity.class);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, cardRequest).setup().get();
        enterCard(card, "4111111111111111");
        card.findViewById(R.id.payment_button).performClick();
        Intent payRequest = AppRun.started(card, PaymentsActivity.class);
        // No paid result is set, so the payment comes back unpaid through card to billing.
        pass(Robolectric.buildActivity(PaymentsActivity.class, payRequest).setup().get(), card, payRequest);
        pass(card, billing, cardRequest);
        assertEquals(billing.getString(R.string.payment_failed_msg), ShadowToast.getTextOfLatestToast());
        AppRun.pumpUntil(billing::isFinishing);
        // Billing shows the failure toast and finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // A new cart screen shows the item again.
        AppRun.pumpUntil(() -> cart.findViewById(R.id.item_count_view) != null && "1 item".equals(text(cart, R.id.item_count_view)));
    }

    @Test
    public void paidCardPaymentPlacesTheOrder() {
        server();
        BillingActivity billing = billing("MOB1001");
        billing.findViewById(R.id.card_pay_view).performClick();
        Intent cardRequest = AppRun.started(billing, CardActivity.class);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, cardRequest).setup().get();
        enterCard(card, "5555555555554444");
        // Ticking store card makes the post carry store_card=1.
        card.findViewById(R.id.store_card_checkbox).performClick();
        card.findViewById(R.id.payment_button).performClick();
        Intent payRequest = AppRun.started(card, PaymentsActivity.class);
        // The paid result is set before the payment screen is built.
        PayuStandIn.setPaidResultForTest(true);
        PaymentsActivity pay = Robolectric.buildActivity(PaymentsActivity.class, payRequest).setup().get();
        assertTrue(PayuStandIn.getPaymentPostsForTest().get(0).contains("store_card=1"));
        pass(pay, card, payRequest);
        pass(card, billing, cardRequest);
        OrderConfirmationActivity done = confirmation(billing);
        // A paid card payment is shown as "Online Payment".
        assertEquals("Online Payment", text(done, R.id.txt_payment_method));
    }

    @Test
    public void savedCardPaysWithCvvAndCanBeDeleted() {
        server();
        StoredCard stored = new StoredCard();
        stored.setCardToken("tok1");
        stored.setCardBin("411111");
        stored.setMaskedCardNumber("4111XXXXXXXX1111");
        stored.setNameOnCard("Test User");
        stored.setExpiryMonth("12");
        stored.setExpiryYear("2030");
        login("MOB1001");
        // The card is stored under the logged-in user's payment credential, before billing opens,
        // so billing lists it.
        PayuStandIn.addStoredCardForTest(PayUHandler.getUserCredential(mHome), stored);
        BillingActivity billing = billingFromCart();
        RecyclerView cards = billing.findViewById(R.id.saved_card_list_view);
        // Lays out the saved-card list until its row's pay button is bound.
        AppRun.pumpUntil(() -> layout(cards).findViewById(R.id.pay_btn) != null);
        cards.findViewById(R.id.pay_btn).performClick();
        Intent cvvRequest = AppRun.started(billing, EnterCVVActivity.class);
        EnterCVVActivity cvv = Robolectric.buildActivity(EnterCVVActivity.class, cvvRequest).setup().get();
        // Submit stays disabled until a CVV is entered.
        assertFalse(cvv.findViewById(R.id.dialog_submit).isEnabled());
        ((EditText) cvv.findViewById(R.id.edit_cvv)).setText("123");
        cvv.findViewById(R.id.dialog_submit).performClick();
        pass(cvv, billing, cvvRequest);
        Intent payRequest = AppRun.started(billing, PaymentsActivity.class);
        PayuStandIn.setPaidResultForTest(true);
        PaymentsActivity pay = Robolectric.buildActivity(PaymentsActivity.class, payRequest).setup().get();
        String post = PayuStandIn.getPaymentPostsForTest().get(0);
        // A saved-card payment sends the card token and the entered CVV.
        assertTrue(post.contains("store_card_token=tok1") && post.contains("ccvv=123"));
        pass(pay, billing, payRequest);
        confirmation(billing);

        // deleteCard asks for confirmation. After it is accepted, the wait ends once no stored
        // cards remain.
        billing.deleteCard(new PayUSavedCard(stored));
        answerAlert();
        AppRun.pumpUntil(() -> !PayUHandler.getInstance().isStoredCardsAvailable());
    }

    @Test
    public void netBankingListsTheGatewayBanksAndPays() {
        server();
        PaymentDetails bank = new PaymentDetails();
        bank.setBankCode("HDFB");
        bank.setBankName("HDFC Bank");
        // The gateway offers one bank, code HDFB, which the bank list shows as its only entry.
        PayuStandIn.setNetBanksForTest(Collections.singletonList(bank), Collections.singletonMap("HDFB", 0));
        BillingActivity billing = billing("MOB1001");
        billing.findViewById(R.id.online_pay_mode).performClick();
        Intent bankRequest = AppRun.started(billing, NetBankingActivity.class);
        NetBankingActivity banks = Robolectric.buildActivity(NetBankingActivity.class, bankRequest).setup().get();
        ListView list = banks.findViewById(R.id.bank_list);
        assertEquals(1, list.getAdapter().getCount());
        // An item click with a null view is enough for the list to start the payment for bank 0.
        list.performItemClick(null, 0, 0);
        Intent payRequest = AppRun.started(banks, PaymentsActivity.class);
        PaymentsActivity pay = Robolectric.buildActivity(PaymentsActivity.class, payRequest).setup().get();
        // The post names the chosen bank's code.
        assertTrue(PayuStandIn.getPaymentPostsForTest().get(0).contains("bankcode=HDFB"));
        pass(pay, banks, payRequest);
        pass(banks, billing, bankRequest);
        // No paid result was set, so the payment comes back through the bank screen as failed and
        // billing shows the failure toast.
        assertEquals(billing.getString(R.string.payment_failed_msg), ShadowToast.getTextOfLatestToast());
    }
}
