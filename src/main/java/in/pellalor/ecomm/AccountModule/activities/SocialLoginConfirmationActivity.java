/*
 * Finishes sign-up for a user arriving from a social provider. The launching intent carries
 * firstName, lastName, link, email, via and profilePic. The two names prefill editable fields, and
 * SocialLoginValidationManager collects the edited names plus a mobile number. On submit, those
 * form values and the remaining extras go to UserAPI.socialRegister. Success finishes with result
 * 2; failure shows an alert and the screen stays open.
 */
package in.pellalor.ecomm.AccountModule.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.form.SocialLoginValidationManager;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

import org.json.JSONObject;

/**
 * Completes the registration of a new social user: the names from the provider are shown for
 * editing, a mobile number is asked for, and the account is created and signed in. Returns result
 * 2 on success.
 */
public class SocialLoginConfirmationActivity extends AppCompatActivity implements FormValidationManager.FormInteractionListener {

    /**
     * Source of the first name, last name and mobile read in onSubmitClicked.
     */
    private SocialLoginValidationManager socialLoginValidationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login_confirmation);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Register");

        // The manager is created before the fields are prefilled. A missing firstName or lastName
        // extra gives null, which an EditText shows as empty text.
        socialLoginValidationManager = new SocialLoginValidationManager(this, this);
        ((EditText) findViewById(R.id.first_name)).setText(getIntent().getStringExtra("firstName"));
        ((EditText) findViewById(R.id.last_name)).setText(getIntent().getStringExtra("lastName"));
    }

    @Override
    public void onSubmitClicked(FormValidationManager form) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, "Creating account...");
        progressDialog.show();
        String firstName = socialLoginValidationManager.getFirstName();
        String lastName = socialLoginValidationManager.getLastName();
        // The first argument joins the two edited names with no separator: first name "Ab" and
        // last name "Cd" give "AbCd". The link, email, via and profilePic values are passed
        // unchanged from the launching intent.
        UserAPI.socialRegister(this, firstName + lastName, firstName, lastName, getIntent().getStringExtra("link"),
                getIntent().getStringExtra("email"), getIntent().getStringExtra("via"), getIntent().getStringExtra("profilePic"),
                socialLoginValidationManager.getMobile(), "0001", new FGResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        progressDialog.dismiss();
                        // Result 2 is the code the caller receives on a created account; a back
                        // press gives RESULT_CANCELED instead.
                        setResult(2);
                        finish();
                    }

                    @Override
                    public void onError(TTError error) {
                        progressDialog.dismiss();
                        // Unlike the other account screens, the fallback text here is
                        // something_went_wrong_try_again.
                        Dialogs.showWarningAlertWithPositiveBtn(SocialLoginConfirmationActivity.this, TextUtils.isEmpty(error.getMessage())
                                ? getString(R.string.something_went_wrong_try_again) : error.getMessage());
                    }
                });
    }

    /**
     * Required by FormInteractionListener; this screen ignores validity changes.
     */
    @Override
    public void validityChanged(ValidationHandler handler) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
