/*
 * Reformats partly typed card expiry text toward MM/YY one keystroke at a time, choosing the rule
 * by input length. Each step either completes the text by adding a leading zero or a slash, or
 * drops the newest character when it would make an impossible month, an earlier decade or a month
 * already past. Digits that cannot be parsed clear the result.
 */
package in.pellalor.pgwrapper.card;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The Class ExpiryFormatter.
 */
@SuppressLint("SimpleDateFormat")
public class ExpiryFormatter {
    private static SimpleDateFormat expiryFormat = new SimpleDateFormat(
            "MM/yyyy");

    static {
        // Strict parsing throws ParseException for month 13 or 00 instead of rolling it into
        // another year.
        expiryFormat.setLenient(false);
    }

    /**
     * Last day of previous month.
     *
     * @return the calendar
     */
    private static Calendar lastDayOfPreviousMonth() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = 0;

        // Day 0 is read by the lenient Calendar as the last day of the month before, at midnight.
        calendar.set(year, month, day, 0, 0, 0);
        return calendar;
    }

    /**
     * Format expiry input.
     *
     * @param input the input
     * @return the string
     */
    public static String formatExpiryInput(String input) {
        String expiry = input;

        try {
            switch (input.length()) {
                case 1:
                    // A first digit of 2 to 9 can only be a one-digit month, so "3" becomes "03/";
                    // "0" and "1" wait for a second digit.
                    if (Integer.parseInt(input) >= 2) {
                        expiry = "0" + input + "/";
                    }
                    break;
                case 2:
                    int month = Integer.parseInt(input);
                    // "13" or "00" keeps only its first digit; "12" gains the slash.
                    if (month > 12 || month < 1)
                        expiry = input.substring(0, 1);
                    else {
                        expiry = input + "/";
                    }

                    break;
                case 3:
                    String slash = input.substring(2, 3);
                    if (!slash.equalsIgnoreCase("/")) {
                        expiry = input.substring(0, 2) + "/"
                                + input.substring(2, 3);

                        String currentYear = String.valueOf(lastDayOfPreviousMonth().get(Calendar.YEAR));
                        // "125" becomes "12/5", and the 5 is dropped if it is below the current
                        // year's decade digit.
                        if (Integer.parseInt(expiry.substring(3, 4)) < Integer.parseInt(currentYear.substring(2, 3))) {
                            expiry = expiry.substring(0, 3);
                        }
                    }
                    break;
                case 4:

                    String currentYear = String.valueOf(lastDayOfPreviousMonth().get(Calendar.YEAR));
                    int firstDigit = Integer.parseInt(input.substring(3, 4));
                    if (firstDigit < Integer.parseInt(currentYear.substring(2, 3))) {
                        expiry = input.substring(0, 3);
                    }
                    break;
                case 5:
                    Calendar calendar = lastDayOfPreviousMonth();
                    String yr = String.valueOf(calendar.get(Calendar.YEAR));
                    // "12/27" becomes "12/" plus the current century plus "27", which parses to
                    // the first day of that month.
                    String fullExpiry = input.substring(0, 3) + yr.substring(0, 2) + input.substring(3, 5);
                    Date date = expiryFormat.parse(fullExpiry);

                    // An expiry in the current month parses to that month's first day, which falls
                    // after the previous month's last day, so it is kept; an earlier month loses
                    // its last digit.
                    if (date.before(calendar.getTime())) {
                        expiry = input.substring(0, 4);
                    }

                    break;

                default:
                    if (input.length() > 5) {
                        expiry = input.substring(0, 5);
                    }
                    break;
            }
        } catch (ParseException | NumberFormatException p) {
            p.printStackTrace();
            // A non-digit where a number is expected lands here and empties the field.
            expiry = "";
        }

        return expiry;
    }
}
