/*
 * Supplies a fixed six-cell menu, each cell an icon selector with a label from string resources.
 * getView inflates menu_thumbnail for a new cell, keeps its views in a MyViewHolder set as the
 * view tag, and picks icon and label by position. getItem returns null and getItemId returns 0, so
 * code reacting to a click has only the position to go on.
 */
package ir.cyrenex.km.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.util.TypeFaces;

public class MenuAdapter extends BaseAdapter {
    private Context context;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {




            // The inflater is looked up on each call; inflation itself happens only when no view
            // is reused.
            LayoutInflater li= LayoutInflater.from(context);
            View rowView=convertView;
        MyViewHolder holder;
            if (convertView == null) {

                 // Passing parent with attachToRoot false applies the parent's layout params
                 // without adding the view; the list adds it later.
                 rowView = li.inflate(R.layout.menu_thumbnail,parent,false);
                    holder=new MyViewHolder();
                holder.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
                // thumbText holds the TextView returned by the TypeFaces helper for the id
                // thumbText.
                holder.thumbText = TypeFaces.setTextViewByView(rowView, TypeFaces.getTypeFace(context, "IRANSansMobile_Bold.ttf"), R.id.thumbText);
                rowView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }



            // getCount is 6, so positions 0 to 5 each match one case: settings, favourites,
            // search, about, other and contact.
            switch (position){
                case 0:
                    holder.thumbnail.setImageResource(R.drawable.setting_selector);
                    holder.thumbText.setText(context.getString(R.string.setting));
                    break;
                case 1:
                    holder.thumbnail.setImageResource(R.drawable.neshan_selector);
                    holder.thumbText.setText(context.getString(R.string.favorite));
                    break;
                case 2:
                    holder.thumbnail.setImageResource(R.drawable.search_selector);
                    holder.thumbText.setText(context.getString(R.string.search));
                    break;
                case 3:
                    holder.thumbnail.setImageResource(R.drawable.about_selector);
                    holder.thumbText.setText(context.getString(R.string.about));
                    break;
                case 4:
                    holder.thumbnail.setImageResource(R.drawable.other_selector);
                    holder.thumbText.setText(context.getString(R.string.other));
                    break;
                case 5:
                    holder.thumbnail.setImageResource(R.drawable.ertebat_selector);
                    holder.thumbText.setText(context.getString(R.string.contact));
                    break;
            }

        return rowView;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getView's switch, or extra cells would show a
        // reused or empty cell.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder{
        public TextView thumbText;
        public ImageView thumbnail;

    }


}
