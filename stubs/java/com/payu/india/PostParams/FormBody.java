// Part of the PayU India SDK stand-in (not the real SDK): builds a URL-encoded form body and
// remembers the first required field that was missing.
package com.payu.india.PostParams;

import com.payu.india.Model.PostData;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

class FormBody {
    private final StringBuilder mBody = new StringBuilder();
    private String mMissing;

    void add(String name, String value) {
        if (value != null && !value.isEmpty()) {
            mBody.append(mBody.length() == 0 ? "" : "&").append(name).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
    }

    boolean require(String name, String value) {
        if (value == null || value.trim().isEmpty()) {
            mMissing = name;
            return false;
        }
        add(name, value);
        return true;
    }

    PostData error() {
        return new PostData(MerchantWebServicePostParams.MISSING_PARAMETER, mMissing + " is missing");
    }

    @Override
    public String toString() {
        return mBody.toString();
    }
}
