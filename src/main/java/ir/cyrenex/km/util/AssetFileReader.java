/*
 * Loads text assets from the APK and turns them into plain strings, hadith lists, split chunks and
 * Doa objects. readFile is the core reader: the other loaders call it, then split its text on '*'
 * and '#' separators. readFile also stores the asset's first line in the static title field,
 * except for paths under "sher" or "doa", and getHadiths reads that field right after its own
 * readFile call. Since title is shared static state, a read from another thread can change it
 * between those two steps. Every loaded text has NIM_FASELE characters replaced with FASELE.
 */
package ir.cyrenex.km.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import ir.cyrenex.km.R;
import ir.cyrenex.km.entity.Doa;
import ir.cyrenex.km.entity.Hadith;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssetFileReader {
    /**
     * Holds the first line of the last asset that readFile read outside "sher" and "doa". It keeps
     * its old value when a read skips the title or fails before reaching it.
     */
    private static String title = "";
    private final static String FASELE = " ", NIM_FASELE = "\u200f";

    /**
     * Reads a whole asset as text. If opening or reading fails and retry is true, it retries
     * once with encoding and secondEncoding swapped, passing false so there is no third try. If
     * that also fails, it returns "".
     */
    public static String readFile(Context mContext, String folder, String fileName, String encoding, String secondEncoding, boolean isStory, boolean retry) {
        String result;
        InputStream input = null;
        try {
            AssetManager am = mContext.getAssets();
            String dir = fileName;
            // An empty folder opens fileName at the asset root. Otherwise the path is, for
            // example, "hadith/1" + "/" + "0.txt".
            if (!folder.equals("")) {
                dir = folder + File.separator + fileName;
            }
            input = am.open(dir);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(input, encoding));
            StringBuilder sb = new StringBuilder();
            String line;
            // read the title
            if (!dir.startsWith("sher") && !dir.startsWith("doa"))
                title = bReader.readLine();
            // read text content
            while ((line = bReader.readLine()) != null) {
                // In story mode each line becomes its own paragraph, so "abc" is appended as
                // "\n<p>\nabc\n</p>\n".
                if (!isStory)
                    sb.append(line).append("\n");
                else {
                    sb.append("\n").append("<p>").append("\n")
                            .append(line)
                            .append("\n").append("</p>").append("\n");
                }
            }
            bReader.close();
            result = normilizeText(sb.toString());
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            if (retry) {
                // The recursive call runs before this call's finally block, so the first stream
                // stays open until the retry returns.
                return readFile(mContext, folder, fileName, secondEncoding, encoding, isStory, false);
            }

            result = "";
        } finally {
            // An unknown charset or a failed read still closes the opened asset.
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    /**
     * Opens the asset and returns only its first line, or "" on failure, without changing the
     * static title. If the asset is empty, readLine returns null.
     */
    public static String getTitle(Context mContext, String folder, String fileName, String encoding) {
        String result;
        try {
            AssetManager am = mContext.getAssets();
            BufferedReader bReader;
            if (!folder.equals("")) {
                bReader = new BufferedReader(new InputStreamReader(am.open(folder + File.separator + fileName), encoding));
            } else {
                bReader = new BufferedReader(new InputStreamReader(am.open(fileName), encoding));
            }
            result = bReader.readLine();
            bReader.close();
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            result = "";
        }
        return result;
    }

    public static List<Hadith> getHadiths(Context mContext, String folder, String fileName) {
        String info = "";

        // Only this one asset gets the R.string.prefix text put in front of each entry's second
        // field.
        if (folder.equalsIgnoreCase("hadith/1") && fileName.equalsIgnoreCase("0.txt"))
            info = mContext.getString(R.string.prefix) + " ";

        List<Hadith> hadithList = new ArrayList<>();
        // The second encoding is "" and retry is false, so a failed read yields "". That splits
        // into one empty record.
        String result = AssetFileReader.readFile(mContext, folder, fileName, "UnicodeBig", "", false, false);
        String[] splitedResult = result.split("\\*");
        for (int i = 0; i < splitedResult.length; i++) {
            String split = splitedResult[i];
            // Each '*' record needs at least two '#' separators, because fields 0, 1 and 2 are all
            // read below.
            String[] splitDetail = split.split("#");
            // Newlines are removed without adding spaces, so "a\nb" becomes "ab" before trimming.
            splitDetail[0] = splitDetail[0].replaceAll("\n", "").trim();

            // Entries at these positions never get the prefix, even in the prefixed asset.
            if (i == 9 || i == 34 || i == 47) {
                splitDetail[1] = splitDetail[1].replaceAll("\n", "").trim();
            } else {
                splitDetail[1] = info.equals("") ? splitDetail[1].replaceAll("\n", "").trim() : info + "\n" + splitDetail[1].replaceAll("\n", "").trim();
            }

            splitDetail[2] = splitDetail[2].replaceAll("\n", "").trim();
            Hadith hadith = new Hadith(splitDetail[0], normilizeText(splitDetail[1]), splitDetail[2], title);

            hadithList.add(hadith);
        }
        return hadithList;
    }

    public static List<String> getSplitedContent(Context mContext, String fileName, String firstEncode, String secondEncode) {
        List<String> contentList = new ArrayList<>();
        // Retry is true, so if reading fails the file is read again with the two encodings
        // swapped.
        String result = AssetFileReader.readFile(mContext, "", fileName, firstEncode, secondEncode, false, true);
        String[] splitedResult = result.split("\\*");
        for (String split : splitedResult) {
            contentList.add(split);
        }
        return contentList;
    }

    public static Doa readDoa(Context mContext, String folder, String fileName) {
        Doa doa = new Doa();
        String result = AssetFileReader.readFile(mContext, "doa" + File.separator + folder, fileName + ".txt", "windows-1256", "", false, false);
        // Text before the '#' is the description. The part after it holds '*'-separated pieces
        // that alternate between Arabic text and translation.
        String[] splitedResult = result.split("#");
        String[] detailResult = splitedResult[1].split("\\*");

        // A description is set only when there is exactly one '#' and text before it. Otherwise
        // the description is null.
        if (splitedResult.length == 2 && !splitedResult[0].equals("")) {
            doa.setDescription(splitedResult[0]);
            doa.setContent(extractArabicText(detailResult));
            doa.setTranslate(extractTranslateText(detailResult));
        } else {
            doa.setDescription(null);
            doa.setContent(extractArabicText(detailResult));
            doa.setTranslate(extractTranslateText(detailResult));
        }

        return doa;
    }

    /**
     * Takes the odd-index pieces: for "a*b*c*d" it returns ["b","d"], with newlines removed.
     */
    private static String[] extractTranslateText(String[] detailResult) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < detailResult.length; i++) {
            if (i % 2 != 0) {
                stringList.add(detailResult[i].replaceAll("\n", ""));
            }
        }
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * Takes the even-index pieces: for "a*b*c" it returns ["a","c"]. An odd count leaves a final
     * Arabic piece with no translation.
     */
    private static String[] extractArabicText(String[] detailResult) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < detailResult.length; i++) {
            if (i % 2 == 0) {
                stringList.add(detailResult[i].replaceAll("\n", ""));
            }
        }
        return stringList.toArray(new String[stringList.size()]);
    }

    private static String normilizeText(String text) {
        // replaceAll treats the constant as a regular expression, and here it matches that single
        // character.
        return text.replaceAll(NIM_FASELE, FASELE);
    }
}
