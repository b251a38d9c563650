package in.pellalor.ecomm.CatalogueModule.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.login.LoginManager;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.AddressListOptions;
import in.pellalor.ecomm.AccountModule.activities.ContactUsActivity;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.form.PanNumberValidationManager;
import in.pellalor.ecomm.AccountModule.form.PayBackNumberValidationManager;
import in.pellalor.ecomm.AccountModule.form.UserDetailsValidationManager;
import in.pellalor.ecomm.AccountModule.form.UserPasswordValidationManager;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CartModule.activities.AddressListActivity;
import in.pellalor.ecomm.CartModule.activities.OrderHistoryActivity;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CartModule.api.UpdateAddressListTask;
import in.pellalor.ecomm.CatalogueModule.adapter.MyAccountsAdapter;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.PincodeDialog;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account screen: the option list of MyAccountsAdapter. My Details, Payback number, PAN and
 * Change password open their form in place of the list; back returns to the list.
 */
public class MyAccountsActivity extends BaseActivity implements MyAccountsAdapter.IAddress, FormValidationManager.FormInteractionListener {

    private MyAccountsAdapter mAdapter;
    private RecyclerView mList;
    private FrameLayout mFormContainer;
    private FormValidationManager mForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_account);

        mFormContainer = (FrameLayout) findViewById(R.id.account_form_container);
        mList = (RecyclerView) findViewById(R.id.my_accounts_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyAccountsAdapter(this);
        mAdapter.setListener(this);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(AddressListOptions option) {
        User user = User.getInstance(this);
        switch (option) {
            case MY_DETAILS:
                showForm(option, R.layout.layout_my_details);
                mForm = new UserDetailsValidationManager(this, this);
                prefill(R.id.first_name_my_details, user.getFirstName());
                prefill(R.id.last_name_my_details, user.getLastName());
                prefill(R.id.mobile_number_my_details, user.getMobileNumber());
                break;
            case PAYBACK_POINTS:
                showForm(option, R.layout.layout_payback_number);
                mForm = new PayBackNumberValidationManager(this, this);
                prefill(R.id.mobile_number_my_details, user.getPaybackNumber());
                break;
            case PANCARD:
                showForm(option, R.layout.layout_pan_number);
                mForm = new PanNumberValidationManager(this, this);
                prefill(R.id.pancard_number, User.getPancardNumber(this));
                break;
            case CHANGE_PASSWORD:
                showForm(option, R.layout.layout_change_password);
                mForm = new UserPasswordValidationManager(this, this);
                break;
            case CITY:
                showPinCodeDialog("");
                break;
            case CONTACT:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case LOGOUT:
                Dialogs.showWarningAlertWithCancelBtn(this, getString(R.string.logout_msg), new Dialogs.DialogClickListener() {
                    @Override
                    public void onClick() {
                        logout();
                    }
                });
                break;
        }
    }

    private void showForm(AddressListOptions option, int layoutId) {
        getSupportActionBar().setTitle(option.getOptionString());
        getLayoutInflater().inflate(layoutId, mFormContainer, true);
        mList.setVisibility(View.GONE);
        mFormContainer.setVisibility(View.VISIBLE);
    }

    private void closeForm() {
        mForm = null;
        mFormContainer.removeAllViews();
        mFormContainer.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(R.string.my_account);
        mAdapter.refreshList(this);
    }

    private void prefill(int editTextId, String text) {
        if (!TextUtils.isEmpty(text)) {
            ((EditText) findViewById(editTextId)).setText(text);
        }
    }

    @Override
    public void onSubmitClicked(final FormValidationManager form) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        FGResponseListener<JSONObject> listener = new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                if (form instanceof PanNumberValidationManager) {
                    User.setPancardNumber(MyAccountsActivity.this, ((PanNumberValidationManager) form).getPanNumber());
                }
                closeForm();
            }

            @Override
            public void onError(TTError error) {
                progressDialog.dismiss();
                showError(error.getMessage());
            }
        };
        User user = User.getInstance(this);
        if (form instanceof UserDetailsValidationManager) {
            UserDetailsValidationManager details = (UserDetailsValidationManager) form;
            UserAPI.changeUserDetails(this, details.getFirstName(), details.getLastName(), details.getMobile(),
                    User.getUserEnteredPinCode(this), "", false, listener);
        } else if (form instanceof PayBackNumberValidationManager) {
            UserAPI.changeUserDetails(this, user.getFirstName(), user.getLastName(), user.getMobileNumber(),
                    User.getUserEnteredPinCode(this), ((PayBackNumberValidationManager) form).getMemberShipNumber(), true, listener);
        } else if (form instanceof PanNumberValidationManager) {
            UserAPI.changeUserPanNumber(this, ((PanNumberValidationManager) form).getPanNumber(), listener);
        } else {
            UserPasswordValidationManager password = (UserPasswordValidationManager) form;
            UserAPI.changePassword(this, password.getCurrentPassword(), password.getNewPassword(), listener);
        }
    }

    @Override
    public void validityChanged(ValidationHandler handler) {

    }

    private void showError(String message) {
        Dialogs.showWarningAlertWithPositiveBtn(this, TextUtils.isEmpty(message) ? getString(R.string.common_error_msg) : message);
    }

    /**
     * A failed pincode reopens the dialog with the failure message; a served one updates the City
     * row.
     */
    private void showPinCodeDialog(String message) {
        PincodeDialog.showPinCodeDialog(this, message, new PincodeDialog.PincodeResponseListener() {
            @Override
            public void onSuccess(String town, String pincode) {
                mAdapter.refreshList(MyAccountsActivity.this);
            }

            @Override
            public void onFail(String message) {
                showPinCodeDialog(message);
            }
        });
    }

    private void logout() {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        UserAPI.userLogout(this, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                // The same local clean-up as the drawer's logout.
                SearchAPI.clearAllRecentSearches(MyAccountsActivity.this);
                new UpdateAddressListTask(MyAccountsActivity.this).execute(new JSONArray());
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onError(TTError error) {
                progressDialog.dismiss();
                showError(error.getMessage());
            }
        });
    }

    @Override
    public void onSavedAddressClick() {
        startActivity(new Intent(this, AddressListActivity.class).putExtra(CartConstants.INTENT_IS_FROM_MY_ACCOUNT, true));
    }

    @Override
    public void onOrderHistoryClick() {
        startActivity(new Intent(this, OrderHistoryActivity.class));
    }

    @Override
    public void onWishListClick() {
        startActivity(new Intent(this, MyWishlistActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (mForm != null) {
            closeForm();
        } else {
            super.onBackPressed();
        }
    }
}
