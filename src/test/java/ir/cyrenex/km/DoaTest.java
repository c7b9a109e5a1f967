/*
 * Robolectric tests for DoaPageActivity, which is opened with a "doa" extra such as "0/10". The
 * open helper builds the screen through create, start and resume. pressedRow fakes a context-menu
 * item that reports a chosen list position, so onContextItemSelected can be called without a real
 * long press. The tests check four things: the row layout with and without a description, the text
 * that copy and share send, the play button's handling of the MediaPlayer held in the static
 * DoaPageActivity.mediaPlayer field, and the font-size dialog.
 */
package ir.cyrenex.km;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ir.cyrenex.km.activities.DoaPageActivity;
import ir.cyrenex.km.util.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8 (and job 7 on its screen): a doa page, its translation switch, verse actions and audio.
 */
@RunWith(RobolectricTestRunner.class)
public class DoaTest {

    /**
     * setup() runs create, start and resume, so the list and the action bar are ready when this
     * returns.
     */
    private static DoaPageActivity open(String doa) {
        return Robolectric.buildActivity(DoaPageActivity.class, new Intent().putExtra("doa", doa)).setup().get();
    }

    /**
     * In these tests item id 0 acts as copy and item id 1 acts as share. The row passed in becomes
     * the position that the activity reads from the menu info.
     */
    private static RoboMenuItem pressedRow(int itemId, final int row) {
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The target view is null and the id is 0, so the activity can only find the
                // pressed row through this position.
                return new AdapterView.AdapterContextMenuInfo(null, row, 0);
            }
        };
        return item;
    }

    @Test
    public void doaPageShowsDescriptionThenVersesAndSwitchesTranslation() {
        // "0/10" has a description, so its list holds the description at row 0 and one row per
        // verse after it.
        DoaPageActivity activity = open("0/10");
        assertEquals("دعای فرج", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.doaListView);
        // There are 3 rows: the description plus two verse rows.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("سطر عربي 2", ((TextView) row.findViewById(R.id.arabicText)).getText().toString());
        assertEquals("ترجمه سطر 2", ((TextView) row.findViewById(R.id.translateText)).getText().toString());
        // The description row draws its text in the same arabicText view that verse rows use for
        // the Arabic line.
        assertEquals("شرح 10", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.arabicText)).getText().toString());

        // Each press of actionSub flips the translation. The rows are fetched again with getView,
        // so the assertions see the rebuilt layout, not a cached row.
        shadowOf(activity).clickMenuItem(R.id.actionSub);
        // While the translation is off, the verse row has no translateText view at all, so
        // findViewById returns null.
        assertNull(list.getAdapter().getView(1, null, list).findViewById(R.id.translateText));
        shadowOf(activity).clickMenuItem(R.id.actionSub);
        assertNotNull(list.getAdapter().getView(1, null, list).findViewById(R.id.translateText));
    }

    @Test
    public void copyAndShareSendThePressedRow() {
        DoaPageActivity activity = open("0/10");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.onContextItemSelected(pressedRow(0, 2));
        // Copied text is the Arabic line, the translation and the page title, joined by newlines.
        assertEquals("سطر عربي 2\nترجمه سطر 2\nدعای فرج", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.onContextItemSelected(pressedRow(0, 0));
        // The description row has no translation, so only two parts remain: the description and
        // the title.
        assertEquals("شرح 10\nدعای فرج", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.onContextItemSelected(pressedRow(1, 1));
        // Share is started as an activity. getNextStartedActivity removes it from the shadow's
        // queue, so a later call would not see it again.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("سطر عربي 1\nترجمه سطر 1\nدعای فرج", share.getStringExtra(Intent.EXTRA_TEXT));

        // without a description, row k is verse k
        activity = open("0/1");
        // "0/1" has no description, so row 1 copies the verse labelled 2, and the title comes from
        // this page.
        activity.onContextItemSelected(pressedRow(0, 1));
        assertEquals("سطر عربي 2\nترجمه سطر 2\nدعای شماره ۲",
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void playTogglesTheDoasAudioAndOthersAreComingSoon() {
        // Every data source is reported with a 1000 ms duration and no preparation delay, so
        // prepare finishes at once and play reaches STARTED within the click.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The controller is kept so the same screen can be recreated later in the test.
        ActivityController<DoaPageActivity> ahd = Robolectric.buildActivity(DoaPageActivity.class, new Intent().putExtra("doa", "0/16")).setup();
        DoaPageActivity activity = ahd.get();
        shadowOf(activity).clickMenuItem(R.id.actionPlay);
        // The player is read from the static field after the first play, because that is where the
        // activity stores it.
        MediaPlayer player = DoaPageActivity.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The audio for "0/16" is the raw resource ahd, addressed through an android.resource URI
        // built from the package name and the resource id.
        assertEquals(DataSource.toDataSource("android.resource://ir.cyrenex.km/" + R.raw.ahd), shadowOf(player).getDataSource());
        shadowOf(activity).clickMenuItem(R.id.actionPlay);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        // playing again replaces the paused player, which is released
        shadowOf(activity).clickMenuItem(R.id.actionPlay);
        // The old reference ends in END, which shows the paused player was released when the new
        // one was created.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        player = DoaPageActivity.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // leaving the screen other than by back (here a rotation) releases the playing player too
        ahd.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // "1/0" has no audio, so play only shows a toast.
        activity = open("1/0");
        shadowOf(activity).clickMenuItem(R.id.actionPlay);
        assertEquals("به زودی ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontSizeDialogRebuildsTheVersesAtTheNewSize() {
        DoaPageActivity activity = open("0/10");
        // The settings image opens the font-size dialog, and getLatestDialog picks it up.
        activity.findViewById(R.id.img_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.arabicUpZoom).performClick();
        dialog.findViewById(R.id.persianDownZoom).performClick();
        // One Arabic step up leaves 30 and one Persian step down leaves 18 in PrefManager.
        assertEquals(30, new PrefManager(activity).getArabicFontSize());
        assertEquals(18, new PrefManager(activity).getPersianFontSize());
        ListView list = activity.findViewById(R.id.doaListView);
        View row = list.getAdapter().getView(1, null, list);
        // The rows are fetched after the dialog clicks, and their text sizes in pixels are
        // compared against the stored values.
        assertEquals(30f, ((TextView) row.findViewById(R.id.arabicText)).getTextSize(), 0.01);
        assertEquals(18f, ((TextView) row.findViewById(R.id.translateText)).getTextSize(), 0.01);
    }
}
