/*
 * Defines the account menu entries, each pairing a numeric position with a drawable and a display
 * label. It also builds the list the menu shows. Positions run 1 to 7 with no gaps, so a stored
 * position maps back to exactly one constant.
 */
package in.pellalor.ecomm.AccountModule;

import android.content.Context;

import in.com.futuregroup.ezone.android.R;

import java.util.ArrayList;

/**
 * Account options, each with its position, icon and label.
 */

public enum AddressListOptions {
    MY_DETAILS(1, R.drawable.ic_my_datails, "My Details"),
    PAYBACK_POINTS(2, R.drawable.ic_list_payback, "Payback Points"),
    PANCARD(3, R.drawable.ic_pan_num, "PAN Card Details"),
    /**
     * The label is an empty string, so getOptionString returns "" for this entry.
     */
    CITY(4, R.drawable.ic_location, ""),
    CHANGE_PASSWORD(5, R.drawable.ic_chane_password, "Change Password"),
    CONTACT(6, R.drawable.ic_contact, "Contact Us"),
    LOGOUT(7, R.drawable.ic_list_logout, "Logout");

    private int optionImage;
    private String optionString;
    private int position;

    AddressListOptions(int pos, int optionDrawable, String optionString)
    {
        this.optionImage = optionDrawable;
        this.optionString = optionString;
        this.position = pos;
    }

    /**
     * The list order differs from position order, since CITY (4) comes before PANCARD (3).
     * CHANGE_PASSWORD is dropped when isGuestLoggedIn is true, which gives six entries instead of
     * seven.
     */
    public static ArrayList<AddressListOptions> getAddressListOptions(
            Context c,
            boolean isGuestLoggedIn)
    {
        ArrayList<AddressListOptions> addr = new ArrayList<AddressListOptions>();

        addr.add(MY_DETAILS);
        addr.add(PAYBACK_POINTS);
        addr.add(CITY);
        addr.add(PANCARD);
        if (!isGuestLoggedIn) {
            addr.add(CHANGE_PASSWORD);
        }
        addr.add(CONTACT);
        addr.add(LOGOUT);
        return addr;
    }

    /**
     * Scans every constant and returns the one whose position matches. A position outside 1 to 7,
     * such as 0 or 8, returns null.
     */
    public static AddressListOptions getAddrOption(int pos)
    {
        for (AddressListOptions addr: AddressListOptions.values()) {
            if (addr.getPosition() == pos) {
                return addr;
            }
        }

        return null;
    }

    public int getOptionImage() {
        return optionImage;
    }

    public String getOptionString() {
        return optionString;
    }

    public int getPosition() {
        return position;
    }
}
