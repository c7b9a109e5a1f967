/*
 * Runs AssetFileReader against the test assets through Robolectric's application context. It pins
 * down how hadith files split into fields, which file gets a fixed prefix on its translations, how
 * a doa with or without a description is read, and how split text falls back from the first
 * charset to the second.
 */
package ir.cyrenex.km;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ir.cyrenex.km.entity.Doa;
import ir.cyrenex.km.entity.Hadith;
import ir.cyrenex.km.util.AssetFileReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The asset formats the reading jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetFileReaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hadithFileGivesFieldsWithTheTitleAsSource() {
        // The hadith/2 file holds two entries. In the second entry the from text is expected to be
        // the file's title rather than a field of that entry.
        List<Hadith> hadiths = AssetFileReader.getHadiths(context, "hadith/2", "0.txt");
        assertEquals(2, hadiths.size());
        Hadith second = hadiths.get(1);
        assertEquals("نص عربي معصوم۱ ۲", second.getArabicText());
        assertEquals("ترجمه معصوم۱ ۲", second.getTranslateText());
        assertEquals("منبع معصوم۱ ۲", second.getRefrenceText());
        assertEquals("معصوم ۱", second.getFromText());
        // getTitle reads the first line of paper/1.txt using the UnicodeBig charset given by the
        // caller.
        assertEquals("مقاله ۲", AssetFileReader.getTitle(context, "paper", "1.txt", "UnicodeBig"));
    }

    @Test
    public void onlyTheImamsFileGetsThePrefix() {
        // Only the hadith/1 file 0.txt gets the fixed prefix and newline ahead of each
        // translation. File 1.txt in the same folder gets none.
        assertEquals("فرمودند: \nترجمه امام ۱", AssetFileReader.getHadiths(context, "hadith/1", "0.txt").get(0).getTranslateText());
        assertEquals("ترجمه داستان ۱", AssetFileReader.getHadiths(context, "hadith/1", "1.txt").get(0).getTranslateText());
    }

    @Test
    public void doaWithAndWithoutDescription() {
        // Folder 0, file 10 has a description, and its Arabic lines and translations line up index
        // by index.
        Doa described = AssetFileReader.readDoa(context, "0", "10");
        assertEquals("شرح 10", described.getDescription());
        assertArrayEquals(new String[]{"سطر عربي 1", "سطر عربي 2"}, described.getContent());
        assertArrayEquals(new String[]{"ترجمه سطر 1", "ترجمه سطر 2"}, described.getTranslate());
        // Folder 1, file 1 has no description. The field stays null while the two content lines
        // are still read.
        Doa plain = AssetFileReader.readDoa(context, "1", "1");
        assertNull(plain.getDescription());
        assertEquals(2, plain.getSize());
    }

    @Test
    public void secondCharsetIsTriedWhenTheFirstFailsAndNothingReadGivesOneEmptyEntry() {
        // The first charset name is not supported, so the result must come from the second one.
        // The newlines around the second entry survive the split.
        assertEquals(Arrays.asList("وصیت اول", "\nوصیت دوم\n"),
                AssetFileReader.getSplitedContent(context, "vasaya.txt", "no-such-charset", "unicode"));
        // When nothing is read from the file, the result is a list with one empty string, not an
        // empty list.
        assertEquals(Collections.singletonList(""),
                AssetFileReader.getSplitedContent(context, "sher/9/9.txt", "windows-1256", "UTF-8"));
    }
}
