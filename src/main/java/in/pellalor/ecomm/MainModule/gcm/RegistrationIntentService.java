/*
 * Fetches a GCM registration token for the build's sender ID on the IntentService worker thread
 * and subscribes it to each topic in TOPICS. It then records the token and a success flag in
 * default shared preferences. Any failure along the way stores the flag as false.
 */
package in.pellalor.ecomm.MainModule.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import in.app.build.config.generated.BuildConfig;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * Each entry becomes a "/topics/<name>" subscription; here that is only "/topics/global".
     */
    private static final String[] TOPICS = {"global"};


    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(BuildConfig.GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.e("test", "GCM Registration Token received");


            subscribeTopics(token);
            // These writes run only after every topic subscription returned. An exception from
            // getToken or subscribe skips both writes and jumps to the catch.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
            sharedPreferences.edit().putString("registration_id", token).apply();

        } catch (Exception e) {
            // Every exception is caught, so the service does not crash, and the previously stored
            // registration_id is left unchanged.
            Log.e("test", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
