/*
 * Collects a delivery address and adds it to the account. onCreate binds the views, wires
 * AddressValidation with this activity as listener, fetches the regions of COUNTRY_ISO, and
 * watches the pincode so a six-digit entry prefills city and state. On submit, onSubmitClicked
 * copies the trimmed fields into shippingAddress. saveAddressAPICall then rejects duplicates and
 * sends the address with the region iso code matched from the state name. Success finishes with
 * result 5 carrying the saved address, then asks for it to become the default when the box is
 * ticked. The fields and setHeaderView are protected so a subclass can reuse the form.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.api.ShippingAddressAPI;
import in.pellalor.ecomm.CartModule.form.AddressValidation;
import in.pellalor.ecomm.CartModule.model.ShippingAddressModel;
import in.pellalor.ecomm.CartModule.model.object.Region;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The address form: a valid pincode fills in city and state from the pincode mapping, the state
 * is sent as the region iso code of the country's regions, and saving adds the address (result 5
 * with the saved address). EditAddressActivity edits an existing one through the same form.
 */
public class AddressDetailsActivity extends CheckoutActivity implements FormValidationManager.FormInteractionListener {

    /**
     * Country sent with every new address and used to request the region list.
     */
    private static final String COUNTRY_ISO = "IN";
    /**
     * Filled from the form on submit and replaced by the server's copy after a successful save, so
     * the result intent carries the address with its id.
     */
    protected ShippingAddress shippingAddress = new ShippingAddress();
    protected CheckBox makePrimaryCheckBox;
    protected EditText firstNametxt, lastNametxt, addressLine1txt, addressLine2txt, addressLine3txt,
            mobileNumber, pincodetxt, citytxt, statetxt;
    protected Button saveAddressBtn;
    protected TextView toolBarTitle;
    /**
     * Empty until the region request succeeds, and stays empty if it fails; getRegionIso then
     * finds no match.
     */
    private ArrayList<Region> mRegions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolBarTitle = (TextView) toolbar.findViewById(R.id.cart_screen_title);

        firstNametxt = (EditText) findViewById(R.id.view_first_name);
        lastNametxt = (EditText) findViewById(R.id.view_last_name);
        addressLine1txt = (EditText) findViewById(R.id.view_address_line1);
        addressLine2txt = (EditText) findViewById(R.id.view_address_line2);
        addressLine3txt = (EditText) findViewById(R.id.view_address_line3);
        mobileNumber = (EditText) findViewById(R.id.mobile_number);
        pincodetxt = (EditText) findViewById(R.id.view_pincode);
        citytxt = (EditText) findViewById(R.id.view_city);
        statetxt = (EditText) findViewById(R.id.view_state);
        makePrimaryCheckBox = (CheckBox) findViewById(R.id.make_primary_checkbox);
        saveAddressBtn = (Button) findViewById(R.id.btn_save_and_deliver);
        // The validation object is not stored; it is constructed with this activity as its form
        // listener, which is how onSubmitClicked gets called.
        new AddressValidation(this, this);
        // From My Account the button only saves; from checkout it reads as save and deliver to
        // this address.
        saveAddressBtn.setText(getIntent().getBooleanExtra(CartConstants.INTENT_IS_FROM_MY_ACCOUNT, false)
                ? R.string.save_address : R.string.save_deliver_to_this_address);
        // Runs after toolBarTitle is found, since it writes into that view; a subclass can
        // override it to set a different title.
        setHeaderView();

        // Runs while the user fills in the form. A submit made before this returns sends an empty
        // region iso, because mRegions is still empty.
        ShippingAddressAPI.getRegions(this, COUNTRY_ISO, new ShippingAddressAPI.RegionsResponseListener() {
            @Override
            public void onSuccess(ArrayList<Region> regions) {
                mRegions = regions;
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
            }
        });
        pincodetxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text exactly six characters long triggers a lookup. For example, typing the
                // sixth digit looks it up, while five or seven characters do nothing and city and
                // state keep their values.
                if (s.length() == 6) {
                    fillFromPincode(s.toString());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * City is overwritten only when the reply has a non-empty town, and state only when it has a
     * region object. Errors are ignored and both fields stay editable by hand.
     */
    private void fillFromPincode(String pincode) {
        ShippingAddressAPI.getPinCodeDetails(this, pincode, new ShippingAddressAPI.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                String town = response.optString(ShippingAddressAPI.KEY_TOWN);
                JSONObject region = response.optJSONObject(ShippingAddressAPI.KEY_REGION);
                if (!TextUtils.isEmpty(town)) {
                    citytxt.setText(town);
                }
                if (region != null) {
                    statetxt.setText(region.optString(ShippingAddressAPI.KEY_NAME));
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
            }
        });
    }

    protected void setHeaderView() {
        toolBarTitle.setText(getString(R.string.title_activity_add_address));
    }

    @Override
    public void onSubmitClicked(FormValidationManager form) {
        // Every value is trimmed, so the duplicate check and the request both see the text without
        // surrounding spaces.
        shippingAddress.setFirstName(firstNametxt.getText().toString().trim());
        shippingAddress.setLastName(lastNametxt.getText().toString().trim());
        shippingAddress.setLine1(addressLine1txt.getText().toString().trim());
        shippingAddress.setLine2(addressLine2txt.getText().toString().trim());
        shippingAddress.setLine3(addressLine3txt.getText().toString().trim());
        shippingAddress.setPhone(mobileNumber.getText().toString().trim());
        shippingAddress.setPostalCode(pincodetxt.getText().toString().trim());
        shippingAddress.setTown(citytxt.getText().toString().trim());
        // The state is stored as its typed name; the request sends the iso code from getRegionIso
        // instead.
        shippingAddress.setmRegion(statetxt.getText().toString().trim());
        saveAddressAPICall();
    }

    @Override
    public void validityChanged(ValidationHandler validationHandler) {
    }

    protected void saveAddressAPICall() {
        // Read before the request because the asynchronous success callback needs the checkbox
        // state.
        final boolean shouldMakeDefaultAddress = makePrimaryCheckBox.isChecked();
        // A duplicate stops here, before any dialog is shown or any request is sent.
        if (isDuplicateAddress(shippingAddress)) {
            Dialogs.showWarningAlertWithPositiveBtn(this, getString(R.string.txt_duplicate_address));
            return;
        }
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        ShippingAddressAPI.addAddress(this, shippingAddress.getFirstName(), shippingAddress.getLastName(),
                shippingAddress.getLine1(), shippingAddress.getLine2(), shippingAddress.getLine3(),
                shippingAddress.getPhone(), shippingAddress.getTown(), shippingAddress.getPostalCode(),
                getRegionIso(), getCountryIso(), new ShippingAddressAPI.AddressResponseListener() {
            @Override
            public void onSuccess(ShippingAddress address) {
                progressDialog.dismiss();
                shippingAddress = address;
                // finish is only requested here, so the default-address call below still runs
                // after the result is set.
                setUpIntentExtra(5);
                if (shouldMakeDefaultAddress) {
                    setAsDefaultAddress(address.getAddressId());
                }
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                progressDialog.dismiss();
                // The server's message is preferred; when it is null or empty, common_error_msg is
                // shown.
                Dialogs.showWarningAlertWithPositiveBtn(AddressDetailsActivity.this, !TextUtils.isEmpty(error.getMessage())
                        ? error.getMessage() : getString(R.string.common_error_msg));
            }
        });
    }

    /**
     * True when another saved address (another id) has the same text as the given one.
     */
    boolean isDuplicateAddress(ShippingAddress address) {
        // Compares against the locally cached list from ShippingAddressModel, not the server. Text
        // from getString is compared ignoring case, so "12 Main Rd" matches "12 MAIN RD". An entry
        // with the same id is the address itself and is skipped.
        for (ShippingAddress saved : new ShippingAddressModel(this).getAllAddresses()) {
            if (!TextUtils.equals(saved.getAddressId(), address.getAddressId())
                    && saved.getString().equalsIgnoreCase(address.getString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Iso code of the region whose name is in the state field; "" when none matches.
     */
    String getRegionIso() {
        // Matches the trimmed state text against region names ignoring case: "kerala" matches a
        // region named "Kerala". Regions with a null name are skipped.
        String state = statetxt.getText().toString().trim();
        for (Region region : mRegions) {
            if (region.getName() != null && region.getName().equalsIgnoreCase(state)) {
                return region.getIsocode();
            }
        }
        // Returned both when no name matches and when the region list has not loaded; this empty
        // code is what the request then sends.
        return "";
    }

    String getCountryIso() {
        // Always COUNTRY_ISO.
        return COUNTRY_ISO;
    }

    /**
     * Ends the form with the given result code and the saved address.
     */
    void setUpIntentExtra(int resultCode) {
        Intent data = new Intent();
        // The list screen reads this extra back with getSerializableExtra under the same key.
        data.putExtra(CartConstants.OBJECT_SHIPPING_ADDRESS, shippingAddress);
        setResult(resultCode, data);
        finish();
    }

    void setAsDefaultAddress(String addressId) {
        // Neither outcome is reported, and the activity has already called finish by the time this
        // request is sent.
        ShippingAddressAPI.makeAddressDefault(this, addressId, new ShippingAddressAPI.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
            }
        });
    }
}
