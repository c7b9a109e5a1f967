/*
 * Binds Hadith entries to rows showing Arabic text, a translation, a reference line and, in search
 * mode, the source. The reference text is replaced by a fixed label until the row's reference view
 * is tapped; showREF holds the positions currently expanded, and onClickREF toggles a position and
 * redraws. Selection lives in a SparseBooleanArray and only changes the row background.
 * PrefManager is created when the first row inflates, and font sizes are read again on each bind.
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
import ir.cyrenex.km.entity.Hadith;
import ir.cyrenex.km.util.PrefManager;
import ir.cyrenex.km.util.TypeFaces;

import java.util.ArrayList;
import java.util.List;

public class HadithContentListAdapter extends BaseAdapter {

    private static class ViewHolder {
        TextView arabicText;
        TextView translateText;
        TextView refrenceText;
        TextView fromText;

    }

    /**
     * Holder of the row being bound; getView sets it before setRefText writes into it.
     */
    private ViewHolder holder;

    private PrefManager prefManager;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Chooses the search layout and enables fromText; when false, fromText stays null and is never
     * touched.
     */
    private boolean isSearched=false;
    private List<Hadith> originalData = null;
    /**
     * Expanded references are keyed by row position, not by Hadith, so adding or removing items
     * changes which entries appear expanded.
     */
    private List<Integer> showREF = new ArrayList<>();
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();


    public HadithContentListAdapter(Context context,
                                    List<Hadith> list, boolean isSearched) {
        mContext = context;
        this.originalData = list;
        mInflater = LayoutInflater.from(mContext);
        this.isSearched=isSearched;

    }

    public List<Integer> getShowREF() {
        return showREF;
    }

    /**
     * The list is kept by reference, so later taps add and remove positions in the caller's list.
     */
    public void setShowREF(List<Integer> showREF) {
        this.showREF = showREF;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            if (!isSearched)
                convertView = mInflater.inflate(R.layout.content_list, null);
            else
                convertView = mInflater.inflate(R.layout.content_list_search, null);
            holder = new ViewHolder();
            prefManager = new PrefManager(mContext);
            holder.arabicText = (TextView) convertView.findViewById(R.id.arabicTextHadith);
            holder.arabicText.setVisibility(View.VISIBLE);
            holder.arabicText.setTypeface(TypeFaces.getTypeFace(mContext, "adobe.ttf"));
            holder.translateText = (TextView) convertView.findViewById(R.id.translateTextHadith);
            holder.translateText.setTypeface(TypeFaces.getTypeFace(mContext, "nazanin.ttf"));
            holder.refrenceText = (TextView) convertView.findViewById(R.id.refrenceTextHadith);
            holder.refrenceText.setVisibility(View.VISIBLE);
            holder.refrenceText.setTypeface(TypeFaces.getTypeFace(mContext, "2tehran.ttf"));
            // Only the search layout's fromText is looked up, matching the isSearched guard when
            // text is set.
            if (isSearched) {
                holder.fromText = (TextView) convertView.findViewById(R.id.fromText);
                holder.fromText .setTypeface(TypeFaces.getTypeFace(mContext, "2tehran.ttf"));

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sizes are read again on every bind, so a recycled row takes the current size.
        int arabicSize=prefManager.getArabicFontSize();
        int persianSize=prefManager.getPersianFontSize();
        holder.arabicText.setTextSize( arabicSize);
        holder.translateText.setTextSize( persianSize);
        holder.refrenceText.setTextSize( persianSize);

        // A listener is set on each bind because a reused row may now show another position; the
        // closure captures this call's position.
        if(holder.refrenceText!=null)
        holder.refrenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickREF(position);
            }
        });

        Hadith hadith = originalData.get(position);
        holder.arabicText.setText(hadith.getArabicText());
        holder.translateText.setText(hadith.getTranslateText());
        // setRefText writes through holder, so it has to follow the holder assignment above.
        setRefText(position, hadith.getRefrenceText());
        if (isSearched)
            holder.fromText.setText(hadith.getFromText());

        // Both branches set a background so a reused row drops the highlight of its former
        // position.
        if (mSelectedItemsIds.get(position)) {
            convertView.setBackgroundResource(R.drawable.bg_btn_download_quran);
        } else {
            convertView.setBackgroundResource(R.drawable.main_button_selector);
        }
        return convertView;
    }

    private void setRefText(int item, String val) {
        // With showREF holding 2 and 5, row 5 shows its reference text while row 4 shows the fixed
        // label.
        if (showREF.contains(item)) {
            holder.refrenceText.setText(val);

        } else {
            holder.refrenceText.setText("نمایش منابع");
        }
    }

    @Override
    public int getCount() {
        // A null list reports one row rather than zero.
        return (originalData != null) ? originalData.size() : 1;
    }

    @Override
    public Object getItem(int i) {
        return originalData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public void add(Hadith item) {
        originalData.add(item);
        notifyDataSetChanged();
    }

    public void remove(Hadith item) {
        originalData.remove(item);
        notifyDataSetChanged();
    }

    public List<Hadith> getItems() {
        return originalData;
    }

    public void toggleSelection(int position) {
        // An absent key reads false, so toggling position 4 twice first stores then deletes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaced, not cleared: a reference from getSelectedIds keeps the old entries.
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
        return mSelectedItemsIds;
    }

    private void onClickREF(int item) {

        if (!showREF.contains(item)) {
            showREF.add(item);
        } else {
            // The Object cast selects remove(Object), removing the value; for showREF holding 7
            // and 3, item 3 removes the 3 rather than index 3, which would be out of range.
            showREF.remove((Object) item);
        }
        notifyDataSetChanged();
    }

    public void changeFontSize() {
        // Updates only the last bound row directly; notifyDataSetChanged makes getView rebind the
        // rest with sizes read again there.
        int arabicSize=prefManager.getArabicFontSize();
        int persianSize=prefManager.getPersianFontSize();
        holder.arabicText.setTextSize( arabicSize);
        holder.refrenceText.setTextSize( persianSize);
        holder.translateText.setTextSize( persianSize);
        notifyDataSetChanged();
    }

}
