/*
 * Runs a multi-level menu screen: each instance shows one list, chosen by a string key read from
 * the "page" extra. onCreate sets the background and logo, reads the key, and fills the ListView
 * with the array that getListEntry picks for that key. That array comes from string-array
 * resources, the favourites database, or lists passed in by a search screen. onItemClick switches
 * on the same key and the clicked row. It either starts another MainActivity with a child key or
 * opens a content, paper, prayer or other screen with a path string built from the key and the
 * row. The key is the state both switches share, so a key added to one switch needs a matching
 * branch in the other, or its rows will be empty or do nothing.
 */
package ir.cyrenex.km.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.cyrenex.km.R;
import ir.cyrenex.km.adapter.MainListAdapter;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Doa;
import ir.cyrenex.km.util.Common;
import ir.cyrenex.km.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own row-click listener. A click usually stacks a new instance with a deeper
 * key, so the back stack follows the path the user took through the menus.
 */
public class MainActivity extends Activity
        implements AdapterView.OnItemClickListener {

    /**
     * Opened in onCreate before the list is filled. It is read only by the "-22" branch of
     * getListEntry, which loads the saved favourite titles.
     */
    private Database database;
    /**
     * The adapter attached to the list. The "-22" branch of getListEntry replaces it with one
     * built from database titles, and onItemClick calls notifyDataSetChanged on whatever adapter
     * is current.
     */
    private MainListAdapter mainListAdapter;
    private ListView mListView;
    /**
     * Menu key for this instance, such as "-2" for the root, "11" for book titles or "103" for one
     * book's chapters. It picks both the shown array and what a click does. It is assigned only in
     * onCreate, so it stays fixed for the life of the instance.
     */
    private String key;
    /**
     * Set by the first back press on the root screen and cleared by a delayed task two seconds
     * later. While it is true, a back press leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Starts empty and is filled only for key "5", from the "search-doa" extra. onItemClick reads
     * the same index from it, so the rows and this list must keep the same order.
     */
    private List<Doa> doaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The background is set inside a try so that an OutOfMemoryError from inflating the
        // full-size drawable falls back to a downsampled bitmap instead of crashing the screen.
        LinearLayout backImage = (LinearLayout) findViewById(R.id.main_back);

        try {
            // setBackground exists from API 16. Older versions need the deprecated
            // setBackgroundDrawable, which is why both the normal path and the fallback split on
            // the SDK level.
            if (Build.VERSION.SDK_INT >= 16)
                backImage.setBackground(ContextCompat.getDrawable(this, R.drawable.content_back));
            else
                backImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.content_back));

        } catch (OutOfMemoryError e) {
            // The fallback decodes the same resource through
            // Utils.decodeSampledBitmapFromResource, requesting about 100 by 100 pixels, and wraps
            // the result in a BitmapDrawable that uses this activity's resources.
            if (Build.VERSION.SDK_INT >= 16)
                backImage.setBackground(new BitmapDrawable(getResources(), Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.content_back, 100, 100)));
            else
                backImage.setBackgroundDrawable(new BitmapDrawable(getResources(), Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.content_back, 100, 100)));
        }

        ImageView imageView = (ImageView) findViewById(R.id.logo);
        // Glide loads the logo asynchronously and ties the request to this activity's lifecycle,
        // so it is dropped if the activity goes away.
        Glide.with(this).load(R.drawable.logo_m).into(imageView);

        database = new Database(this);


        // A missing "page" extra means the app was started from outside, so the key falls back to
        // "-2", the root menu. The key must be set before getListEntry runs below, because every
        // branch there depends on it.
        if (getIntent().getStringExtra("page") == null) key = "-2";
        else key = getIntent().getStringExtra("page");

        // mListView must be assigned before getListEntry is called on the next line, because the
        // "-22" branch sets an adapter on mListView directly.
        mListView = (ListView) findViewById(R.id.mainList);
        // For key "-22" this adapter replaces the one getListEntry just attached. Both hold the
        // same titles, so the visible list is unchanged.
        mainListAdapter = new MainListAdapter(getApplicationContext(), getListEntry());
        mListView.setAdapter(mainListAdapter);
        // A ColorDrawable of colour 0 is fully transparent, so rows show no pressed or focused
        // highlight.
        mListView.setSelector(new ColorDrawable(0));
        // Row clicks go to onItemClick, which interprets position i against the same key used to
        // build the array here.
        mListView.setOnItemClickListener(this);

    }

    /**
     * Returns the row texts for the current key. Most keys load a string-array resource; "-22"
     * reads the database, and "5", "6" and "12" read lists from the launching intent. Several keys
     * share an array; for example "0140" through "01412" all show shahadat_veladat. A key with no
     * case returns the empty array created on the next line, which gives an empty list.
     */
    private String[] getListEntry() {
        String[] arr = {};
        // A switch on a String compares with equals, so keys must match exactly, leading zeros
        // included: "01" and "1" are different keys.
        switch (key) {
            case "-2":

                // Root menu, whose rows onItemClick maps to the main list, search, favourites,
                // settings, mail, donate and the developer page.
                arr = getResources().getStringArray(R.array.main_menu);

                break;

            case "-1":

                // Main content list, opened from root row 0. Its rows lead to keys "0", "2", "11",
                // "4" and "10" and to a few direct content screens.
                arr = getResources().getStringArray(R.array.main_list);

                break;

            /**menu1**/
            case "0":

                // Key "0" is opened from row 0 of "-1", and its three rows lead to "00", "01" and
                // "02" below.
                arr = getResources().getStringArray(R.array.hadith_main_list);

                break;
            case "00":

                arr = getResources().getStringArray(R.array.toqi_list);

                break;

            case "01":

                arr = getResources().getStringArray(R.array.hadith_self_list);

                break;

            case "02":

                arr = getResources().getStringArray(R.array.masomin_list);

                break;

            /**menu2**/
            case "10":

                // Key "10" is the poem menu opened from row 4 of "-1". Key "013" further down
                // shows this same poem_list array, although its clicks build different paths.
                arr = getResources().getStringArray(R.array.poem_list);

                break;


            case "010":

                // Keys "010" to "017" are poem sublists opened from rows of "10" or "011". Under
                // "011", row 1 leads to "017" instead of a poem.
                arr = getResources().getStringArray(R.array.imamzamani_poem);

                break;

            case "011":

                arr = getResources().getStringArray(R.array.national_imam);

                break;

            case "013":

                arr = getResources().getStringArray(R.array.poem_list);

                break;

            case "014":

                arr = getResources().getStringArray(R.array.imam_poem);

                break;

            case "015":

                arr = getResources().getStringArray(R.array.monasebatha_imam);

                break;


            case "017":

                arr = getResources().getStringArray(R.array.shohada_imam);

                break;


            // These keys come from the default branch of "014" in onItemClick, which appends the
            // clicked row to "014"; for example row 10 gives "01410". All of them show the same
            // shahadat_veladat array.
            case "0140":
            case "0142":
            case "0146":
            case "0147":
            case "01410":
            case "01411":
            case "01412":

                arr = getResources().getStringArray(R.array.shahadat_veladat);

                break;

            /**menu3**/
            case "2":

                // Key "2" is the prayer menu, opened from row 1 of "-1". Its three rows lead to
                // "21", "22" and "23".
                arr = getResources().getStringArray(R.array.doa_menu);

                break;

            case "21":

                arr = getResources().getStringArray(R.array.doa_list);

                break;

            case "22":

                arr = getResources().getStringArray(R.array.week_doa);

                break;

            case "23":

                arr = getResources().getStringArray(R.array.functions);

                break;

            /**menu4**/
            case "4":

                // Keys "4" and "40" both show paper_0, but their clicks differ. Under "4" a row
                // opens PaperActivity with the bare row index; under "40" it opens ContentActivity
                // with "40/" and the row.
                arr = getResources().getStringArray(R.array.paper_0);

                break;

            case "40":

                arr = getResources().getStringArray(R.array.paper_0);

                break;

            case "41":

                arr = getResources().getStringArray(R.array.paper_1);

                break;

            case "42":

                // From "42" on, the array number is one higher than the key's last digit; for
                // example "42" shows paper_3 and "47" shows paper_8.
                arr = getResources().getStringArray(R.array.paper_3);

                break;

            case "43":

                arr = getResources().getStringArray(R.array.paper_4);

                break;

            case "44":

                arr = getResources().getStringArray(R.array.paper_5);

                break;

            case "45":

                arr = getResources().getStringArray(R.array.paper_6);

                break;

            case "46":

                arr = getResources().getStringArray(R.array.paper_7);

                break;

            case "47":

                arr = getResources().getStringArray(R.array.paper_8);

                break;

            /**menu5**/
            case "11":

                // Key "11" lists book titles. Clicking row N opens key "1" followed by N in two
                // digits, so "100" to "127" each show book_title_N for the book in row N.
                arr = getResources().getStringArray(R.array.book_titles);

                break;

            case "100":

                arr = getResources().getStringArray(R.array.book_title_0);

                break;

            case "101":

                arr = getResources().getStringArray(R.array.book_title_1);

                break;

            case "102":

                arr = getResources().getStringArray(R.array.book_title_2);

                break;

            case "103":

                arr = getResources().getStringArray(R.array.book_title_3);

                break;

            case "104":

                arr = getResources().getStringArray(R.array.book_title_4);

                break;

            case "105":

                arr = getResources().getStringArray(R.array.book_title_5);

                break;

            case "106":

                arr = getResources().getStringArray(R.array.book_title_6);

                break;

            case "107":

                arr = getResources().getStringArray(R.array.book_title_7);

                break;

            case "108":

                arr = getResources().getStringArray(R.array.book_title_8);

                break;

            case "109":

                arr = getResources().getStringArray(R.array.book_title_9);

                break;

            case "110":

                arr = getResources().getStringArray(R.array.book_title_10);

                break;

            case "111":

                arr = getResources().getStringArray(R.array.book_title_11);

                break;

            case "112":

                arr = getResources().getStringArray(R.array.book_title_12);

                break;

            case "113":

                arr = getResources().getStringArray(R.array.book_title_13);

                break;

            case "114":

                arr = getResources().getStringArray(R.array.book_title_14);

                break;

            case "115":

                arr = getResources().getStringArray(R.array.book_title_15);

                break;

            case "116":

                arr = getResources().getStringArray(R.array.book_title_16);

                break;

            case "117":

                arr = getResources().getStringArray(R.array.book_title_17);

                break;

            case "118":

                arr = getResources().getStringArray(R.array.book_title_18);

                break;

            case "119":

                arr = getResources().getStringArray(R.array.book_title_19);

                break;

            case "120":

                arr = getResources().getStringArray(R.array.book_title_20);

                break;

            case "121":

                arr = getResources().getStringArray(R.array.book_title_21);

                break;

            case "122":

                arr = getResources().getStringArray(R.array.book_title_22);

                break;

            case "123":

                arr = getResources().getStringArray(R.array.book_title_23);

                break;

            case "124":

                arr = getResources().getStringArray(R.array.book_title_24);

                break;

            case "125":

                arr = getResources().getStringArray(R.array.book_title_25);

                break;

            case "126":

                arr = getResources().getStringArray(R.array.book_title_26);

                break;

            case "127":

                arr = getResources().getStringArray(R.array.book_title_27);

                break;

            /**menu6-retrive favourite lists**/
            case "-22":

                // Favourites come from the database each time this branch runs. The branch
                // attaches its own adapter, which is how a call from onRestart refreshes the
                // visible list.
                List<String> titles = database.getAllTitles();
                // With null or no titles, a long toast is shown and finish() is called. finish
                // only asks the system to close the activity, so execution still continues to the
                // lines below.
                if (titles == null || titles.size() == 0) {
                    Toast.makeText(getApplicationContext(), "موردی یافت نشد!", Toast.LENGTH_LONG).show();
                    finish();
                }
                assert titles != null;
                // Copies the titles into a presized array, so the row order matches the database
                // list order that the click handler indexes by position.
                arr = titles.toArray(new String[titles.size()]);
                mainListAdapter = new MainListAdapter(getApplicationContext(), arr);
                mListView.setAdapter(mainListAdapter);

                break;


            case "5":

                // Search results arrive as a Parcelable list of Doa objects. The rows show each
                // getName(), and doaList keeps the objects so a click can hand the chosen one on.
                doaList = getIntent().getParcelableArrayListExtra("search-doa");
                String[] doaStrings = new String[doaList.size()];
                for (int i = 0; i < doaList.size(); i++)
                    doaStrings[i] = doaList.get(i).getName();

                arr = doaStrings;

                break;

            case "6":

                // Paper search results. The names shown here pair by position with the
                // "paper-index" list that onItemClick reads from the same intent.
                List<String> paperNames = getIntent().getStringArrayListExtra("paper-name");
                arr = paperNames.toArray(new String[paperNames.size()]);

                break;

            case "12":

                // Book search results. The names pair by position with the "book-index" list read
                // on click.
                List<String> bookNames = getIntent().getStringArrayListExtra("book-name");
                arr = bookNames.toArray(new String[bookNames.size()]);

                break;
        }

        // For an unmatched key this is still the empty array from the top of the method.
        return arr;
    }

    @Override
    protected void onRestart() {
        // Runs when the user returns to this stopped instance, for example after backing out of a
        // child screen.
        super.onRestart();

        // The return value is not used, so only the "-22" branch has a visible effect. It reads
        // the database again and sets a new adapter, so favourites changed on another screen show
        // up here.
        getListEntry();
    }

    /**
     * i is the clicked row position and l is not read. Most branches either start a MainActivity
     * with a child key or build a path such as "00/3" for a detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Asks the list to rebind its rows from the adapter before another screen is opened.
        mainListAdapter.notifyDataSetChanged();

        // bookIntent and poemIntent are built on every click but only sent by the branches that
        // fill them. Each branch adds its own extras before starting them.
        Intent bookIntent = new Intent(this, PaperActivity.class);
        Intent poemIntent = new Intent(this, ContentActivity.class);

        // Every key handled here needs a matching case in getListEntry, so that row i refers to
        // the entry the user actually sees.
        switch (key) {

            case "-2":

                switch (i) {

                    // Root rows: 0 opens the main list, 1 search, 2 favourites, 3 settings (with
                    // request code 1), 4 the mail chooser, 5 the donate screen and 6 the developer
                    // page.
                    case 0:

                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.putExtra("page", "-1");
                        startActivity(mainIntent);

                        break;

                    case 1:

                        Intent searchIntent = new Intent(this, SearchActivity.class);
                        startActivity(searchIntent);

                        break;

                    case 2:

                        Intent faveIntent = new Intent(this, MainActivity.class);
                        faveIntent.putExtra("page", "-22");
                        startActivity(faveIntent);

                        break;

                    case 3:

                        Intent settingIntent = new Intent(this, SettingActivity.class);
                        startActivityForResult(settingIntent, 1);

                        break;

                    case 4:

                        sendMail();

                        break;

                    case 5:

                        Intent intent1 = new Intent(this, DonateActivity.class);
                        startActivity(intent1);

                        break;

                    case 6:
                        // If the store app's package is installed, the developer page opens inside
                        // it through its own URI scheme, with setPackage fixing the target app.
                        // Otherwise the same page opens as a web address in whatever app handles
                        // it.
                        if (Common.appInstalledOrNot(getApplicationContext(), "com.farsitel.bazaar")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=sample_dev"));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                        } else {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://cafebazaar.ir/developer/sample_dev"));
                            startActivity(browserIntent);
                        }
                        break;
                }
                break;

            case "-1":

                // Rows 0 to 4 open child lists with keys "0", "2", "11", "4" and "10". Rows 5 and
                // 6 open ContentActivity directly with pages "04" and "03" and second set to true,
                // and row 7 opens the gallery.
                switch (i) {

                    case 0:

                        Intent hadithIntent = new Intent(this, MainActivity.class);
                        hadithIntent.putExtra("page", "0");
                        startActivity(hadithIntent);

                        break;

                    case 1:

                        Intent doaIntent = new Intent(this, MainActivity.class);
                        doaIntent.putExtra("page", "2");
                        startActivity(doaIntent);

                        break;

                    case 2:

                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("page", "11");
                        startActivity(intent);

                        break;

                    case 3:

                        Intent paperIntent = new Intent(this, MainActivity.class);
                        paperIntent.putExtra("page", "4");
                        startActivity(paperIntent);

                        break;

                    case 4:

                        Intent poemListIntent = new Intent(this, MainActivity.class);
                        poemListIntent.putExtra("page", "10");
                        startActivity(poemListIntent);

                        break;

                    case 5:

                        Intent vasayaIntent = new Intent(this, ContentActivity.class);
                        vasayaIntent.putExtra("page", "04");
                        vasayaIntent.putExtra("second", true);
                        startActivity(vasayaIntent);

                        break;

                    case 6:

                        Intent smsIntent = new Intent(this, ContentActivity.class);
                        smsIntent.putExtra("page", "03");
                        smsIntent.putExtra("second", true);
                        startActivity(smsIntent);

                        break;

                    case 7:

                        Intent galleryIntent = new Intent(this, GalleryActivity.class);
                        startActivity(galleryIntent);

                        break;
                }
                break;

            /**menu1**/
            case "0":

                // Rows 0 to 2 lead to the sublists "00", "01" and "02".
                switch (i) {

                    case 0:

                        Intent toqiIntent = new Intent(this, MainActivity.class);
                        toqiIntent.putExtra("page", "00");
                        startActivity(toqiIntent);

                        break;

                    case 1:

                        Intent selfIntent = new Intent(this, MainActivity.class);
                        selfIntent.putExtra("page", "01");
                        startActivity(selfIntent);

                        break;

                    case 2:

                        Intent masominIntent = new Intent(this, MainActivity.class);
                        masominIntent.putExtra("page", "02");
                        startActivity(masominIntent);

                        break;
                }
                break;

            case "00":

                // The content path is "00/" plus the row; row 3, for example, gives "00/3". The
                // "01" and "02" branches below build the same kind of path and also add
                // menu="hadith", which this branch does not.
                Intent toqiContent = new Intent(this, ContentActivity.class);
                toqiContent.putExtra("page", "00/" + i);
                startActivity(toqiContent);


                break;

            case "01":

                Intent selfIntent = new Intent(this, ContentActivity.class);
                selfIntent.putExtra("page", "01/" + i);
                selfIntent.putExtra("menu", "hadith");
                startActivity(selfIntent);


                break;

            case "02":

                Intent masominIntent = new Intent(this, ContentActivity.class);
                masominIntent.putExtra("page", "02/" + i);
                masominIntent.putExtra("menu", "hadith");
                startActivity(masominIntent);

                break;


            /**menu2**/
            case "10":

                // Rows 0, 1, 4 and 5 open deeper lists "010", "011", "014" and "015" through
                // poemMainIntent. Rows 2, 3 and 6 skip a sublist and open poem content
                // "p001,<row>,0" directly.
                Intent poemMainIntent = new Intent(this, MainActivity.class);

                switch (i) {

                    case 0:

                        poemMainIntent.putExtra("page", "010");
                        startActivity(poemMainIntent);

                        break;

                    case 1:

                        poemMainIntent.putExtra("page", "011");
                        startActivity(poemMainIntent);

                        break;


                    case 2:

                        poemIntent.putExtra("page", "p001,2,0");
                        startActivity(poemIntent);

                        break;

                    case 3:

                        poemIntent.putExtra("page", "p001,3,0");
                        startActivity(poemIntent);

                        break;

                    case 4:

                        poemMainIntent.putExtra("page", "014");
                        startActivity(poemMainIntent);

                        break;

                    case 5:

                        poemMainIntent.putExtra("page", "015");
                        startActivity(poemMainIntent);

                        break;

                    case 6:

                        poemIntent.putExtra("page", "p001,6,0");
                        startActivity(poemIntent);

                        break;
                }
                break;


            case "010":

                // Poem paths have the form "p001,<section>,<row>", here with section 0; row 4, for
                // example, gives "p001,0,4". The same pattern is used under "011", "012", "013",
                // "015" and "016", with the section equal to the key's last digit.
                poemIntent.putExtra("page", "p001,0," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "011":

                // In "011", row 1 is a sublist ("017") rather than a poem. Every other row opens
                // content, such as "p001,1,3" for row 3.
                if (i != 1) {
                    poemIntent.putExtra("page", "p001,1," + i);
                    poemIntent.putExtra("second", true);
                    startActivity(poemIntent);
                } else {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.putExtra("page", "017");
                    startActivity(mainIntent);
                }

                break;

            case "012":

                poemIntent.putExtra("page", "p001,2," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "013":

                poemIntent.putExtra("page", "p001,3," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "014":

                // The rows listed below open "e104/0" with a "number" extra equal to the row. Rows
                // 5, 8, 9, 13, 18 and 24 only show a toast. Any other row falls to default and
                // opens the sublist "014" plus the row.
                switch (i) {

                    case 1:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 1);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 3:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 3);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 4:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 4);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 6:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 6);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 7:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 7);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 12:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 12);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 14:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 14);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 15:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 15);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 16:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 16);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 17:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 17);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 19:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 19);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 20:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 20);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 21:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 21);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 22:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 22);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 23:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 23);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;

                    case 25:

                        poemIntent.putExtra("page", "e104/0");
                        poemIntent.putExtra("number", 25);
                        poemIntent.putExtra("second", true);
                        startActivity(poemIntent);

                        break;


                    case 5:
                    case 8:
                    case 9:
                    case 13:
                    case 18:
                    case 24:

                        Toast.makeText(getApplicationContext(), "به زودی ...", Toast.LENGTH_LONG).show();

                        break;

                    default:

                        // Row 0 gives key "0140" and row 10 gives "01410"; both are keys that
                        // getListEntry maps to shahadat_veladat.
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.putExtra("page", "014" + i);
                        startActivity(mainIntent);

                        break;
                }
                break;

            case "0140":

                // The path puts the key's fourth digit after "e00,4,"; for example row 3 of "0142"
                // gives "e00,4,2,3".
                poemIntent.putExtra("page", "e00,4,0," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "0142":

                poemIntent.putExtra("page", "e00,4,2," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "01410":

                // Here the row goes into the path and the key's last two digits into "number"; for
                // example row 2 of "01411" gives page "e104/2" with number 11.
                poemIntent.putExtra("page", "e104/" + i);
                poemIntent.putExtra("number", 10);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "01411":

                poemIntent.putExtra("page", "e104/" + i);
                poemIntent.putExtra("number", 11);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "015":

                poemIntent.putExtra("page", "p001,5," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            case "016":

                poemIntent.putExtra("page", "p001,6," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;


            case "017":

                // Entries of "017", the sublist reached from row 1 of "011", open "e00,1,1," plus
                // the row.
                poemIntent.putExtra("page", "e00,1,1," + i);
                poemIntent.putExtra("second", true);
                startActivity(poemIntent);

                break;

            /**menu5**/
            case "11":

                Intent dictionaryIntent = new Intent(this, MainActivity.class);

                String index = String.valueOf(i);
                if (index.length() == 1)
                    index = "0" + i;
                index = 1 + index;

                dictionaryIntent.putExtra("page", index);
                startActivity(dictionaryIntent);

                break;

            case "100":

                // Chapter paths are "-<book>/<row>", where the book number is the key minus 100;
                // for example key "107" with row 5 gives "-7/5". The title comes from
                // getListEntry()[i], which reloads the array shown here, so index i matches the
                // tapped row.
                bookIntent.putExtra("page", "-0/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "101":

                bookIntent.putExtra("page", "-1/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "102":

                bookIntent.putExtra("page", "-2/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "103":

                bookIntent.putExtra("page", "-3/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "104":

                bookIntent.putExtra("page", "-4/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "105":

                bookIntent.putExtra("page", "-5/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "106":

                bookIntent.putExtra("page", "-6/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "107":

                bookIntent.putExtra("page", "-7/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "108":

                bookIntent.putExtra("page", "-8/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "109":

                bookIntent.putExtra("page", "-9/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "110":

                bookIntent.putExtra("page", "-10/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "111":

                bookIntent.putExtra("page", "-11/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "112":

                bookIntent.putExtra("page", "-12/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "113":

                bookIntent.putExtra("page", "-13/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "114":

                bookIntent.putExtra("page", "-14/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "115":

                bookIntent.putExtra("page", "-15/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "116":

                bookIntent.putExtra("page", "-16/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "117":

                bookIntent.putExtra("page", "-17/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "118":

                bookIntent.putExtra("page", "-18/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "119":

                bookIntent.putExtra("page", "-19/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "120":

                bookIntent.putExtra("page", "-20/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "121":

                bookIntent.putExtra("page", "-21/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "122":

                bookIntent.putExtra("page", "-22/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "123":

                bookIntent.putExtra("page", "-23/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "124":

                bookIntent.putExtra("page", "-24/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "125":

                bookIntent.putExtra("page", "-25/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;


            case "126":

                bookIntent.putExtra("page", "-26/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            case "127":

                bookIntent.putExtra("page", "-27/" + i);
                bookIntent.putExtra("title", getListEntry()[i]);
                startActivity(bookIntent);

                break;

            /**menu4**/
            case "4":

                // Paper rows open PaperActivity with the bare row index as the page and the row's
                // own text as the title.
                Intent intent = new Intent(this, PaperActivity.class);
                intent.putExtra("page", "" + i);
                intent.putExtra("title", getListEntry()[i]);
                startActivity(intent);

                break;

            case "40":

                // Keys "40" to "47" open ContentActivity with "<key>/<row>"; for example row 2 of
                // "43" gives "43/2".
                Intent intent0 = new Intent(this, ContentActivity.class);
                intent0.putExtra("page", "40/" + i);
                startActivity(intent0);

                break;

            case "41":

                Intent intent1 = new Intent(this, ContentActivity.class);
                intent1.putExtra("page", "41/" + i);
                startActivity(intent1);

                break;

            case "42":

                Intent intent2 = new Intent(this, ContentActivity.class);
                intent2.putExtra("page", "42/" + i);
                startActivity(intent2);

                break;

            case "43":

                Intent intent3 = new Intent(this, ContentActivity.class);
                intent3.putExtra("page", "43/" + i);
                startActivity(intent3);

                break;

            case "44":

                Intent intent4 = new Intent(this, ContentActivity.class);
                intent4.putExtra("page", "44/" + i);
                startActivity(intent4);

                break;

            case "45":

                Intent intent5 = new Intent(this, ContentActivity.class);
                intent5.putExtra("page", "45/" + i);
                startActivity(intent5);

                break;

            case "46":

                Intent intent6 = new Intent(this, ContentActivity.class);
                intent6.putExtra("page", "46/" + i);
                startActivity(intent6);

                break;

            case "47":

                Intent intent7 = new Intent(this, ContentActivity.class);
                intent7.putExtra("page", "47/" + i);
                startActivity(intent7);

                break;

            case "2":

                // Rows 0 to 2 of the prayer menu open the lists "21", "22" and "23".
                switch (i) {

                    case 0:

                        Intent doaIntent = new Intent(this, MainActivity.class);
                        doaIntent.putExtra("page", "21");
                        startActivity(doaIntent);

                        break;

                    case 1:

                        Intent weekDoa = new Intent(this, MainActivity.class);
                        weekDoa.putExtra("page", "22");
                        startActivity(weekDoa);

                        break;

                    case 2:

                        Intent functions = new Intent(this, MainActivity.class);
                        functions.putExtra("page", "23");
                        startActivity(functions);

                        break;

                }
                break;

            case "21":

                // DoaPageActivity gets a "doa" extra of "<group>/<row>", with group 0, 1 or 2 for
                // keys "21", "22" and "23"; for example row 4 of "22" gives "1/4".
                Intent doaIntent = new Intent(this, DoaPageActivity.class);
                doaIntent.putExtra("doa", "0/" + i);
                startActivity(doaIntent);

                break;

            case "22":

                Intent doaWeekIntent = new Intent(this, DoaPageActivity.class);
                doaWeekIntent.putExtra("doa", "1/" + i);
                startActivity(doaWeekIntent);

                break;

            case "23":

                Intent doaFunctionsIntent = new Intent(this, DoaPageActivity.class);
                doaFunctionsIntent.putExtra("doa", "2/" + i);
                startActivity(doaFunctionsIntent);

                break;

            case "-22":

                // A favourite opens as "-22/" plus the row with menu="fave". The row indexes the
                // titles as last loaded by getListEntry.
                Intent faveIntent = new Intent(this, ContentActivity.class);
                faveIntent.putExtra("page", "-22/" + i);
                faveIntent.putExtra("menu", "fave");
                startActivity(faveIntent);

                break;


            case "5":

                Intent searchDoa = new Intent(this, DoaPageActivity.class);
                // Sends the chosen Doa object and its position in the result list. doaList was
                // filled in the same order as the rows, so doaList.get(i) matches the tapped
                // entry.
                searchDoa.putExtra("search", doaList.get(i));
                searchDoa.putExtra("search-index", i);
                startActivity(searchDoa);

                break;

            case "6":

                // "paper-index" pairs by position with the "paper-name" list shown as rows, so
                // entry i gives the paper number to open. The search query is passed on to
                // PaperActivity along with it.
                List<Integer> paperIndex = getIntent().getIntegerArrayListExtra("paper-index");

                Intent paperIntentIndex = new Intent(this, PaperActivity.class);
                paperIntentIndex.putExtra("page", "" + paperIndex.get(i));
                paperIntentIndex.putExtra("title", getListEntry()[i]);
                paperIntentIndex.putExtra("query", getIntent().getStringExtra("query"));
                startActivity(paperIntentIndex);

                break;

            case "12":

                // Book search indexes are already strings and go into the page extra as they are,
                // paired by position with "book-name".
                List<String> bookIndex = getIntent().getStringArrayListExtra("book-index");

                Intent bookSearchIntent = new Intent(this, PaperActivity.class);
                bookSearchIntent.putExtra("page", bookIndex.get(i));
                bookSearchIntent.putExtra("title", getListEntry()[i]);
                bookSearchIntent.putExtra("query", getIntent().getStringExtra("query"));
                startActivity(bookSearchIntent);

                break;
        }
    }

    @Override
    public void onBackPressed() {


        // Below the root, back closes this instance as usual. On the root, the first press only
        // sets the flag and shows a hint, and a second press while the flag is set exits.
        if (doubleBackToExitPressedOnce || !key.equals("-2")) {
            super.onBackPressed();
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.doubleBackToExitMessage), Toast.LENGTH_SHORT).show();

        // A Handler created on the main thread posts to that thread's Looper. After 2000 ms it
        // clears the flag, so the two presses must fall within two seconds.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * send a email to developer of application to have a connection
     */
    private void sendMail() {
        // Any exception while building the URI or starting the chooser is caught and shown as a
        // short toast instead of crashing.
        try {
            // The three %s slots fill in order with subject, body and recipient. The body carries
            // the device name from Common.getDeviceName and the app version from
            // Common.getVersion, followed by a separator line that the user writes under.
            String format = "mailto:?subject= %s &body=%s &to=%s";

            Intent emailIntent = new Intent(Intent.ACTION_VIEW);

            Uri connData = Uri.parse(String.format(format, "MAHDI-CONN",
                    " send from : " + Common.getDeviceName() + "\n app version : " +
                            Common.getVersion() + "\n______________________________________________\n\n", "contact@app.example"));

            emailIntent.setData(connData);
            // createChooser shows a picker with a fixed title each time, so the user picks the app
            // that handles the mailto view intent rather than having a default app opened straight
            // away.
            startActivity(Intent.createChooser(emailIntent, "ارسال پست الکترونیکی"));


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "برنامه ای برای ارسال پست الکترونیکی از دستگاه شما یافت نشد.",
                    Toast.LENGTH_SHORT).show();
        }

    }
}
