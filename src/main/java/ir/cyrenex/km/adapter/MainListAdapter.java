/*
 * Serves a fixed array of labels to a list. getCount and getItem read the array directly, the
 * position doubles as the item id, and each row is a single TextView inflated from main_list_item.
 */
package ir.cyrenex.km.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.util.TypeFaces;

/**
 * The rows of one menu level of MainActivity, one label each.
 */
public class MainListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String[] originalData;

    public MainListAdapter(Context context, String[] originalData) {
        mContext = context;
        this.originalData = originalData;
        // The inflater is built once here and reused for every row that has to be created.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of main_list_item to be a TextView. A recycled convertView
        // comes from this same adapter, so it is already one.
        TextView row = (TextView) convertView;
        // The typeface is set only when a row is inflated; a recycled row keeps it.
        if (row == null) {
            row = (TextView) mInflater.inflate(R.layout.main_list_item, parent, false);
            row.setTypeface(TypeFaces.getTypeFace(mContext, "IRANSansMobile.ttf"));
        }
        // The text is set on both new and recycled rows, so a reused row never shows an earlier
        // label.
        row.setText(originalData[position]);
        return row;
    }

    @Override
    public int getCount() {
        return originalData.length;
    }

    @Override
    public Object getItem(int position) {
        return originalData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
