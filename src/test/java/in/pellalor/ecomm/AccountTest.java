/*
 * Robolectric tests that drive the account screens as a user does: email sign-in, registration,
 * forgot password, Google sign-in with account confirmation, and the static pages. Each test
 * starts with home(), which clears the app's singletons, resets the shop server and waits for the
 * home screen. signInScreen then opens the login activity. Helpers type into fields, wait for
 * alerts, tap drawer rows and check static pages, each polling with AppRun.pumpUntil. Activity
 * results are handed back by hand with receiveResult, using the intent the caller started.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.AccountModule.activities.ForgotPasswordActivity;
import in.pellalor.ecomm.AccountModule.activities.SocialLoginConfirmationActivity;
import in.pellalor.ecomm.AccountModule.activities.StaticViewActivity;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.MainModule.activities.MainActivity;

/** Sign-in jobs from the home screen's "Sign in" against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AccountTest {

    static MainActivity home() {
        // The reset must come before the splash screen starts, so the app reads no state left by
        // the last test. The returned server is not needed here.
        AppRun.server();
        return AppRun.home();
    }

    static AccountLoginActivity signInScreen(MainActivity home) {
        // On the home screen R.id.login is the sign-in text, which greeting() also reads. Clicking
        // it starts the login activity, which launchNext waits for and builds.
        home.findViewById(R.id.login).performClick();
        AccountLoginActivity login = AppRun.launchNext(AccountLoginActivity.class);
        // Waits until the create button is in the view tree, so that the registration fields used
        // by register() can be found.
        AppRun.pumpUntil(() -> login.findViewById(R.id.create) != null);
        return login;
    }

    /**
     * setText runs the field's text watchers, so the screen updates its buttons as if the user had
     * typed.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the latest dialog to be an alert with the given message. */
    static void alert(String message) {
        AppRun.pumpUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // With no dialog, or one already dismissed, there is no message, so the loop keeps
            // pumping instead of matching an old alert.
            TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
            return m != null && message.equals(m.getText().toString());
        });
    }

    /** Taps the drawer row with the given title (false if there is none). */
    static boolean drawer(MainActivity home, String title) {
        // The drawer fragment's root view is the ListView itself.
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so entries that are off screen are still
            // found. The row's tag carries its Category.
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag() instanceof Category && title.equals(((Category) row.getTag()).getTitle())) {
                list.performItemClick(row, i, i);
                // Runs the main looper for 300 ms so the work posted by the click is done before
                // the caller checks for the next screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return true;
            }
        }
        // For example, "Logout" is not found while nobody is signed in, which staticPages checks.
        return false;
    }

    static String greeting(MainActivity home) {
        // The same view shows "Hi " and the first name once a user is signed in.
        return ((TextView) home.findViewById(R.id.login)).getText().toString();
    }

    /**
     * Only submits the form. The caller must pump for the outcome.
     */
    static void login(MainActivity home, String email, String password) {
        AccountLoginActivity login = signInScreen(home);
        type(login, R.id.email_login, email);
        type(login, R.id.password_login, password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void emailLogin() {
        MainActivity home = home();
        AccountLoginActivity login = signInScreen(home);
        View button = login.findViewById(R.id.login);
        // An address with no dot after the @ keeps the button disabled even with a password.
        type(login, R.id.email_login, "test@shop");
        type(login, R.id.password_login, "secret123");
        assertFalse(button.isEnabled());
        type(login, R.id.email_login, "test@shop.example");
        // An empty password disables the button too.
        type(login, R.id.password_login, "");
        assertFalse(button.isEnabled());
        // Any non-empty password enables the button. Whether it is correct is only found out when
        // the server answers, as the alert below shows.
        type(login, R.id.password_login, "wrong1");
        assertTrue(button.isEnabled());
        button.performClick();
        alert(login.getString(R.string.login_failed));
        // A failed sign-in stores no user.
        assertNull(User.getInstance(home));

        type(login, R.id.password_login, "secret123");
        button.performClick();
        // A correct password makes the login screen finish with RESULT_OK.
        AppRun.pumpUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The greeting uses the account's first name, "Test".
        AppRun.pumpUntil(() -> greeting(home).equals("Hi Test"));
        // The Logout row is there only once signed in.
        assertTrue(drawer(home, "Logout"));
    }

    /**
     * Switches the pager to its second page (index 1) and fills the form. The password is always
     * "pass1234" and the confirmation is given, so callers can make the two differ. The create
     * button is returned unclicked.
     */
    static View register(AccountLoginActivity a, String email, String mobile, String confirm) {
        ((ViewPager) a.findViewById(R.id.auth_view_pager)).setCurrentItem(1);
        type(a, R.id.first_name_registration, "Asha");
        type(a, R.id.last_name_registration, "Rao");
        type(a, R.id.email_registration, email);
        type(a, R.id.mobile_registration, mobile);
        type(a, R.id.create_password_registration, "pass1234");
        type(a, R.id.confirm_password_registration, confirm);
        return a.findViewById(R.id.create);
    }

    @Test
    public void registration() {
        MainActivity home = home();
        AccountLoginActivity login = signInScreen(home);
        // Two faults here: a 5-digit mobile number and a confirmation that differs only in case
        // ("Pass1234").
        View create = register(login, "asha@mail.example", "98765", "Pass1234");
        assertFalse(create.isEnabled());
        type(login, R.id.mobile_registration, "9876543210");
        // Fixing the mobile number alone is not enough.
        assertFalse(create.isEnabled());
        type(login, R.id.confirm_password_registration, "pass1234");
        assertTrue(create.isEnabled());
        // Changing the first password after the confirmation disables the button again, so both
        // fields are checked on every change.
        type(login, R.id.create_password_registration, "pass5678");
        assertFalse(create.isEnabled());
        type(login, R.id.create_password_registration, "pass1234");
        assertTrue(create.isEnabled());
        create.performClick();
        AppRun.pumpUntil(login::isFinishing);
        // A successful registration finishes the screen and stores the new user.
        assertEquals("asha@mail.example", User.getInstance(home).getEmail());
        // The home screen only shows the new greeting after it is resumed, so the test resumes it
        // by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppRun.pumpUntil(() -> greeting(home).equals("Hi Asha"));

        User.logout(home);
        AccountLoginActivity again = signInScreen(home);
        // Registers again with the address of the existing test account.
        register(again, "test@shop.example", "9876543210", "pass1234").performClick();
        alert(again.getString(R.string.this_email_id_already_present));
        // After the duplicate-email alert the screen stays open.
        assertFalse(again.isFinishing());

        TextView terms = (TextView) again.findViewById(R.id.checkTermsCondition);
        ((Spannable) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        page("Terms & Conditions", "Prices and availability");
    }

    @Test
    public void forgotPassword() {
        AccountLoginActivity login = signInScreen(home());
        login.findViewById(R.id.login_forgotpass_txt).performClick();
        // peek leaves the start in the queue for launchNext and keeps the request intent for the
        // result passed back below.
        Intent started = shadowOf(login).peekNextStartedActivityForResult().intent;
        ForgotPasswordActivity forgot = AppRun.launchNext(ForgotPasswordActivity.class);
        View send = forgot.findViewById(R.id.send_btn);
        // Without a dot after the @, Send stays disabled.
        type(forgot, R.id.email_id, "nobody@shop");
        assertFalse(send.isEnabled());
        type(forgot, R.id.email_id, "nobody@shop.example");
        send.performClick();
        // The server's answer for an unknown address names that address.
        alert("No account is registered with nobody@shop.example");
        type(forgot, R.id.email_id, "test@shop.example");
        send.performClick();
        AppRun.pumpUntil(forgot::isFinishing);
        // Success finishes the forgot-password screen with result code 2, and login shows
        // forgot_password_success on receiving it.
        assertEquals(2, shadowOf(forgot).getResultCode());
        shadowOf(login).receiveResult(started, 2, null);
        alert(login.getString(R.string.forgot_password_success));
    }

    @Test
    public void socialSignIn() {
        MainActivity home = home();
        AccountLoginActivity login = signInScreen(home);
        login.findViewById(R.id.login_with_google).performClick();
        // The Google sign-in request intent is kept and reused as the request key for both results
        // below.
        Intent google = shadowOf(login).peekNextStartedActivityForResult().intent;
        // A cancelled Google sign-in shows the failure alert.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, new Intent());
        alert(login.getString(R.string.google_failed_title));

        // A new account, id "g-77", that the shop does not know yet. The finally block clears it
        // again so that later tests do not see it.
        GoogleSignInApi.setSignedInAccountForTest(new GoogleSignInAccount("g-77", "new@gmail.example", "Ravi Kumar", null));
        try {
            login.findViewById(R.id.login_with_google).performClick();
            shadowOf(login).receiveResult(google, Activity.RESULT_OK, new Intent());
            // An unknown account goes to SocialLoginConfirmationActivity instead of finishing the
            // sign-in.
            Intent confirmRequest = AppRun.started(login, SocialLoginConfirmationActivity.class);
            SocialLoginConfirmationActivity confirm = Robolectric.buildActivity(SocialLoginConfirmationActivity.class, confirmRequest).setup().get();
            // Signing in is not done until the new account is confirmed.
            assertFalse(login.isFinishing());
            // The first name is taken from the display name "Ravi Kumar".
            assertEquals("Ravi", ((EditText) confirm.findViewById(R.id.first_name)).getText().toString());
            View create = confirm.findViewById(R.id.social_login);
            // A 5-digit mobile number keeps the create button disabled.
            type(confirm, R.id.mobile_number, "98765");
            assertFalse(create.isEnabled());
            type(confirm, R.id.mobile_number, "9876543210");
            create.performClick();
            AppRun.pumpUntil(confirm::isFinishing);
            // The confirmation screen's result, passed back, completes the sign-in on the login
            // screen.
            shadowOf(login).receiveResult(confirmRequest, shadowOf(confirm).getResultCode(), null);
            assertTrue(login.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertEquals("new@gmail.example", User.getInstance(home).getEmail());
            // The stored user is flagged as a social sign-in.
            assertTrue(User.getSocialLoginFlag(home));
            RecyclerView rows = (RecyclerView) MyAccountTest.account(home).findViewById(R.id.my_accounts_list);
            AppRun.pumpUntil(() -> AppRun.texts(rows).contains("Logout"));
            // A social account gets Logout in My Account but no Change Password row.
            assertFalse(AppRun.texts(rows).contains("Change Password"));

            User.logout(home);
            AccountLoginActivity again = signInScreen(home);
            // The account now exists, so Google from the registration page signs in directly and
            // the screen finishes without asking for confirmation.
            again.findViewById(R.id.registration_with_google).performClick();
            shadowOf(again).receiveResult(google, Activity.RESULT_OK, new Intent());
            AppRun.pumpUntil(again::isFinishing);
            assertEquals("Ravi", User.getInstance(home).getFirstName());
        } finally {
            GoogleSignInApi.setSignedInAccountForTest(null);
        }
    }

    @Test
    public void staticPages() {
        MainActivity home = home();
        // Nobody is signed in yet, so the drawer has no Logout row.
        assertFalse(drawer(home, "Logout"));
        // The boolean is not checked. page() below fails if the screen does not open.
        drawer(home, "About Ezone");
        page("About Ezone", "The shop sells");
        drawer(home, "Privacy Policy");
        page("Privacy Policy", "We use your details");
        // The FAQ is opened from the options menu, using a RoboMenuItem to stand for the tapped
        // item.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.faq));
        page("FAQ", "How do I track");
    }

    /**
     * Builds the next StaticViewActivity the app starts. It waits until the content starts with
     * the given text, since the content comes in after the screen opens, then checks the action
     * bar title.
     */
    static void page(String title, String start) {
        StaticViewActivity page = AppRun.launchNext(StaticViewActivity.class);
        AppRun.pumpUntil(() -> ((TextView) page.findViewById(R.id.static_content)).getText().toString().startsWith(start));
        assertEquals(title, page.getSupportActionBar().getTitle());
    }
}
