// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin), not the real SDK:
// there is no Google account on the device, so sign-in always answers "not signed in".
// Only a test's own call to setSignedInAccountForTest makes the next results succeed.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** Action of the sign-in intent; no activity handles it, the caller gets its result back. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    private static GoogleSignInAccount sTestAccount;

    /** Test hook: the account later sign-in results carry (null: not signed in again). */
    public static void setSignedInAccountForTest(GoogleSignInAccount account) {
        sTestAccount = account;
    }

    /**
     * The client and its sign-in options are ignored here, unlike the real API.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Null for a null intent, as when the sign-in screen returned nothing. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        GoogleSignInAccount account = sTestAccount;
        return account != null
                ? new GoogleSignInResult(account, new Status(Status.SUCCESS))
                : new GoogleSignInResult(null, new Status(Status.SIGN_IN_FAILED, "Not signed in"));
    }
}
