/*
 * Shows a two-column grid of images whose addresses come from a JSON array downloaded over HTTP,
 * and opens a tapped image in FullScreenViewActivity. onCreate finishes at once when no network is
 * reported. Otherwise it computes the column width and starts Fetcher. Fetcher fills the
 * activity's links list on a background thread. Back on the UI thread, it either binds a
 * GridViewAdapter at that width or, for a null or empty list, shows a toast and finishes.
 */
package ir.cyrenex.km.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ir.cyrenex.km.R;
import ir.cyrenex.km.app.AppConst;
import ir.cyrenex.km.helper.GridViewAdapter;
import ir.cyrenex.km.util.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryActivity extends Activity {
    private static final String TAG = GalleryActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private List<String> links;
    private GridView gridView;
    /**
     * Pixel width of each grid cell, set by initGridLayout before Fetcher starts and handed to the
     * adapter in onPostExecute.
     */
    private int columnWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        links = new ArrayList<>();

        setContentView(R.layout.activity_gallery);

        progressBar = (ProgressBar) findViewById(R.id.pbLoader);

        if (!Common.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "لطفا اتصال خود را به شبکه بررسی نمایید", Toast.LENGTH_SHORT).show();
            // The return stops the grid and the fetch from being set up for an activity that is
            // already finishing.
            finish();
            return;
        }

        gridView = (GridView) findViewById(R.id.grid_view);

        initGridLayout();

        new Fetcher().execute();
    }

    private void initGridLayout() {
        // GRID_PADDING is in dp and is converted to pixels for the screen density; for example, on
        // a 1080-pixel-wide screen with 24-pixel padding each column is (1080 - 72) / 2 = 504.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppConst.GRID_PADDING, getResources().getDisplayMetrics());

        // two columns with padding on both sides and between them
        columnWidth = (int) ((Common.getScreenWidth(getApplicationContext()) - (3 * padding)) / 2);
    }

    private class Fetcher extends AsyncTask<Object, Object, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final List<String> links) {
            super.onPostExecute(links);
            progressBar.setVisibility(View.INVISIBLE);

            // A null list means a network or JSON failure in doInBackground, and an empty array
            // from the server is handled the same way.
            if (links != null && links.size() > 0) {
                // The listener captures this array copy, so a click position maps to the same link
                // the adapter was given.
                final String[] linksArray = links.toArray(new String[links.size()]);

                gridView.setAdapter(new GridViewAdapter(GalleryActivity.this, linksArray, columnWidth));

                // on click event listener
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // on selecting grid view image
                        // launch full screen activity
                        Intent in = new Intent(GalleryActivity.this, FullScreenViewActivity.class);
                        // FullScreenViewActivity receives the link under the key "selectedImage".
                        in.putExtra("selectedImage", linksArray[position]);
                        startActivity(in);
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "در حال حاظر ارتباط با سامانه مختل میباشد", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        protected List<String> doInBackground(Object[] params) {
            BufferedReader br = null;
            URL url = null;
            try {
                url = new URL("http://gallery-host.example/APK/");
                URLConnection conn = url.openConnection();

                // The whole body is read into one string; lines are joined without separators
                // before being parsed as a JSON array.
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();
                JSONArray jsonArray = new JSONArray(sb.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Spaces are percent-encoded so each entry works as a URL; for example "a
                    // b.jpg" becomes "a%20b.jpg". Entries go into the activity's links field,
                    // which is also the value returned.
                    links.add(jsonArray.getString(i).replace(" ", "%20"));
                }

            } catch (IOException e1) {

                e1.printStackTrace();
                // Returning null on any I/O or JSON error makes onPostExecute show the error toast
                // and finish.
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } finally {
                // A read that fails partway still closes the reader and the connection's stream.
                try {
                    if (br != null) br.close();
                } catch (IOException ignored) {
                }
            }

            return links;
        }
    }
}
