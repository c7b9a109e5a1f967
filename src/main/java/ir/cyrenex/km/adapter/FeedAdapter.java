/*
 * Lists Feed entries as cards with a title, a relative time, expandable status text, a round
 * avatar and an optional image loaded by Glide, and a linkified URL. Each card carries copy,
 * delete and share buttons whose listeners capture that row's Feed and position. Deleting asks for
 * confirmation, then removes the entry from the database through Database.deleteFeed and from the
 * backing list, and redraws. The selection methods keep a SparseBooleanArray of positions that
 * getView does not read. getItemId returns the feed's own id.
 */
package ir.cyrenex.km.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.entity.Feed;
import ir.cyrenex.km.util.CircleTransform;
import ir.cyrenex.km.util.TypeFaces;

import java.util.List;

public class FeedAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Used only as the context of the delete confirmation dialog; everything else uses mContext.
     */
    private Activity parentActivity;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so deletes, add and remove change the caller's list.
     */
    private List<Feed> originalData = null;
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();


    public FeedAdapter(Context context, Activity parentActivity,
                       final List<Feed> originalData) {

        mContext = context;
        this.parentActivity = parentActivity;
        this.originalData = originalData;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is not reused, so typefaces, images
        // and listeners start fresh for every row.
        View row = mInflater.inflate(R.layout.feed_item_layout, null);

        TextView title = (TextView) row.findViewById(R.id.title);
        TextView date = (TextView) row.findViewById(R.id.timestamp);
        ExpandableTextView status = (ExpandableTextView) row.findViewById(R.id.status);
        ImageView avatar = (ImageView) row.findViewById(R.id.profilePic);
        ImageView feedImage = (ImageView) row.findViewById(R.id.feedImage);
        TextView link = (TextView) row.findViewById(R.id.txtUrl);

        // Applies the one typeface to the TextViews inside the row at once instead of per field.
        TypeFaces.setAllTextViewInView(TypeFaces.getTypeFace(mContext, "IRANSansMobile.ttf"), row);

        if (originalData != null) {
            final Feed feed = originalData.get(position);
            title.setText(feed.getTitle());
            // The timestamp must be epoch milliseconds to compare with currentTimeMillis; at
            // second resolution a post 90 seconds old renders as one minute ago.
            CharSequence timestamp = DateUtils.getRelativeTimeSpanString(feed.getTimeStamp(),
                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            date.setText(timestamp);


            status.setText(feed.getStatus());


            // user profile pic
            Glide
                    .with(mContext)
                    .load(feed.getProfileUrl())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(mContext)) // applying the image transformer
                    .thumbnail(0.1f)
                    .into(avatar);

            // Feed image
            if (feed.getFeedImageUrl() != null) {
                // Loaded only when a URL exists; since the row is new, a feed without an image
                // shows no leftover one. thumbnail(0.1f) shows a tenth-size load first.
                Glide.with(mContext)
                        .load(feed.getFeedImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .into(feedImage);
            }
            // Feed url
            link.setText(feed.getLink());
            // Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in the
            // text into clickable spans.
            Linkify.addLinks(link, Linkify.ALL);

            ImageView copyView = (ImageView) row.findViewById(R.id.copyItem);
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copied text is title, newline, status, newline, link; a null link becomes an
                    // empty string, leaving a trailing newline.
                    StringBuilder sb = new StringBuilder();
                    sb.append(feed.getTitle())
                            .append("\n")
                            .append(feed.getStatus())
                            .append("\n")
                            .append(feed.getLink() != null ? feed.getLink() : "");

                    // Below Honeycomb only the text-package ClipboardManager exists; from
                    // Honeycomb on, the content ClipboardManager takes a plain-text ClipData
                    // labelled text.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (
                                android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(sb.toString());
                    } else {
                        android.content.ClipboardManager clipboard =
                                (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("text",
                                sb.toString());
                        clipboard.setPrimaryClip(clip);
                    }


                }
            });

            ImageView deleteView = (ImageView) row.findViewById(R.id.deleteItem);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With setCancelable(false) only the buttons close the dialog; the negative
                    // button's null listener just dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    builder.setMessage(mContext.getResources().getString(R.string.alert_delete_feed));
                    builder.setCancelable(false);
                    builder.setNegativeButton(mContext.getResources().getString(R.string.reject), null);
                    builder.setPositiveButton(
                            mContext.getResources().getString(R.string.accept),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is deleted by the feed's own id, not its position in
                                    // the list.
                                    Database database = new Database(mContext);
                                    database.deleteFeed(feed.getId());
                                    // position is the index when the row was bound;
                                    // notifyDataSetChanged then rebuilds the rows so later feeds
                                    // get their new indices.
                                    originalData.remove(position);
                                    notifyDataSetChanged();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            ImageView shareItem = (ImageView) row.findViewById(R.id.shareItem);
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(feed.getTitle())
                            .append("\n")
                            .append(feed.getStatus())
                            .append("\n")
                            .append(feed.getLink() != null ? feed.getLink() : "");

                    // The share text matches the copy text; FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity run from mContext even when it is not an Activity.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(sharingIntent);
                }
            });


        }

        return row;

    }

    @Override
    public int getCount() {
        return originalData.size();
    }

    @Override
    public Object getItem(int i) {
        return originalData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Unlike the other adapters' ids, this one comes from each feed, so ids follow the data
        // rather than the row index.
        return originalData.get(i).getId();
    }

    public void add(Feed item) {
        originalData.add(item);
        notifyDataSetChanged();
    }

    public void remove(Feed item) {
        originalData.remove(item);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // An absent key reads as false, so the first toggle of position 2 stores true and the next
        // deletes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array replaces the old one; a reference taken before from getSelectedIds keeps its
        // old entries.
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
}
