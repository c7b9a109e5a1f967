/*
 * Drives ContentActivity through Robolectric using a page extra and an optional menu extra. It
 * checks the list the activity shows, the saved scroll row, the logo link, the contextual
 * selection mode with its count, share, copy, favourite and delete actions, and the font-size
 * dialog. The checks run against a real Database on the same test application, so what the
 * activity stores is read back here. The open, list and longPress helpers are shared by all the
 * tests.
 */
package ir.cyrenex.km;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import ir.cyrenex.km.activities.ContentActivity;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Hadith;
import ir.cyrenex.km.util.PrefManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5, 6 and 7 on ContentActivity: reading lists, selection with its actions, font sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * The database is built on the same application the activities run in, so rows added here are
     * the rows the activity reads.
     */
    private final Database database = new Database(RuntimeEnvironment.getApplication());

    static ContentActivity open(String page, String menu) {
        Intent intent = new Intent().putExtra("page", page);
        if (menu != null) intent.putExtra("menu", menu);
        // setup carries the activity through create, start and resume, and visible attaches its
        // window so views can be clicked.
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().visible().get();
        // Idling the main looper runs any work the activity posted while starting, before the
        // tests make their assertions.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static ListView list(ContentActivity activity) {
        return activity.findViewById(R.id.contentList);
    }

    static ActionMode longPress(ContentActivity activity, int row) throws Exception {
        ListView list = list(activity);
        // The listener is called directly with a null view and id 0, so the activity's handler may
        // rely only on the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        // The action mode is read from the private field by name. Renaming mActionMode in
        // ContentActivity breaks every test that uses this helper.
        Field mode = ContentActivity.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(activity);
    }

    @Test
    public void hadithListShowsItsFileAndRevealsTheReferenceOnTap() {
        // Page 02/1 under the hadith menu lists the two entries of its asset file.
        ListView list = list(open("02/1", "hadith"));
        assertEquals(2, list.getAdapter().getCount());
        // Passing a null convertView forces a freshly inflated row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("نص عربي معصوم۲ ۲", ((TextView) row.findViewById(R.id.arabicTextHadith)).getText().toString());
        TextView reference = row.findViewById(R.id.refrenceTextHadith);
        // The reference starts hidden behind a placeholder label until it is tapped.
        assertEquals("نمایش منابع", reference.getText().toString());
        reference.performClick();
        // The row is bound again with itself as convertView and now shows the real source, so the
        // reveal survives rebinding.
        reference = list.getAdapter().getView(1, row, list).findViewById(R.id.refrenceTextHadith);
        assertEquals("منبع معصوم۲ ۲", reference.getText().toString());
    }

    @Test
    public void savedScrollRowComesBackAndBackSavesIt() {
        // Row 2 is stored under key 03 before opening, so the activity has a saved row to restore.
        database.addScroll("03", 2);
        ContentActivity sms = open("03", null);
        assertEquals(3, list(sms).getAdapter().getCount());
        assertEquals(2, list(sms).getSelectedItemPosition());
        list(sms).setSelection(1);
        shadowOf(getMainLooper()).idle();
        // Back stores the first visible row under the same page key, overwriting the 2 stored
        // above.
        sms.onBackPressed();
        assertEquals(list(sms).getFirstVisiblePosition(), database.getScroll("03"));
    }

    @Test
    public void logoOptionOpensTheSite() {
        ContentActivity activity = open("04", null);
        // The logo menu item is expected to start a view intent carrying the publisher's site
        // link.
        shadowOf(activity).clickMenuItem(R.id.action_logo);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://app-publisher.example", site.getDataString());
    }

    @Test
    public void selectionCountsRowsAndSharesOrCopiesThem() throws Exception {
        ContentActivity activity = open("03", null);
        // A long press starts the mode with row 0 selected and titled with the count "1". Page 03
        // offers no favourite action.
        ActionMode mode = longPress(activity, 0);
        assertEquals("1", mode.getTitle());
        assertNull(mode.getMenu().findItem(R.id.menu_fave));
        // While the mode is active, a plain item click adds row 2 to the selection, so the count
        // becomes "2".
        list(activity).performItemClick(null, 2, 0);
        assertEquals("2", mode.getTitle());

        // Sharing sends two hashtag header lines, a blank line, then the selected rows in list
        // order, rows 0 and 2 here.
        mode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("#پیامک_مهدوی\n#نرم_افزار_جامع_مهدویت\n\nپیامک اول\n\n\nپیامک سوم",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The mode is read again after a new long press on row 1. The copied text has the same
        // header, with three newlines before its only row.
        mode = longPress(activity, 1);
        mode.getMenu().performIdentifierAction(R.id.menu_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#پیامک_مهدوی\n#نرم_افزار_جامع_مهدویت\n\n\nپیامک دوم",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void favouriteDialogNeedsATitleThenFilesTheSelection() throws Exception {
        // Page 01/0 under the hadith menu is a list of the kind that offers the favourite action.
        ContentActivity activity = open("01/0", "hadith");
        longPress(activity, 1).getMenu().performIdentifierAction(R.id.menu_fave, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.titleText);
        // Confirming with an empty title sets an error on the field and leaves the dialog open.
        dialog.findViewById(R.id.confirmLayout).performClick();
        assertNotNull(title.getError());
        assertTrue(dialog.isShowing());

        title.setText("برگزیده");
        dialog.findViewById(R.id.confirmLayout).performClick();
        // Once a title is typed, confirming closes the dialog and files selected row 1 under that
        // title.
        assertTrue(!dialog.isShowing());
        List<Hadith> saved = database.getAllHadith("برگزیده");
        assertEquals(1, saved.size());
        // The prefix is stripped before comparing, so the check holds whether or not the stored
        // translation carries it.
        assertEquals("ترجمه امام ۲", saved.get(0).getTranslateText().replace("فرمودند: \n", ""));

        // a title picked from the list serves when none is typed
        longPress(activity, 0).getMenu().performIdentifierAction(R.id.menu_fave, 0);
        dialog = ShadowDialog.getLatestDialog();
        ListView titles = dialog.findViewById(R.id.titleList);
        // With the field left empty, picking the first listed title files the row there, bringing
        // that title to two rows.
        titles.performItemClick(null, 0, 0);
        dialog.findViewById(R.id.confirmLayout).performClick();
        assertEquals(2, database.getAllHadith("برگزیده").size());
    }

    @Test
    public void deletingAFavouriteLeavesExactlyWhatIsStored() throws Exception {
        // Three favourites are filed under the title "title" before the screen opens.
        for (int i = 1; i <= 3; i++) database.addHadith(new Hadith("a" + i, "t" + i, "r" + i, "f"), "title");
        // Under the fave menu, the number after -22/ is an index into getAllTitles. Index 0 is
        // "title", the only title stored at this point.
        ContentActivity activity = open("-22/0", "fave");
        assertEquals(3, list(activity).getAdapter().getCount());
        // Deleting row 0 leaves t2 and t3 in their original order, both in the list and in the
        // database.
        longPress(activity, 0).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("t2", ((Hadith) list.getAdapter().getItem(0)).getTranslateText());
        assertEquals("t3", ((Hadith) list.getAdapter().getItem(1)).getTranslateText());
        assertEquals(2, database.getAllHadith("title").size());

        // deleting every row of a title closes its screen, with no other title shown
        database.addHadith(new Hadith("a", "t", "r", "f"), "one");
        // The index is looked up instead of assumed, because the order of titles is not fixed by
        // this test.
        activity = open("-22/" + database.getAllTitles().indexOf("one"), "fave");
        longPress(activity, 0).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertTrue(activity.isFinishing());
        // The finishing screen's list still holds the removed row instead of loading another
        // title's rows.
        assertEquals("t", ((Hadith) list(activity).getAdapter().getItem(0)).getTranslateText());
        // Removing the last row under "one" removes that title from the store as well.
        assertEquals(Collections.singletonList("title"), database.getAllTitles());
    }

    @Test
    public void fontSizeDialogChangesSavesAndAppliesSizes() {
        // Page 02/0 under the hadith menu shows Arabic text, so the dialog includes the Arabic
        // controls.
        ContentActivity activity = open("02/0", "hadith");
        activity.findViewById(R.id.img_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.arabicView).getVisibility());
        // One press raising the Persian size and one press lowering the Arabic size give the
        // stored values 22 and 26.
        dialog.findViewById(R.id.persianUpZoom).performClick();
        dialog.findViewById(R.id.arabicDownZoom).performClick();
        PrefManager pref = new PrefManager(activity);
        assertEquals(22, pref.getPersianFontSize());
        assertEquals(26, pref.getArabicFontSize());
        assertEquals("اندازه قلم: 22", ((TextView) dialog.findViewById(R.id.sizePersianTv)).getText().toString());
        ListView list = list(activity);
        View row = list.getAdapter().getView(0, null, list);
        // A newly inflated row picks up both saved sizes, so the change reaches rows bound after
        // the dialog.
        assertEquals(22f, ((TextView) row.findViewById(R.id.translateTextHadith)).getTextSize(), 0.01);
        assertEquals(26f, ((TextView) row.findViewById(R.id.arabicTextHadith)).getTextSize(), 0.01);
    }
}
