/*
 * Greets on the entry action according to the PrefManager salam setting. 0 does nothing, 1 and 2
 * play one of two raw sounds, 3 shows a toast, and a silent device gets the toast instead of any
 * sound. The service is never bound and does all its work inside onStartCommand.
 */
package ir.cyrenex.km.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import ir.cyrenex.km.R;
import ir.cyrenex.km.util.Common;
import ir.cyrenex.km.util.PrefManager;

public class PlayMusicService extends Service {

    public static final String ACTION_ENTRY = "ir.cyrenex.km.ENTRY";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception, including one from a null intent, is printed, and the start still returns
        // the default result.
        try {
            PrefManager pref = new PrefManager(this);
            if (intent.getAction() != null) {
                switch (intent.getAction()) {

                    case ACTION_ENTRY:
                        // greet with the chosen sound, or only a toast when the device is silent
                        int musicState = pref.getSalam();
                        if (musicState != 0) {

                            // Checked only for a non-zero setting; a silent device then gets the
                            // toast and no player is created.
                            if (Common.isDeviceOnSilentMode(this)) {
                                Toast.makeText(getApplicationContext(), "اللهم عجل لولیک الفرج", Toast.LENGTH_LONG).show();
                                break;
                            }


                            MediaPlayer mPlayer;
                            // Each greeting's player releases itself when its sound ends.
                            MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            };

                            // Values other than 1 to 3 do nothing. MediaPlayer.create returns null
                            // when the sound cannot be prepared, and the following call would then
                            // end in the catch.
                            switch (musicState) {
                                case 1:
                                    mPlayer = MediaPlayer.create(this, R.raw.salam);
                                    mPlayer.setOnCompletionListener(release);
                                    mPlayer.start();
                                    break;
                                case 2:
                                    mPlayer = MediaPlayer.create(this, R.raw.ya_aba_saleh);
                                    mPlayer.setOnCompletionListener(release);
                                    mPlayer.start();
                                    break;
                                case 3:
                                    Toast.makeText(getApplicationContext(), "اللهم عجل لولیک الفرج", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
