/*
 * Sets up process-wide services when the app starts: multidex, crash reporting, Volley's debug
 * logging and a Tag Manager container with custom macro and tag callbacks. The container loads
 * asynchronously. Its holder is stored in ContainerHolderSingleton whether or not loading
 * succeeded. Callbacks are registered on a successful load and again each time a newer container
 * version becomes available. Two helpers read the installed version name and code from the package
 * manager.
 */
package in.pellalor.ecomm;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import in.app.build.config.generated.BuildConfig;
import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AnalyticsModule.ContainerHolderSingleton;

import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EzoneApplication extends Application {

    /**
     * Handles the custom_tag function-call tag by logging its name when it fires.
     */
    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            Log.i("CuteAnimals", "Custom function call tag :" + tagName + " is fired.");
        }
    }

    private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        /**
         * The counter is per instance. Since increment and mod are registered with separate
         * instances, only the increment instance ever advances, and its first call returns 1.
         */
        private int numCalls;

        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                return ++numCalls;
            } else if ("mod".equals(name)) {
                // mod expects key1 as a Long and key2 as a numeric string, so key1 10 with key2
                // "3" returns 1. A key2 of "0" throws ArithmeticException, a non-numeric key2
                // throws NumberFormatException, and a missing or wrongly typed key1 also throws.
                long key1 = (Long)parameters.get("key1");
                int key2 = Integer.valueOf((String) parameters.get("key2")).intValue();
                return key1 % key2;
            } else {
                // Any other macro name is rejected, so every name this callback is registered
                // under must be handled above.
                throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
            }
        }
    }

    /**
     * Re-registers the custom callbacks whenever a new container version becomes available.
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }
    }

    /**
     * Registers the callbacks that process the custom macros and tags of the given container.
     * Does nothing if the container is null.
     */
    public static void registerCallbacksForContainer(Container container) {

        if (container != null) {
            // Register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes kept in secondary dex files can
        // load during startup.
        MultiDex.install(EzoneApplication.this);
    }

    /**
     * Returns the installed package's versionName, or null when the package manager cannot find
     * the package.
     */
    public String getVersionName(Context context)
    {
        String version = null;


        try {
            PackageManager pm = context.getPackageManager();
            version = pm.getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException ex) {

        }

        return version;
    }

    public String getVersionCode(Context context)
    {
        String version = null;

        try {
            PackageManager pm = context.getPackageManager();
            // The int versionCode becomes text by string concatenation, so 27 becomes "27"; null
            // is returned if the package is not found.
            version = pm.getPackageInfo(context.getPackageName(), 0).versionCode + "";

        } catch (PackageManager.NameNotFoundException ex) {

        }

        return version;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Volley's debug logging follows the build's DEBUG flag, which is false in this build.
        VolleyLog.DEBUG = BuildConfig.DEBUG;
        startTAGManager();
    }

    public void startTAGManager() {
        TagManager tagManager = TagManager.getInstance(this);
        // Verbose Tag Manager logging is turned on whatever the build type.
        tagManager.setVerboseLoggingEnabled(true);
        PendingResult<ContainerHolder> pendingResult;

        // The flag picks which container id and bundled raw default container are loaded.
        // loadContainerPreferNonDefault uses a saved or network version when one is available and
        // the bundled one otherwise.
        if(BuildConfig.USE_GTM_W3RC9X){
            pendingResult =
                    tagManager.loadContainerPreferNonDefault("YOUR_GTM_CONTAINER_ID", R.raw.gtm_w3rc9x);
        }else{
            pendingResult =
                    tagManager.loadContainerPreferNonDefault("YOUR_ALT_GTM_CONTAINER_ID", R.raw.gtm_p5vckt);
        }

        // The result callback waits at most 2 seconds for the container.
        pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
                                                    @Override
                                                    public void onResult(@NonNull ContainerHolder containerHolder) {
                                                        // The holder is stored before the status check, so
                                                        // the singleton receives it even when loading
                                                        // failed.
                                                        ContainerHolderSingleton.setContainerHolder(containerHolder);
                                                        Container container = containerHolder.getContainer();
                                                        if (!containerHolder.getStatus().isSuccess()) {
                                                            Log.e("CuteAnimals", "failure loading container");

                                                        } else {
                                                            registerCallbacksForContainer(container);
                                                            // The listener registers the callbacks again on
                                                            // every newer container version.
                                                            containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                                                        }
                                                    }
                                                }, 2,
                TimeUnit.SECONDS);
    }
}
