package ir.cyrenex.km.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ir.cyrenex.km.R;
import ir.cyrenex.km.entity.Doa;
import ir.cyrenex.km.entity.Hadith;
import ir.cyrenex.km.util.AssetFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class helping reader to search a specific query between hadith, doa, paper, book and sher content
 */

public class SearchActivity extends Activity {

    /**
     * Its selected position picks what is searched: positions 0 to 4 map to hadith, doa, paper,
     * book and poem in the switch below.
     */
    private Spinner spinner; // a spinner to select type of search
    /**
     * Directory of the per-person hadith files. searchHadith reads one file per masomin_list entry
     * from here, named by index, e.g. hadith/2/0.txt.
     */
    private String hadithPath = "hadith/2"; // path of masomin hadith files

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_dialog);

        spinner = ((Spinner) findViewById(R.id.searchSpinner));

        final EditText editText = (EditText) findViewById(R.id.searchInputText);
        Button confirmButton = ((Button) findViewById(R.id.confirmLayout));
        confirmButton.setOnClickListener(new View.OnClickListener() { // setting down search buttons
            @Override
            public void onClick(View v) {

                String query = editText.getText().toString(); // getting query string

                // An empty query does nothing and shows no message. A query of only spaces is not
                // empty and is searched as is.
                if (!query.equalsIgnoreCase("")) { // query not empty
                    // Spinner entries must stay in this order. A position outside 0 to 4 matches
                    // no case, so the click is ignored. Every search runs synchronously on the
                    // main thread inside this click handler.
                    switch (spinner.getSelectedItemPosition()) { // switch on spinner selected position value
                        case 0:
                            searchHadith(query); // start search in hadith
                            break;
                        case 1:
                            searchDoa(query); // start search in doa
                            break;
                        case 2:
                            searchPaper(query); // start search in paper
                            break;
                        case 3:
                            searchBook(query); // start search in book
                            break;
                        case 4:
                            searchPoem(query); // start search in poem
                            break;
                    }
                }
            }
        });
    }

    /**
     * search a specific query in all sher text
     * @param query a query to search in all sher sentence
     */
    private void searchPoem(String query) {

        /* a array list of string match the query */
        ArrayList<String> poemList = new ArrayList<>();

        // Matching is a case-sensitive substring test on each split entry. Matches keep the order
        // in which the files below are read, so moving a block reorders the results. An entry
        // holding the query several times is added once, but the same text in two files is added
        // twice.
        int i;

        /* search in sher/0 files */
        for (i = 0; i < 9; i++) {
            // sher/0 holds files 0.txt to 8.txt.
            List<String> poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/0/" + i + ".txt",
                    "windows-1256", "UTF-8"); // read all sher in file i of sher/0
            for (String p : poem) {
                if (p.contains(query)) { // check string query in sher list
                    poemList.add(p);
                }
            }
        }


        /* file 1 of sher/1 is skipped */
        for (i = 0; i < 3; i++) { // search in sher/1 files
            // Index 1 is skipped here, so only 0.txt and 2.txt of sher/1 are read. The three files
            // under sher/1/1/ are read by the next loop.
            if (i == 1)continue;
            List<String> poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/1/" + i + ".txt",
                    "windows-1256", "UTF-8"); // read all sher in file i of sher/1
            for (String p : poem) {
                if (p.contains(query)) { // check string query in sher list
                    poemList.add(p);
                }
            }
        }


        for (i = 0; i < 3; i++) { // search in sher/1/1 files
            List<String> poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/1/1/" + i + ".txt",
                    "windows-1256", "UTF-8"); // read all sher in file i of sher/1/1
            for (String p : poem) {
                if (p.contains(query)) { // check string query in sher list
                    poemList.add(p);
                }
            }
        }


        /* search in other sher files */
        List<String> poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/2/" + "0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 2 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/3/" + "0.txt"
                , "windows-1256", "UTF-8"); // read all sher in directory 3 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        // Single-file directories under sher/4 are read in this listed order, not numeric order:
        // 1, 3, 4, 6, 7, 15, 16, 12, 14, 18 to 23, then 25.
        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "1/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->1 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "3/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->3 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "4/0.txt"
                , "windows-1256", "UTF-8"); // read all sher in directory 4->4 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "6/0.txt"
                , "windows-1256", "UTF-8"); // read all sher in directory 4->6 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "7/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->7 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "15/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->15 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "16/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->16 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "12/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->12 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "14/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->14 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "18/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->18 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "19/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->19 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "20/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->20 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "21/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->21 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "22/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->22 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "23/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->23 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + "25/0.txt",
                "windows-1256", "UTF-8"); // read all sher in directory 4->25 file 0
        for (String p : poem) {
            if (p.contains(query)) { // check string query in sher list
                poemList.add(p);
            }
        }

        // Each directory listed here is read as three files, 0.txt to 2.txt, so this block reads 4
        // × 3 = 12 files.
        int[] threeFileFolders = {0,2, 10, 11};
        for (int t : threeFileFolders) {
            for (i = 0; i < 3; i++) { // search in sher of books
                // Each file is read in the charset ContentActivity reads it with: UTF-8 for folder
                // 10, file 1 of folders 0 and 11 and file 0 of folder 2.
                String encode = t == 10 || i == 1 && (t == 0 || t == 11) || t == 2 && i == 0 ? "UTF-8" : "windows-1256";
                poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/4/" + t + "/" + i + ".txt",
                        encode, "UTF-8"); // read all sher in directory 4->t->i(index)
                for (String p : poem) {
                    if (p.contains(query)) { // check string query in sher list
                        poemList.add(p);
                    }
                }
            }
        }

        // sher/5 holds files 0.txt to 10.txt.
        for (i = 0; i < 11; i++) { // search in sher/5 files
            poem = AssetFileReader.getSplitedContent(getApplicationContext(), "sher/5/" + i + ".txt",
                    "windows-1256", "UTF-8"); // read all sher in directory 5->i(index)
            for (String p : poem) {
                if (p.contains(query)) { // check string query in sher list
                    poemList.add(p);
                }
            }
        }

        // With at least one match, the whole list is passed in the intent. With none, only a toast
        // is shown and no activity starts.
        if (poemList.size() > 0) { // match list is not empty

            Intent intent = new Intent(this, ContentActivity.class);

            // The page extra is put as a String, not an int, here and in every other search, so it
            // arrives as a String extra.
            intent.putExtra("page", "5"); // page index in share state
            intent.putStringArrayListExtra("poem-search", poemList); // pass sher found list

            startActivity(intent);

        } else { // match list is empty
            Toast.makeText(getApplicationContext(), "شعر مورد نظر یافت نشد.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * this method adds all files under a directory, recursively, to the given list
     * @param directoryName path that should be found
     */
    public void listf(String directoryName, ArrayList<File> files) {
        // Depth-first: files are appended in the order listFiles returns them, and each
        // subdirectory is fully walked before the next entry. Entries that are neither file nor
        // directory are skipped. The given list is only appended to, never cleared.
        File directory = new File(directoryName);
        File[] fList = directory.listFiles();
        for (File file : fList) {
            if (file.isFile()) {
                files.add(file);
            } else if (file.isDirectory()) {
                listf(file.getAbsolutePath(), files);
            }
        }
    }

    /**
     * search a specific query in all book text
     * @param query a query to search in all book sentence
     */
    private void searchBook(String query) {

        // The list index of each title array is the asset directory number. Array i lists the page
        // titles of boo/i, and its length sets how many pages j.html are read.
        List<String[]> booksList = getBookArrays(); // get array of booksArray

        ArrayList<String> bookList = new ArrayList<>(); // create a empty title list
        ArrayList<String> bookName = new ArrayList<>(); // create a empty subtitle list

        for (int i = 0; i < booksList.size(); i++) { // get array of one book
            String[] bookArray = booksList.get(i);
            for (int j = 0; j < bookArray.length; j++) { // get index of current bookArray
                // get content of current book page
                String content = AssetFileReader.readFile(getApplicationContext(), "boo/" + i, j + ".html",
                        "UTF-8", "", false, false);
                if (content.contains(query)) { // if searched query input in actual book
                    // Example: a match on page 7 of book 3 adds "-3/7" here and that page's title
                    // to bookName. Both lists grow together, so the same index refers to the same
                    // page.
                    bookList.add("-" + i + "/" + j); // adding to title position of subtitle
                    bookName.add(bookArray[j]); // adding to subtitle list
                }
            }
        }

        if (bookList.size() > 0) { // searched list is not empty

            Intent intent = new Intent(this, MainActivity.class);

            intent.putStringArrayListExtra("book-index", bookList); // pass list of title positions
            intent.putStringArrayListExtra("book-name", bookName);  // pas list of subtitle
            intent.putExtra("page", "12");  // page index in share state
            intent.putExtra("query", query); // pass searched query

            startActivity(intent);

        } else { // searched list is empty
            Toast.makeText(getApplicationContext(), "عبارت مورد نظر یافت نشد.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * search a query in all paper text
     * @param query a query to search in all paper sentence
     */
    private void searchPaper(String query) {

        // The length of paper_0 sets how many files are read. Paper i is paper/i.txt and its name
        // is entry i of this array, so the array and the files must share one numbering.
        String[] papers = getResources().getStringArray(R.array.paper_0); // getting paper list array
        // adding int and string array list
        ArrayList<Integer> paperList = new ArrayList<>();
        ArrayList<String> paperName = new ArrayList<>();

        /* searching in all paper files */
        for (int i = 0; i < papers.length; i++) {
            // reading file content of actual paper
            String content = AssetFileReader.readFile(getApplicationContext(), "paper", i + ".txt",
                    "UnicodeBig", "", true, false);
            if (content.contains(query)) { // check query value
                // paperList and paperName are filled together, so index k of one matches index k
                // of the other.
                paperList.add(i); // add index of actual paper to paperList
                paperName.add(papers[i]); // add name of actual paper to paperName list
            }
        }

        if (paperList.size() > 0) { // query input in papers

            Intent intent = new Intent(this, MainActivity.class);

            intent.putIntegerArrayListExtra("paper-index", paperList); // pass list of paper index
            intent.putStringArrayListExtra("paper-name", paperName); // pas paper names of this index
            intent.putExtra("page", "6"); // set page type to 6 (paper search result)
            intent.putExtra("query", query); // put query to search dialog

            startActivity(intent); // start activity

        } else { // query not input in any paper
            Toast.makeText(getApplicationContext(), "مقاله مورد نظر یافت نشد.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * search a query in all doa names
     * @param query a query to search in all doa names
     */
    private void searchDoa(String query) {

        // The three resource arrays name three asset groups read by readDoa: doa_list is group
        // "0", week_doa group "1" and functions group "2". Entry i names file i of its group.
        String[] doaStrings = getResources().getStringArray(R.array.doa_list); // doa string array
        String[] functions = getResources().getStringArray(R.array.functions); // function string array
        String[] week = getResources().getStringArray(R.array.week_doa); // week string array

        ArrayList<Doa> doaList = new ArrayList<>(); // doaList list of any query input doa

        // searching query in all doa
        int i;
        for (i = 0; i < doaStrings.length; i++) {

            // Every doa is loaded before its name is tested, because the name is only set after
            // reading. The test is on the resource name alone, not on the doa text.
            Doa doa = AssetFileReader.readDoa(getApplicationContext(), "0", String.valueOf(i)); // get doa i
            doa.setName(doaStrings[i]); // set name of doa i from res arrays
            if (doa.getName().contains(query)) { // query input in name of doa i
                doaList.add(doa); // going to show to user
            }
        }

        // searching query in all week
        for (i = 0; i < week.length; i++) {

            // Results keep group order: doa_list matches first, then week_doa, then functions,
            // even though functions is fetched before week above.
            Doa doa = AssetFileReader.readDoa(getApplicationContext(), "1", String.valueOf(i)); // get week doa i
            doa.setName(week[i]); // set name of week doa i from res arrays
            if (doa.getName().contains(query)) { // query input in name of week i
                doaList.add(doa); // going to show to user
            }
        }

        // searching query in all function
        for (i = 0; i < functions.length; i++) {

            Doa doa = AssetFileReader.readDoa(getApplicationContext(), "2", String.valueOf(i)); // get function i
            doa.setName(functions[i]); // set name of function i from res arrays
            if (doa.getName().contains(query)) { // query input in name of function i
                doaList.add(doa); // going to show to user
            }
        }

        if (doaList.size() > 0) { // query input in any doa

            Intent intent = new Intent(this, MainActivity.class);
            intent.putParcelableArrayListExtra("search-doa", doaList); // adding search list
            // This "5" goes to MainActivity and is separate from the "5" the poem search sends to
            // ContentActivity.
            intent.putExtra("page", "5"); // setting page value of doaContent to 5
            startActivity(intent); // start query in main activity

        } else { // query not input in any doa
            Toast.makeText(getApplicationContext(), "دعای مورد نظر یافت نشد.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * search a specific query in all hadith text
     * @param query a query to search in all hadith sentence
     */
    private void searchHadith(String query) {

        String[] masomin = getResources().getStringArray(R.array.masomin_list); // all masomin name
        // Entry 1 of hadith_main_list labels every hadith of hadith/1/0.txt.
        String imam = getResources().getStringArray(R.array.hadith_main_list)[1]; // imam name

        List<Hadith> imamHadith = AssetFileReader.getHadiths(getApplicationContext(),
                "hadith/1", "0.txt"); // reading text

        for (Hadith hadith : imamHadith) { // setting hadith subtitle param
            hadith.setFromText(imam);
        }

        List<Hadith> masominHadith = new ArrayList<>(); // masomin hadith list
        // These hadiths are added first, so their matches lead the result list. Each person's
        // hadiths follow in masomin_list order.
        masominHadith.addAll(imamHadith); // setting imam hadith to beginning of hadiths

        // Each masomin_list entry i is paired with file i.txt under hadithPath. Its name becomes
        // the subtitle of every hadith read from that file.
        for (int i = 0; i < masomin.length; i++) {
            List<Hadith> hadithList = AssetFileReader.getHadiths(getApplicationContext(),
                    hadithPath, i + ".txt"); // getting hadiths of actual masom
            for (Hadith hadith : hadithList) {
                hadith.setFromText(masomin[i]); // setting hadiths subtitle to masom name
            }
            masominHadith.addAll(hadithList); // add current hadiths list to masominHadith
        }

        ArrayList<Hadith> filteredHadith = new ArrayList<>(); // creating a new list of hadith

        for (Hadith hadith : masominHadith) { // check all hadiths
            // A hadith matches on either the Arabic or the translated text. One matching both is
            // still added only once.
            if (hadith.getArabicText().contains(query) || hadith.getTranslateText().contains(query)) { // query input to hadith
                filteredHadith.add(hadith); // add a hadith to filtered hadith
            }
        }

        if (filteredHadith.size() > 0) { // searching query input in any hadith

            Intent intent = new Intent(this, ContentActivity.class);

            intent.putParcelableArrayListExtra("hadith", filteredHadith); // saving hadiths
            intent.putExtra("menu", "hadith"); // page is hadith page
            // Page "-1" means no page index is held. The menu extra marks the content as hadith.
            intent.putExtra("page", "-1"); // no page index hold

            startActivity(intent); // start activity

        } else { // no hadith found
            Toast.makeText(getApplicationContext(), "حدیث مورد نظر یافت نشد.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * @return all book subtitle string array
     */
    private List<String[]> getBookArrays() {

        // Order must stay 0 to 27, because searchBook uses the list index as the book directory
        // number in boo/i.
        List<String[]> stringList = new ArrayList<>();

        stringList.add(getResources().getStringArray(R.array.book_title_0));
        stringList.add(getResources().getStringArray(R.array.book_title_1));
        stringList.add(getResources().getStringArray(R.array.book_title_2));
        stringList.add(getResources().getStringArray(R.array.book_title_3));
        stringList.add(getResources().getStringArray(R.array.book_title_4));
        stringList.add(getResources().getStringArray(R.array.book_title_5));
        stringList.add(getResources().getStringArray(R.array.book_title_6));
        stringList.add(getResources().getStringArray(R.array.book_title_7));
        stringList.add(getResources().getStringArray(R.array.book_title_8));
        stringList.add(getResources().getStringArray(R.array.book_title_9));
        stringList.add(getResources().getStringArray(R.array.book_title_10));
        stringList.add(getResources().getStringArray(R.array.book_title_11));
        stringList.add(getResources().getStringArray(R.array.book_title_12));
        stringList.add(getResources().getStringArray(R.array.book_title_13));
        stringList.add(getResources().getStringArray(R.array.book_title_14));
        stringList.add(getResources().getStringArray(R.array.book_title_15));
        stringList.add(getResources().getStringArray(R.array.book_title_16));
        stringList.add(getResources().getStringArray(R.array.book_title_17));
        stringList.add(getResources().getStringArray(R.array.book_title_18));
        stringList.add(getResources().getStringArray(R.array.book_title_19));
        stringList.add(getResources().getStringArray(R.array.book_title_20));
        stringList.add(getResources().getStringArray(R.array.book_title_21));
        stringList.add(getResources().getStringArray(R.array.book_title_22));
        stringList.add(getResources().getStringArray(R.array.book_title_23));
        stringList.add(getResources().getStringArray(R.array.book_title_24));
        stringList.add(getResources().getStringArray(R.array.book_title_25));
        stringList.add(getResources().getStringArray(R.array.book_title_26));
        stringList.add(getResources().getStringArray(R.array.book_title_27));

        return stringList;
    }
}
