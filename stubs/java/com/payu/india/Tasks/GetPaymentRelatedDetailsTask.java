// Stand-in for the PayU India SDK (com.payu.india.Tasks), not the real SDK:
// runs "payment_related_details_for_mobile_sdk" against the in-memory PayuStandIn (no network)
// and hands the net-banking banks, their down status and the user's stored cards to the
// listener on the main looper.
package com.payu.india.Tasks;

import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;

public class GetPaymentRelatedDetailsTask {
    private final PaymentRelatedDetailsListener mListener;

    public GetPaymentRelatedDetailsTask(PaymentRelatedDetailsListener listener) {
        mListener = listener;
    }

    public void execute(PayuConfig... configs) {
        // Answered at once on the calling thread here; the real task is an AsyncTask.
        final PayuResponse response = PayuStandIn.answer("payment_related_details_for_mobile_sdk", configs);
        PayuStandIn.deliver(new Runnable() {
            @Override
            public void run() {
                mListener.onPaymentRelatedDetailsResponse(response);
            }
        });
    }
}
