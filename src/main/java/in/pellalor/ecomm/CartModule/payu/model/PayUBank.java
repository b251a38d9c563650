package in.pellalor.ecomm.CartModule.payu.model;

import com.payu.india.Model.PaymentDetails;

import in.pellalor.pgwrapper.model.BankInfo;

/**
 * A PayU net-banking bank.
 */
public class PayUBank implements BankInfo {
    private PaymentDetails mDetails;

    public PayUBank(PaymentDetails details) {
        mDetails = details;
    }

    @Override
    public String getBankName() {
        return mDetails.getBankName();
    }

    @Override
    public String getBankCode() {
        return mDetails.getBankCode();
    }
}
