/*
 * Opens the feed screen: it passes the unread feed ids from the local Database to readFeeds,
 * clears the app icon's badge count, then lists all stored feeds through FeedAdapter. When no
 * feeds are stored it shows a not-found toast and finishes.
 */
package ir.cyrenex.km.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.onesignal.shortcutbadger.ShortcutBadger;

import ir.cyrenex.km.R;
import ir.cyrenex.km.adapter.FeedAdapter;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_layout);
        Database database = new Database(this);
        // mark all feeds as read
        database.readFeeds(database.getUnreadFeedsIds());
        // Clears the launcher badge count right after the unread feeds are marked read.
        ShortcutBadger.removeCount(this);
        List<Feed> list = database.getFeeds();
        if (list.isEmpty()) {
            Toast.makeText(getApplicationContext(), "موردی یافت نشد!", Toast.LENGTH_LONG).show();
            finish();
        }
        FeedAdapter feedAdapter = new FeedAdapter(getApplicationContext(), this, list);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(feedAdapter);
        // A transparent selector hides the row press highlight.
        listView.setSelector(android.R.color.transparent);
        listView.clearFocus();
    }

    /**
     * Builds five sample Feed entries with ids 0 to 4, mixing null and set URL arguments,
     * multi-line and single-line text, and one timestamp 1,000,000,000 ms (about 11.6 days) in the
     * past. It stores each one with addFeed and returns the list.
     */
    private List<Feed> getRandomFeed() {
        List<Feed> feedList = new ArrayList<>();
        feedList.add(new Feed(0, "", null, "title", "status\n" +
                "\n" +
                "sdfsdfsd\n" +
                "dfgsgew\n" +
                "ergfwegwe\n" +
                "wewerfwegwe\n", false, null, System.currentTimeMillis()));
        feedList.add(new Feed(1, "", "https://www.digikala.com/product/dkp-191590/%d8%b4%da%a9%d9%84%d8%a7%d8%aa-%d8%ae%d9%88%d8%b1%db%8c-%d9%88%d9%86%d8%a7%d9%84%db%8c%d8%a7-%d9%85%d8%af%d9%84-angel-yl003", "title", "status", false, null, System.currentTimeMillis()));
        feedList.add(new Feed(2, "", null, "title", "status", false, null, System.currentTimeMillis()-1000000000));
        feedList.add(new Feed(3, "", "https://file.digikala.com/digikala/Image/Webstore/Banner/1395/9/25/ab0f2df5.jpg", "title", "status", false, "https://file.digikala.com/digikala/Image/Webstore/Banner/1395/9/25/ab0f2df5.jpg", System.currentTimeMillis()));
        feedList.add(new Feed(4, "",null, "title", "status", false, "https://file.digikala.com/digikala/Image/Webstore/Banner/1395/9/25/ab0f2df5.jpg", System.currentTimeMillis()));
        Database database = new Database(this);
        for (Feed feed : feedList) {
            database.addFeed(feed);
        }
        return feedList;
    }
}
