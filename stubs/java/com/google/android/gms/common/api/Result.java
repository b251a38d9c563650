// Stand-in for Google Play services (com.google.android.gms.common.api), not the real SDK:
// anything delivered by a PendingResult carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
