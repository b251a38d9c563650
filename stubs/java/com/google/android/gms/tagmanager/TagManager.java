// Stand-in for Google Tag Manager (com.google.android.gms.tagmanager), not the real SDK:
// containers come only from the app's res/raw default (never downloaded); the data layer keeps
// pushes in memory. One TagManager per application.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TagManager {
    private static final String TAG = "TagManager";
    private static TagManager sInstance;

    private final Context mContext;
    private final DataLayer mDataLayer = new DataLayer();
    private boolean mVerbose;

    private TagManager(Context appContext) {
        mContext = appContext;
    }

    public static synchronized TagManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new TagManager(app);
        }
        return sInstance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        mVerbose = enable;
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    /** Reads the default container from the raw resource; the holder fails only if it can't be read. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        ContainerHolder holder;
        try {
            String text = readRaw(defaultContainerResourceId);
            holder = new ContainerHolder(new Container(containerId, text), new Status(Status.SUCCESS));
            // In this stub the flag gates only this one message; in the real SDK it raises the
            // SDK's whole log level.
            if (mVerbose) {
                Log.v(TAG, "Loaded default container " + containerId + " (" + text.length() + " chars)");
            }
        } catch (IOException | Resources.NotFoundException e) {
            Log.e(TAG, "Cannot read default container " + containerId, e);
            holder = new ContainerHolder(null, new Status(Status.INTERNAL_ERROR, e.toString()));
        }
        return new PendingResult<>(holder);
    }

    private String readRaw(int resId) throws IOException {
        try (InputStream in = mContext.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
