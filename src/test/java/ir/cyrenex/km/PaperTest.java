/*
 * Robolectric tests for PaperActivity, which renders a paper or book page into a WebView with
 * loadDataWithBaseURL. open builds a page from a "page" key and a title, then idles the looper so
 * the posted load runs. The page helper reads the last HTML loaded. The tests cover four things:
 * the page content, the headings dialog and how it feeds the toolbar SearchView, a query passed in
 * from search, scroll position saved on back and restored on the next open, and font-size
 * restyling.
 */
package ir.cyrenex.km;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.cyrenex.km.activities.PaperActivity;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.util.PrefManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9 (and job 7 on its screen): paper and book pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /**
     * visible() and the idle are both needed before reading the page, because the HTML is loaded
     * through posted work.
     */
    private static PaperActivity open(String page, String title) {
        Intent intent = new Intent().putExtra("page", page).putExtra("title", title);
        PaperActivity activity = Robolectric.buildActivity(PaperActivity.class, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String page(PaperActivity activity) {
        // The WebView shadow keeps the data of the last loadDataWithBaseURL call, so a restyle
        // replaces what this helper returns.
        return shadowOf((WebView) activity.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void paperAndBookPagesReadTheirFiles() {
        PaperActivity paper = open("1", "مقاله دوم");
        assertEquals("مقاله دوم", paper.getSupportActionBar().getTitle());
        // Paper pages are wrapped in an html and body with dir="rtl", and the paragraph keeps its
        // newlines.
        assertTrue(page(paper), page(paper).contains("<p>\nبند اول مقاله ۲.\n</p>") && page(paper).startsWith("<html><body dir=\"rtl\""));

        PaperActivity book = open("-3/1", "کتاب");
        // Book keys such as "-3/1" render headings as h3, each followed by its paragraph.
        assertTrue(page(book), page(book).contains("<h3>سرآغاز ۲</h3>\n<p>متن بخش ۲ از کتاب ۴.</p>"));
    }

    private static SearchView searchView(PaperActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search view is the action view of the toolbar's search item.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void headingsDialogFiltersAndSearchesThePickedHeading() {
        PaperActivity book = open("-3/1", "کتاب");
        shadowOf(book).clickMenuItem(R.id.action_hir);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's view tree is searched for its first ListView.
        ListView headings = findList(dialog.getWindow().getDecorView());
        // Page "-3/1" has two headings, in page order.
        assertEquals(2, headings.getAdapter().getCount());
        assertEquals("سرآغاز ۲", headings.getAdapter().getItem(0));
        // The filter field is the first child of the list's parent.
        EditText filter = (EditText) ((ViewGroup) headings.getParent()).getChildAt(0);
        filter.setText("گفتار");
        // Typing narrows the list to the headings that contain the text, leaving one.
        assertEquals(1, headings.getAdapter().getCount());
        headings.performItemClick(null, 0, 0);
        // Picking a heading puts its text into the search query and closes the dialog.
        assertEquals("گفتار ۲", searchView(book).getQuery().toString());
        assertTrue(!dialog.isShowing());
    }

    /**
     * findList walks the tree depth-first in pre-order, returns the first ListView it meets, and
     * returns null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pageFromASearchOpensWithItsQueryAndFindButtons() {
        Intent intent = new Intent().putExtra("page", "0").putExtra("title", "مقاله").putExtra("query", "بند");
        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class, intent).setup().visible().get();
        // Expanding the search item and filling in the query happen after a delay, so the clock is
        // advanced one second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar toolbar = paper.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).isActionViewExpanded());
        assertEquals("بند", searchView(paper).getQuery().toString());
        LinearLayout bar = (LinearLayout) searchView(paper).getChildAt(0);
        // The last two children of the search bar are the find Buttons that get added.
        assertTrue(bar.getChildAt(bar.getChildCount() - 1) instanceof Button);
        assertTrue(bar.getChildAt(bar.getChildCount() - 2) instanceof Button);
    }

    @Test
    public void scrollIsSavedOnBackAndComesBack() {
        PaperActivity book = open("-5/0", "کتاب");
        // Scrolling to y 40 and then pressing back stores 40 in the database under the page key
        // "-5/0".
        book.findViewById(R.id.text).scrollTo(0, 40);
        book.onBackPressed();
        assertEquals(40, new Database(RuntimeEnvironment.getApplication()).getScroll("-5/0"));
        book = open("-5/0", "کتاب");
        // The saved scroll is applied after a delay, so the clock is advanced before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(40, book.findViewById(R.id.text).getScrollY());
    }

    @Test
    public void fontSizeDialogRestylesThePage() {
        PaperActivity paper = open("0", "مقاله");
        paper.findViewById(R.id.img_setting).performClick();
        // One Persian step up stores 22, and the page is loaded again with a font-size of 22px.
        ShadowDialog.getLatestDialog().findViewById(R.id.persianUpZoom).performClick();
        assertEquals(22, new PrefManager(paper).getPersianFontSize());
        assertTrue(page(paper).contains("font-size:22px"));
    }
}
