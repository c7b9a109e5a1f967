/*
 * Shows a confirmation screen whose description text depends on the "flag" string extra, and
 * handles taps on the confirm layout according to the same flag. For "ahd" and "faraj" a tap opens
 * DoaPageActivity with a different "doa" extra; for "nodbe" a tap just closes this screen.
 */
package ir.cyrenex.km.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.cyrenex.km.R;

public class ConfirmActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		
		TextView descriptionText = (TextView)findViewById(R.id.textDec);
		// Final so the click listener below can read it; the intent must carry extras, or
		// getExtras() returns null and this call fails.
		final String flag = getIntent().getExtras().getString("flag");
		
		assert flag != null;
		// Any other flag keeps the layout's default text and makes taps do nothing.
		switch (flag) {
			case "ahd":
				descriptionText.setText(R.string.ahd);
				break;
			case "faraj":
				descriptionText.setText(R.string.faraj);
				break;
			case "nodbe":
				descriptionText.setText(R.string.nodbe);
				TextView buttonText = (TextView)findViewById(R.id.text);
				buttonText.setText("خٌب");
				break;
		}

		LinearLayout confirmLayout = (LinearLayout)findViewById(R.id.confirmLayout);
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (flag) {
					case "ahd":
						Intent intent = new Intent(getApplicationContext(), DoaPageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("doa", "0/16");
						ConfirmActivity.this.startActivity(intent);
						break;
					case "faraj":

						Intent intent1 = new Intent(getApplicationContext(), DoaPageActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("doa", "0/10");
						ConfirmActivity.this.startActivity(intent1);
						break;
					case "nodbe":
						ConfirmActivity.this.finish();
						break;
				}

			}
		}

		);
	}

}
