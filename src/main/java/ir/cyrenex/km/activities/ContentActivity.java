/*
 * Shows one screen of readable content in a list, chosen by the "page" extra. manageContent turns
 * that key into an asset file, a database title or an intent extra, fills either the plain text
 * list or the Hadith list, and binds the matching adapter. After that, whether hadithContentList
 * is empty decides which of the two adapters every later step uses. A long press starts a
 * contextual action mode whose items share, copy, delete or file the selected rows under a title
 * in the database. A settings dialog changes font sizes kept through PrefManager, and the first
 * visible row is saved per key on back and restored on the next open.
 */
package ir.cyrenex.km.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.cyrenex.km.R;
import ir.cyrenex.km.adapter.ContentListAdapter;
import ir.cyrenex.km.adapter.HadithContentListAdapter;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Hadith;
import ir.cyrenex.km.util.AssetFileReader;
import ir.cyrenex.km.util.PrefManager;
import ir.cyrenex.km.util.TypeFaces;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    /**
     * Plain text rows; filled by the text branches of manageContent, while the Hadith branches
     * fill hadithContentList instead.
     */
    private List<String> contentList = new ArrayList<String>();
    /**
     * Hadith rows; its emptiness is the test used throughout to choose between the two adapters.
     */
    private List<Hadith> hadithContentList = new ArrayList<Hadith>();
    private ContentListAdapter contentListAdapter;
    private HadithContentListAdapter hadithContentListAdapter;
    private ActionMode mActionMode;
    private AlertDialog alert;
    private int arabicFontSize;
    private int persianFontSize;
    /**
     * Heading line put in front of shared or copied text; the "4" and "5" branches leave it empty.
     */
    private String hashtag = "";
    /**
     * First visible row captured when the settings dialog opens, so savePosition can scroll back
     * after re-binding.
     */
    private int position;
    private Database database;
    /**
     * Set only by the Hadith branches; makes createAlert show the Arabic font controls.
     */
    private boolean arabicFlag = false;
    /**
     * Value of the "page" extra; it routes manageContent and also names the saved scroll record.
     */
    private String key;

    /**
     * Reads the key, looks up its saved scroll row, wires the list listeners and loads the
     * content; any exception is logged and stops setup where it happened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        database = new Database(getApplicationContext());

        try {

            Bundle bundle = getIntent().getExtras();
            key = bundle.getString("page");
            // A local copy that the posted runnable can capture; it is separate from the position
            // field.
            final int position = database.getScroll(key);

            listView = (ListView) findViewById(R.id.contentList);
            listView.setSelector(android.R.color.transparent);
            listView.setOnItemClickListener(this);
            listView.clearFocus();
            // The runnable runs on the UI thread after onCreate returns, by which time
            // manageContent has bound an adapter, so the saved row can be selected.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(position);
                    listView.requestFocus();

                }
            });

            // A long press is the only way to make the first selection; plain taps just extend one
            // while the action mode is open.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemSelect(position);
                    return true;
                }
            });

            ImageView settingImage = (ImageView) findViewById(R.id.img_setting);
            settingImage.setOnClickListener(this);

            manageContent();

        } catch (Exception e) {
            // The log tag carries the class name; the screen stays open with whatever was set up
            // before the failure.
            Log.e("error," + this.getClass().getName(), e.getMessage());

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the logo item is handled: it opens a web page through ACTION_VIEW, and every item still
     * falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_logo:
                Intent cyrenexIntent = new Intent(Intent.ACTION_VIEW);
                cyrenexIntent.setData(Uri.parse("http://app-publisher.example"));
                startActivity(cyrenexIntent);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Stores the first visible row under the key so the next onCreate can restore it through
     * getScroll; leaving the screen any other way stores nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int position = listView.getFirstVisiblePosition();
        database.addScroll(key, position);
    }

    // The key prefix selects which asset file, database entry or intent extra is shown.
    private void manageContent() {

        // Branch order matters because most tests are prefixes; for example "00" drops the first
        // three characters, so a key 00x12 reads file 12.txt from hadith/0.
        if (key.startsWith("00")) {
            String fileName = key.substring(3);
            contentList.addAll(Collections.singletonList(AssetFileReader.readFile(getApplicationContext(), "hadith" + File.separator + "0", fileName + ".txt", "UnicodeBig", "", false, false)));
            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);
            hashtag = "#" + "توقیع_مهدوی";
        } else if (key.startsWith("01")) {
            // The character at index 3 is the file name, and a '0' there also picks the first
            // hashtag, any other character the second.
            char hnum = key.charAt(3);
            hadithContentList.addAll(AssetFileReader.getHadiths(getApplicationContext(), "hadith" + File.separator + "1", hnum + ".txt"));
            hadithContentListAdapter = new HadithContentListAdapter(getApplicationContext(), hadithContentList, false);
            arabicFlag = true;
            listView.setAdapter(hadithContentListAdapter);
            hashtag = "#" + ((hnum == '0') ? "حدیث_مهدوی" : "داستان_مهدوی");
        } else if (key.startsWith("02")) {
            String number = key.substring(3);
            hadithContentList.addAll(AssetFileReader.getHadiths(getApplicationContext(), "hadith" + File.separator + "2", number + ".txt"));
            hadithContentListAdapter = new HadithContentListAdapter(getApplicationContext(), hadithContentList, false);
            arabicFlag = true;
            listView.setAdapter(hadithContentListAdapter);
            hashtag = "#" + "حدیث_مهدوی";
        } else if (key.startsWith("03")) {

            contentList.addAll(AssetFileReader.getSplitedContent(getApplicationContext(), "sms.txt", "unicode", ""));
            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);
            hashtag = "#" + "پیامک_مهدوی";

        } else if (key.equals("04")) {

            contentList.addAll(AssetFileReader.getSplitedContent(getApplicationContext(), "vasaya.txt", "unicode", ""));
            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);
            hashtag = "#" + "وصایای_مهدوی";

        } else if (key.startsWith("p001")) {

            // Comma-separated key; for "p001,3,11" first is "3" and sec is "11", giving
            // sher/3/11.txt read as UTF-8, while any other sec uses windows-1256.
            String poemPath[] = key.split(",");
            String first = poemPath[1];
            String sec = poemPath[2];
            String encode = "windows-1256";

            if (sec.equals("11")) encode = "UTF-8";
            contentList.addAll(AssetFileReader.getSplitedContent(getApplicationContext(), "sher" + File.separator + first + File.separator + sec + ".txt", encode, "UTF-8"));
            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);
            hashtag = "#" + "شعر_مهدوی";

        } else if (key.startsWith("e00")) {

            // For "e00,4,2,0" the path is sher/4/2/0.txt; UTF-8 is used only for folder 4 with
            // pairs 2/0 or 0/1, otherwise windows-1256.
            String[] poemPath = key.split(",");
            String first = poemPath[1];
            String se = poemPath[2];
            String th = poemPath[3];

            String encode = "windows-1256";

            if (first.equals("4") && (se.equals("2") && th.equals("0") || se.equals("0") && th.equals("1"))) {
                encode = "UTF-8";
            }
            contentList.addAll(AssetFileReader.getSplitedContent(getApplicationContext(), "sher" + File.separator + first + File.separator + se + File.separator + th + ".txt", encode, "UTF-8"));
            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);
            hashtag = "#" + "شعر_مهدوی";

        } else if (key.startsWith("e10")) {

            // The folder and file are single characters at indexes 3 and 5, and the middle folder
            // comes from the "number" extra; for key e10405 with number 11 this reads
            // sher/4/11/5.txt as windows-1256, since th is not '1'.
            char first = key.charAt(3);
            int sec = getIntent().getIntExtra("number", 0);
            char th = key.charAt(5);

            String encode = "windows-1256";

            if (sec == 10 || (sec == 11 && th == '1')) encode = "UTF-8";

            contentList.addAll(AssetFileReader.getSplitedContent(getApplicationContext(), "sher" + File.separator + first + File.separator + sec + File.separator + th + ".txt", encode, "UTF-8"));
            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);
            hashtag = "#" + "شعر_مهدوی";
        } else if (key.startsWith("11")) {

            contentList.addAll(AssetFileReader.getSplitedContent(getApplicationContext(), "poem" + File.separator + "1" + File.separator + "0.txt", "windows-1256", "unicode"));
            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);
            hashtag = "#" + "شعر_مهدوی";


        } else if (key.startsWith("-22")) {
            try {
                // The part after the first four characters is an index into the saved titles, so
                // "-22_3" loads the Hadith filed under titles.get(3); a bad number or index lands
                // in the catch and closes the screen.
                int pos = Integer.parseInt(key.substring(4));
                List<String> titles = database.getAllTitles();

                if (titles != null && titles.size() > 0) {
                    String title = titles.get(pos);
                    hadithContentList.addAll(database.getAllHadith(title));
                    hadithContentListAdapter = new HadithContentListAdapter(getApplicationContext(), hadithContentList, false);
                    listView.setAdapter(hadithContentListAdapter);
                    hashtag = "#" + "حدیث_مهدوی";
                    arabicFlag = true;
                } else {
                    Toast.makeText(getApplicationContext(), "موردی یافت نشد!", Toast.LENGTH_LONG).show();
                    ContentActivity.this.finish();
                }
            } catch (Exception e) {
                ContentActivity.this.finish();
            }
        } else if (key.equals("-1")) {

            // The list comes ready-made from the caller, and its adapter is built with true where
            // every other Hadith branch passes false.
            List<Hadith> hadithList = getIntent().getParcelableArrayListExtra("hadith");
            hadithContentList.addAll(hadithList);
            hadithContentListAdapter = new HadithContentListAdapter(getApplicationContext(), hadithContentList, true);
            listView.setAdapter(hadithContentListAdapter);
            arabicFlag = true;
            hashtag = "#" + "حدیث_مهدوی";

        } else if (key.startsWith("4")) {
            // Like the "00" branch, the first three characters are dropped to get the file name,
            // here read from the paper folder.
            String fileName = key.substring(3);
            contentList.addAll(Collections.singletonList(AssetFileReader.readFile(getApplicationContext(), "paper", fileName + ".txt", "UnicodeBig", "", false, false)));

            contentListAdapter = new ContentListAdapter(getApplicationContext(), contentList);
            listView.setAdapter(contentListAdapter);


        } else if (key.equals("5")) {

            // Results passed in by the caller under "poem-search".
            List<String> poems = getIntent().getStringArrayListExtra("poem-search");
            contentList.addAll(poems);
            contentListAdapter = new ContentListAdapter(getApplicationContext(), poems);
            listView.setAdapter(contentListAdapter);

        }

    }


    /**
     * Toggles one row in the active adapter, then starts the action mode on the first selection or
     * finishes it when the count falls to zero; e.g. with two rows checked the mode title reads
     * "2".
     */
    private void onListItemSelect(int position) {

        boolean hasSelection = true;

        if (hadithContentList.isEmpty()) contentListAdapter.toggleSelection(position);
        else hadithContentListAdapter.toggleSelection(position);

        if (hadithContentList.isEmpty()) {
            boolean hasCheckedItems = contentListAdapter.getSelectedCount() > 0;
            if (!hasCheckedItems) hasSelection = false;

        } else {
            boolean hasCheckedItems = hadithContentListAdapter.getSelectedCount() > 0;
            if (!hasCheckedItems) hasSelection = false;

        }
        if (hasSelection && mActionMode == null) {

            mActionMode = startSupportActionMode(new ActionModeCallback());
        } else if (!hasSelection && mActionMode != null) {

            // finish triggers onDestroyActionMode, which nulls mActionMode, so the title update
            // below is skipped.
            mActionMode.finish();
        }
        if (mActionMode != null) {
            if (hadithContentList.isEmpty())
                mActionMode.setTitle(String.valueOf(contentListAdapter.getSelectedCount()));
            else
                mActionMode.setTitle(String.valueOf(hadithContentListAdapter.getSelectedCount()));
        }
    }


    /**
     * Taps only matter while the action mode is open; outside it they do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mActionMode != null)
            onListItemSelect(i);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.img_setting:

                // Remembered before the dialog opens so font changes can return to this row.
                this.position = listView.getFirstVisiblePosition();
                // The dialog is built once and reused, so its font size fields are read from
                // preferences only at first creation.
                if (alert == null) createAlert();
                else alert.show();
                break;
        }

    }

    /**
     * Builds the font size dialog: each button steps its size by 2, stores it at once through
     * PrefManager, updates the label and re-renders the list through savePosition.
     */
    private void createAlert() {

        View view = getLayoutInflater().inflate(R.layout.alert_setting, null, false);
        // The Arabic controls stay hidden unless a Hadith branch loaded the content.
        if (arabicFlag) view.findViewById(R.id.arabicView).setVisibility(View.VISIBLE);
        TypeFaces.setAllTextViewInView(
                TypeFaces.getTypeFace(getApplicationContext(),
                        "IRANSansMobile.ttf"), view);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The listener is empty because the button's own click already dismisses the dialog.
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        alert = builder.create();
        // Shown before the views are looked up; the lookups go through the inflated view, not the
        // dialog.
        alert.show();

        final TextView persianSizeText;
        final TextView arabicSizeText;
        ImageView persianZoomUp, arabicZoomUp;
        ImageView persianZoomDown, arabicZoomDown;

        persianSizeText = (TextView) view.findViewById(R.id.sizePersianTv);
        arabicSizeText = (TextView) view.findViewById(R.id.sizeArabicTv);
        persianZoomUp = (ImageView) view.findViewById(R.id.persianUpZoom);
        arabicZoomUp = (ImageView) view.findViewById(R.id.arabicUpZoom);
        persianZoomDown = (ImageView) view.findViewById(R.id.persianDownZoom);
        arabicZoomDown = (ImageView) view.findViewById(R.id.arabicDownZoom);

        final PrefManager prefManager = new PrefManager(getApplicationContext());
        arabicFontSize = prefManager.getArabicFontSize();
        persianFontSize = prefManager.getPersianFontSize();
        persianSizeText.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);
        arabicSizeText.setText(getResources().getString(R.string.size_font_) + " " + arabicFontSize);

        persianZoomUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example 14 becomes 16; there is no upper limit.
                persianFontSize = persianFontSize + 2;
                prefManager.setPersianFontSize(persianFontSize);
                persianSizeText.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);
                savePosition();
            }
        });

        persianZoomDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size stays above zero, so the text never vanishes.
                if (persianFontSize > 2)
                    persianFontSize = persianFontSize - 2;
                prefManager.setPersianFontSize(persianFontSize);
                persianSizeText.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);
                savePosition();
            }
        });

        arabicZoomUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arabicFontSize = arabicFontSize + 2;
                prefManager.setArabicFontSize(arabicFontSize);
                arabicSizeText.setText(getResources().getString(R.string.size_font_) + " " + arabicFontSize);
                savePosition();
            }
        });

        arabicZoomDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same floor as the Persian size: 4 goes to 2, and 2 stays 2.
                if (arabicFontSize > 2)
                    arabicFontSize = arabicFontSize - 2;
                prefManager.setArabicFontSize(arabicFontSize);
                arabicSizeText.setText(getResources().getString(R.string.size_font_) + " " + arabicFontSize);
                savePosition();
            }
        });

    }

    // Applies the new font size: single items are refreshed in place, lists are re-bound
    // and scrolled back to the position remembered when the settings were opened.
    private void savePosition() {

        // A single row is refreshed in place; the Hadith list is checked first, and with one row
        // in neither list the adapter is bound again.
        if (hadithContentList.size() == 1) {
            hadithContentListAdapter.changeFontSize();
        } else if (contentList.size() == 1) {
            contentListAdapter.changeFontSize();
        } else {

            // Binding the adapter again rebuilds every row with the new size but resets the scroll
            // to the top, hence the posted reselect below.
            if (contentList.isEmpty())
                listView.setAdapter(hadithContentListAdapter);
            else listView.setAdapter(contentListAdapter);

            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(position);
                    listView.requestFocus();
                }
            });
        }
    }


    /**
     * Contextual mode for the selected rows; it turns the selection into shared text or database
     * actions and clears the selection when it ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            // The caller's "menu" extra picks the menu, compared without case: "hadith", "fave"
            // or, for anything else or none, the default menu.
            String menuName = getIntent().getExtras().getString("menu");
            if (menuName != null && menuName.equalsIgnoreCase("hadith"))
                actionMode.getMenuInflater().inflate(R.menu.context_menu_hadith, menu);
            else if (menuName != null && menuName.equalsIgnoreCase("fave"))
                actionMode.getMenuInflater().inflate(R.menu.context_menu_fave, menu);
            else
                actionMode.getMenuInflater().inflate(R.menu.context_menu, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            // The text is built before knowing which item was pressed: the content hashtag, an app
            // hashtag, a blank line, then each selected row followed by a blank line.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(hashtag).append("\n").append("#" + "نرم_افزار_جامع_مهدویت").append("\n\n");
            SparseBooleanArray selected;
            if (hadithContentList.isEmpty())
                selected = contentListAdapter.getSelectedIds();
            else
                selected = hadithContentListAdapter.getSelectedIds();
            Object object;
            ArrayList<Hadith> hadithList = new ArrayList<>();
            // The array can hold unchecked entries, so only true values are used; its keys are row
            // positions in ascending order.
            for (int i = 0; i < selected.size(); i++) {
                if (selected.valueAt(i)) {

                    if (hadithContentList.isEmpty())
                        object = contentListAdapter.getItem(selected.keyAt(i));
                    else object = hadithContentListAdapter.getItem(selected.keyAt(i));

                    // Hadith rows add their four text parts, each followed by a blank line, and
                    // are also collected for the delete and fave actions; plain rows add only
                    // their string.
                    if (object instanceof Hadith) {
                        Hadith hadith = (Hadith) object;
                        hadithList.add(hadith);
                        stringBuilder.append(hadith.getFromText()).append("\n\n").append(hadith.getArabicText()).append("\n\n").append(hadith.getTranslateText()).append("\n\n").
                                append(hadith.getRefrenceText()).append("\n\n");

                    } else {
                        String selectedValue = (String) object;
                        stringBuilder.append(selectedValue).append("\n\n");
                    }
                }
            }
            boolean result = false;
            switch (menuItem.getItemId()) {
                case R.id.menu_share:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString().trim());
                    startActivity(shareIntent);
                    actionMode.finish();
                    result = true;
                    break;
                case R.id.menu_copy:
                    // Below API 11 the older text clipboard takes the string; newer versions store
                    // a ClipData labelled with the app name.
                    if (Build.VERSION.SDK_INT < 11) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(stringBuilder.toString().trim());
                    } else {
                        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager)
                                getSystemService(CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText(getResources().getString(R.string.app_name),
                                stringBuilder.toString().trim());
                        clipboardManager.setPrimaryClip(clip);
                    }
                    actionMode.finish();
                    result = true;
                    break;

                case R.id.menu_delete:

                    // Entries are deleted by ID and the mode is finished while the list still
                    // holds them. When no row of the title is left the screen closes; otherwise
                    // the list is emptied and loaded again from the database.
                    for (Hadith hadith : hadithList)
                        database.deleteHadith(hadith.getHadithID());
                    actionMode.finish();
                    // Equal counts mean every loaded row was selected.
                    if (hadithList.size() == hadithContentList.size())
                        ContentActivity.this.finish();
                    else {
                        hadithContentList.clear();
                        // Re-runs the branch for the same key, which builds and binds a new
                        // adapter over the reloaded list.
                        manageContent();
                    }
                    result = true;
                    break;

                case R.id.menu_fave:
                    // The dialog gets its own list of selected Hadith, so finishing the mode and
                    // clearing the selection right after does not empty it.
                    addFaveDialog(hadithList);
                    actionMode.finish();
                    result = true;
                    break;
            }
            // Items not matched above return false, so the mode stays open.
            return result;
        }


        /**
         * Lets the user type a new title or pick a saved one, then adds every Hadith in the list
         * under it.
         */
        private void addFaveDialog(final ArrayList<Hadith> hadithList) {

            // A one-slot array so the list click listener can record the picked title from inside
            // the anonymous class.
            final String[] title = new String[1];
            final Dialog dialog = new Dialog(ContentActivity.this);
            dialog.setContentView(R.layout.important_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final EditText text = (EditText) dialog.findViewById(R.id.titleText);
            // Local to the dialog; it is separate from the activity's listView field.
            ListView listView = (ListView) dialog.findViewById(R.id.titleList);
            final List<String> titles = database.getAllTitles();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.single_choice, titles);
            listView.setAdapter(adapter);
            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.confirmLayout);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    title[0] = titles.get(i);
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String titleSelect = text.getText().toString();

                    // A typed title wins; otherwise fall back to the title picked from the list.
                    if (titleSelect.equals("") && title[0] != null && !title[0].equals("")) {
                        titleSelect = title[0];
                    } else if (titleSelect.equals("")) {
                        text.setError("لطفا عنوان مناسبی را انتخاب نمایید.");
                        return;
                    }

                    // With no Hadith in the list, nothing is added but the dialog still closes.
                    if (hadithList.size() > 0) {
                        for (Hadith hadith : hadithList)
                            database.addHadith(hadith, titleSelect);
                    }
                    dialog.dismiss();

                }
            });

            dialog.show();
        }

        /**
         * Runs whenever the mode ends, from a menu action, back or the last row being unchecked;
         * it clears the adapter's marks, and nulling mActionMode lets the next long press start a
         * new mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            if (hadithContentList.isEmpty())
                contentListAdapter.removeSelection();
            else
                hadithContentListAdapter.removeSelection();
            mActionMode = null;
        }

    }
}
