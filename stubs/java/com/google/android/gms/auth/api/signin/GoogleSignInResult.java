// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin), not the real SDK:
// the outcome of a sign-in: a status and, on success, the account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {
    private final GoogleSignInAccount mAccount;
    private final Status mStatus;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        mAccount = account;
        mStatus = status;
    }

    public boolean isSuccess() {
        return mStatus.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
