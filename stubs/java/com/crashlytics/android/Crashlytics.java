// Stand-in for Crashlytics (com.crashlytics.android), not the real SDK: a Fabric kit that
// reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }
}
