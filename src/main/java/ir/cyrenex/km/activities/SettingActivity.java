package ir.cyrenex.km.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.onesignal.OneSignal;

import ir.cyrenex.km.R;
import ir.cyrenex.km.util.PrefManager;

/**
 * this activity handle settings of application
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The %s receives hour and minute joined with a colon and no zero padding, e.g. 6 and 5 show
     * as "6:5".
     */
    private static final String AHD_TIME_FORMAT = "ساعت اعلان دعای عهد : %s";

    private RadioButton radioP; // checked when faraj preference is off
    private RadioButton radioH; // checked when faraj preference is on
    private Button pickerButton; // time picker button click

    private PrefManager pref; // getting pref manager object

    private int notificationSound; // notification sound selected
    /**
     * These start from the saved preferences and change only when the picker accepts a time. They
     * are written back only on save.
     */
    private int timeHour, timeMinute; // selected hour and minutes
    private int salamState; // salam text state

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_diolog);

        radioH = (RadioButton) findViewById(R.id.radioH);
        radioP = (RadioButton) findViewById(R.id.radioP);
        pickerButton = (Button) findViewById(R.id.timePicker);
        pickerButton.setOnClickListener(this);
        Spinner salamSpinner = (Spinner) findViewById(R.id.salam);
        Spinner notificationSpinner = (Spinner) findViewById(R.id.notificationText);

        pref = new PrefManager(this.getApplicationContext()); // creating preference object

        notificationSound = pref.getNotificationSound(); // get selected notification sound

        timeHour = pref.getAhdHour(); // getting ahd notification hour & min
        timeMinute = pref.getAhdMinutes();

        pickerButton.setText(String.format(AHD_TIME_FORMAT, timeHour + ":" + timeMinute)); // formatting text in button

        radioH.setChecked(pref.getFaraj()); // get user saved faraj state
        // Both radio buttons are set from the one saved flag, so they always start opposite each
        // other.
        radioP.setChecked(!pref.getFaraj()); // get user saved faraj state

        notificationSpinner.setSelection(notificationSound); // selecting user preference in notification sound spinner

        /* handling spinner item selection */
        notificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept only in this field. Nothing is saved until the save button is pressed.
                notificationSound = position; // selected notification sound
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        salamSpinner.setSelection(pref.getSalam()); // select salam type according saved preference

        /* handling spinner item selection */
        salamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                salamState = position; // set salam state
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The handler fills the playerId text view once OneSignal reports the ids.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) { // show application onesignal user id
                TextView playerId = (TextView) findViewById(R.id.playerId);
                playerId.setText("User Id: ".concat(userId));
            }
        });

        findViewById(R.id.saveSettings).setOnClickListener(this);
    }

    /**
     * click handler of setting activity
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timePicker: // time data picker

                RadialTimePickerDialogFragment timePickerDialog = new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
                                // Accepts 5:00 through 7:00 inclusive: any minute at hours 5 and
                                // 6, only minute 0 at hour 7. E.g. 6:45 and 7:00 are kept. 7:15
                                // and 4:59 are rejected and the previous time stays.
                                if ((hourOfDay >= 5 && hourOfDay <= 7) && ((hourOfDay == 7) ? minute <= 0 : true)) { // check time value
                                    timeHour = hourOfDay;
                                    timeMinute = minute;
                                    pickerButton.setText(String.format(AHD_TIME_FORMAT, timeHour + ":" + timeMinute));
                                } else {
                                    // only 5:00 to 7:00 in the morning can be selected
                                    Toast.makeText(getApplicationContext(), "شما تنها قادر هستید که از ساعت ۵ الی ۷ صبح را برای اعلان دعای عهد انتخاب کنید.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setStartTime(timeHour, timeMinute)
                        .setDoneText("ثبت")
                        .setForced24hFormat()
                        .setCancelText("انصراف")
                        .setThemeLight();
                timePickerDialog.show(getSupportFragmentManager(), "FLAG");
                break;

            case R.id.saveSettings: // save all preferences changing

                // The result is CANCELED when the radio buttons match the saved faraj state. It is
                // OK when they differ, and then the new state is saved.
                if (pref.getFaraj() && radioH.isChecked()) { // faraj state unchanged
                    setResult(RESULT_CANCELED);
                } else if (pref.getFaraj() && radioP.isChecked()) {
                    pref.setFaraj(false); // faraj state changed
                    setResult(RESULT_OK);
                } else if (!pref.getFaraj() && radioH.isChecked()) {
                    pref.setFaraj(true); // faraj state changed
                    setResult(RESULT_OK);
                } else if (!pref.getFaraj() && radioP.isChecked()) { // faraj state unchanged
                    setResult(RESULT_CANCELED);
                }

                // This check runs after the faraj block, so a changed time can turn a CANCELED
                // result into OK. Moving it earlier would let an unchanged faraj state overwrite
                // OK with CANCELED.
                if (pref.getAhdHour() != timeHour || pref.getAhdMinutes() != timeMinute) { // ahd time changed
                    setResult(RESULT_OK); // detect a change
                    pref.setAhdHour(timeHour); // save in pref manager
                    pref.setAhdMinutes(timeMinute);
                }

                // Salam and notification sound are saved every time but never affect the result
                // code.
                pref.setSalam(salamState); // save in pref manager
                pref.setNotificationSound(notificationSound);
                pref.setNotificationSound(notificationSound);
                finish(); // finish this activity
                break;
        }
    }
}
