// Stand-in for the PayU India SDK (com.payu.india.Model), not the real SDK:
// one net-banking bank offered by PayU (tests set the list through PayuStandIn).
package com.payu.india.Model;

import java.io.Serializable;

public class PaymentDetails implements Serializable {
    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
