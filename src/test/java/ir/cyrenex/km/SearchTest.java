/*
 * Drives one SearchActivity per test instance. search picks the spinner position for the content
 * type, types the query and clicks confirmLayout, then returns the next started activity or null.
 * The tests use position 0 for hadith, 1 for doa, 2 for paper, 3 for book and 4 for poem. Each
 * result intent is then built as a real activity so its list can be read. tapFirstRow clicks row 0
 * of MainActivity's mainList, so that activity starts the next screen.
 */
package ir.cyrenex.km;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ir.cyrenex.km.activities.ContentActivity;
import ir.cyrenex.km.activities.DoaPageActivity;
import ir.cyrenex.km.activities.MainActivity;
import ir.cyrenex.km.activities.PaperActivity;
import ir.cyrenex.km.activities.SearchActivity;
import ir.cyrenex.km.entity.Hadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: search in hadith, doa, paper, book and poem, and what the results open.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The activity is built when the field is set, so each test starts from a fresh search screen.
     */
    private final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

    private Intent search(int type, String query) {
        ((Spinner) search.findViewById(R.id.searchSpinner)).setSelection(type);
        ((EditText) search.findViewById(R.id.searchInputText)).setText(query);
        search.findViewById(R.id.confirmLayout).performClick();
        // getNextStartedActivity removes the intent it returns, and returns null when nothing was
        // started, which the empty-query test relies on.
        return shadowOf(search).getNextStartedActivity();
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView tapFirstRow(MainActivity results) {
        ListView list = results.findViewById(R.id.mainList);
        // performItemClick with a null view, position 0 and id 0 runs the list's item-click
        // listener as a tap on the first row would.
        list.performItemClick(null, 0, 0);
        return list;
    }

    @Test
    public void hadithSearchListsMatchesWithTheirSource() {
        // The query matches two hadiths, and the first row's source label shows which source that
        // hadith came from.
        Intent found = search(0, "ترجمه معصوم۲");
        assertEquals(ContentActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("-1", found.getStringExtra("page"));
        ListView list = open(ContentActivity.class, found).findViewById(R.id.contentList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("معصوم دوم", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fromText)).getText().toString());
    }

    @Test
    public void doaSearchMatchesNamesAndOpensTheDoa() {
        // Doa results open in MainActivity. Tapping the first row starts DoaPageActivity with the
        // doa's title and three list entries.
        MainActivity results = open(MainActivity.class, search(1, "فرج"));
        assertEquals("دعای فرج", tapFirstRow(results).getAdapter().getItem(0));
        DoaPageActivity doa = open(DoaPageActivity.class, shadowOf(results).getNextStartedActivity());
        assertEquals("دعای فرج", doa.getSupportActionBar().getTitle());
        assertEquals(3, ((ListView) doa.findViewById(R.id.doaListView)).getAdapter().getCount());
    }

    @Test
    public void paperAndBookSearchesOpenTheMatchingPagesWithTheQuery() {
        // The paper query gives one row. Tapping it starts PaperActivity with page "1" and the
        // query passed along.
        MainActivity papers = open(MainActivity.class, search(2, "مقاله ۲"));
        assertEquals(1, tapFirstRow(papers).getAdapter().getCount());
        Intent paper = shadowOf(papers).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("1", paper.getStringExtra("page"));
        assertEquals("مقاله ۲", paper.getStringExtra("query"));

        // The book query lists two sections, and tapping the first starts a page whose path is
        // "-27/0".
        MainActivity books = open(MainActivity.class, search(3, "کتاب ۲۸"));
        assertEquals(Arrays.asList("کتاب ۲۸، بخش ۱", "کتاب ۲۸، بخش ۲"),
                Arrays.asList(tapFirstRow(books).getAdapter().getItem(0), books.<ListView>findViewById(R.id.mainList).getAdapter().getItem(1)));
        assertEquals("-27/0", shadowOf(books).getNextStartedActivity().getStringExtra("page"));
    }

    @Test
    public void poemSearchListsTheMatchingVerses() {
        // The poem query gives page "5", and the first two matching verses are listed as items,
        // the second with its surrounding newlines.
        Intent found = search(4, "4-20-0");
        assertEquals("5", found.getStringExtra("page"));
        ListView list = open(ContentActivity.class, found).findViewById(R.id.contentList);
        assertEquals(Arrays.asList("بيت اول 4-20-0", "\nبيت دوم 4-20-0\n"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));

        // a file that its reading list reads as UTF-8 is searched as UTF-8 too
        list = open(ContentActivity.class, search(4, "بیت دوم 4-10-0")).findViewById(R.id.contentList);
        // The item is trimmed because listed verses can carry surrounding newlines, as the second
        // item above does.
        assertEquals("بیت دوم 4-10-0", list.getAdapter().getItem(0).toString().trim());
    }

    @Test
    public void emptyQueryDoesNothingAndNoMatchToasts() {
        // An empty query starts nothing and shows no toast. A query with no match also starts
        // nothing, but shows the not-found toast.
        assertNull(search(0, ""));
        assertNull(ShadowToast.getLatestToast());
        assertNull(search(0, "نیست"));
        assertEquals("حدیث مورد نظر یافت نشد.", ShadowToast.getTextOfLatestToast());
    }
}
