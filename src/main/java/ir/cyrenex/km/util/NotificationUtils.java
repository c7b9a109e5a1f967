package ir.cyrenex.km.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ir.cyrenex.km.R;
import ir.cyrenex.km.app.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the app's notifications. A tap opens the given intent, and the sound is the one chosen in
 * the settings (0 default, 1 salam, 2 ya_aba_saleh). The timeStamp argument is accepted for the
 * callers' form and not shown.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, intent, Config.NOTIFICATION_ID);
    }

    /**
     * Downloads imageUrl and shows it in the big-picture style. Must not run on the main thread.
     * When the download fails the plain form is posted instead.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        Bitmap bitmap = getBitmapFromURL(imageUrl);
        if (bitmap == null) {
            showNotificationMessage(title, message, timeStamp, intent);
            return;
        }
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(message);
        bigPictureStyle.bigPicture(bitmap);
        notify(getBuilder(title, message, intent, Config.NOTIFICATION_ID_BIG_IMAGE).setStyle(bigPictureStyle),
                Config.NOTIFICATION_ID_BIG_IMAGE);
    }

    /**
     * The id also serves as the request code, so notifications with different ids keep their own
     * intent extras.
     */
    public void showNotificationMessage(String title, String message, Intent intent, int id) {
        notify(getBuilder(title, message, intent, id)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)), id);
    }

    private NotificationCompat.Builder getBuilder(String title, String message, Intent intent, int id) {
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(getSound());
    }

    private Uri getSound() {
        switch (new PrefManager(mContext).getNotificationSound()) {
            case 1:
                return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.salam);
            case 2:
                return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.ya_aba_saleh);
            default:
                return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
    }

    private void notify(NotificationCompat.Builder builder, int id) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Null when the link cannot be fetched or is not an image.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, "image download failed: " + e.getMessage());
            return null;
        }
    }
}
