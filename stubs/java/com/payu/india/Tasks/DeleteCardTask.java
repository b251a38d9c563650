// Stand-in for the PayU India SDK (com.payu.india.Tasks), not the real SDK:
// runs "delete_user_card" against the in-memory PayuStandIn (no network), removing the user's
// card whose token is var2, and hands the status to the listener on the main looper.
package com.payu.india.Tasks;

import com.payu.india.Interfaces.DeleteCardApiListener;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;

public class DeleteCardTask {
    private final DeleteCardApiListener mListener;

    public DeleteCardTask(DeleteCardApiListener listener) {
        mListener = listener;
    }

    public void execute(PayuConfig... configs) {
        // Answered at once on the calling thread here; the real task is an AsyncTask.
        final PayuResponse response = PayuStandIn.answer("delete_user_card", configs);
        PayuStandIn.deliver(new Runnable() {
            @Override
            public void run() {
                mListener.onDeleteCardApiResponse(response);
            }
        });
    }
}
