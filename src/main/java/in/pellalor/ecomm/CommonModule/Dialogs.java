/*
 * Builds the app's standard Android dialogs: a non-cancelable spinner dialog, confirm alerts with
 * a positive and a negative button, and alerts with a single positive button. The short overloads
 * fill in default labels ("Ok", "Update", "Cancel") or a no-op listener and pass everything to the
 * full versions. Each alert is built on the given context wrapped in the AlertDialogCustom style
 * and is shown only while the Activity is not finishing. Styling is applied after show(), when the
 * message view and buttons exist: a white window background, Open Sans fonts through FontManager,
 * and one shared blue text color on both buttons.
 */
package in.pellalor.ecomm.CommonModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.Utils.helpers.FontManager;

public class Dialogs {
    /**
     * Callback for the positive button of the confirm alerts; it carries no arguments, so the
     * caller learns only that the user confirmed.
     */
    public interface DialogClickListener {
        void onClick();
    }

    /**
     * Resolves the string resource before the null check in the other overload runs, so a null
     * context is not allowed on this path.
     */
    public static ProgressDialog getLoadingDialog(Context context, int messageId) {
        return getLoadingDialog(context, context.getString(messageId));
    }

    /**
     * Returns null for a null context, so callers must check the result before calling show(). The
     * dialog cannot be cancelled with back or an outside tap, so whoever shows it must also
     * dismiss it.
     */
    public static ProgressDialog getLoadingDialog(Context context, String message) {
        ProgressDialog progressDialog = null;
        if(context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.rotate_animation));
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    /**
     * Same confirm alert, with "Update" as the positive label and the default "Cancel" as the
     * negative label.
     */
    public static void showUpdateDialog(final Context context, String message, final DialogClickListener listener) {
        showWarningAlertWithCancelBtn(context, message, listener, "Update");
    }

    public static void showWarningAlertWithCancelBtn(final Context context, String message, final DialogClickListener listener) {
        showWarningAlertWithCancelBtn(context, message, listener, "Ok");
    }

    /**
     * Shows nothing when listener is null. The context is cast to Activity to check isFinishing,
     * so it must be an Activity. The alert cannot be cancelled, so the user must press one of the
     * two buttons.
     */
    public static void showWarningAlertWithCancelBtn(final Context context, String message, final DialogClickListener listener, String posButtonText) {
        if (listener == null) return;
        final Context dialogContext = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(posButtonText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only the positive button reaches the caller's listener.
                                // AlertDialog's own button handling closes the dialog.
                                listener.onClick();
                            }
                        }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        if (context != null && !((Activity) context).isFinishing()) {
                            dialog.cancel();
                        }
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        if (context != null && !((Activity) context).isFinishing()) {
            alertDialog.show();
            // These views are looked up after show(), because before that the dialog has not built
            // them.
            TextView msgTv = (TextView) alertDialog.findViewById(android.R.id.message);
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.white);
            Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            FontManager.getInstance().setFont(context, new TextView[]{msgTv}, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(context, new TextView[]{negativeBtn, positiveBtn}, FontFamily.OPEN_SANS_SEMI_BOLD);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pressed_blue_btn));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pressed_blue_btn));
        }
    }

    /**
     * Same as the confirm alert above, except that both button labels come from the caller.
     */
    public static void showWarningAlertWithLabel(final Context context, String message, final DialogClickListener listener, String okText, String cancelText) {
        if (listener == null) return;
        final Context dialogContext = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                listener.onClick();
                            }
                        }).setNegativeButton(cancelText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        if (context != null && !((Activity) context).isFinishing()) {
                            dialog.cancel();
                        }
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        if (context != null && !((Activity) context).isFinishing()) {
            alertDialog.show();
            TextView msgTv = (TextView) alertDialog.findViewById(android.R.id.message);
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.white);
            Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            FontManager.getInstance().setFont(context, new TextView[]{msgTv}, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(context, new TextView[]{negativeBtn, positiveBtn}, FontFamily.OPEN_SANS_SEMI_BOLD);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pressed_blue_btn));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pressed_blue_btn));
        }
    }

    /**
     * A plain notice: "Ok" label, not cancelable, and a button that only closes the dialog.
     */
    public static void showWarningAlertWithPositiveBtn(Context context, String message) {
        showWarningAlertWithPositiveBtn(context, message, false, null);
    }

    public static void showWarningAlertWithPositiveBtn(Context context, String message, boolean isCancelable, DialogInterface.OnClickListener listener) {
        showWarningAlertWithPositiveBtn(context, message, isCancelable, listener, "Ok");
    }

    /**
     * A null listener is replaced by a no-op, so the single button still closes the dialog without
     * running other code. isCancelable decides whether back or an outside tap can close the alert.
     */
    public static void showWarningAlertWithPositiveBtn(final Context context, String message, boolean isCancelable, DialogInterface.OnClickListener listener, String posButtonText) {
        if (listener == null)
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
        final Context dialogContext = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(posButtonText,
                        listener);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        if (context != null && !((Activity) context).isFinishing()) {
            alertDialog.show();
            TextView msgTv = (TextView) alertDialog.findViewById(android.R.id.message);
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.white);
            Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            FontManager.getInstance().setFont(context, new TextView[]{msgTv}, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(context, new TextView[]{negativeBtn, positiveBtn}, FontFamily.OPEN_SANS_SEMI_BOLD);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pressed_blue_btn));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pressed_blue_btn));
        }

    }
}
