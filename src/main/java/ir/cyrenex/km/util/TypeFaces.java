package ir.cyrenex.km.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Loads the fonts of assets/fonts once each and applies them to text views.
 */
public class TypeFaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeFace(Context context, String fileName) {
        synchronized (cache) {
            if (!cache.containsKey(fileName)) {
                cache.put(fileName, Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName));
            }
            return cache.get(fileName);
        }
    }

    /**
     * Finds the TextView with the given id inside view, sets its typeface and returns it.
     */
    public static TextView setTextViewByView(View view, Typeface typeface, int id) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setTypeface(typeface);
        return textView;
    }

    /**
     * Sets the typeface on view and on every TextView below it.
     */
    public static void setAllTextViewInView(Typeface typeface, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAllTextViewInView(typeface, group.getChildAt(i));
            }
        }
    }
}
