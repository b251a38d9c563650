package in.pellalor.ecomm.CartModule.payu.activities;

import android.app.Activity;
import android.os.Bundle;

import com.payu.india.Model.PayuConfig;
import com.payu.india.Tasks.PaymentTask;

/**
 * PayU's payment page: posts the payment data in the "payuConfig" extra to PayU and returns
 * RESULT_OK when it was paid and RESULT_CANCELED when not.
 */
public class PaymentsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayuConfig payuConfig = getIntent().getParcelableExtra("payuConfig");
        if (payuConfig == null) {
            finish();
            return;
        }
        setResult(new PaymentTask().execute(payuConfig) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
