// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), not the real SDK:
// the token scope for GCM registration tokens asked from InstanceID.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
