package ir.cyrenex.km.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import ir.cyrenex.km.R;

import java.util.List;

/**
 * Rows of the headings dialog of a book page; getItem returns the heading itself.
 */
public class DialogAdapter extends ArrayAdapter<String> {

    public DialogAdapter(Context context, List<String> titles) {
        super(context, R.layout.single_choice, titles);
    }
}
