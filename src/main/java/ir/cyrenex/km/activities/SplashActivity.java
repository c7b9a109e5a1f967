package ir.cyrenex.km.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import ir.cyrenex.km.R;

/**
 * Launcher screen. Shows the logo for SPLASH_TIME ms, then opens the home menu and finishes, so
 * Back from the menu does not return here.
 */
public class SplashActivity extends Activity {

    private static final int SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo_m);
        setContentView(logo);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MenuActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
