/*
 * Shows one supplication as a scrolling list in one of two display modes, with audio playback, a
 * font-size dialog and a long-press menu that copies or shares a row. onCreate loads the Doa
 * either from a parcel or from a category/index pair and sets its title. initComponents then wires
 * the list and the settings icon before setAdapter builds the first DoaListAdapter. Mode toggles
 * and font changes all go back through setAdapter with a remembered scroll position. Audio state
 * is spread over the static mediaPlayer plus length and canPlay, which playDoa, the back key and
 * onDestroy all touch.
 */
package ir.cyrenex.km.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.cyrenex.km.R;
import ir.cyrenex.km.adapter.DoaListAdapter;
import ir.cyrenex.km.entity.Doa;
import ir.cyrenex.km.util.AssetFileReader;
import ir.cyrenex.km.util.PrefManager;
import ir.cyrenex.km.util.TypeFaces;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoaPageActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private ListView listView;
    private String doaName;
    /**
     * Loaded once in onCreate and read by every adapter build and by the context menu.
     */
    private Doa doa;
    /**
     * Font sizes as stored by PrefManager, loaded when the settings dialog is first built and
     * changed in steps of 2.
     */
    private int arabicFontSize;
    private int persianFontSize;
    /**
     * First visible row captured when the settings icon is tapped; each font change scrolls the
     * rebuilt list back to it.
     */
    private int position;
    /**
     * Built on the first tap of the settings icon and reused on later taps.
     */
    private AlertDialog alert;
    /**
     * Display mode handed to DoaListAdapter; starts true and flips with the subtitle toolbar
     * action.
     */
    private boolean isOnTranslateMode = true;
    /**
     * Shown, updated and dismissed by DownloadTask.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Doa passed whole under "search" wins; otherwise the "doa" extra must be
        // "category/index", e.g. "1/3" reads entry 3 of category 1 from assets and takes its title
        // from week_doa[3].
        Parcelable searchedDoa = getIntent().getParcelableExtra("search");
        if (searchedDoa == null) {
            String doaId = getIntent().getExtras().getString("doa");
            assert doaId != null;
            String[] parts = doaId.split("/");
            doa = AssetFileReader.readDoa(getApplicationContext(), parts[0], parts[1]);
            getDoaName(parts[0], parts[1]);
        } else {
            doa = (Doa) searchedDoa;
            doaName = doa.getName();
        }
        // set content view
        setContentView(R.layout.fragment_doa_page);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.doaToolbar);
        // The content view is set first, so findViewById can reach the toolbar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(doaName);
        }


        // initComponents must run before setAdapter, which reads listView.
        initComponents();
        // With false and -1, setAdapter reads the first visible position of a list that has no
        // adapter yet.
        setAdapter(isOnTranslateMode, false, -1);
    }

    /**
     * Maps category "0", "1" or "2" to its name array and returns entry index. Any other category
     * leaves the array null. index must parse as an int within that array's bounds.
     */
    private void getDoaName(String category, String index) {
        String[] doaNameArray = null; // get name of doa
        switch (category) {
            case "0":
                doaNameArray = getResources().getStringArray(R.array.doa_list);
                break;
            case "1":
                doaNameArray = getResources().getStringArray(R.array.week_doa);
                break;
            case "2":
                doaNameArray = getResources().getStringArray(R.array.functions);
                break;
        }
        assert doaNameArray != null;
        doaName = doaNameArray[Integer.parseInt(index)];
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate your menu
        getMenuInflater().inflate(R.menu.doa_toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle your item clicks here
        switch (item.getItemId()) {
            case R.id.actionSub:
                // The assignment inside the call flips the mode first, so the adapter is built
                // with the new mode, and the icon is switched to match it.
                if (isOnTranslateMode) {
                    item.setIcon(R.drawable.ic_chat_bubble_white_24dp);
                    setAdapter(isOnTranslateMode = !isOnTranslateMode, false, -1);
                } else {
                    item.setIcon(R.drawable.ic_message_white_24dp);
                    setAdapter(isOnTranslateMode = !isOnTranslateMode, false, -1);
                }
                break;
            case R.id.actionPlay:
                // The item itself is passed so playDoa and its completion listener can swap the
                // play and pause icons.
                playDoa(item);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ids 0 and 1 are the first two entries of R.array.menu, because onCreateContextMenu uses each
     * entry's index as its id. Both actions send the verse text, its translation and the doa name
     * on three lines; on the description row, the description and the doa name.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // As in DoaListAdapter, a description takes row 0 and row k then shows verse k-1.
        int index = doa.getDescription() == null ? info.position : info.position - 1;
        String verse = index < 0 ? doa.getDescription() : doa.getContent()[index] + "\n" + doa.getTranslate()[index];
        switch (item.getItemId()) {
            case 0:
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(verse + "\n" + doaName);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), verse + "\n" + doaName);
                    clipboard.setPrimaryClip(clip);
                }
                return true;
            case 1:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, verse + "\n" + doaName);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            default:
                return false;
        }
    }

    /**
     * Replaces the adapter with a new DoaListAdapter in the given mode, then scrolls to pos when
     * it isn't -1, else to 0 when onCreate is true, else to the current first visible row. A
     * position above doa.getSize() becomes getSize()-1, e.g. with size 10 a saved 12 becomes 9,
     * while 10 is kept.
     */
    private void setAdapter(boolean mode, boolean onCreate, int pos) {
        int position;
        if (!onCreate)
            position = listView.getFirstVisiblePosition();
        else
            position = 0;
        if (pos != -1) {
            position = pos;
        }
        DoaListAdapter doaListAdapter = new DoaListAdapter(getApplicationContext(), doa, mode);
        listView.setAdapter(doaListAdapter);
        if (position <= doa.getSize()) {
            listView.setSelection(position);
        } else {
            listView.setSelection(doa.getSize() - 1);
        }
    }

    private void initComponents() {
        listView = (ListView) findViewById(R.id.doaListView);
        // Long-pressing a row opens the menu from onCreateContextMenu, and its actions are handled
        // in onContextItemSelected.
        registerForContextMenu(listView);

        // Fast scroll is only turned on from Honeycomb up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            listView.setFastScrollEnabled(true);
        }
        ImageView settingImage = (ImageView) findViewById(R.id.img_setting);
        // The activity handles the tap itself in onClick.
        settingImage.setOnClickListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(doaName);
        String[] menuItems = getResources().getStringArray(R.array.menu);
        for (int i = 0; i < menuItems.length; i++) {
            menu.add(Menu.NONE, i, i, menuItems[i]);
        }
    }

    /**
     * Required by OnItemSelectedListener; no selection behaviour is attached.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the shared player before the default key handling runs; other keys pass
        // straight through.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mediaPlayer != null)
                mediaPlayer.release();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * However the screen is left (back, rotation), its player is released so it neither plays on
     * nor plays under the next one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Playback offset in milliseconds, kept across a pause and reset to 0 when a track completes.
     */
    private int length = 0;
    /**
     * True only while audio is playing; playDoa reads it to choose between pause and start.
     */
    private boolean canPlay = false;

    /**
     * Toggles audio. canPlay true means playing: pause and keep the offset. Otherwise a player is
     * created for the current name, seeks to the kept offset and starts. Any exception is told to
     * the user with a toast.
     */
    private void playDoa(final MenuItem menuItem) {
        try {
            boolean hasAudio = true;

            if (canPlay) {
                mediaPlayer.pause();
                length = mediaPlayer.getCurrentPosition();
                menuItem.setIcon(android.R.drawable.ic_media_play);
                canPlay = false;
            } else {
                // The earlier, paused player is released before a new one is made on every
                // resume; only the stored length carries the position over.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                // Audio is chosen by an exact match on the displayed name, so only these two names
                // play.
                switch (doaName) {
                    case "دعای عهد":
                        mediaPlayer = MediaPlayer.create(this, R.raw.ahd);
                        break;
                    case "دعای فرج":
                        mediaPlayer = MediaPlayer.create(this, R.raw.faraj_m);
                        break;
                    default:
                        // Names without a case have no audio. hasAudio=false skips start and
                        // leaves canPlay false.
                        hasAudio = false;
                        Toast.makeText(getApplicationContext(), "به زودی ...", Toast.LENGTH_LONG).show();
                        break;
                }
                if (mediaPlayer != null)
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            canPlay = false;
                            length = 0;
                            menuItem.setIcon(android.R.drawable.ic_media_play);
                        }
                    });
                if (hasAudio) {
                    // Resumes from the offset saved at the last pause, or from 0 on the first play
                    // or after completion.
                    mediaPlayer.seekTo(length);
                    mediaPlayer.start();
                    menuItem.setIcon(android.R.drawable.ic_media_pause);
                    canPlay = true;
                } else {
                    canPlay = false;
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "پخش صوت ممکن نشد", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_setting:
                // Saved before the dialog opens, so each font change inside it scrolls back to
                // this row.
                position = listView.getFirstVisiblePosition();
                // The dialog is built once; later taps only show it again, keeping its listeners
                // and loaded sizes.
                if (alert == null) {
                    createAlert();
                } else {
                    alert.show();
                }
                break;
        }
    }

    /**
     * Builds and shows the font-size dialog. It then binds four buttons, each stepping the Persian
     * or Arabic size by 2, saving it through PrefManager, updating its label and rebuilding the
     * list at the saved row.
     */
    private void createAlert() {
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_setting, null, false);
        View arabicView = alertLayout.findViewById(R.id.arabicView);
        // The Arabic size row is made visible explicitly for this screen.
        arabicView.setVisibility(View.VISIBLE);
        Typeface typeface = TypeFaces.getTypeFace(getApplicationContext(), "IRANSansMobile.ttf");
        // Every TextView in the dialog gets the same bundled font.
        TypeFaces.setAllTextViewInView(typeface, alertLayout);
        AlertDialog.Builder builder = new AlertDialog.Builder(DoaPageActivity.this);

        // this is set the view from XML inside AlertDialog
        builder.setView(alertLayout);

        // The empty listener only supplies a close button; AlertDialog dismisses itself on button
        // clicks.
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        this.alert = builder.create();
        this.alert.show();

        // Views are looked up in the already-inflated alertLayout, so wiring them after show()
        // works.
        final TextView showSizePersian = (TextView) alertLayout.findViewById(R.id.sizePersianTv);
        final TextView showSizeArabic = (TextView) alertLayout.findViewById(R.id.sizeArabicTv);
        ImageView arrowUpZoomPersian = (ImageView) alertLayout.findViewById(R.id.persianUpZoom);
        ImageView arrowUpZoomArabic = (ImageView) alertLayout.findViewById(R.id.arabicUpZoom);
        ImageView arrowDownZoomPersian = (ImageView) alertLayout.findViewById(R.id.persianDownZoom);
        ImageView arrowDownZoomArabic = (ImageView) alertLayout.findViewById(R.id.arabicDownZoom);

        final PrefManager prefManager = new PrefManager(getApplicationContext());
        // Sizes are read only here, so later showings of the reused dialog keep working from these
        // fields.
        arabicFontSize = prefManager.getArabicFontSize();
        persianFontSize = prefManager.getPersianFontSize();
        showSizePersian.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);
        showSizeArabic.setText(getResources().getString(R.string.size_font_) + " " + arabicFontSize);

        arrowUpZoomPersian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper limit; e.g. 18 becomes 20 and is stored at once.
                persianFontSize += 2;
                prefManager.setPersianFontSize(persianFontSize);
                showSizePersian.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);
                savePosition(position);
            }
        });

        arrowDownZoomPersian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size stays above zero, so the text never vanishes.
                if (persianFontSize > 2)
                    persianFontSize -= 2;
                prefManager.setPersianFontSize(persianFontSize);
                showSizePersian.setText(getResources().getString(R.string.size_font_) + " " + persianFontSize);
                savePosition(position);
            }
        });
        arrowUpZoomArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arabicFontSize += 2;
                prefManager.setArabicFontSize(arabicFontSize);
                showSizeArabic.setText(getResources().getString(R.string.size_font_) + " " + arabicFontSize);
                savePosition(position);
            }
        });

        arrowDownZoomArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same floor as the Persian size: 4 goes to 2, and 2 stays 2.
                if (arabicFontSize > 2)
                    arabicFontSize -= 2;
                prefManager.setArabicFontSize(arabicFontSize);
                showSizeArabic.setText(getResources().getString(R.string.size_font_) + " " + arabicFontSize);
                savePosition(position);
            }
        });
    }

    private void savePosition(int position) {
        // Keeps the current mode; only the row comes from the caller.
        setAdapter(isOnTranslateMode, false, position);
    }

    /**
     * Static, so one player is shared across all instances of this screen.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Downloads the URL given as the first argument into 2.mp3 under AhadithMahdavi on external
     * storage, holding a wake lock and reporting percent progress in mProgressDialog. The result
     * is null on success or cancel, and an error text otherwise.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * Partial wake lock, taken in onPreExecute and released in onPostExecute, so the download
         * keeps running with the screen off.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first argument is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                File file = new File(Environment.getExternalStorageDirectory() + "/AhadithMahdavi", "2.mp3");
                // Without append mode, an existing file of the same name is overwritten.
                output = new FileOutputStream(file);

                // The body is copied in 4096-byte chunks.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        // A partly written file is deleted when the task is cancelled.
                        file.delete();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure becomes the result text, which onPostExecute shows in a toast.
                return e.toString();
            } finally {
                // Streams are closed and the connection is dropped on every exit, including the
                // early returns above.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the wake lock taken in onPreExecute before reporting the result.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
        }
    }
}
