/*
 * Robolectric tests of signed-in account work: logout from the drawer, the My Account list with
 * its details, PAN, Payback, password, city, contact and logout rows, and the contact-us form.
 * They build on AccountTest's home, login, alert, greeting, type and drawer helpers. signedIn logs
 * the test user in, account opens the account screen, row clicks a list entry by its text, submit
 * presses a form button and waits for the list to return, and confirm presses the positive button
 * of the latest alert. The h1000dp qualifier gives a tall screen; row and the count of eight only
 * see rows the RecyclerView has laid out as children.
 */
package in.pellalor.ecomm;

import static in.pellalor.ecomm.AccountTest.alert;
import static in.pellalor.ecomm.AccountTest.greeting;
import static in.pellalor.ecomm.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.ContactUsActivity;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CatalogueModule.activities.MyAccountsActivity;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.Networking.FGTokenManager;

/** Signed-in jobs: My Account, logout and contact us. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyAccountTest {

    /**
     * Sign-in is only complete once the login view greets the account by its first name.
     */
    static MainActivity signedIn() {
        MainActivity home = AccountTest.home();
        AccountTest.login(home, "test@shop.example", "secret123");
        AppRun.pumpUntil(() -> greeting(home).equals("Hi Test"));
        return home;
    }

    /**
     * AccountTest's alert is called with the expected message before the positive button of the
     * latest dialog is clicked.
     */
    static void confirm(String message) {
        alert(message);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static MyAccountsActivity account(MainActivity home) {
        // While a user is signed in, the login view opens MyAccountsActivity instead of a login
        // screen.
        home.findViewById(R.id.login).performClick();
        return AppRun.launchNext(MyAccountsActivity.class);
    }

    static void row(MyAccountsActivity account, String label) {
        RecyclerView list = (RecyclerView) account.findViewById(R.id.my_accounts_list);
        // Only rows currently attached as children are searched; the first child whose texts
        // contain the label is clicked, and no match throws an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    static void submit(MyAccountsActivity account, int button) {
        account.findViewById(button).performClick();
        // A form counts as submitted once the account list is visible again.
        AppRun.pumpUntil(() -> account.findViewById(R.id.my_accounts_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void drawerLogout() {
        MainActivity home = signedIn();
        AccountTest.drawer(home, "Logout");
        confirm(home.getString(R.string.logout_msg));
        AppRun.pumpUntil(() -> greeting(home).equals("Sign in"));
        // Logout clears both the stored user and the bearer token, and the final drawer call must
        // return false for the Logout row.
        assertNull(User.getInstance(home));
        assertFalse(FGTokenManager.hasBearerToken(home));
        assertFalse(AccountTest.drawer(home, "Logout"));
    }

    @Test
    public void myAccount() {
        MainActivity home = signedIn();
        MyAccountsActivity account = account(home);
        RecyclerView list = (RecyclerView) account.findViewById(R.id.my_accounts_list);
        // The list holds eight rows in total, and seven of their labels are checked by text,
        // including the city row in the form "city (pincode)".
        AppRun.pumpUntil(() -> list.getChildCount() == 8);
        assertTrue(AppRun.texts(list).containsAll(java.util.Arrays.asList(
                "My Details", "Payback Points", "Mumbai (400001)", "PAN Card Details", "Change Password", "Contact Us", "Logout")));

        row(account, "My Details");
        type(account, R.id.first_name_my_details, "Tina");
        // A five-digit mobile number keeps submit disabled, while ten digits enable it.
        type(account, R.id.mobile_number_my_details, "12345");
        assertFalse(account.findViewById(R.id.submit_details).isEnabled());
        type(account, R.id.mobile_number_my_details, "9123456789");
        submit(account, R.id.submit_details);
        assertEquals("Tina", User.getInstance(home).getFirstName());

        row(account, "PAN Card Details");
        type(account, R.id.pancard_number, "abcde1234f");
        // The lower-case PAN keeps submit disabled, and the same PAN in upper case is accepted.
        assertFalse(account.findViewById(R.id.pan_number_submit).isEnabled());
        type(account, R.id.pancard_number, "ABCDE1234F");
        submit(account, R.id.pan_number_submit);
        assertEquals("ABCDE1234F", User.getPancardNumber(home));

        row(account, "Payback Points");
        // The Payback form reuses the mobile number field id for its 16-digit card number.
        type(account, R.id.mobile_number_my_details, "1234567890123456");
        submit(account, R.id.submit_pay_back_points);
        assertEquals("1234567890123456", User.getInstance(home).getPaybackNumber());

        row(account, "Change Password");
        type(account, R.id.current_password_my_details, "wrong12");
        type(account, R.id.new_password_my_details, "newpass1");
        type(account, R.id.repeat_password_my_details, "NEWPASS1");
        // Submit stays disabled while the repeat differs in case from the new password, and again
        // when the new password is changed after the repeat had matched.
        assertFalse(account.findViewById(R.id.submit_password).isEnabled());
        type(account, R.id.repeat_password_my_details, "newpass1");
        type(account, R.id.new_password_my_details, "newpass2");
        assertFalse(account.findViewById(R.id.submit_password).isEnabled());
        type(account, R.id.new_password_my_details, "newpass1");
        account.findViewById(R.id.submit_password).performClick();
        // A wrong current password brings an alert and leaves the form open, so the right one can
        // be entered and submitted.
        alert("Your current password is not correct");
        type(account, R.id.current_password_my_details, "secret123");
        submit(account, R.id.submit_password);

        row(account, "Mumbai (400001)");
        android.app.Dialog city = ShadowDialog.getLatestDialog();
        ((TextView) city.findViewById(R.id.view_enter_pin)).setText("110001");
        city.findViewById(R.id.submit_btn).performClick();
        AppRun.pumpUntil(() -> AppRun.texts(account.findViewById(R.id.my_accounts_list)).contains("New Delhi (110001)"));

        row(account, "Contact Us");
        AppRun.launchNext(ContactUsActivity.class);
        row(account, "Logout");
        confirm(home.getString(R.string.logout_msg));
        AppRun.pumpUntil(account::isFinishing);
        assertNull(User.getInstance(home));
        // Logging in again with the new password and being greeted as Tina shows that both the
        // password change and the first-name change took effect.
        AccountTest.login(home, "test@shop.example", "newpass1");
        AppRun.pumpUntil(() -> greeting(home).equals("Hi Tina"));
    }

    @Test
    public void contactUs() {
        MainActivity home = AccountTest.home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.contact_us));
        ContactUsActivity contact = AppRun.launchNext(ContactUsActivity.class);
        View send = contact.findViewById(R.id._contact_us_send_email);
        type(contact, R.id.first_name_contact_us, "Asha");
        type(contact, R.id.email_id_contact_us, "asha@mail.example");
        type(contact, R.id.message_contact_us, "x");
        // A one-character message keeps Send disabled; a full message enables it, and sending
        // finishes the activity with a thank-you toast.
        assertFalse(send.isEnabled());
        type(contact, R.id.message_contact_us, "Where is my order?");
        send.performClick();
        AppRun.pumpUntil(contact::isFinishing);
        assertEquals("Thank you for contacting us", ShadowToast.getTextOfLatestToast());
    }
}
