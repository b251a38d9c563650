// Stand-in for Fabric (io.fabric.sdk.android), not the real SDK: with() only remembers the
// kits it was given; nothing is started and nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = Collections.unmodifiableList(kits);
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        // Unlike Fabric, every call replaces the instance.
        sInstance = new Fabric(new ArrayList<>(Arrays.asList(kits)));
        return sInstance;
    }

    public List<Kit> getKits() {
        return mKits;
    }
}
