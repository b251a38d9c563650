// Stand-in for Google Play services (com.google.android.gms.common), not the real SDK:
// names of the OAuth scopes the app asks for.
package com.google.android.gms.common;

public final class Scopes {
    public static final String PROFILE = "profile";

    private Scopes() {
    }
}
