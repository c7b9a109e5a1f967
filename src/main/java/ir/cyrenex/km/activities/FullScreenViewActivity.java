package ir.cyrenex.km.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the gallery image whose link arrives in the "selectedImage" extra on the whole screen.
 */
public class FullScreenViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        Glide.with(this)
                .load(getIntent().getStringExtra("selectedImage"))
                .into(imageView);
    }
}
