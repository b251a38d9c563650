/*
 * Runs the login screen: a tab layout bound to a pager whose adapter receives both the Facebook
 * and Google sign-in handlers. Password login, registration and social login each show a loading
 * dialog and call UserAPI. On success they end in completeAuthenticationFlow, which returns
 * RESULT_OK to the calling screen and finishes. A social sign-in for an account the server does
 * not know yet detours through a confirmation screen, and its result comes back in
 * onActivityResult. That method also forwards every result to the Google handler and then, if
 * declined, to the Facebook handler. Leaving by back or Up returns RESULT_CANCELED.
 */
package in.pellalor.ecomm.AccountModule.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.adapter.AuthPagerAdapter;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.social.FacebookLoginHandler;
import in.pellalor.ecomm.AccountModule.social.GoogleLoginHandler;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGTokenManager;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends AppCompatActivity implements FacebookLoginHandler.FacebookLoginListener, GoogleLoginHandler.GoogleLoginListener {
    /**
     * Request codes tag the forgot-password and social confirmation screens so onActivityResult
     * can tell their results apart.
     */
    private final int FORGOT_PASSWORD_REQUEST_CODE = 2;
    private final int SOCIAL_LOGIN_REQUEST_CODE = 3;
    public TabLayout tabLayout;
    public ViewPager authViewPager;
    private FacebookLoginHandler facebookLoginHandler;
    private GoogleLoginHandler googleLoginHandler ;
    private LinearLayout header;

    /**
     * Needs setContentView to have run and both social handlers to exist, because the adapter is
     * built with them. The header is shown only when the screen was opened with isFromCart set.
     */
    private void bindViews(boolean isFromCart) {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        authViewPager = (ViewPager) findViewById(R.id.auth_view_pager);
        header = (LinearLayout) findViewById(R.id.header);
        if(isFromCart) header.setVisibility(View.VISIBLE);
        else header.setVisibility(View.GONE);

        AuthPagerAdapter pagerAdapter= new AuthPagerAdapter(this,facebookLoginHandler, googleLoginHandler);
        authViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(authViewPager);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.user_login_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView titleView = (TextView) toolbar.findViewById(R.id.account_screen_title);
        titleView.setText("Login");

        FontManager.getInstance().setFont(this, titleView, FontFamily.OPEN_SANS_BOLD);
    }

    /**
     * Logs in with a social account. The first value passed to UserAPI is firstName and lastName
     * joined with no separator, so "Ana" and "Ray" become "AnaRay". One loading dialog covers the
     * whole chain of requests and is dismissed at whichever step ends it.
     */
    private void socialLogin(String firstName, String lastName, String email, String via, String userId, String profilePic) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, "Logging you in...");
        progressDialog.show();
        UserAPI.socialLogin(this, firstName + lastName, firstName, lastName, userId, email, via, profilePic, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                // Skips all UI work once the activity is closing, so no dialog is dismissed or
                // shown on a screen that is going away.
                if (isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A missing error or an empty message falls back to the generic retry text;
                // otherwise the server's own message is shown.
                if (e == null || TextUtils.isEmpty(e.getMessage())) {
                    Dialogs.showWarningAlertWithPositiveBtn(AccountLoginActivity.this, getResources().getString(R.string.something_went_wrong_try_again));
                    return;
                }
                Dialogs.showWarningAlertWithPositiveBtn(AccountLoginActivity.this, e.getMessage());
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A missing isRegistered field defaults to "false", so an unknown account goes to
                // the confirmation screen. Only a value other than the exact string "false", such
                // as "true", takes the token path.
                if (response.optString("isRegistered", "false").equals("false")) {
                    if (isFinishing()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // The sign-in completes when the confirmation screen reports the account made.
                    Intent registerConfirmation = new Intent(AccountLoginActivity.this, SocialLoginConfirmationActivity.class);
                    // These extras carry the social profile to the confirmation screen; the social
                    // account id travels under the key "link", not "userId".
                    registerConfirmation.putExtra("via", via);
                    registerConfirmation.putExtra("link", userId);
                    registerConfirmation.putExtra("email", email);
                    registerConfirmation.putExtra("firstName", firstName);
                    registerConfirmation.putExtra("lastName", lastName);
                    registerConfirmation.putExtra("profilePic", profilePic);
                    startActivityForResult(registerConfirmation, SOCIAL_LOGIN_REQUEST_CODE);
                } else {
                    // Parse the login response and get the session token and user details
                    try {
                        // token_type is added before FGTokenManager reads the response, so the
                        // parsed tokens include it. A JSONException here is only logged, and
                        // parsing still goes ahead.
                        response.put("token_type", "bearer");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    FGTokenManager.parseTokens(AccountLoginActivity.this, response);
                    // After parsing the tokens, get the user details from the server
                    UserAPI.getUserDetails(AccountLoginActivity.this, 2, new FGResponseListener<JSONObject>() {
                        @Override
                        public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                            if (isFinishing()) {
                                return;
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Uses the same fallback as the social login error: the generic retry
                            // text unless the error carries a message.
                            Dialogs.showWarningAlertWithPositiveBtn(AccountLoginActivity.this, error == null || TextUtils.isEmpty(error.getMessage())
                                    ? getString(R.string.something_went_wrong_try_again) : error.getMessage());
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            if (isFinishing()) {
                                return;
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Finishes with RESULT_OK only after the user details arrive. If that
                            // second request fails, the user stays on this screen with the dialog
                            // closed and an alert shown.
                            completeAuthenticationFlow();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared exit for every successful path: reports RESULT_OK to whichever screen started this
     * one, then closes it.
     */
    public void completeAuthenticationFlow() {
        setResult(RESULT_OK);
        AccountLoginActivity.this.finish();
    }

    /**
     * Started for a result so that a result code of 2 from the forgot-password screen can show the
     * success alert in onActivityResult.
     */
    public void forgotPassword(View v) {
        Intent forgotPasswordIntent = new Intent(this, ForgotPasswordActivity.class);
        startActivityForResult(forgotPasswordIntent, FORGOT_PASSWORD_REQUEST_CODE);
    }

    /**
     * On password login, any failure shows the same login_failed text whatever the error holds.
     * Success finishes straight away, with no separate user-details request.
     */
    public void logUserIn(String email, String password) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, "Logging you in...");
        progressDialog.show();

        UserAPI.userLogin(this, password, email, new FGResponseListener<JSONObject>() {
            /**
             * This methods gets called when the login request fails.
             * @param error Error thrown by the login request, wrapped in a TTError instance
             */
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                progressDialog.dismiss();
                Dialogs.showWarningAlertWithPositiveBtn(AccountLoginActivity.this, getString(R.string.login_failed));
            }

            /**
             * This methods gets called when the login request succeeds.
             *
             * @param response JSON object that the server has returned
             */
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                completeAuthenticationFlow();
            }
        });
    }

    public void registerUser(String email, String password, String firstName, String lastName, String mobileNumber) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, "Creating account...");
        progressDialog.show();

        UserAPI.userRegistration(this, email, password, firstName, lastName, "0001", mobileNumber, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError thrownError) {
                progressDialog.dismiss();
                // Errors are checked in order. No error or an empty message gives the generic
                // text, a type containing DuplicateUidError gives the already-registered text, and
                // anything else shows the server message. The type is examined only when a message
                // is present.
                if (thrownError == null || TextUtils.isEmpty(thrownError.getMessage())) {
                    Dialogs.showWarningAlertWithPositiveBtn(AccountLoginActivity.this, getString(R.string.common_error_msg));
                } else if (thrownError.getType() != null && thrownError.getType().contains("DuplicateUidError")) {
                    Dialogs.showWarningAlertWithPositiveBtn(AccountLoginActivity.this, getString(R.string.this_email_id_already_present));
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(AccountLoginActivity.this, thrownError.getMessage());
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                completeAuthenticationFlow();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 from the social confirmation screen completes the login; any
        // other code from it leaves this screen open.
        if (requestCode == SOCIAL_LOGIN_REQUEST_CODE && resultCode == 2) {
            completeAuthenticationFlow();
        }
        if (requestCode == FORGOT_PASSWORD_REQUEST_CODE && resultCode == 2) {
            Dialogs.showWarningAlertWithPositiveBtn(this, getResources().getString(R.string.forgot_password_success));
        }
        // Every result, including the two handled above, is offered to the Google handler first.
        // The Facebook handler receives it only when the Google handler reports it was not its
        // own. Both handlers are created in onCreate, which runs before any result is delivered.
        if (!googleLoginHandler.handleGoogleSignInResult(requestCode, resultCode, data)) {
            facebookLoginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        setToolbar();

        Bundle extras = getIntent().getExtras();
        // Defaults to false when no extras were passed or the key is absent, which hides the
        // header.
        boolean isFromCart = (extras != null) ? extras.getBoolean("isFromCart") : false;


        // The handlers are created before bindViews, which hands them to the pager adapter.
        facebookLoginHandler = new FacebookLoginHandler(this,this);
        googleLoginHandler = new GoogleLoginHandler(this,this);

        bindViews(isFromCart);
    }

    /**
     * Called when the facebook login request has been cancelled.
     */
    @Override
    public void onFacebookPermissionRequestCancel() {
        Log.d("facebook-login", "cancel");
    }

    /**
     * Called when the facebook login request is done.
     */
    @Override
    public void onFacebookPermissionRequestComplete() {
        Log.d("facebook-login", "permissions request complete");
    }

    /**
     * Called when the facebook login request has failed.
     */
    @Override
    public void onFacebookPermissionRequestFailure() {
        Dialogs.showWarningAlertWithPositiveBtn(this, getResources().getString(R.string.facebook_failed_title));
        Log.d("facebook-login", "failure");
    }

    /**
     * Called when the facebook login flow succeeds.
     * @param userId The social account id
     * @param email  Email of the user's social media account; if null, one is built from the userId
     * @param firstName First name gotten from the user's social media account
     * @param lastName Last name gotten from the user's social media account
     */
    @Override
    public void onFacebookSignInSuccess(String accessToken, String userId, String email, String firstName, String lastName, String gender) {
        if (email == null) {
            socialLogin(firstName, lastName, userId + "@facebook.com", "facebook", userId, "");
        } else {
            socialLogin(firstName, lastName, email, "facebook", userId, "");
        }
    }

    /**
     * Called when the google login flow fails.
     */
    @Override
    public void onGoogleSignInFailure() {
        Dialogs.showWarningAlertWithPositiveBtn(this, getResources().getString(R.string.google_failed_title));
        Log.d("google-login", "failure");
    }

    /**
     * Called when the google login flow succeeds.
     * @param userId The social account id
     * @param email  Email of the user's social media account; if null, one is built from the userId
     * @param firstName First name gotten from the user's social media account
     * @param lastName Last name gotten from the user's social media account
     * @param profilePicturePath The profile picture of the social sign in. This might be null.
     */
    @Override
    public void onGoogleSignInSuccess(String userId, String email, String firstName, String lastName, String gender, String dob, Uri profilePicturePath) {
        if (profilePicturePath == null) {
            if (email == null) {
                socialLogin(firstName, lastName, userId + "@gmail.com", "google", userId, "");
            } else {
                socialLogin(firstName, lastName, email, "google", userId, "");
            }
        } else {
            if (email == null) {
                socialLogin(firstName, lastName, userId + "@gmail.com", "google", userId, profilePicturePath.toString());
            } else {
                socialLogin(firstName, lastName, email, "google", userId, profilePicturePath.toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is routed through onBackPressed, so it also returns RESULT_CANCELED.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Makes the activity's window visible each time the activity starts.
        setVisible(true);
    }

    /**
     * Opens StaticViewActivity with the endpoint and flag under the extras "endPoints" and "flag";
     * it is started without a request code, so no result comes back here.
     */
    public void openStaticPages(String endpoint, String flag) {
        Intent i = new Intent(AccountLoginActivity.this, StaticViewActivity.class);
        i.putExtra("endPoints", endpoint);
        i.putExtra("flag", flag);
        startActivity(i);
    }
}
