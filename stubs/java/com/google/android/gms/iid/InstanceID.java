// Stand-in for Google Play services Instance ID (com.google.android.gms.iid), not the real SDK:
// hands out a generated registration token per sender and scope, kept in the app's
// shared preferences so it stays the same until the app data is cleared (no network).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences("com.google.android.gms.iid.standin", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        synchronized (InstanceID.class) {
            String key = "token|" + authorizedEntity + "|" + scope;
            String token = mPrefs.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                mPrefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
