// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), not the real SDK:
// a receiver for message broadcasts that forwards each one to the app's own service declared
// with the com.google.android.c2dm.intent.RECEIVE action (its GcmListenerService).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Intent query = new Intent(GcmListenerService.ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        ResolveInfo info = services.get(0);
        Intent message = new Intent(intent);
        message.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        // Started without a wake lock, unlike the real receiver, a WakefulBroadcastReceiver.
        context.startService(message);
    }
}
