/*
 * Exercises Database directly on the Robolectric application. The tests check that a favourite
 * hadith is filed at most once under each title, that a feed id is stored once with a read flag,
 * and that a scroll row keyed by a string is inserted and then updated.
 */
package ir.cyrenex.km;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Feed;
import ir.cyrenex.km.entity.Hadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The storage rules under favourites, feeds and saved scroll rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void aHadithIsFiledOnlyOnceUnderATitle() {
        Hadith hadith = new Hadith("a", "t", "r", "f");
        // A positive result means the row was added. 0 means it was refused.
        assertTrue(database.addHadith(hadith, "x") > 0);
        // A second hadith that differs only in its Arabic text is refused under x.
        assertEquals(0, database.addHadith(new Hadith("other arabic", "t", "r", "f"), "x"));
        // The same hadith may still be filed under a different title.
        assertTrue(database.addHadith(hadith, "y") > 0);
        assertEquals(1, database.getAllHadith("x").size());
        // The titles are compared as sets because their order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), new HashSet<>(database.getAllTitles()));
    }

    @Test
    public void feedIdsAreStoredOnceAndReadingClearsTheUnreadCount() {
        assertTrue(database.addFeed(new Feed(4, "", null, "t", "s", false, null, 1L)));
        // A second feed with id 4 is refused even though its title and time differ.
        assertFalse(database.addFeed(new Feed(4, "", null, "other", "s", false, null, 2L)));
        assertTrue(database.addFeed(new Feed(6, "", null, "t", "s", false, null, 3L)));
        assertEquals(2, database.getUnreadCount());
        // Marking every unread id as read brings the unread count to 0, and the stored feed then
        // reports itself as read.
        database.readFeeds(database.getUnreadFeedsIds());
        assertEquals(0, database.getUnreadCount());
        assertTrue(database.getFeeds().get(0).isReadStatus());
    }

    @Test
    public void scrollIsInsertedThenUpdated() {
        // A key that was never stored reads as 0, the same value a stored row 0 would give.
        assertEquals(0, database.getScroll("k"));
        assertTrue(database.addScroll("k", 3));
        // A second add on the same key updates the row and still returns true, so the read gives
        // 5.
        assertTrue(database.addScroll("k", 5));
        assertEquals(5, database.getScroll("k"));
        assertEquals(0, database.getScroll("other"));
    }
}
