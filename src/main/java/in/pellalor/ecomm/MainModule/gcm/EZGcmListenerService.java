/*
 * Turns each incoming push message into a system notification. onMessageReceived logs the sender
 * and passes the data bundle to sendNotification. That method reads the title, description,
 * product code, category code and image URL, picks the screen to open on tap, downloads the
 * optional image and posts the notification. Each message gets its own notification id derived
 * from the current time, so earlier notifications stay in the shade.
 */
package in.pellalor.ecomm.MainModule.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.MainModule.activities.SplashScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class EZGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CATEGORY_CODE = "categoryCode";
    public static final String KEY_PRODUCT_CODE = "productCode";
    public final String KEY_BIG_IMAGE_URL = "imageURL";
    public final String KEY_DESCRIPTION = "description";

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        String message = bundle.getString("message");
        Log.e(TAG, "From: " + from);
        Log.e(TAG, "Message: " + message);

        if (bundle != null) {
            sendNotification(bundle);
        }
    }

    /**
     * Create and show a notification containing the received GCM message.
     *
     * @param bundle GCM message received.
     */
    private void sendNotification(Bundle bundle) {
        String title = bundle.getString(KEY_TITLE);
        String description = bundle.getString(KEY_DESCRIPTION);
        String productCode = bundle.getString(KEY_PRODUCT_CODE);
        String categoryCode = bundle.getString(KEY_CATEGORY_CODE);
        String imageURL = bundle.getString(KEY_BIG_IMAGE_URL);

        // The cast keeps the low 32 bits of the millisecond time. The value serves as both
        // notification id and PendingIntent request code, so messages arriving at different
        // milliseconds neither replace each other's notification nor, under FLAG_UPDATE_CURRENT,
        // overwrite each other's intent extras.
        int notificationId = (int) System.currentTimeMillis();

        Intent intent = null;
        // The product code takes precedence: a message carrying both a product and a category code
        // opens MainActivity with only the product code. A category code alone also forwards the
        // title, and with neither code the splash screen is opened.
        if (productCode != null) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra(KEY_PRODUCT_CODE, productCode);
        } else if (categoryCode != null) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra(KEY_CATEGORY_CODE, categoryCode);
            intent.putExtra(KEY_TITLE, title);
        } else {
            intent = new Intent(this, SplashScreenActivity.class);
        }
        // If the target activity is already in the task, the activities above it are finished
        // rather than stacked on.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setSummaryText(description);

        Bitmap bitmap = null;
        URL url = null;
        try {
            // A null or malformed imageURL throws MalformedURLException, which is an IOException,
            // so it lands in the catch and bitmap stays null, just as when the download fails.
            url = new URL(imageURL);
            try (InputStream in = url.openStream()) {
                // decodeStream returns null for data it cannot decode, which also leaves bitmap
                // null.
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        bigPictureStyle.bigPicture(bitmap);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(this);
        // From Lollipop on, a separate transparent-logo small icon with a transparent accent color
        // is used; earlier versions show the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ezone_logo_transparent);
            notificationBuilder.setColor(ContextCompat.getColor(this, android.R.color.transparent));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // The big-picture layout is used only when an image was actually decoded from a non-empty
        // URL; otherwise the description is shown as expandable big text.
        if (bitmap != null && imageURL != null && !imageURL.equals("")) {
            notificationBuilder.setStyle(bigPictureStyle);
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
        }
        // Auto-cancel removes the notification once it is tapped, and the tap fires the pending
        // intent chosen above.
        Notification notification = notificationBuilder.setTicker("Ezone").setContentTitle(title).setContentText(description).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent).build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
