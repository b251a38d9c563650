/*
 * Sets up Google Sign-In together with the Plus API on a GoogleApiClient auto-managed by the given
 * activity, and launches the sign-in intent with request code RC_SIGN_IN. The host must pass its
 * activity results to handleGoogleSignInResult. For that request code it extracts the
 * GoogleSignInResult and either hands the account to handleSignInResultData or reports failure to
 * the listener. Name, email, id and photo come from the sign-in account. Gender and birthday are
 * added only when the Plus API is connected and returns the current person. The connection
 * callbacks are present only to satisfy the client builder and do nothing.
 */
package in.pellalor.ecomm.AccountModule.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import in.com.futuregroup.ezone.android.R;

public class GoogleLoginHandler implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built once in the constructor with the sign-in options and the Plus API;
     * initiateSignInProcess connects it when needed.
     */
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions googleSignInOptions;
    private GoogleLoginListener listener;

    /**
     * Request code for the sign-in activity; handleGoogleSignInResult ignores results that carry
     * any other code.
     */
    public static final int RC_SIGN_IN = 0;

    public interface GoogleLoginListener {
        void onGoogleSignInFailure();

        void onGoogleSignInSuccess(final String id,
                                   final String emailId,
                                   final String firstName,
                                   final String lastName,
                                   final String gender,
                                   final String dob,
                                   final Uri imageUri);
    }

    public GoogleLoginHandler(final FragmentActivity fragmentActivity,
                              final GoogleLoginListener listener) {
        // requestIdToken asks for an ID token for the client id in the app's string resources;
        // requestEmail and requestProfile make email, name and photo available on the account.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(fragmentActivity.getApplicationContext().getString(R.string.google_client_id))
                .build();
        // enableAutoManage ties connect and disconnect to the activity's lifecycle and sends
        // connection failures to this handler.
        googleApiClient = new GoogleApiClient.Builder(fragmentActivity)
                .enableAutoManage(fragmentActivity, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addScope(new Scope(Scopes.PROFILE))
                .addApi(Plus.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
        this.listener = listener;
    }

    private void handleSignInResultData(final GoogleSignInResult googleSignInResult) {
        final GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
        if (googleSignInAccount != null) {
            String displayName = googleSignInAccount.getDisplayName();
            String firstName = "";
            String lastName = "";
            // Example: display name "Asha Rao" gives firstName "Asha" and lastName "Rao"; a name
            // without a space goes wholly into firstName.
            if (displayName.contains(" ")) {
                String[] nameArray = displayName.split(" ");
                firstName = (nameArray.length > 0) ? nameArray[0] : "";
                lastName = (nameArray.length > 1) ? nameArray[1] : "";
            } else {
                firstName = displayName;
            }
            String emailId = googleSignInAccount.getEmail();
            String googleUserId = googleSignInAccount.getId();
            // dob and gender stay null unless the Plus lookup below supplies them.
            String dob = null;
            String gender = null;
            Uri imageUri = googleSignInAccount.getPhotoUrl();
            // Extra profile data is read only when the Plus API is connected and a current person
            // is available.
            if (googleApiClient != null &&
                    googleApiClient.hasConnectedApi(Plus.API) &&
                    Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
                Person googleUser = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                // Genders other than male and female leave gender null.
                if(googleUser.getGender() == Person.Gender.MALE) {
                    gender = "m";
                }else if(googleUser.getGender() == Person.Gender.FEMALE) {
                    gender = "f";
                }
                if(googleUser.hasBirthday()) {
                    dob = googleUser.getBirthday();
                }
            }
            listener.onGoogleSignInSuccess(googleUserId, emailId, firstName, lastName, gender, dob, imageUri);
        } else {
            listener.onGoogleSignInFailure();
        }
    }

    /**
     * Sign-in results arrive only through handleGoogleSignInResult, so nothing is done on connect.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public boolean handleGoogleSignInResult(final int requestCode,
                                            final int resultCode,
                                            final Intent data) {
        boolean result = false;
        if (requestCode == RC_SIGN_IN) {
            // A null result, an unsuccessful one or a missing client all go to the failure
            // callback.
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleSignInResult != null &&
                    googleSignInResult.isSuccess() &&
                    googleApiClient != null) {
                handleSignInResultData(googleSignInResult);
            } else {
                listener.onGoogleSignInFailure();
            }
            // True means the request code was consumed, whether sign-in succeeded or failed.
            result = true;
        }
        return result;
    }

    public void initiateSignInProcess(final FragmentActivity fragmentActivity)
    {
        // connect() is asynchronous, and the sign-in intent is built right after it either way.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        fragmentActivity.startActivityForResult(intent, RC_SIGN_IN);
    }
}
