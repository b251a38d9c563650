// Stand-in for Google Play services (com.google.android.gms.common.api), not the real SDK:
// an OAuth scope requested by a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope {
    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
