/*
 * Shows one article from the app's assets in a JustifiedTextView, either a plain-text file from
 * "paper" or an HTML page from "boo", and remembers the reader's vertical scroll per file name in
 * Database. onCreate loads the text and restores the scroll, then onCreateOptionsMenu builds the
 * toolbar search with previous/next buttons and sets searchItem and searchView, which onItemClick
 * relies on later. For HTML pages a heading picker parses the loaded content with Jsoup and feeds
 * the chosen heading into the same search. A settings dialog changes the persisted font size and
 * scrolls back to where the reader was.
 */
package ir.cyrenex.km.activities;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.adapter.DialogAdapter;
import ir.cyrenex.km.component.JustifiedTextView;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.util.AssetFileReader;
import ir.cyrenex.km.util.PrefManager;
import ir.cyrenex.km.util.TypeFaces;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PaperActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Comes from the "page" intent extra; it picks the asset and the menu, and is the key for
     * saved scroll positions.
     */
    private String fileName;
    /**
     * Last text typed into the search view; the next/prev buttons act only while it is non-empty.
     */
    private String searchQuery;
    private Toolbar toolbar;
    private SearchView searchView;
    private String content;
    private JustifiedTextView justifiedTextView;
    private Database database;


    /**
     * Assigned in onCreateOptionsMenu, so onItemClick works only after the menu exists.
     */
    private MenuItem searchItem;
    private int persianFontSize;
    private AlertDialog alert;
    /**
     * Scroll offset captured when the settings icon is tapped; both font-size buttons return to
     * it.
     */
    private int position;


    /**
     * Held so onItemClick can close the heading picker after a choice.
     */
    private AlertDialog myalertDialog = null;
    private DialogAdapter dialogAdapter = null;
    private List<String> titlesList = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.database = new Database(this.getApplicationContext());

        ImageView settingImage = (ImageView) findViewById(R.id.img_setting);
        settingImage.setOnClickListener(this);


        fileName = getIntent().getStringExtra("page");
        String title = getIntent().getStringExtra("title");

        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);


        // A leading "-" marks an HTML page inside the "boo" assets, given as "-folder/index"
        if (!fileName.startsWith("-")) {
            // Plain articles are read as "paper/<fileName>.txt" in the UnicodeBig charset.
            this.content = AssetFileReader.readFile(this.getApplicationContext(), "paper", fileName + ".txt", "UnicodeBig", "", true, false);
        } else {

            // The name must contain a "/" after the dash; with "-abc/12", path is "abc" and index
            // is "12", giving "boo/abc/12.html".
            String path = fileName.substring(1, fileName.indexOf("/"));
            String index = fileName.substring((fileName.indexOf("/")) + 1);

            this.content = AssetFileReader.readFile(this.getApplicationContext(), "boo", path + File.separator + index + ".html", "UTF-8", "", false, false);


        }


        loadWebView(content);


    }

    public void loadWebView(String article) {

        this.justifiedTextView = (JustifiedTextView) findViewById(R.id.text);
        // The saved offset is applied after a one-second delay, so the scroll runs after the text
        // and font size set below have been laid out.
        final int positionY = this.database.getScroll(this.fileName);
        justifiedTextView.postDelayed(new Runnable() {
            public void run() {
                justifiedTextView.scrollTo(0, positionY);
            }
        }, 1000);
        justifiedTextView.setText(article);
        justifiedTextView.setTextColor(getResources().getColor(R.color.text_translate));
        // Same preference that the settings dialog writes, so a changed size carries over to the
        // next article.
        justifiedTextView.setTextSize(new PrefManager(this.getApplicationContext()).getPersianFontSize());


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saves the current offset under the file name; loadWebView reads it back when the page is
        // opened again.
        int position = this.justifiedTextView.getScrollY();
        this.database.addScroll(this.fileName, position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_hir:
                titlesMenu();
                break;

        }


        return super.onOptionsItemSelected(item);
    }

    private void titlesMenu() {

        // The own text of every h3 and h4 goes into a set, so repeated headings are listed once,
        // then sorted alphabetically; text of nested child elements is not included.
        Document doc = Jsoup.parse(content);
        Set<String> titles = new HashSet<>();
        Elements headings = doc.select("h3");
        for (Element heading : headings) {
            titles.add(heading.ownText());
        }

        headings = doc.select("h4");
        for (Element heading : headings) {
            titles.add(heading.ownText());
        }
        titlesList = new ArrayList<>(titles);
        Collections.sort(titlesList);


        // The dialog is a filter EditText stacked above the list of headings.
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        final ListView listview = new ListView(this);

        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(listview);

        myDialog.setView(layout);

        dialogAdapter = new DialogAdapter(this, titlesList);
        listview.setAdapter(dialogAdapter);
        listview.setOnItemClickListener(this);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Filters always start from the full titlesList, so deleting characters widens the
                // list again; matching is a case-sensitive substring test, e.g. "ab" keeps "xaby"
                // but not "AB".
                List<String> newList = new ArrayList<>();
                String filterText = s.toString();

                for (String title : titlesList) {
                    if (title.contains(filterText)) newList.add(title);
                }

                Collections.sort(newList);
                // Replacing dialogAdapter keeps onItemClick reading positions from the list
                // currently shown.
                dialogAdapter = new DialogAdapter(PaperActivity.this, newList);
                listview.setAdapter(dialogAdapter);
            }


        });

        myDialog.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        myalertDialog = myDialog.show();


    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position refers to the filtered adapter, not to titlesList.
        final String title = dialogAdapter.getItem(position);
        MenuItemCompat.expandActionView(searchItem);
        // Setting the query also reaches onQueryTextChange; the delayed call searches again once
        // the expanded view has settled.
        searchView.setQuery(title, false);



        new Handler().postDelayed(new Runnable() {
            public void run() {
                // findAllAsync is used on API 17 and above, findAll on older versions; the same
                // split recurs below.
                if (Build.VERSION.SDK_INT > 16) justifiedTextView.findAllAsync(title);
                else justifiedTextView.findAll(title);
            }
        }, 1000);

        myalertDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The same "-" prefix picks the menu: search_menu for text articles, hir_menu for HTML
        // pages.
        if (!fileName.startsWith("-")) getMenuInflater().inflate(R.menu.search_menu, menu);
        else getMenuInflater().inflate(R.menu.hir_menu, menu);


        // An optional "query" extra from the launching intent pre-fills the search after the menu
        // is built.
        final String query = getIntent().getStringExtra("query");

        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The buttons are two thirds of the toolbar height square, e.g. a 168 px toolbar gives
        // 112×112 px buttons; the height is read when the menu is created.
        final ViewGroup.LayoutParams navButtonsParams = new ViewGroup.LayoutParams(this.toolbar.getHeight() * 2 / 3, this.toolbar.getHeight() * 2 / 3);


        Button btnNext = new Button(this), btnPrev = new Button(this);


        // setBackground is used on API 17 and above, setBackgroundDrawable on older versions.
        if (Build.VERSION.SDK_INT > 16) {
            btnNext.setBackground(getResources().getDrawable(R.drawable.ic_arrow_downward_white_48dp));
            btnPrev.setBackground(getResources().getDrawable(R.drawable.ic_arrow_upward_white_48dp));
        } else {
            btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_downward_white_48dp));
            btnPrev.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_upward_white_48dp));
        }


        // The stats text and the two buttons are appended to the SearchView's first child, which
        // is cast to LinearLayout, and bottom gravity lines them up with the query field.
        final TextView searchStats = new TextView(this);


        ((LinearLayout) this.searchView.getChildAt(0)).addView(searchStats);

        ((LinearLayout) this.searchView.getChildAt(0)).addView(btnPrev, navButtonsParams);
        ((LinearLayout) this.searchView.getChildAt(0)).addView(btnNext, navButtonsParams);

        ((LinearLayout) this.searchView.getChildAt(0)).setGravity(Gravity.BOTTOM);


        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                searchQuery = newText;
                // Each keystroke re-runs the search; an emptied field clears the highlighted
                // matches instead.
                if (!newText.equals("")) {
                    if (Build.VERSION.SDK_INT > 16) justifiedTextView.findAllAsync(newText);
                    else justifiedTextView.findAll(newText);
                } else justifiedTextView.clearMatches();

                return false;
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findNext(true) moves to the following match; the previous button below passes
                // false to move backwards.
                if (searchQuery != null && !searchQuery.equals("")) justifiedTextView.findNext(true);
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchQuery != null && !searchQuery.equals("")) justifiedTextView.findNext(false);
            }
        });


        // Expands the search and runs it one second later, the same way onItemClick does for a
        // chosen heading.
        if (query != null) {
            MenuItemCompat.expandActionView(searchItem);
            searchView.setQuery(query, false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (Build.VERSION.SDK_INT > 16) justifiedTextView.findAllAsync(query);
                    else justifiedTextView.findAll(query);
                }
            }, 1000);
        }


        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting:
                // The offset is taken before the dialog opens; the dialog is built once and shown
                // again on later taps.
                this.position = this.justifiedTextView.getScrollY();
                if (alert == null) {
                    createAlert();
                } else {
                    alert.show();
                }
                break;
        }
    }


    private void createAlert() {
        View dialogLayout = this.getLayoutInflater().inflate(R.layout.alert_setting, null, false);
        TypeFaces.setAllTextViewInView(TypeFaces.getTypeFace(this.getApplicationContext(), "IRANSansMobile.ttf"), dialogLayout);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);

        // The empty listener still closes the dialog, since AlertDialog buttons dismiss it by
        // default.
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alert = builder.create();

        alert.show();
        final TextView persianSizeText = (TextView) dialogLayout.findViewById(R.id.sizePersianTv);
        ImageView persianZoomUp = (ImageView) dialogLayout.findViewById(R.id.persianUpZoom);
        ImageView persianZoomDown = (ImageView) dialogLayout.findViewById(R.id.persianDownZoom);

        final PrefManager prefManager = new PrefManager(this.getApplicationContext());
        // Starts from the stored size rather than the field, so the count shown matches the
        // preference.
        persianFontSize = prefManager.getPersianFontSize();
        persianSizeText.setText(this.getResources().getString(R.string.size_font_) + " " + persianFontSize);


        persianZoomUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds 2 and saves it at once, e.g. 18 becomes 20; the delayed scroll
                // then returns to the offset captured when the dialog opened, not the one after
                // resizing.
                persianFontSize = persianFontSize + 2;
                prefManager.setPersianFontSize(persianFontSize);
                persianSizeText.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);

                justifiedTextView.setTextSize(persianFontSize);
                justifiedTextView.postDelayed(new Runnable() {
                    public void run() {
                        justifiedTextView.scrollTo(0, position);
                    }
                }, 1000);

            }
        });

        persianZoomDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size stays above zero, so the text never vanishes.
                if (persianFontSize > 2)
                    persianFontSize = persianFontSize - 2;
                // Decreasing from 4 gives 2, and at 2 the size stays 2 but is still saved and
                // applied.
                prefManager.setPersianFontSize(persianFontSize);
                persianSizeText.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);

                justifiedTextView.setTextSize(persianFontSize);
                justifiedTextView.postDelayed(new Runnable() {
                    public void run() {
                        justifiedTextView.scrollTo(0, position);
                    }
                }, 1000);

            }
        });

    }


}
