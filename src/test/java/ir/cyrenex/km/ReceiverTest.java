/*
 * Sends intents straight to Receiver and checks what it leaves behind: values saved in the "hai"
 * SharedPreferences, alarms held by the AlarmManager shadow, and posted notifications. send
 * targets Receiver explicitly and idles the main looper, so the receiver has run before any
 * assertion. assertArmed finds an alarm by the action of its PendingIntent, then checks its clock
 * time and that it fires within the coming day. The tests expect ids 100, 200, 300 and 400 for the
 * faraj, nodbe, ahd and hadith reminders.
 */
package ir.cyrenex.km;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.time.Duration;
import java.util.Calendar;

import ir.cyrenex.km.activities.ConfirmActivity;
import ir.cyrenex.km.activities.ContentActivity;
import ir.cyrenex.km.receiver.Receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the reminders Receiver, its time parsing, the day-5 rule and the re-arming.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * setClass makes the broadcast explicit to Receiver, and idle() runs the queued delivery, so
     * the receiver's synchronous work is finished when send returns.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent.setClass(app, Receiver.class));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Each "H:M" string goes under both keys of its pair. The saved preferences show the receiver
     * keeps the hour under the first key and the minute under the second, so "21:05" gives "21"
     * and "05".
     */
    private static Intent setAlarm(String hover, String hoverEnd, String hoverAhd) {
        return new Intent(Receiver.ACTION_SET_ALARM).putExtra("hover", hover).putExtra("min", hover)
                .putExtra("hover_end", hoverEnd).putExtra("min_end", hoverEnd)
                .putExtra("hover_ahd", hoverAhd).putExtra("min_ahd", hoverAhd);
    }

    /** The alarm armed for action: next occurrence of hour:minute, within the coming day. */
    private void assertArmed(String action, int hour, int minute) {
        // The 1000 ms slack below lets an alarm set just before this line pass; the upper bound
        // keeps the alarm within one day of now.
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (!action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) continue;
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Times are compared as minutes since midnight, so 9:30 becomes 570. The action is the
            // failure message, so it names the alarm that is wrong.
            assertEquals(action, hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            assertTrue(action, alarm.triggerAtTime > now - 1000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            // Only the first alarm with the matching action is checked.
            return;
        }
        throw new AssertionError("no alarm for " + action);
    }

    @Test
    public void setAlarmParsesSavesAndArmsTheThreeTimes() {
        // A time two minutes in the past has already gone by today. Then assertArmed's bound of at
        // most one day ahead holds only if the alarm is armed for tomorrow. For example, at 10:00
        // the end alarm is set for 09:58, which must fall on the next day.
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -2);
        int hour = passed.get(Calendar.HOUR_OF_DAY), minute = passed.get(Calendar.MINUTE);
        // Joining the numbers gives an unpadded minute, such as "9:5".
        send(setAlarm("9:30", hour + ":" + minute, "21:05"));

        SharedPreferences saved = app.getSharedPreferences("hai", Context.MODE_PRIVATE);
        assertEquals("9", saved.getString("hover", null));
        assertEquals("30", saved.getString("min", null));
        assertEquals("21", saved.getString("hover_ahd", null));
        assertEquals("05", saved.getString("min_ahd", null));
        // There are exactly three alarms, one for each reminder action.
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        assertArmed(Receiver.ACTION_SHOW_NOTIFICATION, 9, 30);
        assertArmed(Receiver.DOA_AHD, 21, 5);
        // a time already passed today goes to the next day
        assertArmed(Receiver.ACTION_END_ALARMMANAGER, hour, minute);
    }

    @Test
    public void bootRearmsTheSavedTimes() {
        // Only the faraj time is saved. commit() writes synchronously, so the boot broadcast sees
        // the value, and the test expects 13:00 and 5:00 for the two times that have no saved
        // keys.
        app.getSharedPreferences("hai", Context.MODE_PRIVATE).edit().putString("hover", "9").putString("min", "30").commit();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        assertArmed(Receiver.ACTION_SHOW_NOTIFICATION, 9, 30);
        assertArmed(Receiver.ACTION_END_ALARMMANAGER, 13, 0);
        assertArmed(Receiver.DOA_AHD, 5, 0);
    }

    @Test
    public void farajReminderFollowsTheDayRuleAndRearms() {
        // Calendar numbers days from Sunday as 1, so 5 is Thursday. The result depends on the real
        // weekday, so every assertion below compares against this flag.
        boolean thursday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 5;
        // With the day extra set to 5, notification 100 appears only on that weekday, but the
        // faraj alarm is re-armed for 22:00 either way.
        send(setAlarm("22:0", "13:0", "5:0").putExtra("day", 5));
        send(new Intent(Receiver.ACTION_SHOW_NOTIFICATION));
        assertEquals(thursday, shadowOf(notifications).getNotification(100) != null);
        assertArmed(Receiver.ACTION_SHOW_NOTIFICATION, 22, 0);

        // Without the day extra, the faraj notification is posted on any day.
        send(setAlarm("22:0", "13:0", "5:0"));
        send(new Intent(Receiver.ACTION_SHOW_NOTIFICATION));
        Notification faraj = shadowOf(notifications).getNotification(100);
        assertEquals("یادآوری قرائت دعای فرج", faraj.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(faraj.contentIntent).getSavedIntent();
        assertEquals(ConfirmActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("faraj", tap.getStringExtra("flag"));
        // on Thursday the broadcast stays open until the delayed nodbe reminder is posted
        BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).get(0);
        ShadowBroadcastReceiver shadowReceiver = shadowOf(receiver);
        assertEquals(thursday, shadowReceiver.wentAsync());
        // The pending result's future completes when the receiver finishes the async broadcast, so
        // it is read only on Thursday, when goAsync was used.
        ShadowBroadcastPendingResult broadcast = thursday ? Shadow.extract(shadowReceiver.getOriginalPendingResult()) : null;
        if (thursday) assertTrue(!broadcast.getFuture().isDone());
        // Advancing the clock by 50 seconds runs the delayed post of nodbe notification 200, and
        // on Thursday the finishing of the pending broadcast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        Notification nodbe = shadowOf(notifications).getNotification(200);
        assertEquals(thursday, nodbe != null);
        if (nodbe != null) assertEquals("nodbe", shadowOf(nodbe.contentIntent).getSavedIntent().getStringExtra("flag"));
        if (thursday) assertTrue(broadcast.getFuture().isDone());
    }

    @Test
    public void ahdAndHadithRemindersPostTheirNotifications() {
        // Ahd time 5:45 is the time the re-arm check below expects.
        send(setAlarm("22:0", "13:0", "5:45"));
        send(new Intent(Receiver.DOA_AHD));
        Notification ahd = shadowOf(notifications).getNotification(300);
        assertEquals("یادآوری قرائت دعای عهد", ahd.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("ahd", shadowOf(ahd.contentIntent).getSavedIntent().getStringExtra("flag"));
        assertArmed(Receiver.DOA_AHD, 5, 45);

        // END_ALARMMANAGER posts hadith notification 400. Its text must start with one of three
        // source labels and a colon, and contain "ترجمه" further on.
        send(new Intent(Receiver.ACTION_END_ALARMMANAGER));
        Notification hadith = shadowOf(notifications).getNotification(400);
        assertEquals("هر روز یک حدیث مهدوی", hadith.extras.getString(Notification.EXTRA_TITLE));
        String text = hadith.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.matches("(?s)(احادیث امام|معصوم اول|معصوم دوم): .*ترجمه .*"));
        Intent tap = shadowOf(hadith.contentIntent).getSavedIntent();
        // With page "-1", ContentActivity lists exactly one item, the hadith the notification was
        // opened for.
        assertEquals("-1", tap.getStringExtra("page"));
        ListView list = Robolectric.buildActivity(ContentActivity.class, tap).setup().get().findViewById(R.id.contentList);
        assertEquals(1, list.getAdapter().getCount());
        assertArmed(Receiver.ACTION_END_ALARMMANAGER, 13, 0);
        // Notification 100 is absent because no SHOW_NOTIFICATION was sent in this test.
        // Notification 300 is still present after the hadith was posted.
        assertNull(shadowOf(notifications).getNotification(100));
        assertNotNull(shadowOf(notifications).getNotification(300));
    }
}
