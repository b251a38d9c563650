// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin), not the real SDK:
// the signed-in Google account's profile; only tests create one.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String mId;
    private final String mEmail;
    private final String mDisplayName;
    private final Uri mPhotoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
