package com.lanvolix.marine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class DetectConnection extends Activity {
	/**
	 * This screen's own views, which the delayed runnable reads.
	 */
	Button btn;
	ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detect_connection);
		btn = (Button) findViewById(R.id.redetect_button);
		pb = (ProgressBar) findViewById(R.id.redetect_progressbar);
	}

	public void redetectConnection(View view) {
		// Make button invisible and show progress bar
		btn.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		
		// The connection check is started, and after a few seconds the isConnected flag is checked:
		// with a connection the app goes to the home screen, otherwise the button reappears and
		// the progress bar disappears.
		new Splash.CheckConnectionToLanvoLix().execute();
		// Splash.isConnected is checked once after 3100 ms rather than when the check finishes. If
		// the check has not set the flag by then, the button comes back.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Splash.isConnected) {
					// If the app has a connection then it is redirected to the home screen.
					Intent intent = Splash.redirectToHome(getSharedPreferences("home", Activity.MODE_PRIVATE),
							DetectConnection.this);
					startActivity(intent);
				} else {
					pb.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
				} // if
			} // run event
		}, 3100); // delay 
	} // method redetectconnection
}
