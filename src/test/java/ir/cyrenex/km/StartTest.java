/*
 * Follows a launch. The launcher intent resolves to SplashActivity, which after two seconds of
 * main-looper time starts MenuActivity and finishes. The menu grid's labels are collected in
 * adapter order and joined with " | " to check the home screen. The menu's startup broadcast must
 * be ACTION_SET_ALARM and leave three alarms scheduled, and the outcome is printed to standard
 * output.
 */
package ir.cyrenex.km;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ir.cyrenex.km.activities.MenuActivity;
import ir.cyrenex.km.activities.SplashActivity;
import ir.cyrenex.km.receiver.Receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, and the README's start command: the launcher intent opens SplashActivity, which hands on
 * to MenuActivity; the home screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashThenMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Delayed posts run only when the looper clock passes their time, so two seconds are
        // advanced for the splash hand-off.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The menu is built from the intent the splash started, as it would be opened on a device.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        GridView grid = menu.findViewById(R.id.recycler_view);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position.
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.thumbText);
            shown.append(i == 0 ? "" : " | ").append(label.getText());
        }
        assertEquals("تنظیمات | نشان‌شده‌ها | جستجو | درباره ما | سایر برنامه‌ها | ارتباط با ما", shown.toString());

        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Receiver.ACTION_SET_ALARM, broadcast.getAction());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Three alarms are the count ReceiverTest expects after one SET_ALARM broadcast.
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());

        // getShortClassName gives the receiver's class name relative to the package.
        System.out.println("launched " + splash.getClass().getSimpleName() + " -> " + menu.getClass().getSimpleName()
                + "\nhome grid: " + shown
                + "\nbroadcast to " + broadcast.getComponent().getShortClassName() + ": " + broadcast.getAction()
                + ", alarms armed: " + shadowOf(alarms).getScheduledAlarms().size());
    }
}
