/*
 * Binds a list of strings to list rows, each showing one text view, and keeps a set of selected
 * positions that changes a row's background. getView inflates or reuses a row, reads the Persian
 * font size from PrefManager, then sets the text and background. add, remove and the selection
 * methods change state and call notifyDataSetChanged so the list redraws. prefManager and holder
 * are first set in getView, so changeFontSize depends on at least one row having been inflated.
 */
package ir.cyrenex.km.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.util.PrefManager;
import ir.cyrenex.km.util.TypeFaces;

import java.util.ArrayList;
import java.util.List;

public class ContentListAdapter extends BaseAdapter {

    private static class ViewHolder {
        TextView translateText;
    }

    /**
     * Holder of the row most recently bound; getView overwrites it on each call.
     */
    private ViewHolder holder;

    private PrefManager prefManager;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> originalData = null;
    private List<Integer> showREF = new ArrayList<>();

    /**
     * Selected positions keyed by row index; selectView stores only true values and deletes a key
     * on deselect, so size() is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();


    public ContentListAdapter(Context context,
                              List<String> list) {
        mContext = context;
        // The caller's list is kept by reference, so add and remove change that same list object.
        this.originalData = list;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The typeface is set when a row is inflated; the size is read again on every bind, so a
        // recycled row takes the current size.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.content_list, null);
            holder = new ViewHolder();
            prefManager = new PrefManager(mContext);
            holder.translateText = (TextView) convertView.findViewById(R.id.translateTextHadith);
            holder.translateText.setTypeface(TypeFaces.getTypeFace(mContext, "nazanin.ttf"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int persianSize=prefManager.getPersianFontSize();
        holder.translateText.setTextSize( persianSize);
        holder.translateText.setText(originalData.get(position));
        // Both branches set a background, so a recycled row never keeps the highlight of the
        // position it showed before.
        if (mSelectedItemsIds.get(position)) {
            convertView.setBackgroundResource(R.drawable.bg_btn_download_quran);
        } else {
            convertView.setBackgroundResource(R.drawable.main_button_selector);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return (originalData != null) ? originalData.size() : 1;
    }

    @Override
    public Object getItem(int i) {
        return originalData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void add(String item) {
        originalData.add(item);
        notifyDataSetChanged();
    }

    public void remove(String item) {
        originalData.remove(item);
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return originalData;
    }

    public void toggleSelection(int position) {
        // get returns false for an absent key, so the first toggle of position 3 stores true and
        // the second deletes the key.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array replaces the old one, so a reference taken earlier from getSelectedIds keeps
        // its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    private void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so changes made through it affect which rows getView highlights.
        return mSelectedItemsIds;
    }

    private void onClickREF(int item) {

        if (!showREF.contains(item)) {
            showREF.add(item);
        } else {
            showREF.remove((Object) item);
        }
        notifyDataSetChanged();
    }
    public void changeFontSize() {
        // Applies the current size to the last bound row only; notifyDataSetChanged then makes
        // getView rebind the rest, reading the size again.
        int persianSize=prefManager.getPersianFontSize();
        holder.translateText.setTextSize( persianSize);
        notifyDataSetChanged();
    }

}
