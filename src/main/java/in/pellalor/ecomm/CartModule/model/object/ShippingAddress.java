/*
 * Models a delivery address read from JSON and renders it as text in two ways. initializeFromJson
 * lets Gson fill the annotated fields, then copies region.name and country.name into mRegion and
 * mCountry by hand. getString builds a multi-line postal block for display, while
 * getCombinedAddress joins the non-empty parts with no separator at all.
 */
package in.pellalor.ecomm.CartModule.model.object;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ShippingAddress implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("line1")
    private String line1;

    @SerializedName("line2")
    private String line2;

    @SerializedName("line3")
    private String line3;

    @SerializedName("town")
    private String town;

    @SerializedName("postalCode")
    private String postalCode;


    // Extras
    private String mCountry;

    /**
     * Neither mCountry nor mRegion has a serialized name, and the JSON nests region and country as
     * objects, so Gson leaves both unset; initializeFromJson fills them from each object's name.
     */
    private String mRegion;

    /**
     * The server's 'cellphone' key fills phone, and 'id' below fills addressId.
     */
    @SerializedName("cellphone")
    private String phone;

    @SerializedName("formattedAddress")
    private String formattedAddress;

    @SerializedName("id")
    private String addressId;

    public static ShippingAddress initializeFromJson(JSONObject jsonObject) {

        Gson mGson = new Gson();
        ShippingAddress address = null;

        try {
            // A null jsonObject throws on toString here and is caught below, giving an empty
            // address instead of null; Order.initialiseFromJson depends on this for orders without
            // a delivery address.
            address = mGson.fromJson(jsonObject.toString(), ShippingAddress.class);
            // Only the nested name is kept, and a region or country without a name key yields an
            // empty string through optString.
            JSONObject mRegionObject = jsonObject.optJSONObject("region");

            if (mRegionObject != null)
                address.setmRegion(mRegionObject.optString("name"));

            JSONObject mCountryObject = jsonObject.optJSONObject("country");

            if (mCountryObject != null)
                address.setmCountry(mCountryObject.optString("name"));
        } catch (NullPointerException e) {
            // Only NullPointerException is caught, so a Gson syntax error from a field type
            // mismatch still propagates to the caller.
            e.printStackTrace();
            address = new ShippingAddress();
        }
        return address;
    }

    public String getAddressId() {
        return addressId;
    }

    /**
     * Appends each non-null, non-empty part in a fixed order with no separator, so first name "A",
     * last name "B" and town "X" give "ABX". Title and country are never included, and an address
     * with no parts gives an empty string.
     */
    public String getCombinedAddress() {
        String combinedAddress = "";

        if (getFirstName() != null && !getFirstName().equals("")) {
            combinedAddress += getFirstName();
        }
        if (getLastName() != null && !getLastName().equals("")) {
            combinedAddress += getLastName();
        }
        if (getLine1() != null && !getLine1().equals("")) {
            combinedAddress += getLine1();
        }
        if (getLine2() != null && !getLine2().equals("")) {
            combinedAddress += getLine2();
        }
        if (getLine3() != null && !getLine3().equals("")) {
            combinedAddress += getLine3();
        }
        if (getPhone() != null && !getPhone().equals("")) {
            combinedAddress += getPhone();
        }
        if (getTown() != null && !getTown().equals("")) {
            combinedAddress += getTown();
        }
        if (getPostalCode() != null && !getPostalCode().equals("")) {
            combinedAddress += getPostalCode();
        }
        if (getmRegion() != null && !getmRegion().equals("")) {
            combinedAddress += getmRegion();
        }
        return combinedAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getString() {
        // The name line is always written, and a null part appears as "null"; each later part is
        // skipped when TextUtils.isEmpty reports it null or empty.
        String addressText = getFirstName() + " " + getLastName() + "\n";

        if (!TextUtils.isEmpty(getLine1())) {
            addressText += getLine1() + "\n";
        }
        if (!TextUtils.isEmpty(getLine2())) {
            addressText += getLine2() + "\n";
        }
        if (!TextUtils.isEmpty(getLine3())) {
            addressText += getLine3() + "\n";
        }
        if (!TextUtils.isEmpty(getTown())) {
            addressText += getTown() + "\n";
        }
        if (!TextUtils.isEmpty(getmRegion())) {
            // Region and postal code share one line, so region "R" with postal code "P" produces
            // "R - P\n".
            addressText += getmRegion() + " - ";
        }
        if (!TextUtils.isEmpty(getPostalCode())) {
            addressText += getPostalCode() + "\n";
        }
        if (!TextUtils.isEmpty(getPhone())) {
            // The phone number ends the text with no trailing newline.
            addressText += getPhone();
        }

        return addressText;
    }

    public String getTitle() {
        return title;
    }

    public String getTown() {
        return town;
    }

    public String getmCountry() {
        return mCountry;
    }

    public String getmRegion() {
        return mRegion;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public void setmRegion(String mRegion) {
        this.mRegion = mRegion;
    }
}
