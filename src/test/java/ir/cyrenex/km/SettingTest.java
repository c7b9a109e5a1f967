/*
 * Drives one SettingActivity per test instance and reads saved values back through PrefManager.
 * pickTime clicks the time button and idles so the picker fragment tagged "FLAG" is shown. It then
 * calls the picker's listener, read by reflection from the private field mCallback, the callback a
 * real pick would fire. save clicks save and returns the result code: RESULT_OK after a change,
 * RESULT_CANCELED when nothing changed. The last test checks that MenuActivity broadcasts
 * ACTION_SET_ALARM only after an OK result.
 */
package ir.cyrenex.km;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import ir.cyrenex.km.activities.MenuActivity;
import ir.cyrenex.km.activities.SettingActivity;
import ir.cyrenex.km.receiver.Receiver;
import ir.cyrenex.km.util.PrefManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the settings screen, the Ahd time window and the result that re-arms the alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
    private final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

    private void pickTime(int hour, int minute) throws Exception {
        setting.findViewById(R.id.timePicker).performClick();
        shadowOf(getMainLooper()).idle();
        RadialTimePickerDialogFragment picker = (RadialTimePickerDialogFragment)
                setting.getSupportFragmentManager().findFragmentByTag("FLAG");
        // getDeclaredField throws NoSuchFieldException if the library's field is not named
        // mCallback.
        Field callback = RadialTimePickerDialogFragment.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((RadialTimePickerDialogFragment.OnTimeSetListener) callback.get(picker)).onTimeSet(picker, hour, minute);
    }

    private int save() {
        setting.findViewById(R.id.saveSettings).performClick();
        // Saving finishes the activity whether or not anything changed.
        assertTrue(setting.isFinishing());
        return shadowOf(setting).getResultCode();
    }

    @Test
    public void savingKeepsTheChoicesAndReportsAFarajChange() {
        // The player id is shown as "User Id: " followed by 36 hex digits and dashes, the form of
        // a UUID.
        assertTrue(((TextView) setting.findViewById(R.id.playerId)).getText().toString().matches("User Id: [0-9a-f-]{36}"));
        ((RadioButton) setting.findViewById(R.id.radioP)).setChecked(true);
        ((Spinner) setting.findViewById(R.id.salam)).setSelection(2);
        ((Spinner) setting.findViewById(R.id.notificationText)).setSelection(1);
        // Idling lets the spinner selection listeners run before save reads the choices.
        shadowOf(getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, save());
        // Checking radioP stores faraj as false, and the salam and sound values equal the spinner
        // positions chosen.
        assertEquals(false, pref.getFaraj());
        assertEquals(2, pref.getSalam());
        assertEquals(1, pref.getNotificationSound());
    }

    @Test
    public void unchangedSettingsSaveAsCanceled() {
        // With nothing touched, save reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, save());
    }

    @Test
    public void ahdTimeIsKeptOnlyFromFiveToSeven() throws Exception {
        Button button = setting.findViewById(R.id.timePicker);
        // The default time is 5:0, with an unpadded minute.
        assertEquals("ساعت اعلان دعای عهد : 5:0", button.getText().toString());
        // The cases below fix the window: 7:15 is rejected with a toast, 4:59 is rejected and
        // leaves the label unchanged, and 7:00 is accepted.
        pickTime(7, 15);
        assertEquals("شما تنها قادر هستید که از ساعت ۵ الی ۷ صبح را برای اعلان دعای عهد انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        pickTime(4, 59);
        assertEquals("ساعت اعلان دعای عهد : 5:0", button.getText().toString());
        pickTime(7, 0);
        assertEquals("ساعت اعلان دعای عهد : 7:0", button.getText().toString());
        // An accepted time counts as a change, so saving returns RESULT_OK and stores 7 and 0.
        assertEquals(Activity.RESULT_OK, save());
        assertEquals(7, pref.getAhdHour());
        assertEquals(0, pref.getAhdMinutes());
    }

    @Test
    public void menuRearmsTheAlarmsWhenSettingsReturnOk() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The ahd time is saved before the result arrives, so the re-arm broadcast carries "6:30".
        pref.setAhdHour(6);
        pref.setAhdMinutes(30);
        GridView grid = menu.findViewById(R.id.recycler_view);
        // Grid item 0 opens the settings screen for a result.
        grid.performItemClick(null, 0, 0);
        Intent request = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).receiveResult(request, Activity.RESULT_CANCELED, null);
        // The one broadcast already recorded comes from the menu's own setup, and a canceled
        // result adds none.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, null);
        // An OK result adds a second broadcast that re-arms the alarms with the saved times.
        Intent rearm = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Receiver.ACTION_SET_ALARM, rearm.getAction());
        assertEquals("6:30", rearm.getStringExtra("hover_ahd"));
    }
}
