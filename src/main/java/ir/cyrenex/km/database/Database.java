/*
 * Keeps three SQLite tables: favorite hadiths grouped by a title string, saved scroll positions
 * keyed by a tree string, and feeds keyed by their own id with a read flag. Each public method
 * gets a database from getReadableDatabase or getWritableDatabase, runs one query, or a loop of
 * single-row updates in readFeeds, and closes any cursor it opened. The add methods first run an
 * existence check (hadithExist, scrollExists, feedExists) and only insert when it finds nothing.
 * addScroll updates the existing row instead. getFeeds and getUnreadFeedsIds walk their cursor
 * from last row to first, so they return rows in the reverse of the order SQLite yields them.
 */
package ir.cyrenex.km.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ir.cyrenex.km.entity.Feed;
import ir.cyrenex.km.entity.Hadith;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Database extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "Mahdi";

    // Table Names
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_SCROLL = "scroll";
    private static final String TABLE_FEEDS = "feeds";


    // Common column names
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";

    // Hadith Table - column names
    private static final String KEY_ARABIC = "arabic";
    private static final String KEY_TRANSLATE = "translate";
    private static final String KEY_REFERENCE = "reference";
    private static final String KEY_FROM = "from_text";

    // Scroll Tree  - column names
    private static final String KEY_POSITION = "position";
    private static final String KEY_TREE = "tree";

    // Feeds Table - column names
    private static final String KEY_PROFILE_URL = "profileUrl";
    private static final String KEY_FEED_IMAGE = "feedImageUrl";
    private static final String KEY_STATUS = "status";
    private static final String KEY_READ_STATUS = "readStatus";
    private static final String KEY_LINK = "link";
    private static final String KEY_TIMESTAMP = "timeStamp";

    // Table Create Statements
    private static final String CREATE_TABLE_FAVORITES = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FAVORITES + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ARABIC + " TEXT,"
            + KEY_TRANSLATE + " TEXT," + KEY_REFERENCE + " TEXT," + KEY_TITLE + " TEXT," + KEY_FROM + " TEXT" + ")";

    /**
     * The tree column has no UNIQUE constraint, so one row per key is kept only because addScroll
     * checks scrollExists before inserting.
     */
    private static final String CREATE_TABLE_SCROLL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SCROLL + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_POSITION + " INTEGER,"
            + KEY_TREE + " TEXT" + ")";

    /**
     * id is INTEGER PRIMARY KEY and addFeed fills it from Feed.getId(), so a second insert with
     * the same id fails. readStatus holds 1 for read and 0 for unread.
     */
    private static final String CREATE_TABLE_FEEDS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FEEDS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PROFILE_URL + " TEXT "
            + "," + KEY_FEED_IMAGE + " TEXT " + "," + KEY_TITLE + " TEXT " + "," + KEY_STATUS + " TEXT "
            + "," + KEY_READ_STATUS + " INTEGER " + "," + KEY_LINK + " TEXT " + "," + KEY_TIMESTAMP + " BIGINT" + ")";


    private static final String LOG = "DatabaseHelper";

    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file to decide
     * whether to call onCreate or onUpgrade. The null argument selects the default cursor factory.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_FAVORITES);
        db.execSQL(CREATE_TABLE_SCROLL);
        db.execSQL(CREATE_TABLE_FEEDS);

    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so an upgrade only adds tables that are
     * absent. Existing tables keep their columns and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }


    /**
     * Adding a new hadith to table
     */
    public long addHadith(Hadith hadith, String title) {
        // Returns 0 when the same title and translation are already stored. db.insert returns -1
        // on failure and otherwise the new row id.
        long hadithId = 0;
        // Duplicates are detected only on title plus translation. Two hadiths with the same
        // translation but different Arabic text count as one.
        if (!hadithExist(title, hadith.getTranslateText())) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_ARABIC, hadith.getArabicText());
            values.put(KEY_TRANSLATE, hadith.getTranslateText());
            values.put(KEY_REFERENCE, hadith.getRefrenceText());
            values.put(KEY_FROM, hadith.getFromText());
            values.put(KEY_TITLE, title);
            // KEY_ID is not put, so SQLite assigns the row id that getAllHadith later reads back.
            hadithId = db.insert(TABLE_FAVORITES, null, values);
        }
        return hadithId;
    }

    /**
     * Getting all hadiths with the given title
     */
    public List<Hadith> getAllHadith(String title) {
        List<Hadith> hadithList = new ArrayList<Hadith>();
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITES + " WHERE " + KEY_TITLE + " = ?";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        // title has type String, so String.valueOf resolves to valueOf(Object). A null title
        // therefore binds the text "null" and matches only rows stored with that exact title.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(title)});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Hadith hadith = new Hadith();
                hadith.setArabicText(c.getString(c.getColumnIndex(KEY_ARABIC)));
                hadith.setTranslateText(c.getString(c.getColumnIndex(KEY_TRANSLATE)));
                hadith.setRefrenceText(c.getString(c.getColumnIndex(KEY_REFERENCE)));
                hadith.setFromText(c.getString(c.getColumnIndex(KEY_FROM)));
                // The row id is copied into the Hadith so a caller can later pass it to
                // deleteHadith.
                hadith.setHadithID(c.getInt(c.getColumnIndex(KEY_ID)));
                hadithList.add(hadith);
            } while (c.moveToNext());
        }
        c.close();

        return hadithList;
    }

    /**
     * Checking hadith exist or not
     */
    private boolean hadithExist(String title, String trans) {
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT " + KEY_TRANSLATE + " FROM " + TABLE_FAVORITES + " WHERE " + KEY_TRANSLATE + "=?"
                + " AND " + KEY_TITLE + " =?;";
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(trans), String.valueOf(title)});
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    /**
     * Deleting a hadith
     */
    public void deleteHadith(long hadithId) {
        // Deleting an id that has no row removes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FAVORITES, KEY_ID + " = ?",
                new String[]{String.valueOf(hadithId)});
    }

    /**
     * Get all titles from hadiths
     */
    public List<String> getAllTitles() {
        // The table has one row per hadith, so the same title repeats; the HashSet keeps each
        // title once. The returned list follows HashSet iteration order, not insertion order. A
        // null title column yields a null entry.
        Set<String> titles = new HashSet<>();

        String selectQuery = "SELECT " + KEY_TITLE + " FROM " + TABLE_FAVORITES;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                titles.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        List<String> stringList = new ArrayList<>();
        stringList.addAll(titles);

        return stringList;
    }


    /**
     * Storing scroll position
     */
    public boolean addScroll(String key, int position) {

        // Inserts when the key has no row, otherwise updates it. Returns false only if the insert
        // fails with -1, or if updateScrool returns false.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isDone = false;
        if (!scrollExists(key)) {

            ContentValues values = new ContentValues();
            values.put(KEY_TREE, key);
            values.put(KEY_POSITION, position);
            long scrollId = db.insert(TABLE_SCROLL, null, values);

            isDone = scrollId != -1;
        } else
            isDone = updateScrool(key, position);

        return isDone;
    }

    /**
     * Getting Scroll Position
     */
    public int getScroll(String key) {

        // 0 is returned when no row exists for the key, so an unseen key reads as position 0.
        int position = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_SCROLL + " WHERE " + KEY_TREE + " = ?";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});

        // Only the first matching row is read. addScroll keeps at most one row per key.
        if (c.moveToFirst()) {
            position = c.getInt(c.getColumnIndex(KEY_POSITION));
        }
        c.close();

        return position;
    }

    /**
     * Checking scroll exist or not
     */
    public boolean scrollExists(String key) {
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SCROLL + " WHERE " + KEY_TREE + "=?;";
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(key)});
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    /**
     * Updating a scroll
     */
    public boolean updateScrool(String key, int position) {
        // db.update returns the number of rows changed. A key with no row gives 0, which passes
        // the != -1 test and is reported as success. The tree value is rewritten with the same key
        // it matched on.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TREE, key);
        values.put(KEY_POSITION, position);

        // updating row
        return db.update(TABLE_SCROLL, values, KEY_TREE + " = ?",
                new String[]{key}) != -1;
    }


    /**
     * Adding a feed
     */
    public boolean addFeed(Feed feed) {
        // Returns false both when a feed with this id already exists and when the insert fails
        // with -1.
        boolean isDone = true;
        SQLiteDatabase db = this.getWritableDatabase();
        if (!feedExists(feed.getId())) {
            ContentValues values = new ContentValues();
            values.put(KEY_ID, feed.getId());
            values.put(KEY_TITLE, feed.getTitle());
            values.put(KEY_STATUS, feed.getStatus());
            values.put(KEY_FEED_IMAGE, feed.getFeedImageUrl());
            values.put(KEY_PROFILE_URL, feed.getProfileUrl());
            // The boolean is stored as 1 or 0. getFeeds treats only 1 as read, and the unread
            // queries select 0.
            values.put(KEY_READ_STATUS, feed.isReadStatus() ? 1 : 0);
            values.put(KEY_LINK, feed.getLink());
            values.put(KEY_TIMESTAMP, feed.getTimeStamp());

            long feedId = db.insert(TABLE_FEEDS, null, values);

            isDone = feedId != -1;
        } else isDone = false;

        return isDone;
    }

    /**
     * Updating feeds read status
     */
    public void readFeeds(List<Integer> ids) {
        // Runs one update per id outside any explicit transaction. Ids with no row change nothing,
        // and an empty list does no work.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_READ_STATUS, 1);

        for (Integer id : ids) {
            // updating row
            db.update(TABLE_FEEDS, values, KEY_ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * Deleting a feed by id
     */
    public void deleteFeed(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FEEDS, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Checking for feed exist
     */
    public boolean feedExists(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        // The int id is written into the SQL as quoted digits, e.g. '42'. Because the id column
        // has INTEGER affinity, SQLite converts '42' to 42 before comparing, so it still matches.
        String query = "SELECT * FROM " + TABLE_FEEDS + " WHERE " + KEY_ID + "='" + id + "';";
        Cursor c = database.rawQuery(query, null);
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    /**
     * Get list of all the feeds
     */
    public List<Feed> getFeeds() {
        List<Feed> feeds = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_FEEDS;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // Iterates from the last row back to the first. Three stored rows A, B, C in cursor order
        // come back as [C, B, A].
        if (c.moveToLast()) {
            do {
                long timeStamp = c.getLong(c.getColumnIndex(KEY_TIMESTAMP));
                // Any stored value other than 1 is read as unread.
                boolean readStatus = c.getInt(c.getColumnIndex(KEY_READ_STATUS)) == 1;
                String link = c.getString(c.getColumnIndex(KEY_LINK));
                String title = c.getString(c.getColumnIndex(KEY_TITLE));
                String status = c.getString(c.getColumnIndex(KEY_STATUS));
                String feedImageUrl = c.getString(c.getColumnIndex(KEY_FEED_IMAGE));
                String profileUrl = c.getString(c.getColumnIndex(KEY_PROFILE_URL));
                int id = c.getInt(c.getColumnIndex(KEY_ID));
                Feed feed = new Feed(id, profileUrl, feedImageUrl, title, status, readStatus, link, timeStamp);
                feeds.add(feed);
            } while (c.moveToPrevious());
        }
        c.close();

        return feeds;
    }

    /**
     * Get list of all the unread feeds ids
     */
    public List<Integer> getUnreadFeedsIds() {
        List<Integer> ids = new ArrayList<>();

        String selectQuery = "SELECT id FROM " + TABLE_FEEDS + " WHERE " + KEY_READ_STATUS + " = 0";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // Same backwards walk as getFeeds, so the ids line up with the order of the feeds that
        // getFeeds returns.
        if (c.moveToLast()) {
            do {
                int id = c.getInt(0);
                ids.add(id);
            } while (c.moveToPrevious());
        }
        c.close();

        return ids;
    }

    /**
     * Get unread feeds count
     */
    public int getUnreadCount() {
        int counter = 0;
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and a table with no
        // unread feeds returns 0.
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_FEEDS + " WHERE " + KEY_READ_STATUS + " = 0";
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            counter = c.getInt(0);
        }
        c.close();

        return counter;
    }
}
