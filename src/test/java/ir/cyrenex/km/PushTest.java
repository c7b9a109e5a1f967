/*
 * Each push runs NotificationExtender the way a delivered push arrives: an intent carries fixed
 * title and body extras plus a JSON "custom" string, and one start of the intent service handles
 * it. The tests then poll with waitFor until the expected notification or database state appears,
 * and only after that read the Database, the notification shadow and the ShortcutBadger log. The
 * tests expect notification id 101 after a push whose image loads and id 100 after the other
 * pushes.
 */
package ir.cyrenex.km;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ir.cyrenex.km.activities.SplashActivity;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.services.NotificationExtender;
import ir.cyrenex.km.util.PrefManager;

import static ir.cyrenex.km.GalleryStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: a push stores or removes a feed, updates the badge and shows a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Database database = new Database(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * startCommand(0, 1) passes flags 0 and start id 1; an IntentService hands that intent on to
     * onHandleIntent, where the custom JSON is parsed.
     */
    private void push(String custom) {
        Intent intent = new Intent("com.onesignal.NotificationExtender")
                .putExtra("title", "عنوان").putExtra("body", "متن پیام").putExtra("custom", custom);
        Robolectric.buildIntentService(NotificationExtender.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void newPushStoresTheFeedNotifiesAndSetsTheBadge() throws Exception {
        // Sound choice 1 is what the sound assertion below ties to the salam raw resource URI.
        new PrefManager(app).setNotificationSound(1);
        push("{\"type\":\"new\",\"id\":7,\"link\":\"http://a.example\"}");
        // Everything asserted after this line is read only once notification 100 exists, so the
        // stored feed and badge are checked after the push has been handled.
        waitFor(() -> shadowOf(notifications).getNotification(100) != null);
        assertEquals("http://a.example", database.getFeeds().get(0).getLink());
        assertEquals(1, database.getUnreadCount());
        // The badge count is read from the first log line under the tag ShortcutBadger, which
        // should end in "count: 1" after one unread feed.
        assertTrue(ShadowLog.getLogsForTag("ShortcutBadger").get(0).msg.endsWith("count: 1"));

        Notification notification = shadowOf(notifications).getNotification(100);
        assertEquals("عنوان", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("متن پیام", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("android.resource://ir.cyrenex.km/" + R.raw.salam, notification.sound.toString());
        // The saved intent behind the content PendingIntent shows what a tap opens:
        // SplashActivity, with the body under "message".
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("متن پیام", tap.getStringExtra("message"));

        // A delete push with the same id 7 removes the feed stored above, and the wait ends only
        // once the feed list is empty.
        push("{\"type\":\"delete\",\"id\":7}");
        waitFor(() -> database.getFeeds().isEmpty());
    }

    @Test
    public void pushWithAnImageShowsTheBigPictureForm() throws Exception {
        // The server is started before the pushes so their image URLs can be fetched, and the
        // finally block stops it with zero delay even when an assertion fails.
        HttpServer server = GalleryStandIn.start();
        try {
            push("{\"id\":8,\"imageUrl\":\"http://gallery-host.example/APK/b.png\"}");
            waitFor(() -> shadowOf(notifications).getNotification(101) != null);
            assertEquals("android.app.Notification$BigPictureStyle",
                    shadowOf(notifications).getNotification(101).extras.getString(Notification.EXTRA_TEMPLATE));
            // a picture that can't be fetched gives the plain form
            push("{\"id\":9,\"imageUrl\":\"http://gallery-host.example/APK/none.png\"}");
            // This push's image cannot be fetched, so the wait is for the plain notification id
            // 100 rather than 101.
            waitFor(() -> shadowOf(notifications).getNotification(100) != null);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pushWithIdZeroIsIgnored() throws Exception {
        // A push with id 0 is sent before one with id 5. Finding exactly one feed afterwards, with
        // id 5, shows the first push stored nothing.
        push("{\"type\":\"new\",\"id\":0}");
        push("{\"type\":\"new\",\"id\":5}");
        waitFor(() -> shadowOf(notifications).getNotification(100) != null);
        assertEquals(1, database.getFeeds().size());
        assertEquals(5, database.getFeeds().get(0).getId());
    }
}
