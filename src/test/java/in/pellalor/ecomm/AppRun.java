package in.pellalor.ecomm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;
import com.google.android.gms.tagmanager.TagManager;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.MainModule.activities.SplashScreenActivity;
import in.pellalor.ecomm.Networking.FGRestClient;
import shopserver.ShopServer;

/**
 * Runs the app as a user does under Robolectric: starts the replacement shop server, pumps the main
 * looper while the app's network calls come back, and launches the activities the app starts.
 */
public final class AppRun {

    private AppRun() {
    }

    /** The app's singletons, cleared so that each test starts like a new process. */
    private static final String[][] SINGLETONS = {
            {"in.pellalor.ecomm.Networking.FGRestClient", "mInstance"},
            {"in.pellalor.ecomm.CartModule.model.CartDBHelper", "mInstance"},
            {"in.pellalor.ecomm.CatalogueModule.model.CatalogueDBHelper", "mInstance"},
            {"in.pellalor.ecomm.AccountModule.model.User", "instance"},
            {"in.pellalor.ecomm.CartModule.payu.PayUHandler", "mHandler"},
            {"in.pellalor.ecomm.AnalyticsModule.ContainerHolderSingleton", "containerHolder"},
            {"com.google.android.gms.tagmanager.TagManager", "sInstance"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"}};

    /**
     * Call first in each test: it drops the app's singletons, then starts the server, brings it up
     * if a test left it down, and resets its data.
     */
    public static ShopServer server() {
        for (String[] singleton : SINGLETONS) {
            try {
                // Classes and fields go by name; a missing one fails the test with an
                // AssertionError.
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                // The last test's calls still in flight end with its process, not in this test.
                if (field.get(null) instanceof FGRestClient) {
                    RequestQueue queue = ((FGRestClient) field.get(null)).getRequestQueue();
                    queue.cancelAll(request -> true);
                    queue.stop();
                }
                // Null makes the app's next getInstance build a new object.
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // A device without Google's advertising-id service: the Facebook SDK asks for it and would
        // otherwise wait for it for ever on a shared background thread.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ShopServer server = ShopServer.start();
        server.setDown(false);
        server.reset();
        return server;
    }

    public static void pumpUntil(BooleanSupplier done) {
        // 30 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // 20 ms of looper time runs posted work and delayed tasks that fall due. The sleep
            // gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs the looper for at least millis of wall time.
        pumpUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Each poll removes one started intent from the application's queue.
        pumpUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the given activity to start from {@code from} (for a result or not) and returns its intent. */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] hit = new Intent[1];
        pumpUntil(() -> {
            // Each poll removes one intent started from `from`; intents for other activities are
            // dropped.
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && type.getName().equals(next.intent.getComponent().getClassName())) {
                hit[0] = next.intent;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /** Waits for the app to start the given activity, then launches it as the system would. */
    public static <T extends Activity> T launchNext(Class<T> type) {
        Intent[] next = new Intent[1];
        pumpUntil(() -> {
            // Intents started for other activities are taken and dropped while waiting.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && type.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        assertNotNull(next[0]);
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Every push the app made to the Tag Manager data layer in this test, as text. */
    public static String dataLayer() {
        return TagManager.getInstance(RuntimeEnvironment.getApplication()).getDataLayer().getPushedMapsForTest().toString();
    }

    /** Starts the app from its launcher (the splash screen) and waits for the home screen. */
    public static MainActivity home() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity home = AppRun.launchNext(MainActivity.class);
        // The home view becomes visible only once the home screen's data has loaded.
        AppRun.pumpUntil(() -> home.findViewById(R.id.home_view).getVisibility() == View.VISIBLE);
        return home;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, and so are empty texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
