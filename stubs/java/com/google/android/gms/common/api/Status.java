// Stand-in for Google Play services (com.google.android.gms.common.api), not the real SDK:
// success or failure of a Play services call.
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int SIGN_IN_FAILED = 12500;

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{" + mStatusCode + (mStatusMessage != null ? ", " + mStatusMessage : "") + "}";
    }
}
