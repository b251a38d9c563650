/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch a new token
 * and resubscribe to topics.
 */
package in.pellalor.ecomm.MainModule.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class EZInstanceIdListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
