/*
 * Handles OneSignal push payloads itself. The additionalData "type" decides whether a feed item is
 * stored in or deleted from the local Database. A newly stored item also updates the launcher
 * badge and posts a notification through NotificationUtils that opens SplashActivity. Returning
 * true from onNotificationProcessing tells OneSignal not to display its own notification, so
 * payloads without data or with any other type show nothing.
 */
package ir.cyrenex.km.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.shortcutbadger.ShortcutBadger;

import ir.cyrenex.km.activities.SplashActivity;
import ir.cyrenex.km.app.AppController;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Feed;
import ir.cyrenex.km.util.NotificationUtils;

import org.json.JSONObject;

public class NotificationExtender extends NotificationExtenderService {

    private static final String TAG = NotificationExtender.class.getSimpleName();
    private NotificationUtils notificationUtils;

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult
                                                       receivedResult) {
        // Read properties from result.
        String title = receivedResult.payload.title;
        String message = receivedResult.payload.body;
        JSONObject data = receivedResult.payload.additionalData;

        String imageUrl;
        int id;
        String profileUrl, link;
        if (data != null) {
            String type = data.optString("type", "");
            // A missing type counts as "new". Absent fields default to empty strings or 0, and a
            // feed is only added with a non-zero id.
            if (type.equalsIgnoreCase("new") || type.isEmpty()) {
                imageUrl = data.optString("imageUrl", "");
                id = data.optInt("id", 0);
                profileUrl = data.optString("profileUrl", "");
                link = data.optString("link", "");
                if (id != 0)
                    addNewFeed(title, message, id, link, imageUrl, profileUrl);

            } else if (type.equalsIgnoreCase("delete")) {
                // Deletion works by id alone; 0 means no id was sent, so nothing is removed.
                id = data.optInt("id", 0);
                if (id != 0)
                    new Database(AppController.getInstance()
                            .getApplicationContext()).deleteFeed(id);
            }

        }
        return true;
    }

    /**
     * Stores the feed stamped with the current time, then sets the badge to the unread count
     * whether or not the insert worked. Only a successful insert posts a notification, with a big
     * image when imageUrl is non-empty.
     */
    private void addNewFeed(String title, String message, int id, String
            link, String imageUrl, String profileUrl) {

        Feed feed = new Feed(id, profileUrl, imageUrl, title, message, false, link,
                System.currentTimeMillis());

        Database db = new Database(AppController.getInstance()
                .getApplicationContext());
        boolean added = db.addFeed(feed);
        int count = db.getUnreadCount();
        ShortcutBadger.applyCount(AppController.getInstance()
                .getApplicationContext(), count);
        Log.e(TAG, "id: " + id);
        Log.e(TAG, "title: " + title);
        Log.e(TAG, "message: " + message);
        Log.e(TAG, "imageUrl: " + imageUrl);

        // Tapping the notification opens SplashActivity with the message as an extra.
        Intent resultIntent = new Intent(AppController.getInstance()
                .getApplicationContext(), SplashActivity.class);
        resultIntent.putExtra("message", message);

        if (added) {
            if (TextUtils.isEmpty(imageUrl)) {
                showNotificationMessage(AppController.getInstance()
                        .getApplicationContext(), title, message, "", resultIntent);
            } else {
                showNotificationMessageWithBigImage(AppController.getInstance()
                        .getApplicationContext(), title, message, "", resultIntent, imageUrl);
            }
        } else {
            Log.e(TAG, "can not insert feed to database," + feed.toString());
        }
    }

    private void showNotificationMessage(Context context, String title,
                                         String message, String timeStamp, Intent
                                                 intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // makes the splash start in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both callers pass an empty timeStamp.
        notificationUtils.showNotificationMessage(title, message, timeStamp,
                intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title,
                                                     String message, String timeStamp, Intent intent, String
                                                             imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp,
                intent, imageUrl);
    }

}
