/*
 * Shows one Doa as list rows, each with an Arabic line and, in translate mode, its translation.
 * When the Doa has a description, it takes row 0 and every content and translation index shifts
 * down by one; getCount, getItem and getView share that shift. Layout, typeface and font sizes are
 * fixed when a row is first inflated, while text and the alternating background are set again on
 * each bind.
 */
package ir.cyrenex.km.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.entity.Doa;
import ir.cyrenex.km.util.PrefManager;
import ir.cyrenex.km.util.TypeFaces;

public class DoaListAdapter extends BaseAdapter {

    public static class ViewHolder {
        TextView arabicText;
        TextView translateText;
    }

    private Context mContext;
    /**
     * Decides the layout and whether translateText is looked up; when false, holder.translateText
     * stays null, so each use of it is guarded by this flag.
     */
    public boolean isOnTranslateMode;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private Doa originalData;
    private static final String ERAB = "\u0652 \u064c \u064d \u064b \u064f \u0650 \u0651  \u0654 \u0621  \\u200C ";
    Resources resources;


    public DoaListAdapter(Context context, Doa doa, boolean isOnTranslateMode) {
        mContext = context;
        this.originalData = doa;
        mInflater = LayoutInflater.from(mContext);
        this.isOnTranslateMode = isOnTranslateMode;
        resources = context.getResources();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // The translate layout holds both text views; the Arabic-only layout is used otherwise
            // and only arabicText is looked up in it.
            if (isOnTranslateMode)
                convertView = mInflater.inflate(R.layout.doa_list_item,
                        null);
            else
                convertView = mInflater.inflate(R.layout.arabic_doa_list_item,
                        null);

            // Sizes are read only here, so a reused row keeps the sizes that were current when it
            // was inflated.
            PrefManager prefManager = new PrefManager(mContext);
            int arabicSize = prefManager.getArabicFontSize();
            int persianSize = prefManager.getPersianFontSize();

            holder = new ViewHolder();
            holder.arabicText = (TextView) convertView.findViewById(R.id.arabicText);
            holder.arabicText.setTypeface(TypeFaces.getTypeFace(mContext, "adobe.ttf"));
            holder.arabicText.setTextSize(arabicSize);

            if (isOnTranslateMode) {
                holder.translateText = (TextView) convertView.findViewById(R.id.translateText);
                holder.translateText.setTextSize(persianSize);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a description row i shows content[i]; with one, row 0 shows it and row i shows
        // content[i-1], e.g. three content lines give four rows and row 3 shows content[2].
        if (originalData.getDescription() == null) {
            holder.arabicText.setText(originalData.getContent()[position]);
            if (isOnTranslateMode)
                holder.translateText.setText(originalData.getTranslate()[position]);
        }else {

            if (position == 0) {
                holder.arabicText.setText(originalData.getDescription());
                // The translation is cleared for the description row so a reused row does not keep
                // a previous line's translation.
                if (isOnTranslateMode) holder.translateText.setText("");

            }else  {
                holder.arabicText.setText(originalData.getContent()[position-1]);
                if (isOnTranslateMode) holder.translateText.setText(originalData.getTranslate()[position-1]);

            }
        }

        // Colour alternates by parity, rows 0, 2, 4 light and 1, 3, 5 dark; it is set on each bind
        // because rows are reused.
        if (position % 2 == 0) {
            holder.arabicText.setBackgroundColor(resources.getColor(R.color.light_green));
            if (isOnTranslateMode)
                holder.translateText.setBackgroundColor(resources.getColor(R.color.light_green));
        } else {
            holder.arabicText.setBackgroundColor(resources.getColor(R.color.dark_green));
            if (isOnTranslateMode)
                holder.translateText.setBackgroundColor(resources.getColor(R.color.dark_green));

        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Content length, plus one when a description adds a leading row.
        return originalData.getDescription()==null?originalData.getContent().length:originalData.getContent().length + 1;
    }

    @Override
    public Object getItem(int i) {
        // The same shift as getView: a description is row 0 and row i then holds content[i-1].
        if (originalData.getDescription() == null) return originalData.getContent()[i];
        return i == 0 ? originalData.getDescription() : originalData.getContent()[i - 1];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


}
