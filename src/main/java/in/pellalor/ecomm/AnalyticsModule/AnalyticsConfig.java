package in.pellalor.ecomm.AnalyticsModule;

import java.util.HashSet;
import java.util.Set;

// stores the available services / tools
public class AnalyticsConfig {

    /**
     * A service counts as enabled only once its configure method has been called; nothing is ever
     * removed.
     */
    private Set<Service> availableServices = new HashSet<>();

    //MIXPANEL
    private String mixpanelToken;
    /**
     * Calling this again replaces the token, but a tracker already built keeps the old one.
     */
    public void configureMixpanel(String token){
        availableServices.add(Service.Mixpanel);
        mixpanelToken = token;
    }

    public String getMixpanelToken() {
        return mixpanelToken;
    }

    /**
     * checked before using any service,
     * as per availability of a service MixPanel / Google Analytics.
     */
    public boolean isServiceEnabled(Service service){
        return availableServices.contains(service);
    }
}
