// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin), not the real SDK:
// what a sign-in asks for (email, profile, an id token for a server client id).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Profile is off in this stub's default, unlike Play services, whose DEFAULT_SIGN_IN already
     * asks for the user id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    private final boolean mEmail;
    private final boolean mProfile;
    private final String mServerClientId;

    private GoogleSignInOptions(boolean email, boolean profile, String serverClientId) {
        mEmail = email;
        mProfile = profile;
        mServerClientId = serverClientId;
    }

    public static final class Builder {
        private boolean mEmail;
        private boolean mProfile;
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mEmail = options.mEmail;
            mProfile = options.mProfile;
            mServerClientId = options.mServerClientId;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public Builder requestProfile() {
            mProfile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmail, mProfile, mServerClientId);
        }
    }
}
