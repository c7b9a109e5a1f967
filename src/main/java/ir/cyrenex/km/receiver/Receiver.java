/*
 * Schedules and answers three daily reminders through AlarmManager: a faraj reminder (optionally
 * limited to day 5 of the week, with a nodbe reminder 50 s later on that day), a random hadith
 * notification, and an ahd reminder. The ACTION_SET_ALARM broadcast parses the chosen times from
 * its extras, stores them in the "hai" preferences and schedules all three alarms. Boot completion
 * reschedules them from those stored values. Each alarm returns to this receiver with its own
 * action; the handler posts a notification and, from KitKat on, schedules the next day's one-shot
 * exact alarm. Before KitKat the alarms repeat daily, and each handler first checks that the clock
 * matches the stored hour and minute.
 */
package ir.cyrenex.km.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import ir.cyrenex.km.R;
import ir.cyrenex.km.activities.ConfirmActivity;
import ir.cyrenex.km.activities.ContentActivity;
import ir.cyrenex.km.entity.Hadith;
import ir.cyrenex.km.util.AssetFileReader;
import ir.cyrenex.km.util.NotificationUtils;
import ir.cyrenex.km.util.PrefManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Receiver extends BroadcastReceiver {

    public static final String ACTION_SET_ALARM = "ir.cyrenex.km.SET_ALARM";
    public static final String ACTION_SHOW_NOTIFICATION = "ir.cyrenex.km.SHOW_NOTIFICATION";
    public static final String ACTION_END_ALARMMANAGER = "ir.cyrenex.km.END_ALARAMMANAGER";
    public static final String DOA_AHD = "ir.cyrenex.km.DOA_AHD";


    /**
     * Reloaded from the "hai" file on every onReceive, and the handler methods read it, so they
     * only work once onReceive has set it.
     */
    SharedPreferences sp;
    /**
     * True below KitKat, where setExact is unavailable; it selects repeating alarms plus a clock
     * check instead of one-shot alarms that reschedule themselves.
     */
    private boolean oldAndroid = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        sp = context.getSharedPreferences("hai", Context.MODE_PRIVATE);
        oldAndroid = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

        String action = intent.getAction();
        Log.i("action", action);


        // Alarms do not survive a reboot, so boot completion rebuilds all three from the stored
        // times. Only this action is matched case-sensitively.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            setAlarm(context);
        } else if (action.equalsIgnoreCase(ACTION_SHOW_NOTIFICATION)) {
            showNotification(context);

        } else if (action.equalsIgnoreCase(ACTION_END_ALARMMANAGER)) {

            endAlarm(context);
        } else if (action.equalsIgnoreCase(DOA_AHD)) {
            doaAhd(context);
        } else if (action.equalsIgnoreCase(ACTION_SET_ALARM)) {


            // Each hour extra is taken as "H:MM" or "HH:MM": its first two characters minus any
            // colon give the hour, and their length says how many leading digits to drop from the
            // matching minute extra once its colon is gone. If both carry "9:30", hour is "9", 1
            // digit, and "930" leaves minute "30"; with "14:05", hour "14", 2 digits, minute "05".
            String hoverTime = intent.getStringExtra("hover");
            String hourPart = hoverTime.substring(0, 2);
            String hour = hourPart.replace(":", "");
            int hourDigits;
            if (hour.length() == 1) {
                hourDigits = 1;
            } else {
                hourDigits = 2;
            }

            String minTime = intent.getStringExtra("min");
            String minDigits = minTime.replace(":", "");
            String minute = minDigits.substring(hourDigits);

            // Same parsing for the hadith notification time.
            String hoverEndTime = intent.getStringExtra("hover_end");
            String endHourPart = hoverEndTime.substring(0, 2);
            String endHour = endHourPart.replace(":", "");
            int endHourDigits;
            if (endHour.length() == 1) {
                endHourDigits = 1;
            } else {
                endHourDigits = 2;
            }

            String minEndTime = intent.getStringExtra("min_end");
            String endMinDigits = minEndTime.replace(":", "");
            String endMinute = endMinDigits.substring(endHourDigits);


            // Same parsing for the ahd reminder time.
            String hoverAhdTime = intent.getStringExtra("hover_ahd");
            String ahdHourPart = hoverAhdTime.substring(0, 2);
            String ahdHour = ahdHourPart.replace(":", "");
            int ahdHourDigits;
            if (ahdHour.length() == 1) {
                ahdHourDigits = 1;
            } else {
                ahdHourDigits = 2;
            }

            String minAhdTime = intent.getStringExtra("min_ahd");
            String ahdMinDigits = minAhdTime.replace(":", "");
            String ahdMinute = ahdMinDigits.substring(ahdHourDigits);


            // Day filter for the faraj reminder only; it is 0 when absent, and showNotification
            // treats only 5 specially.
            int day = intent.getIntExtra("day", 0);


            // Hours and minutes are stored without colons so that later Integer.parseInt calls
            // succeed; "05" parses as 5. Each commit writes every value put so far.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("hover", hour).commit();
            editor.putString("hover_end", endHour).commit();
            editor.putString("min", minute).commit();
            editor.putString("min_end", endMinute).commit();
            editor.putInt("day", day).commit();
            editor.putString("hover_ahd", ahdHour).commit();
            editor.putString("min_ahd", ahdMinute).commit();
            editor.apply();

            Log.i("RecLog", "Log4");
            setAlarm(context, hour, minute, day, ACTION_SHOW_NOTIFICATION);
            setAlarm(context, endHour, endMinute, 0, ACTION_END_ALARMMANAGER);
            setAlarm(context, ahdHour, ahdMinute, 0, DOA_AHD);
        }
    }

    /**
     * Posts the faraj reminder as notification 100, then on newer devices schedules the next one.
     * Hour, minute and day come from preferences and default to 22:00 and day 0.
     */
    @SuppressLint("NewApi")
    private void showNotification(Context context) {

        Log.i("alarm!!!!!!!!!", "22");

        String hover = sp.getString("hover", "22");
        final int hour = Integer.parseInt(hover);
        String min = sp.getString("min", "0");
        final int minute = Integer.parseInt(min);
        final int day = sp.getInt("day", 0);

        final Calendar calendar = Calendar.getInstance();
        // Below KitKat, a repeating delivery outside the stored hour and minute posts nothing; no
        // rescheduling is needed because the repeating alarm continues.
        if (oldAndroid && !checkTime(hour, minute))
            return;

        // with day 5 remind only on day-of-week 5, which also gets the nodbe reminder
        if ((day == 5 && calendar.get(Calendar.DAY_OF_WEEK) == 5) || day != 5) {
            final NotificationUtils utils = new NotificationUtils(context);
            Intent intent = new Intent(context, ConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag", "faraj");
            utils.showNotificationMessage(context.getString(R.string.app_name),
                    "یادآوری قرائت دعای فرج", intent, 100);

            // On Thursdays the nodbe reminder follows 50 000 ms later, posted to the thread
            // running onReceive. It uses its own notification number, 200. goAsync keeps the
            // broadcast, and so the process, alive until then (within the 60 s a background
            // broadcast is allowed).
            if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                final PendingResult pendingResult = goAsync();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(context, ConfirmActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("flag", "nodbe");
                        utils.showNotificationMessage(context.getString(R.string.app_name),
                                "یادآوری قرائت دعای ندبه", intent, 200);
                        pendingResult.finish();
                    }
                }, 50000);
            }

        }

        // The exact alarm is one-shot, so it is set again here. Because the stored minute has
        // already begun and seconds are zeroed, setAlarm normally moves it a day ahead.
        if (!oldAndroid)
            setAlarm(context, hover, min, sp.getInt("day", 0), ACTION_SHOW_NOTIFICATION);

    }


    /**
     * Posts the ahd reminder as notification 300. Its hour comes from PrefManager, not from the
     * "hover_ahd" value stored by ACTION_SET_ALARM, while its minute comes from "min_ahd". The
     * reschedule uses the same pair.
     */
    @SuppressLint("NewApi")
    private void doaAhd(Context context) {

        Log.i("alarm!!!!!!!!!", "7");

        int hour = new PrefManager(context).getAhdHour();

        String min = sp.getString("min_ahd", "0");
        int minute = Integer.parseInt(min);

        if (oldAndroid && !checkTime(hour, minute))
            return;

        Intent intent = new Intent(context, ConfirmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flag", "ahd");

        NotificationUtils utils = new NotificationUtils(context);
        utils.showNotificationMessage(context.getString(R.string.app_name),
                "یادآوری قرائت دعای عهد",
                intent, 300);

        if (!oldAndroid)
            setAlarm(context, hour + "", min, 0, DOA_AHD);

    }


    /**
     * Posts one random hadith as notification 400 at the stored end time (default 13:00), showing
     * its source and translation. Tapping it opens ContentActivity with page "-1" and a one-item
     * hadith list.
     */
    @SuppressLint("NewApi")
    private void endAlarm(Context context) {
        Log.i("alarm!!!!!!!!!", "13");

        String hover = sp.getString("hover_end", "13");
        int hour = Integer.parseInt(hover);
        String min = sp.getString("min_end", "0");
        int minute = Integer.parseInt(min);


        if (oldAndroid && !checkTime(hour, minute))
            return;

        Hadith hadith = getRandomHadith(context);

        Intent intent = new Intent(context, ContentActivity.class);

        intent.putExtra("page", "-1");
        intent.putParcelableArrayListExtra("hadith", new ArrayList<Hadith>(Arrays.asList(hadith)));

        NotificationUtils utils = new NotificationUtils(context);
        utils.showNotificationMessage("هر روز یک حدیث مهدوی",
                hadith.getFromText() + ": " + hadith.getTranslateText(),
                intent, 400);

        // Rescheduled for the same time the next day, as in showNotification.
        if (!oldAndroid)
            setAlarm(context, hover, min, 0, ACTION_END_ALARMMANAGER);

    }

    /**
     * Builds one pool from hadith/1/0.txt, tagged with the second entry of hadith_main_list, plus
     * hadith/2/i.txt for each index i of masomin_list, tagged with masomin[i], then picks one
     * uniformly. With three masomin entries it reads 0.txt, 1.txt and 2.txt from hadith/2. The
     * source tag becomes the text before the colon in the notification. nextInt throws on size 0,
     * so at least one file must yield a hadith.
     */
    private Hadith getRandomHadith(Context context) {

        String imamPath = "hadith/1";
        List<Hadith> imamHadith = AssetFileReader.getHadiths(context, imamPath, "0.txt");

        String[] masomin = context.getResources().getStringArray(R.array.masomin_list);
        String imam = context.getResources().getStringArray(R.array.hadith_main_list)[1];
        String masominPath = "hadith/2";

        for (Hadith hadith : imamHadith)
            hadith.setFromText(imam);

        List<Hadith> masominHadith = new ArrayList<>();
        masominHadith.addAll(imamHadith);

        for (int i = 0; i < masomin.length; i++) {
            List<Hadith> hadithList = AssetFileReader.getHadiths(context, masominPath, i + ".txt");
            for (Hadith hadith : hadithList)
                hadith.setFromText(masomin[i]);
            masominHadith.addAll(hadithList);
        }

        Random randomGenerator = new Random();
        int index = randomGenerator.nextInt(masominHadith.size());
        return masominHadith.get(index);
    }


    /**
     * Targets hour:min today with seconds zeroed. Below KitKat it sets a daily repeating alarm
     * from that time; otherwise it sets one exact alarm, moved a day ahead if the time has passed.
     * At 23:10, a request for 22:00 becomes 22:00 tomorrow, while 23:30 stays today.
     */
    private void setAlarm(Context context, String hour, String min, int day, String action) {

        Log.i("set alarm", action);


        // Explicit intent back to this receiver; on delivery, its action selects the handler in
        // onReceive.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        // All alarms share request code 0 but differ by action, so each action gets its own
        // PendingIntent. Setting an action again replaces only that action's earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent
                , PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        cal.set(Calendar.MINUTE, Integer.parseInt(min));
        cal.set(Calendar.SECOND, 0);

        if (oldAndroid) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            Date now = new Date(System.currentTimeMillis());
            if (now.after(cal.getTime())) {
                am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
                        pendingIntent);
            } else {
                // diff is only logged; it is negative here because the alarm time is still ahead.
                Calendar c = Calendar.getInstance();
                long diff = c.getTimeInMillis() - cal.getTimeInMillis();
                Log.i("check time", diff + "");
                am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                        pendingIntent);
            }

        }

    }

    /**
     * Reschedules all three alarms from stored values, falling back to 22:00, 13:00 and minute 0
     * where nothing was saved. The ahd hour again comes from PrefManager.
     */
    private void setAlarm(Context context) {

        String hover = sp.getString("hover", "22");
        String hoverEnd = sp.getString("hover_end", "13");
        String min = sp.getString("min", "0");
        String minEnd = sp.getString("min_end", "0");
        String hoverAhd = String.valueOf(new PrefManager(context).getAhdHour());
        String minAhd = sp.getString("min_ahd", "0");
        int day = sp.getInt("day", 0);

        setAlarm(context, hover, min, day, ACTION_SHOW_NOTIFICATION);
        setAlarm(context, hoverEnd, minEnd, 0, ACTION_END_ALARMMANAGER);
        setAlarm(context, hoverAhd, minAhd, 0, DOA_AHD);
    }

    /**
     * True only during the minute whose hour and minute match, whatever the date or seconds.
     */
    private boolean checkTime(int hour, int min) {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY) == hour &&
                cal.get(Calendar.MINUTE) == min;
    }
}
