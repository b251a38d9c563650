// Stand-in for the PayU India SDK (com.payu.india.PostParams), not the real SDK:
// checks a merchant web-service command and encodes it as a form post body (no network).
package com.payu.india.PostParams;

import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PostData;

public class MerchantWebServicePostParams {
    static final int MISSING_PARAMETER = 5001;

    private final MerchantWebService mService;

    public MerchantWebServicePostParams(MerchantWebService merchantWebService) {
        mService = merchantWebService;
    }

    public PostData getMerchantWebServicePostParams() {
        MerchantWebService s = mService;
        FormBody body = new FormBody();
        if (!body.require("key", s.getKey()) || !body.require("command", s.getCommand())
                || !body.require("hash", s.getHash()) || !body.require("var1", s.getVar1())) {
            return body.error();
        }
        if ("delete_user_card".equals(s.getCommand()) && !body.require("var2", s.getVar2())) {
            return body.error();
        }
        body.add("var2", s.getVar2());
        return new PostData(0, body.toString());
    }
}
