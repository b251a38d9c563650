/*
 * Submits the email from ForgotPasswordValidationManager to UserAPI.forgotPassword when the form
 * reports a submit. A loading dialog covers the request. Success finishes the screen with result
 * code 2 for its caller. Failure leaves the screen open with an alert showing the server's
 * message, or the common error text.
 */
package in.pellalor.ecomm.AccountModule.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.form.ForgotPasswordValidationManager;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

import org.json.JSONObject;

/**
 * Sends the reset link for the entered email; on success it returns result 2, for which
 * AccountLoginActivity shows its confirmation.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements FormValidationManager.FormInteractionListener {

    /**
     * Built in onCreate with this activity as context and listener; it calls onSubmitClicked and
     * supplies the entered email.
     */
    private ForgotPasswordValidationManager forgotPasswordValidationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Forgot Password");

        forgotPasswordValidationManager = new ForgotPasswordValidationManager(this, this);
    }

    @Override
    public void onSubmitClicked(FormValidationManager form) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        UserAPI.forgotPassword(this, forgotPasswordValidationManager.getEmail(), new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                // Code 2 rather than RESULT_OK: a caller must test for 2 to tell a sent request
                // from a back press, which gives RESULT_CANCELED.
                setResult(2);
                finish();
            }

            @Override
            public void onError(TTError error) {
                progressDialog.dismiss();
                // An empty or null server message falls back to common_error_msg.
                Dialogs.showWarningAlertWithPositiveBtn(ForgotPasswordActivity.this, TextUtils.isEmpty(error.getMessage())
                        ? getString(R.string.common_error_msg) : error.getMessage());
            }
        });
    }

    /**
     * Required by the form listener interface; a change in validity needs no action here.
     */
    @Override
    public void validityChanged(ValidationHandler handler) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar behaves as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
