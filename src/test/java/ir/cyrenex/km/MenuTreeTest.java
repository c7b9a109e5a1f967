/*
 * Robolectric test that walks the whole menu tree depth-first from page "-1". Every row is
 * clicked. Rows that open MainActivity are walked as deeper menus, and each other target is opened
 * and checked for readable text. The keys of visited menus go into a sorted set, and every leaf
 * reached is appended to a list. The sizes and contents of both are then checked against the
 * expected tree.
 */
package ir.cyrenex.km;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import ir.cyrenex.km.activities.ContentActivity;
import ir.cyrenex.km.activities.DoaPageActivity;
import ir.cyrenex.km.activities.GalleryActivity;
import ir.cyrenex.km.activities.MainActivity;
import ir.cyrenex.km.activities.PaperActivity;
import ir.cyrenex.km.entity.Hadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: every row reached from "-1" opens its menu level or reading screen, and every reading
 * screen shows readable text from its file.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTreeTest {

    /**
     * menus is a TreeSet, so the key set can be compared without regard to visit order. leaves is
     * a List, so its size counts every leaf row reached.
     */
    private final TreeSet<String> menus = new TreeSet<>();
    private final List<String> leaves = new ArrayList<>();

    /**
     * assertReadable passes when the text is not blank and holds only these characters:
     * Arabic-block letters, the zero-width non-joiner, whitespace, word characters, and . : ، < >
     * / -.
     */
    static void assertReadable(String where, String text) {
        assertTrue(where + ": " + text, text.trim().length() > 0
                && text.matches("(?s)[\\u0600-\\u06FF\\u200c\\s\\w.:،<>/-]+"));
    }

    private void walk(String key) {
        menus.add(key);
        // Each menu level gets its own MainActivity, built from the page key.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", key)).setup().get();
        ListView list = main.findViewById(R.id.mainList);
        assertTrue(key, list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, 0);
            Intent next = shadowOf(main).getNextStartedActivity();
            // getNextStartedActivity also removes the intent from the queue, so each row's intent
            // is read exactly once.
            if (next == null) continue; // rows that only say "coming soon"
            String target = next.getComponent().getClassName();
            String where = key + " row " + i + " -> " + next.getExtras();
            if (target.equals(MainActivity.class.getName())) {
                // The recursion follows the nested page key before moving on to the next row of
                // this level.
                walk(next.getStringExtra("page"));
            } else if (target.equals(ContentActivity.class.getName())) {
                ListView rows = Robolectric.buildActivity(ContentActivity.class, next).setup().get().findViewById(R.id.contentList);
                Object first = rows.getAdapter().getItem(0);
                // The first row is a Hadith in hadith lists and a plain String elsewhere. Only the
                // translation is checked for Hadith rows.
                assertReadable(where, first instanceof Hadith ? ((Hadith) first).getTranslateText() : (String) first);
                // A leaf's key is its page, plus "#number" when a number extra was sent. For
                // example, "e104/0#25".
                leaves.add(next.getStringExtra("page") + (next.hasExtra("number") ? "#" + next.getIntExtra("number", 0) : ""));
            } else if (target.equals(PaperActivity.class.getName())) {
                Activity paper = Robolectric.buildActivity(PaperActivity.class, next).setup().get();
                String page = shadowOf((android.webkit.WebView) paper.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
                // Markup is removed before the check: tags, quotes, #, ;, = and lowercase names
                // ending in a colon. For example, "font-size:22px" becomes "font22px", which
                // passes.
                assertReadable(where, page.replaceAll("<[^>]*>|\"|#|;|=|-?[a-z]+:", ""));
                leaves.add(next.getStringExtra("page"));
            } else if (target.equals(DoaPageActivity.class.getName())) {
                ListView rows = Robolectric.buildActivity(DoaPageActivity.class, next).setup().get().findViewById(R.id.doaListView);
                // A doa page has at least two rows, and row 0 must hold readable text.
                assertTrue(where, rows.getAdapter().getCount() >= 2);
                assertReadable(where, (String) rows.getAdapter().getItem(0));
                leaves.add(next.getStringExtra("doa"));
            } else {
                // Any other target must be the gallery, so an unexpected screen fails here.
                assertEquals(GalleryActivity.class.getName(), target);
                leaves.add("gallery");
            }
        }
    }

    @Test
    public void everyRowFromTheMainListReachesItsScreen() {
        // "-1" is the root, and walk visits every menu and leaf below it.
        walk("-1");
        List<String> expected = new ArrayList<>(Arrays.asList("-1", "0", "00", "01", "02", "2", "21", "22", "23",
                "11", "4", "10", "010", "011", "014", "015", "017", "0140", "0142", "01410", "01411"));
        // Keys 100 through 127 add the 28 book menus.
        for (int b = 0; b < 28; b++) expected.add(String.valueOf(100 + b));
        assertEquals(new TreeSet<>(expected), menus);
        // 6 hadith, 2 vasaya/sms, 1 gallery, 21 doa, 56 book, 2 paper pages and 35 poem files
        assertEquals(123, leaves.size());
        // These keys are spot checks. They show that the tree reaches each kind of leaf, including
        // numbered hadith pages.
        assertTrue(leaves.containsAll(Arrays.asList("00/1", "01/1", "02/1", "03", "04", "gallery", "0/16", "2/1",
                "-27/1", "1", "p001,2,0", "p001,1,2", "e00,1,1,1", "e104/0#25", "e00,4,2,0", "e104/1#11")));
    }
}
