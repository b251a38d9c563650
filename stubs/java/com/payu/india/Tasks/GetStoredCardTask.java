// Stand-in for the PayU India SDK (com.payu.india.Tasks), not the real SDK:
// runs "get_user_cards" against the in-memory PayuStandIn (no network) and hands the user's
// stored cards to the listener on the main looper.
package com.payu.india.Tasks;

import com.payu.india.Interfaces.GetStoredCardApiListener;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;

public class GetStoredCardTask {
    private final GetStoredCardApiListener mListener;

    public GetStoredCardTask(GetStoredCardApiListener listener) {
        mListener = listener;
    }

    public void execute(PayuConfig... configs) {
        // Answered at once on the calling thread here; the real task is an AsyncTask.
        final PayuResponse response = PayuStandIn.answer("get_user_cards", configs);
        PayuStandIn.deliver(new Runnable() {
            @Override
            public void run() {
                mListener.onGetStoredCardApiResponse(response);
            }
        });
    }
}
