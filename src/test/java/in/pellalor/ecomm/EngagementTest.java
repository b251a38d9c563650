/*
 * Robolectric tests of the app's engagement paths: push registration at startup, GCM messages
 * turned into notifications whose taps open a product, a category or the splash screen, the Play
 * store version check behind the update prompt, and analytics sent to the Tag Manager data layer
 * and Mixpanel. Each test starts from AppRun.server() and drives activities and services by hand,
 * pumping the main looper until a condition holds. The push helper delivers a message and returns
 * the notification it shows, and tap replays that notification's content intent through
 * MainActivity. storePage installs a process-wide ResponseCache, which noStorePage removes after
 * every test.
 */
package in.pellalor.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.tagmanager.TagManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.ResponseCache;
import java.net.SecureCacheResponse;
import java.net.URI;
import java.net.URLConnection;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AnalyticsModule.AnalyticsConfig;
import in.pellalor.ecomm.AnalyticsModule.AnalyticsManager;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductListActivity;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.MainModule.activities.SplashScreenActivity;
import in.pellalor.ecomm.MainModule.gcm.EZGcmListenerService;
import in.pellalor.ecomm.MainModule.gcm.EZInstanceIdListenerService;
import in.pellalor.ecomm.MainModule.gcm.RegistrationIntentService;

/** Push registration and messages, the update prompt and analytics. */
@RunWith(RobolectricTestRunner.class)
public class EngagementTest {

    /**
     * Robolectric's application for the test; preferences, services, notifications and the
     * analytics instances are all looked up through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noStorePage() {
        // The default ResponseCache is JVM-wide, so without clearing it after each test a store
        // page installed by one test would answer the store requests of the next.
        ResponseCache.setDefault(null);
    }

    @Test
    public void registrationAtStartIsSentAndRenewed() {
        AppRun.server();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4c1d2e3f5a6b7c8d");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash screen starts RegistrationIntentService; its intent is taken from the shadow
        // application and handled synchronously, which stores the GCM token under registration_id
        // and subscribes it to the global topic.
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        String token = PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", "");
        assertTrue(GcmPubSub.getInstance(app).getSubscribedTopicsForTest(token).contains("/topics/global"));
        AppRun.launchNext(MainActivity.class);
        // Registration only counts as sent once MainActivity has run and reg_flag has turned true
        // in the default preferences.
        AppRun.pumpUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("reg_flag", false));

        // A token refresh delivered to the instance ID listener must start
        // RegistrationIntentService again, and that is how the registration is renewed.
        Robolectric.buildService(EZInstanceIdListenerService.class).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushOpensProductOrCategory() {
        AppRun.server();
        Notification product = push("productCode", "MOB1001", "https://api.shop.example/img/p1.png");
        // With an imageURL the notification uses the big-picture style; without one, as in the
        // category message below, it falls back to big text carrying the description.
        assertEquals("android.app.Notification$BigPictureStyle", product.extras.getString(Notification.EXTRA_TEMPLATE));
        // tap checks that MainActivity starts the details screen, and PRODUCT_ID then carries the
        // productCode value.
        Intent details = tap(product, ProductDetailsActivity.class.getName());
        assertEquals("MOB1001", details.getStringExtra(ProductDetailsActivity.PRODUCT_ID));

        Notification category = push("categoryCode", "smartphones", null);
        assertEquals("Sale on phones", category.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        ProductListQuery query = (ProductListQuery) tap(category, ProductListActivity.class.getName())
                .getSerializableExtra("in.pellalor.catalogue.ui.fragment.ProductListFragment.query");
        // The category code ends up as the last segment of the list query, after
        // ":allCategories:".
        assertTrue(query.getQuery().endsWith(":allCategories:smartphones"));
    }

    @Test
    public void pushWithNeitherProductNorCategoryOpensSplash() {
        AppRun.server();
        Notification plain = push("other", "x", null);
        // A message with neither productCode nor categoryCode gets a content intent aimed straight
        // at the splash screen rather than at MainActivity.
        Intent open = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void updatePromptOnlyWhenThePublishedVersionDiffers() throws Exception {
        AppRun.server();
        // The latch holds back the store page's body, so the version check stays pending while the
        // home screen comes up.
        CountDownLatch published = new CountDownLatch(1);
        storePage("<div itemprop=\"softwareVersion\"> 9.0.1 </div>", published);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The home screen comes up while the store page is still loading; the prompt follows.
        AppRun.launchNext(MainActivity.class);
        assertEquals(0, updatePrompts());
        published.countDown();
        // Counting down releases the body carrying version 9.0.1, and the test expects exactly one
        // prompt for it.
        AppRun.pumpUntil(() -> updatePrompts() == 1);
        // The latch is already at zero, so this page answers at once; it has no softwareVersion,
        // so a fresh MainActivity must add no second prompt within the pumped second.
        storePage("<html>no version here</html>", published);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.pump(1000);
        assertEquals(1, updatePrompts());
    }

    /** Update dialogs shown so far (support AlertDialogs with the update message). */
    private int updatePrompts() {
        // ShadowDialog.getShownDialogs keeps every dialog shown in the test, dismissed or not, so
        // the count is cumulative; a dialog counts only if it is a support AlertDialog and its
        // message view holds exactly the update_message text.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            n += d instanceof android.support.v7.app.AlertDialog && message != null
                    && message.getText().toString().equals(app.getString(R.string.update_message)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void analyticsEventsReachDataLayerAndMixpanel() throws Exception {
        AppRun.server();
        MainActivity home = AppRun.home();
        // View all on the home screen opens the product list, and the test then polls for that
        // list's impression push to the data layer.
        home.findViewById(R.id.btn_view_all).performClick();
        AppRun.launchNext(ProductListActivity.class);
        AppRun.pumpUntil(() -> impression() != null);
        // The first impression's name and brand must be different values.
        assertNotEquals(impression().get("name"), impression().get("brand"));
        List<Object> screens = new ArrayList<>();
        // Every pushed map contributes its screenName, or null for a push without one, and both
        // screens visited must be among them.
        TagManager.getInstance(app).getDataLayer().getPushedMapsForTest().forEach(m -> screens.add(m.get("screenName")));
        assertTrue(screens.containsAll(Arrays.asList("HomeScreen", "ProductListScreen")));

        AnalyticsConfig config = new AnalyticsConfig();
        // MixpanelAPI.getInstance with the same token returns that token's shared instance, which
        // the assertions below read.
        config.configureMixpanel("0123456789abcdef");
        // The first argument, the user ID, becomes Mixpanel's distinct ID, and the entries of the
        // extra map become super properties.
        AnalyticsManager.initialize(app, config).setSuperProperties("42", "Test", "User", "test@shop.example",
                new HashMap<>(Collections.singletonMap("city", "Mumbai")));
        AnalyticsManager.getInstance().trackScreenAsEvent("HomeScreen");
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(app, "0123456789abcdef");
        assertEquals("42", mixpanel.getDistinctId());
        assertEquals("Mumbai", mixpanel.getSuperProperties().getString("city"));
        // clearUserProperties must drop the super properties again.
        AnalyticsManager.getInstance().clearUserProperties();
        assertFalse(mixpanel.getSuperProperties().has("city"));
    }

    /** The first product of the first list impression pushed to the data layer. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> impression() {
        // Pushes are scanned in the order they were made, and only an ecommerce map with a
        // non-null impressions entry counts; its first product is returned. A null result while no
        // such push exists lets pumpUntil poll on it.
        for (Map<String, Object> push : TagManager.getInstance(app).getDataLayer().getPushedMapsForTest()) {
            Object ecommerce = push.get("ecommerce");
            if (ecommerce instanceof Map && ((Map<String, Object>) ecommerce).get("impressions") != null) {
                return ((List<Map<String, Object>>) ((Map<String, Object>) ecommerce).get("impressions")).get(0);
            }
        }
        return null;
    }

    /** Delivers a GCM message with the given extra and returns the notification it shows. */
    private Notification push(String key, String value, String image) {
        Bundle data = new Bundle();
        data.putString("title", "Sale");
        // Every message gets the same title and description; the description is what a text-only
        // notification shows as its big text.
        data.putString("description", "Sale on phones");
        data.putString(key, value);
        // The image may be null; putString then stores the key with a null value, which is the
        // case with no big picture.
        data.putString("imageURL", image);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // deliver queues the message and starts the listener service. That start is picked up and
        // run here through create and startCommand, and the message is then awaited for up to 20
        // seconds.
        GcmListenerService.deliver(app, EZGcmListenerService.class, "sender", data);
        Robolectric.buildService(EZGcmListenerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(GcmListenerService.awaitMessagesForTest(20, TimeUnit.SECONDS));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    /** Opens what the notification's tap opens and returns the screen that one starts. */
    private Intent tap(Notification notification, String next) {
        // The notification's PendingIntent is unwrapped to the intent it would send, and
        // MainActivity is set up with that intent whatever component it names; MainActivity must
        // start the target screen right away.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(next, started.getComponent().getClassName());
        return started;
    }

    /**
     * The store page VersionChecker reads, answered from the HTTP response cache instead of the
     * network once {@code published} is counted down.
     */
    private static void storePage(String html, CountDownLatch published) {
        // HttpURLConnection asks the default ResponseCache before it goes to the network.
        // Returning a response here serves the store page from this cache, and returning null for
        // any other host lets those requests reach the network as usual.
        ResponseCache.setDefault(new ResponseCache() {
            public SecureCacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                return !uri.getHost().equals("play.google.com") ? null : new SecureCacheResponse() {
                    public Map<String, List<String>> getHeaders() {
                        // A null header key holds the status line, so the connection sees a 200
                        // response.
                        return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
                    }
                    public InputStream getBody() throws IOException {
                        // getBody blocks the loading thread until the latch is counted down, for
                        // at most 60 seconds, after which the read fails with an IOException; an
                        // interrupt fails the same way.
                        try {
                            if (!published.await(60, TimeUnit.SECONDS)) {
                                throw new IOException("store page not published");
                            }
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        return new ByteArrayInputStream(html.getBytes());
                    }
                    // The response is a SecureCacheResponse, the type that carries TLS details for
                    // HTTPS, and these values only fill in its methods.
                    public String getCipherSuite() {
                        return "TLS_AES_128_GCM_SHA256";
                    }
                    public List<Certificate> getLocalCertificateChain() {
                        return null;
                    }
                    public List<Certificate> getServerCertificateChain() {
                        return Collections.emptyList();
                    }
                    public Principal getPeerPrincipal() {
                        return null;
                    }
                    public Principal getLocalPrincipal() {
                        return null;
                    }
                };
            }
            // put returns null, so nothing fetched from the network is written back into this
            // cache.
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }
}
