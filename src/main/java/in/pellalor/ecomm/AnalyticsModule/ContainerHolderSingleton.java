package in.pellalor.ecomm.AnalyticsModule;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder loaded at app start, so any screen can reach it.
 */
public class ContainerHolderSingleton {

    /**
     * Null until setContainerHolder has been called.
     */
    private static ContainerHolder containerHolder;

    /**
     * No instances; the holder is reached through the static methods only.
     */
    private ContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }
}
