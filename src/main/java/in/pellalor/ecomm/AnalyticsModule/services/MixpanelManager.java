/*
 * Wraps one shared MixpanelAPI: initializeTracker creates it once from the application context and
 * token and keeps it in a static field. The other methods forward identity, super properties,
 * flushing and events to it.
 */
package in.pellalor.ecomm.AnalyticsModule.services;

import android.app.Application;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelManager {

    private MixpanelAPI mixpanel;
    private static MixpanelManager instance;

    public MixpanelManager(MixpanelAPI mixpanel){
        this.mixpanel = mixpanel;
    }

    public static MixpanelManager initializeTracker(Application application, String token){
        // Later calls return the existing tracker, so a different token is ignored.
        if(instance == null)
            instance = new MixpanelManager(MixpanelAPI.getInstance(application.getApplicationContext(),token));
        return instance;
    }

    public void clearUserProperties(){
        mixpanel.clearSuperProperties();
    }

    public void flush(){
        mixpanel.flush();
    }

    public void setSuperProperties(String distinctId, String firstName, String lastName, String email, HashMap<String,String> properties){
        // The same id is given to event tracking and the People profile, so both refer to one
        // user.
        mixpanel.identify(distinctId);
        mixpanel.getPeople().identify(distinctId);

        if(firstName!=null)
            mixpanel.getPeople().set("$first_name", firstName);
        if(lastName!=null)
            mixpanel.getPeople().set("$last_name", lastName);
        if(email!=null)
            mixpanel.getPeople().set("$email", email);

        if(properties != null)
            mixpanel.registerSuperProperties(new JSONObject(properties));
    }

    public void trackEvent(String screen, String event, JSONObject properties){

        if(properties == null){
            // Null properties become an empty object; a non-null object is changed in place by the
            // screen key added below.
            properties = new JSONObject();
        }

        try{
            properties.put("screen",screen);
        } catch (JSONException ex){
            ex.printStackTrace();
        }

        mixpanel.track(event, properties);
    }
}
