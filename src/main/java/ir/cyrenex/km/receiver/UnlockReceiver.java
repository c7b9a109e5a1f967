/*
 * Starts PlayMusicService with its entry action on every broadcast it receives, logging the
 * message of any exception the start throws.
 */
package ir.cyrenex.km.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ir.cyrenex.km.services.PlayMusicService;

public class UnlockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Intent svc = new Intent(context, PlayMusicService.class);
            svc.setAction(PlayMusicService.ACTION_ENTRY);
            context.startService(svc);
        } catch (Exception e) {
            Log.e(UnlockReceiver.class.getName(), e.getMessage());
        }
    }
}
