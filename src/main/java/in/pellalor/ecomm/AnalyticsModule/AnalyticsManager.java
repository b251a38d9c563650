/*
 * Single entry point the app uses for Mixpanel tracking. initialize stores an AnalyticsConfig in a
 * static instance and creates the Mixpanel tracker only when that config enables Mixpanel; after
 * that, getInstance returns the same object. Tracking calls are forwarded to MixpanelManager, and
 * most of them catch the NullPointerException raised when no tracker exists.
 */
package in.pellalor.ecomm.AnalyticsModule;

import android.app.Application;

import in.pellalor.ecomm.AnalyticsModule.services.MixpanelManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsManager {

    private static AnalyticsManager mInstance;
    private AnalyticsConfig config;

    private MixpanelManager mixpanelHelper;

    private AnalyticsManager(AnalyticsConfig config){
        this.config = config;
    }

    /**
     * Throws instead of creating an instance, so initialize must have run first.
     */
    public static AnalyticsManager getInstance(){
        if(mInstance != null){
            return mInstance;
        } else {
            throw new NullPointerException("Please call the intialize function first");
        }
    }

    /**
     * Later calls keep the first config and only retry tracker setup, which still reads that first
     * config.
     */
    public static AnalyticsManager initialize(Application application, AnalyticsConfig config){
        if(mInstance == null){
            mInstance = new AnalyticsManager(config);
        }
        mInstance.initializeTrackers(application);
        return mInstance;
    }

    private void initializeTrackers(Application application){
        if(config.isServiceEnabled(Service.Mixpanel)){
            // Keeps an existing tracker instead of creating a second one when initialize is called
            // again.
            if(mInstance.mixpanelHelper == null){
                mInstance.mixpanelHelper = MixpanelManager.initializeTracker(application, config.getMixpanelToken());
            }
        }
    }


    // track a screen; only sent to Mixpanel when tracked as an event
    private void trackScreen(String screen, boolean asEvent){
        try{
            // With asEvent false nothing is sent, so trackScreen sends nothing; the screen name is
            // used as both the screen and the event name.
            if(asEvent){
                 if(config.isServiceEnabled(Service.Mixpanel)){
                     mixpanelHelper.trackEvent(screen, screen, null);
                 }
            }
        } catch (NullPointerException ex){
            ex.printStackTrace();
        }
    }

    public void clearUserProperties(){
        // Not wrapped in a try, so without a Mixpanel tracker the NullPointerException reaches the
        // caller.
        mixpanelHelper.clearUserProperties();
    }

    public void flush(){
        try{
            mixpanelHelper.flush();
        } catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }

    // set user properties ....
    public void setSuperProperties(String distinctId, String firstName, String lastName, String email, HashMap<String,String> properties){
        try{
            mixpanelHelper.setSuperProperties(distinctId,firstName,lastName,email,properties);
        } catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }

    public <E extends Enum<E>> void trackEvent(String screen, E event, JSONObject properties){
        try{
            if(config.isServiceEnabled(Service.Mixpanel)){
                // The event name is the enum constant's name, e.g. a constant LOGIN is sent as
                // "LOGIN".
                mixpanelHelper.trackEvent(screen, event.name(), properties);
            }
        } catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }

    public void trackScreen(String screenName){
        trackScreen(screenName, false);
    }

    public void trackScreenAsEvent(String screenName){
        trackScreen(screenName, true);
    }

}
