/*
 * Edit mode of the address form. It fills the inherited fields from a ShippingAddress passed in
 * the intent and, on save, sends the edited address to the server. A primary address hides the
 * make-primary checkbox. When the box is ticked, the saved address is also made the default. The
 * caller's context decides the save button's label.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.api.ShippingAddressAPI;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

public class EditAddressActivity extends AddressDetailsActivity {

    /**
     * Read from the intent; it only changes the save button's label in setValues.
     */
    private boolean isFromMyAccount;

    /**
     * Must run before setValues, which reads both shippingAddress and isFromMyAccount set here.
     */
    private void handleSenderIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra(CartConstants.OBJECT_SHIPPING_ADDRESS)) {
                shippingAddress = (ShippingAddress) intent.getSerializableExtra(CartConstants.OBJECT_SHIPPING_ADDRESS);
                // A missing flag counts as not primary, so the checkbox is shown.
                boolean isPrimaryAddress = intent.getBooleanExtra("isPrimaryAddress", false);
                isFromMyAccount = intent.getBooleanExtra(CartConstants.INTENT_IS_FROM_MY_ACCOUNT, false);
                if (isPrimaryAddress) {
                    makePrimaryCheckBox.setVisibility(View.GONE);
                } else {
                    makePrimaryCheckBox.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSenderIntent();
        setValues();
    }

    @Override
    protected void saveAddressAPICall() {
        // Read before the request so the callback uses the choice made at tap time.
        final boolean shouldMakeDefaultAddress = makePrimaryCheckBox.isChecked();

        // A duplicate address is sent only when it is also being made the default; otherwise the
        // user is warned and no request is made.
        if (isDuplicateAddress(shippingAddress) && !shouldMakeDefaultAddress) {
            Dialogs.showWarningAlertWithPositiveBtn(EditAddressActivity.this, getString(R.string.txt_duplicate_address));
        } else {

            final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getResources().getString(R.string.loading));

            progressDialog.show();

            ShippingAddressAPI.editAddress(this, shippingAddress.getAddressId(),
                    shippingAddress.getFirstName(), shippingAddress.getLastName(),
                    shippingAddress.getLine1(), shippingAddress.getLine2(),
                    shippingAddress.getLine3(), shippingAddress.getPhone(), shippingAddress.getTown(),
                    shippingAddress.getPostalCode(), getRegionIso(), getCountryIso(), new ShippingAddressAPI.AddressResponseListener() {
                @Override
                public void onError(VolleyResponseListener.TTError error) {
                    progressDialog.dismiss();
                    if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                        Dialogs.showWarningAlertWithPositiveBtn(EditAddressActivity.this, error.getMessage());
                    } else {
                        Dialogs.showWarningAlertWithPositiveBtn(EditAddressActivity.this, getResources().getString(R.string.common_error_msg));
                    }
                }

                @Override
                public void onSuccess(ShippingAddress address) {
                    progressDialog.dismiss();
                    // The server's returned address replaces the local one before the result is
                    // prepared, and its id is the one made default.
                    shippingAddress = address;
                    setUpIntentExtra(5);
                    if (shouldMakeDefaultAddress) {
                        // Runs only after the edit has succeeded, so it uses the id the server
                        // returned.
                        setAsDefaultAddress(address.getAddressId());
                    }
                }
            });
        }
    }

    @Override
    protected void setHeaderView() {
        toolBarTitle.setText(getResources().getString(R.string.title_activity_edit_address));
    }

    private void setValues() {

        firstNametxt.setText(shippingAddress.getFirstName());
        lastNametxt.setText(shippingAddress.getLastName());
        addressLine1txt.setText(shippingAddress.getLine1());
        addressLine2txt.setText(shippingAddress.getLine2());
        addressLine3txt.setText(shippingAddress.getLine3());
        mobileNumber.setText(shippingAddress.getPhone());
        pincodetxt.setText(shippingAddress.getPostalCode());
        citytxt.setText(shippingAddress.getTown());
        // The region's name fills the state field; the save request sends getRegionIso instead.
        statetxt.setText(shippingAddress.getmRegion());

        if (isFromMyAccount) {
            saveAddressBtn.setText(getString(R.string.save_address));
        } else {
            saveAddressBtn.setText(getString(R.string.save_deliver_to_this_address));
        }
    }
}
