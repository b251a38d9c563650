/*
 * Sends a contact message through UserAPI.contactUS. The name, email and message come from
 * ContactUsValidationManager, which is built in onCreate and calls onSubmitClicked when the form
 * is submitted. A loading dialog covers the request. Success thanks the user with a toast and
 * closes the screen. Failure keeps the screen open and shows the server's message, or the common
 * error text when that message is empty.
 */
package in.pellalor.ecomm.AccountModule.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.form.ContactUsValidationManager;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

import org.json.JSONObject;

/**
 * Sends the user's name, email and message to the shop by mail.
 */
public class ContactUsActivity extends AppCompatActivity implements FormValidationManager.FormInteractionListener {

    /**
     * Created in onCreate with this activity as both the context and the form listener;
     * onSubmitClicked reads the entered values from it.
     */
    private ContactUsValidationManager contactUsValidationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.contact_us);

        contactUsValidationManager = new ContactUsValidationManager(this, this);
    }

    @Override
    public void onSubmitClicked(FormValidationManager form) {
        // Dismissed first in both the success and the error callback, before the toast or the
        // alert is shown.
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        // The form has no category field, so none is given.
        UserAPI.contactUS(this, contactUsValidationManager.getFullName(), contactUsValidationManager.getEmail(), "",
                contactUsValidationManager.getMessage(), new FGResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        progressDialog.dismiss();
                        Toast.makeText(ContactUsActivity.this, "Thank you for contacting us", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(TTError error) {
                        progressDialog.dismiss();
                        // TextUtils.isEmpty covers both a null and an empty server message, so the
                        // alert falls back to the common error string in either case.
                        Dialogs.showWarningAlertWithPositiveBtn(ContactUsActivity.this, TextUtils.isEmpty(error.getMessage())
                                ? getString(R.string.common_error_msg) : error.getMessage());
                    }
                });
    }

    /**
     * Required by the form listener interface; this screen does nothing when the form's validity
     * changes.
     */
    @Override
    public void validityChanged(ValidationHandler handler) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button, and returning true marks the item as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
