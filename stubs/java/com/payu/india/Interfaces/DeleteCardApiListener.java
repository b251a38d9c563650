// Stand-in for the PayU India SDK (com.payu.india.Interfaces), not the real SDK:
// gets the answer of a PayU task on the main thread.
package com.payu.india.Interfaces;

import com.payu.india.Model.PayuResponse;

public interface DeleteCardApiListener {
    void onDeleteCardApiResponse(PayuResponse payuResponse);
}
