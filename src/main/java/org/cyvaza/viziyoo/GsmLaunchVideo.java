package org.cyvaza.viziyoo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only shows the gsm_launch_video layout, with no handlers attached.
 */
public class GsmLaunchVideo extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gsm_launch_video);
	}
}
