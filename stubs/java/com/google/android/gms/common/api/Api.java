// Stand-in for Google Play services (com.google.android.gms.common.api), not the real SDK:
// names an API (Plus, Google sign-in) that a GoogleApiClient can be built with; O is its options type.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
