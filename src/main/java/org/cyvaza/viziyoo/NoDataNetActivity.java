package org.cyvaza.viziyoo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown instead of the video screen while a GSM call is on and no data network is available.
 */
public class NoDataNetActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.no_data_network);
	}
}
