/*
 * Builds the user settings screen from its XML resource and logs each frame rate the phone's media
 * kernel supports. It then fills the frame-rate list preference with those rates, using one array
 * for both labels and stored values. An empty array keeps the list from the XML and logs an error.
 * The remaining lifecycle callbacks only log.
 */
package org.cyvaza.viziyoo;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class ViziyooUserPreferences extends PreferenceActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.user_preferences);

        ListPreference listFps = (ListPreference) findPreference(getString(R.string.prefKeyFps));

        CharSequence[] fpsValues = Phone.getInstance().getMediaKernel().getFrameRateSupported_strarray();
		I6_log.d("ViziyooPreferences", "Create "+fpsValues.length+" prefs for FPS ");
        if (fpsValues.length!=0) {
        	
            for (int i = 0; i < fpsValues.length; i++) {
            	CharSequence fpsValue = fpsValues[i];
         		I6_log.d("ViziyooPreferences", " " + i + ":" + fpsValue);
            } 
            // Entries and values share one array, so the saved preference is exactly the text the
            // user picked.
            listFps.setEntries(fpsValues);
            listFps.setEntryValues(fpsValues);
        } else {
    		I6_log.e("ViziyooPreferences", "FPS list is NULL !!");
        }
	}
      
	@Override
	protected void onResume() {	
		I6_log.d("ViziyooPreferences", "onResume");
		super.onResume();
	}
	@Override
	protected void onPause() {
		I6_log.d("ViziyooPreferences", "onPause");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		I6_log.d("ViziyooPreferences", "onDestroy");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		I6_log.d("ViziyooPreferences", "onStop");
	}
	
	
}
