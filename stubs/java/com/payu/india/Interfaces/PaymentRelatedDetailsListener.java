// Stand-in for the PayU India SDK (com.payu.india.Interfaces), not the real SDK:
// gets the answer of a PayU task on the main thread.
package com.payu.india.Interfaces;

import com.payu.india.Model.PayuResponse;

public interface PaymentRelatedDetailsListener {
    void onPaymentRelatedDetailsResponse(PayuResponse payuResponse);
}
