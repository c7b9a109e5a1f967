/*
 * Robolectric tests for FeedActivity. openWithTwoFeeds seeds two feeds into the shared Database
 * and opens the screen. The tests then check five things: the newest-first order, the unread count
 * dropping to zero with the badge log that follows, the toast-and-close path when no feeds exist,
 * and the copy, share and delete actions on a row. Delete goes through a confirm dialog, and its
 * result is applied only after the main looper is idled.
 */
package ir.cyrenex.km;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ir.cyrenex.km.activities.FeedActivity;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Feed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the feeds screen and its copy, delete and share actions.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * app and database share the application context, so the feeds seeded here are the ones the
     * activity reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final Database database = new Database(app);

    private FeedActivity openWithTwoFeeds() {
        // Feed 1 has no link and the smaller last value. Feed 2 has a link and the larger last
        // value, and it is expected at row 0.
        database.addFeed(new Feed(1, "", null, "اول", "s1", false, null, 1000L));
        database.addFeed(new Feed(2, "", null, "دوم", "s2", false, "http://b.example", 2000L));
        return Robolectric.buildActivity(FeedActivity.class).setup().get();
    }

    @Test
    public void feedsShowNewestFirstAndAreMarkedRead() {
        FeedActivity activity = openWithTwoFeeds();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("دوم", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("s2", ((TextView) row.findViewById(R.id.expandable_text)).getText().toString());
        // Opening the screen marks every feed as read, so the unread count becomes 0.
        assertEquals(0, database.getUnreadCount());
        // ShortcutBadger logs under its own tag. The last entry must report a count of 0, which
        // shows the badge was updated after the feeds were marked read.
        List<ShadowLog.LogItem> badge = ShadowLog.getLogsForTag("ShortcutBadger");
        assertTrue(badge.get(badge.size() - 1).msg.endsWith("count: 0"));
    }

    @Test
    public void noFeedsToastsAndCloses() {
        // Without feeds, the screen shows a toast and finishes during setup.
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        assertEquals("موردی یافت نشد!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedCanBeCopiedSharedAndDeletedAfterConfirming() {
        FeedActivity activity = openWithTwoFeeds();
        ListView list = activity.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.copyItem).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copied text is the title, the text and the link, joined by newlines.
        assertEquals("دوم\ns2\nhttp://b.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.shareItem).performClick();
        // Share is started through the application context, so it is read from the application's
        // shadow, not from the activity's.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("دوم\ns2\nhttp://b.example", share.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.deleteItem).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the delete. Idling runs the dialog's posted work before the
        // count is checked, and both feeds remain.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, database.getFeeds().size());
        // The same row view is clicked again. It is still bound to feed 2, so this delete removes
        // the newer feed.
        row.findViewById(R.id.deleteItem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed delete reach both the database and the adapter before the
        // assertions.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // Feed 1 is the only one left, so the row that was deleted was feed 2.
        assertEquals(1, database.getFeeds().get(0).getId());
    }
}
