/*
 * Robolectric tests for favourites. Page "-22" in MainActivity lists favourite titles,
 * ContentActivity lists the hadiths filed under one title, and AddFaveActivity files a list of
 * hadiths under a title typed by the user. Each test reads or seeds the same Database on the
 * application context, and the app screens read from that database.
 */
package ir.cyrenex.km;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ir.cyrenex.km.activities.AddFaveActivity;
import ir.cyrenex.km.activities.ContentActivity;
import ir.cyrenex.km.activities.MainActivity;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Hadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: favourite titles, the hadiths under one title, and AddFaveActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FaveTest {

    /**
     * Each test starts with an empty favourites table, which the no-favourites test depends on.
     */
    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void noFavouritesToastsAndCloses() {
        // With no titles stored, the screen shows a toast and finishes during setup.
        MainActivity titles = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", "-22")).setup().get();
        assertEquals("موردی یافت نشد!", ShadowToast.getTextOfLatestToast());
        assertTrue(titles.isFinishing());
    }

    @Test
    public void titlesListOpensTheHadithsOfTheTappedTitle() {
        // addHadith files the hadith under the given title, which then appears as a row in the
        // titles list.
        database.addHadith(new Hadith("a", "t", "r", "f"), "عنوان");
        MainActivity titles = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", "-22")).setup().get();
        ListView list = titles.findViewById(R.id.mainList);
        assertEquals("عنوان", list.getAdapter().getItem(0));
        // Tapping title row 0 starts the next screen with page "-22/0", which is the list key plus
        // "/" plus the position, and with menu "fave".
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(titles).getNextStartedActivity();
        assertEquals("-22/0", next.getStringExtra("page"));
        assertEquals("fave", next.getStringExtra("menu"));
        // The intent captured above is reused, so ContentActivity gets exactly the extras that the
        // titles list sent.
        ListView hadiths = Robolectric.buildActivity(ContentActivity.class, next).setup().get().findViewById(R.id.contentList);
        assertEquals("t", ((Hadith) hadiths.getAdapter().getItem(0)).getTranslateText());
    }

    @Test
    public void addFaveFilesTheGivenHadithsUnderTheTitle() {
        // The hadiths arrive as a Parcelable list under the "hadith" extra.
        Intent intent = new Intent().putParcelableArrayListExtra("hadith",
                new ArrayList<>(Arrays.asList(new Hadith("a1", "t1", "r1", "f"), new Hadith("a2", "t2", "r2", "f"))));
        AddFaveActivity activity = Robolectric.buildActivity(AddFaveActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.titleText);
        // Confirming with an empty title sets an error on the field and keeps the screen open.
        activity.findViewById(R.id.confirmLayout).performClick();
        assertNotNull(title.getError());
        assertFalse(activity.isFinishing());

        title.setText("نو");
        activity.findViewById(R.id.confirmLayout).performClick();
        assertTrue(activity.isFinishing());
        // Both hadiths are stored under the title in the order given, so index 1 is the second
        // hadith, "r2".
        assertEquals(2, database.getAllHadith("نو").size());
        assertEquals("r2", database.getAllHadith("نو").get(1).getRefrenceText());
    }
}
