// Stand-in for Google Play services (com.google.android.gms.common.api), not the real SDK:
// a client that "connects" locally (no Play services process): connect() marks it connected and
// posts onConnected to the callbacks on the main looper. An auto-managed client connects on build().
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Set<Api<?>> mApis;
    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mApis = new HashSet<>(builder.mApis);
        mCallbacks = new ArrayList<>(builder.mCallbacks);
    }

    public void connect() {
        if (mConnected) {
            return;
        }
        mConnected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return mConnected && mApis.contains(api);
    }

    public static final class Builder {
        private final Set<Api<?>> mApis = new HashSet<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private boolean mAutoManage;

        public Builder(Context context) {
        }

        // The local connection never fails, so failure listeners are accepted and never called.
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManage = true;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // The listener is dropped because connect() in this stub never fails, whereas Play
            // services calls it when a connection fails.
            return this;
        }

        public Builder addScope(Scope scope) {
            // The scope is ignored in this stub, while Play services requests it when the client
            // connects.
            return this;
        }

        public Builder addApi(Api<?> api) {
            mApis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.add(api);
            // The options are dropped, so the options given for an API change nothing in this
            // stub.
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (mAutoManage) {
                client.connect();
            }
            return client;
        }
    }
}
