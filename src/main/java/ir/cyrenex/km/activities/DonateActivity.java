/*
 * Builds its single centred text view in code, so no layout resource is inflated, and fills it
 * with the application name and a version line read from the manifest through Common.getVersion.
 */
package ir.cyrenex.km.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import ir.cyrenex.km.R;
import ir.cyrenex.km.util.Common;
import ir.cyrenex.km.util.TypeFaces;

/**
 * The about screen: the application name and its version.
 */
public class DonateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The typeface comes from the TypeFaces cache, so the font asset is loaded at most once
        // across screens.
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        about.setTypeface(TypeFaces.getTypeFace(this, "IRANSansMobile.ttf"));
        about.setText(getString(R.string.app_name) + "\n" + getString(R.string.version) + " " + Common.getVersion());
        setContentView(about);
    }
}
