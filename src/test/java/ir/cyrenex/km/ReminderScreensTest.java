/*
 * Checks two screens. ConfirmActivity opens with a "flag" extra and a click on confirmLayout; it
 * then starts DoaPageActivity with a "doa" path, or for nodbe only finishes. In the greeting path,
 * ACTION_USER_PRESENT starts PlayMusicService with ACTION_ENTRY. That service either plays a raw
 * resource through MediaPlayer or shows a toast, depending on the saved salam choice and the
 * ringer mode. greet records every MediaPlayer created, so a test can count them.
 */
package ir.cyrenex.km;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ir.cyrenex.km.activities.ConfirmActivity;
import ir.cyrenex.km.activities.DoaPageActivity;
import ir.cyrenex.km.services.PlayMusicService;
import ir.cyrenex.km.util.PrefManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17 and 18: the reminder dialog and the greeting on unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private ConfirmActivity confirm(String flag) {
        // The click happens right after setup, so callers read the dialog text and the started
        // activity as they are after the click.
        ConfirmActivity activity = Robolectric.buildActivity(ConfirmActivity.class, new Intent().putExtra("flag", flag)).setup().get();
        activity.findViewById(R.id.confirmLayout).performClick();
        return activity;
    }

    @Test
    public void reminderDialogOpensItsDoaOrCloses() {
        ConfirmActivity ahd = confirm("ahd");
        assertEquals(app.getString(R.string.ahd), ((TextView) ahd.findViewById(R.id.textDec)).getText().toString());
        Intent doa = shadowOf(ahd).getNextStartedActivity();
        assertEquals(DoaPageActivity.class.getName(), doa.getComponent().getClassName());
        // The flags map to doa paths: ahd gives "0/16" and faraj gives "0/10".
        assertEquals("0/16", doa.getStringExtra("doa"));
        assertEquals("0/10", shadowOf(confirm("faraj")).getNextStartedActivity().getStringExtra("doa"));
        ConfirmActivity nodbe = confirm("nodbe");
        assertEquals("خٌب", ((TextView) nodbe.findViewById(R.id.text)).getText().toString());
        // Nodbe shows its text and finishes the dialog.
        assertTrue(nodbe.isFinishing());
    }

    private List<MediaPlayer> greet(int salam) {
        new PrefManager(app).setSalam(salam);
        final List<MediaPlayer> players = new ArrayList<>();
        // Every data source reports a 1000 ms duration and no preparation delay, so a created
        // player can be prepared and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The broadcast is delivered on idle. The service intent it started is then taken from the
        // application shadow and run by hand through buildService.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayMusicService.ACTION_ENTRY, service.getAction());
        Robolectric.buildService(PlayMusicService.class, service).create().startCommand(0, 1);
        return players;
    }

    @Test
    public void greetingFollowsTheSavedChoiceAndTheRinger() {
        // Choice 2 creates one player that plays ya_aba_saleh.
        List<MediaPlayer> players = greet(2);
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("android.resource://ir.cyrenex.km/" + R.raw.ya_aba_saleh), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // Choice 0 creates no player and shows no toast. Choice 3 creates no player but shows a
        // toast.
        assertTrue(greet(0).isEmpty());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(greet(3).isEmpty());
        assertEquals("اللهم عجل لولیک الفرج", ShadowToast.getTextOfLatestToast());

        // Resetting the toasts means the toast checked below comes from greet(1). With the ringer
        // silent, choice 1 creates no player and shows the toast instead.
        ShadowToast.reset();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(greet(1).isEmpty());
        assertEquals("اللهم عجل لولیک الفرج", ShadowToast.getTextOfLatestToast());
    }
}
