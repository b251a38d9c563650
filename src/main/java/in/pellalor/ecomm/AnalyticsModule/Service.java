package in.pellalor.ecomm.AnalyticsModule;

/**
 * Enum keeping a track of all the services implemented
 */
public enum Service {
    /**
     * Only Mixpanel is wired to a tracker; no config method enables GoogleAnalytics.
     */
    Mixpanel,
    GoogleAnalytics
}
