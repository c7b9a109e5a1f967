/*
 * Robolectric tests for MenuActivity and DonateActivity. clickCell clicks one home-grid cell and
 * returns the intent it started. The tests cover four things: which screen each cell and image
 * opens, the about text, the two-press exit, and the rating prompt shown on exit. The rating
 * prompt is controlled by PrefManager's showComment flag, which some tests switch off first. The
 * last test shows that the feed badge follows the database when the home screen resumes.
 */
package ir.cyrenex.km;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.cyrenex.km.activities.DonateActivity;
import ir.cyrenex.km.activities.FeedActivity;
import ir.cyrenex.km.activities.MainActivity;
import ir.cyrenex.km.activities.MenuActivity;
import ir.cyrenex.km.activities.SearchActivity;
import ir.cyrenex.km.activities.SettingActivity;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Feed;
import ir.cyrenex.km.util.PrefManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2, 3 and 19: the home grid and its images, leaving home, and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The cell view comes from the adapter itself, so the click sees the same view the grid would
     * show at that position.
     */
    private Intent clickCell(MenuActivity menu, int position) {
        GridView grid = menu.findViewById(R.id.recycler_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void gridCellsAndImagesOpenTheirScreens() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        assertEquals(SettingActivity.class.getName(), clickCell(menu, 0).getComponent().getClassName());
        // Cell 0 starts SettingActivity for a result, with request code 1.
        assertEquals(1, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        Intent fave = clickCell(menu, 1);
        assertEquals(MainActivity.class.getName(), fave.getComponent().getClassName());
        // The favourites cell opens MainActivity with page "-22", which is the favourite-titles
        // list.
        assertEquals("-22", fave.getStringExtra("page"));
        assertEquals(SearchActivity.class.getName(), clickCell(menu, 2).getComponent().getClassName());
        assertEquals(DonateActivity.class.getName(), clickCell(menu, 3).getComponent().getClassName());
        // no store app here: the collection opens in a browser
        assertEquals("http://cafebazaar.ir/developer/cyrenex", clickCell(menu, 4).getDataString());
        // Installing the store package makes cell 4 send its intent to the store app with a
        // store-scheme URI, instead of to the browser URL.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.farsitel.bazaar";
        shadowOf(menu.getPackageManager()).installPackage(store);
        Intent storeIntent = clickCell(menu, 4);
        assertEquals("com.farsitel.bazaar", storeIntent.getPackage());
        assertEquals("bazaar://collection?slug=by_author&aid=cyrenex", storeIntent.getDataString());
        // Cell 5 wraps a mailto intent in a chooser. The mail body carries the app version and a
        // user id of 36 hex digits and dashes.
        Intent chooser = clickCell(menu, 5);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString();
        assertTrue(mail, mail.startsWith("mailto:") && mail.contains("app version : 1.0") && mail.matches("(?s).*user id : [0-9a-f-]{36}.*"));

        menu.findViewById(R.id.salavatImage).performClick();
        Intent salavat = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), salavat.getComponent().getClassName());
        // The salavat image opens MainActivity at page "-1".
        assertEquals("-1", salavat.getStringExtra("page"));
        menu.findViewById(R.id.feed_image).performClick();
        assertEquals(FeedActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        DonateActivity about = Robolectric.buildActivity(DonateActivity.class).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        // The about screen's only child is one TextView holding the app name and the version.
        assertEquals("KM\nنسخه 1.0", text.getText().toString());
    }

    @Test
    public void leavingHomeTakesTwoBackPressesWithinTwoSeconds() {
        // Turning showComment off skips the rating prompt, so back presses follow the two-press
        // exit.
        new PrefManager(RuntimeEnvironment.getApplication()).setShowComment(false);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        // The first press only shows a toast and leaves the screen open.
        assertEquals("لطفاً کلید بازگشت را  مجدداً فشار دهید", ShadowToast.getTextOfLatestToast());
        // Idling for 2100 ms passes the two-second window, so the next press again counts as a
        // first press.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        // This press falls within two seconds of the previous one, so the screen finishes.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ratingPromptAnswersDecideItsReturn() {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // With showComment at its starting value, the second press opens the rating prompt instead
        // of finishing at once.
        menu.onBackPressed();
        menu.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral answer closes the app and keeps showComment on, so the prompt returns next
        // time.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // not now
        shadowOf(getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        assertTrue(pref.getShowComment());

        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onBackPressed();
        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // ok
        shadowOf(getMainLooper()).idle();
        // The positive answer opens the app's store page, finishes the screen and turns
        // showComment off.
        assertEquals("bazaar://details?id=ir.cyrenex.km", shadowOf(menu).getNextStartedActivity().getDataString());
        assertTrue(menu.isFinishing());
        assertFalse(pref.getShowComment());
    }

    @Test
    public void badgeShowsAgainWhenNewFeedsArriveOnTheSameScreen() {
        org.robolectric.android.controller.ActivityController<MenuActivity> controller =
                Robolectric.buildActivity(MenuActivity.class).setup();
        TextView badge = controller.get().findViewById(R.id.feed_count);
        // With no unread feeds, the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());

        new Database(RuntimeEnvironment.getApplication()).addFeed(new Feed(3, "", null, "t", "s", false, null, 1L));
        // Adding an unread feed and then pausing and resuming the same screen makes the badge read
        // the new count of 1.
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }
}
