// Stand-in for the PayU India SDK (com.payu.india.Tasks), not the real SDK: posts a payment (the
// post body in a PayuConfig) to the in-memory PayuStandIn instead of PayU's payment page and
// answers whether it was paid, which is never unless a test set a paid result.
package com.payu.india.Tasks;

import com.payu.india.Model.PayuConfig;

public class PaymentTask {

    public boolean execute(PayuConfig config) {
        return PayuStandIn.submitPayment(config);
    }
}
