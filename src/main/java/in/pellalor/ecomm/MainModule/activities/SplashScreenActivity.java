/*
 * Runs the launch screen. It first loads the category catalogue, then makes sure a usable access
 * token exists before opening the main screen and finishing itself. Token handling has three
 * branches: a valid token goes straight on, an expired token with a refresh token is refreshed,
 * and anything else gets a guest token. Any failure along this path lands in showErrorMessage,
 * which either offers a special dialog or shows a retry view; tapping retry runs the whole chain
 * again from the category load. A local broadcast receiver lives from onCreate to onDestroy and
 * can log the user out while this screen is alive.
 */
package in.pellalor.ecomm.MainModule.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.CartModule.api.UpdateAddressListTask;
import in.pellalor.ecomm.CatalogueModule.api.CategoryAPI;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.MainModule.gcm.RegistrationIntentService;
import in.pellalor.ecomm.MainModule.helper.NoInternetHelper;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGTokenManager;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity implements NoInternetHelper.OnRetryClickListener {

    NoInternetHelper noInternetHelper;

    /**
     * Request code handed to the Play Services error dialog so that its resolution result can be
     * told apart from other results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private TokenBroadcast tokenBroadcastReceiver;

    /**
     * Returns true only when Play Services reports success. Otherwise it shows the platform's
     * fix-it dialog if the user can resolve the problem, or just logs, and returns false either
     * way.
     */
    private boolean checkPlayServices() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e("test", "This device is not supported for GCM.");
            }
            return false;
        }
        return true;

    }

    private void initialDataSync() {
        // Sync all initial data which is needed by app before starting use
        CategoryAPI.getCategoryDetails(SplashScreenActivity.this, new CategoryAPI.CategoryAPIListener() {
            @Override
            public void onSuccess(ArrayList<Category> categories) {
                // Category data is only a gate here; the list itself is not used, and the token
                // step starts only after it has loaded.
                initiatePrimaryFlow();
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                showErrorMessage(error);
            }
        });
    }


    /**
     * For example, a stored token that has expired with no refresh token fails both earlier tests
     * and falls through to the guest token request. The same happens when no token is stored at
     * all.
     */
    private void initiatePrimaryFlow() {
        boolean tokenExists = FGTokenManager.hasBearerToken(SplashScreenActivity.this);
        boolean tokenExpired = FGTokenManager.hasExpired(SplashScreenActivity.this);
        if (tokenExists && !tokenExpired) {
            openHomeScreen();
        } else if (tokenExists && tokenExpired && FGTokenManager.hasRefreshToken(SplashScreenActivity.this)) {
            FGTokenManager.refreshToken(SplashScreenActivity.this, new FGResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    openHomeScreen();
                }

                @Override
                public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                    showErrorMessage(error);
                }
            });
        } else {
            FGTokenManager.generateGuestToken(SplashScreenActivity.this, new FGResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    openHomeScreen();
                }

                @Override
                public void onError(VolleyResponseListener.TTError error) {
                    showErrorMessage(error);
                }
            });
        }

    }

    // Called when a logout request is broadcast to this screen
    private void logoutUser() {

        // The loading dialog is dismissed in both callbacks so it never outlives the logout
        // request.
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(SplashScreenActivity.this, getString(R.string.loading));
        progressDialog.show();

        // Logout user with backend server
        UserAPI.userLogout(SplashScreenActivity.this, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Clear the stored address list
                new UpdateAddressListTask(SplashScreenActivity.this) {
                    @Override
                    public void onPostExecute(Void result) {

                    }

                }.execute(new JSONArray());

                // Facebook logout failures, including an uninitialised SDK, are swallowed so that
                // finish() is always reached after a successful server logout.
                try {
                    // Log out user from facebook if logged in
                    LoginManager.getInstance().logOut();
                } catch (FacebookSdkNotInitializedException ignored) {

                } catch (Exception e) {

                }

                finish();
            }

            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {

                // On failure the screen stays open and shows the server's message, or the shared
                // fallback text when the message is null or empty.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                    Dialogs.showWarningAlertWithPositiveBtn(SplashScreenActivity.this, error.getMessage());
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(SplashScreenActivity.this,
                            SplashScreenActivity.this.getResources().getString(R.string.common_error_msg));
                }
            }
        });
    }


    /**
     * Finishing the splash screen removes it from the back stack, so pressing back from the main
     * screen does not return here.
     */
    private void openHomeScreen() {
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        finish();
    }

    /**
     * A null error or an empty message both lead to the generic message in the retry view, so the
     * user always gets a way to retry.
     */
    private void showErrorMessage(VolleyResponseListener.TTError error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {

            // Only this exact server message gets a non-cancelable dialog whose "Visit" button
            // opens a web page. Every other message uses the retry view instead.
            if (error.getMessage().equals("Please Visit our new and improved website shop.example")) {
                Dialogs.showWarningAlertWithPositiveBtn(SplashScreenActivity.this, error.getMessage(), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/"));
                            startActivity(i);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            // A device without a browser only logs the failure, and the dialog
                            // stays dismissed without any further message.
                            anfe.printStackTrace();
                        }
                    }
                }, "Visit");
            } else {
                // Some error occured during initial sync, display persistent error message with option to retry
                noInternetHelper.show(error.getMessage());
            }
        } else {
            noInternetHelper.show(getString(R.string.common_error_msg));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Obtain all initial needed data for application
        initialDataSync();

        // Listen for logout requests broadcast to this screen
        tokenBroadcastReceiver = new TokenBroadcast();
        // Only broadcasts with this action reach the receiver; onReceive also checks for the
        // logout flag before acting.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenBroadcastReceiver, new IntentFilter(FGResponseListener.BROADCAST_ACTION));

        // Initialize no internet handler to display any errors in retrieving requested data from backend
        noInternetHelper = new NoInternetHelper(SplashScreenActivity.this, (ViewGroup) findViewById(R.id.mainView),
                R.id.contentView, this);

        // Registers GCM token to server if not registered earlier
        if (checkPlayServices()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A GCM registration service starts only when no registration id is stored, whether
            // the key is missing or empty. A device that fails the Play Services check never
            // registers.
            if (sharedPreferences.getString("registration_id", "").isEmpty()) {
                startService(new Intent(this, RegistrationIntentService.class));
            }
        }

    }

    /**
     * Called by the retry view; it repeats the full chain, from loading categories through the
     * token step.
     */
    @Override
    public void onRetryClicked() {

        // Retry initial data sync with backend
        initialDataSync();

    }


    /**
     * Inner, non-static receiver, so it can call logoutUser on the enclosing activity.
     */
    public class TokenBroadcast extends BroadcastReceiver {

        public TokenBroadcast() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Logout happens only when the action matches and the logout extra is true. A missing
            // extra defaults to false, so it is ignored.
            String action = intent.getAction();
            // If intent contains request to logout user, call to logout user
            if (!TextUtils.isEmpty(action) && action.equals(FGResponseListener.BROADCAST_ACTION)
                    && intent.getBooleanExtra(FGResponseListener.INTENT_LOGOUT, false)) {
                logoutUser();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so a finished splash screen no longer acts on logout requests.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenBroadcastReceiver);
        super.onDestroy();
    }

}
