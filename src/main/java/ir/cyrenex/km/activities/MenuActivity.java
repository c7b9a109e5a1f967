/*
 * Main menu screen. A six-item grid leads to settings, favourites, search, donation, the
 * developer's store page and a support e-mail, while two images open the feed and a "-1" page of
 * MainActivity. setAlarms broadcasts the stored alarm times to Receiver on creation and again
 * after SettingActivity returns RESULT_OK. onResume shows the unread count from Database as a
 * badge. Back must be pressed twice within two seconds to leave; if PrefManager's show-comment
 * flag is set, the second press opens a rating prompt whose buttons go through performExit.
 */
package ir.cyrenex.km.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;

import ir.cyrenex.km.R;
import ir.cyrenex.km.adapter.MenuAdapter;
import ir.cyrenex.km.database.Database;
import ir.cyrenex.km.receiver.Receiver;
import ir.cyrenex.km.util.Common;
import ir.cyrenex.km.util.PrefManager;
import ir.cyrenex.km.util.TypeFaces;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to true by the first back press and cleared by a Handler two seconds later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * User id written by the OneSignal callback registered in sendMail; it stays empty until that
     * callback runs.
     */
    private String playerId = "";
    private PrefManager prefManager;

    @Override
    protected void onResume() {
        super.onResume();

        // Because this runs on every return to the foreground, the unread badge is refreshed each
        // time the menu becomes visible again.
        TextView feedText = (TextView) findViewById(R.id.feed_count);
        feedText.setTypeface(TypeFaces.getTypeFace(this, "IRANSansMobile.ttf"));

        Database db = new Database(this);
        int count = db.getUnreadCount();
        // A count of zero or less hides the badge with GONE, so it takes no layout space.
        if (count > 0) {
            feedText.setText(String.valueOf(count));
            feedText.setVisibility(View.VISIBLE);
        } else {
            feedText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        prefManager = new PrefManager(getApplicationContext());
        // The alarm extras are broadcast on every creation of the menu, not only after settings
        // change.
        setAlarms();

        GridView gridView = (GridView) findViewById(R.id.recycler_view);
        MenuAdapter mAdapter = new MenuAdapter(getApplicationContext());
        gridView.setAdapter(mAdapter);

        ImageView salavatImage = (ImageView) findViewById(R.id.salavatImage);
        ImageView feedImage = (ImageView) findViewById(R.id.feed_image);

        salavatImage.setOnClickListener(this);
        feedImage.setOnClickListener(this);

        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each grid position is tied to a fixed target here, so reordering MenuAdapter's
                // items needs matching changes; positions above 5 do nothing.
                switch (position) {
                    case 0:
                        Intent settingIntent = new Intent(MenuActivity.this, SettingActivity.class);
                        // onActivityResult checks request code 1 to decide whether to rerun
                        // setAlarms.
                        startActivityForResult(settingIntent, 1);
                        break;
                    case 1:
                        Intent faveIntent = new Intent(MenuActivity.this, MainActivity.class);
                        // MainActivity is reused with a page extra, "-22" here and "-1" for the
                        // salavat image in onClick.
                        faveIntent.putExtra("page", "-22");
                        startActivity(faveIntent);
                        break;
                    case 2:
                        Intent searchIntent = new Intent(MenuActivity.this, SearchActivity.class);
                        startActivity(searchIntent);
                        break;
                    case 3:
                        Intent intent = new Intent(MenuActivity.this, DonateActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        // If the store app's package is installed, its own collection link opens
                        // inside that app; otherwise the developer page opens in a browser.
                        if (Common.appInstalledOrNot(getApplicationContext(), "com.farsitel.bazaar")) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            intent1.setData(Uri.parse("bazaar://collection?slug=by_author&aid=cyrenex"));
                            intent1.setPackage("com.farsitel.bazaar");
                            startActivity(intent1);
                        } else {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/developer/cyrenex"));
                            startActivity(browserIntent);
                        }
                        break;
                    case 5:
                        sendMail();
                        break;
                }
            }
        });
    }


    private void setAlarms() {

        int ahdHour = prefManager.getAhdHour();
        int ahdMinutes = prefManager.getAhdMinutes();
        // getting faraj option
        boolean faraj = prefManager.getFaraj();

        Intent intent = new Intent(this, Receiver.class);
        intent.setAction("ir.cyrenex.km.SET_ALARM");

        // Times are sent as "hour:minute" strings, with the same value under both the hover and
        // min keys. Stored ahd hour 5 and minutes 30 give "5:30". Minutes are not zero-padded, so
        // 5 and 3 give "5:3".
        String hover = "22:0";
        String hoverEnd = "13:0";
        String hoverAhd = ahdHour + ":" + ahdMinutes;
        intent.putExtra("hover", hover);
        intent.putExtra("min", hover);
        intent.putExtra("hover_end", hoverEnd);
        intent.putExtra("min_end", hoverEnd);
        intent.putExtra("hover_ahd", hoverAhd);
        intent.putExtra("min_ahd", hoverAhd);

        // sending adadiye
        if (!faraj) {
            // The day extra, fixed at 5, is added only when the faraj option is off, so Receiver
            // gets no day key when it is on.
            int adadDay = 5;
            intent.putExtra("day", adadDay);
        }

        sendBroadcast(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from SettingActivity reschedules, since that screen may have
        // changed the stored times.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setAlarms();
        }
    }

    @Override
    public void onBackPressed() {

        // This is the second press inside the two-second window. The activity exits directly, or
        // asks first when the show-comment flag is set.
        if (doubleBackToExitPressedOnce) {
            Log.d("exit", "on exit");

            Log.d("exit", "" + prefManager.getShowComment());

            if (!prefManager.getShowComment()) {
                super.onBackPressed();
                return;
            } else {
                Log.d("exit", "on alert");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.exit_message));
                // Because the dialog cannot be cancelled, it closes only through one of its three
                // buttons, and each of them calls performExit.
                builder.setCancelable(false);
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performExit(0);
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performExit(1);
                    }
                });
                builder.setNeutralButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performExit(2);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The prompt now decides the exit, so the window is not armed again.
                return;
            }

        }
        // The first press arms the flag and shows the hint toast. It also schedules the flag's
        // reset after 2000 ms.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "لطفاً کلید بازگشت را  مجدداً فشار دهید", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Choices 0 (no) and 1 (ok) clear the show-comment flag, so the prompt is not shown again.
     * Choice 2 (not now) leaves the flag set, so the next double press asks again. Each branch
     * then leaves through super.onBackPressed, bypassing this class's double-press check.
     */
    private void performExit(int choice) {

        switch (choice) {
            // no
            case 0:
                prefManager.setShowComment(false);
                super.onBackPressed();
                break;

            // ok
            case 1:
                // If no app handles the edit intent, startActivity throws and the catch opens the
                // web page instead.
                try {
                    Intent rateIntent = new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=ir.cyrenex.km"));
                    startActivity(rateIntent);
                } catch (Exception e) {
                    Log.e("error", "bazar not installed");
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/?id=ir.cyrenex.km"));
                    startActivity(rateIntent);
                }
                prefManager.setShowComment(false);
                super.onBackPressed();
                break;

            // not now
            case 2:
                super.onBackPressed();
                break;
        }

    }

    private void sendMail() {
        try {
            // String.format fills the subject, body and recipient into this template, in that
            // order.
            String URL = "mailto:?subject= %s &body=%s &to=%s";
            Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);

            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    playerId = userId;
                }
            });

            // The body carries the device name, app version and playerId, followed by a separator
            // line.
            String bodyText = " send from : " +
                    Common.getDeviceName() +
                    "\n app version : " +
                    Common.getVersion() +
                    "\n user id : " +
                    playerId +
                    "\n______________________________________________\n\n";

            Uri data = Uri.parse(String.format(URL, "MAHDI-CONN",
                    bodyText,
                    "support@appmaker.example"));
            emailIntent.setData(data);
            startActivity(Intent.createChooser(emailIntent, "ارسال پست الکترونیکی"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "برنامه ای برای ارسال پست الکترونیکی از دستگاه شما یافت نشد.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two images registered in onCreate reach this method.
        switch (view.getId()) {
            case R.id.feed_image:
                Intent feedIntent = new Intent(MenuActivity.this, FeedActivity.class);
                startActivity(feedIntent);
                break;
            case R.id.salavatImage:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("page", "-1");
                startActivity(intent);
                break;
        }
    }
}
