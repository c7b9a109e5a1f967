/*
 * Lets the user file a batch of hadith entries, received through the launching intent, under a
 * title that is either typed into a text field or picked from the titles already stored in the
 * database. Tapping a list item only records the choice. Tapping the confirm layout resolves the
 * title, saves each entry with it and closes the activity.
 */
package ir.cyrenex.km.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Hadith;

import java.util.List;

public class AddFaveActivity extends Activity{
    private Database database;
    /**
     * Null when the intent carries no "hadith" extra, which the confirm handler checks for.
     */
    private List<Hadith> hadithList;
    /**
     * The last title tapped in the list; stays null until an item is clicked.
     */
    private String title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.important_dialog);
        database = new Database(getApplicationContext());
        hadithList = getIntent().getParcelableArrayListExtra("hadith");
        final EditText text = (EditText) findViewById(R.id.titleText);
        ListView listView = (ListView)findViewById(R.id.titleList);
        // The same list backs the adapter and the click lookup, so position i maps straight to a
        // stored title.
        final List<String> titles = database.getAllTitles();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.single_choice,titles);
        listView.setAdapter(adapter);
        LinearLayout layout = (LinearLayout) findViewById(R.id.confirmLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                title = titles.get(i);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed title wins; otherwise fall back to the one picked from the list
                String newTitle = text.getText().toString();
                // Example: an empty field with "Prayer" selected saves under "Prayer", while an
                // empty field with nothing selected keeps the activity open and shows an error on
                // the field.
                if(newTitle.equals("") && title!=null && !title.equals("")){
                    newTitle = title;
                }else if(newTitle.equals("")){
                    text.setError("لطفا عنوان مناسبی را انتخاب نمایید.");
                    return;
                }
                // An empty or absent list still reaches finish() without saving anything.
                if(hadithList!=null && hadithList.size()>0){
                    for(Hadith hadith : hadithList){
                        database.addHadith(hadith, newTitle);
                    }
                }
                finish();
            }
        });
    }
}
