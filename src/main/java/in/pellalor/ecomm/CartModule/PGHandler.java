package in.pellalor.ecomm.CartModule;

import in.pellalor.ecomm.CartModule.payu.PayUHandler;
import in.pellalor.pgwrapper.PaymentGateway;

/**
 * Hands out the payment gateway the app uses: the PayUHandler singleton.
 */
public class PGHandler {

    /**
     * Callers see only the PaymentGateway interface, so they don't depend on PayUHandler.
     */
    public static PaymentGateway getPaymentHandler() {
        return PayUHandler.getInstance();
    }
}
