/*
 * Supplies a grid with one image per link. The count and items come straight from the links array.
 * getView creates an ImageView or reuses one, then hands it to Glide, which loads the link at that
 * position into it.
 */
package ir.cyrenex.km.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Gallery cells: one square image of imageWidth pixels per link, loaded with Glide.
 */
public class GridViewAdapter extends BaseAdapter {

    private Activity activity;
    private String[] links;
    private int imageWidth;

    public GridViewAdapter(Activity activity, String[] links, int imageWidth) {
        this.activity = activity;
        this.links = links;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return links.length;
    }

    @Override
    public Object getItem(int position) {
        return links[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only new cells get the crop scale type and the square imageWidth by imageWidth layout. A
        // recycled cell already has both from its first pass through here.
        if (convertView == null) {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new GridView.LayoutParams(imageWidth, imageWidth));
        } else {
            imageView = (ImageView) convertView;
        }
        // The load runs on every call, including for reused cells. Glide replaces an earlier
        // request aimed at the same view, so a recycled cell ends up with the image for its new
        // position.
        Glide.with(activity).load(links[position]).centerCrop().into(imageView);
        return imageView;
    }
}
