/*
 * Builds the admin settings screen from its XML resource and fills the frame-rate list preference
 * with the rates the phone's media kernel reports. Each rate string serves as both the shown entry
 * and the stored value. An empty array leaves the list as the XML defined it and logs an error.
 */
package org.cyvaza.viziyoo;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class ViziyooAdminPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.admin_preferences);

        ListPreference listFps = (ListPreference) findPreference(getString(R.string.prefKeyFps));

        CharSequence[] fpsValues = Phone.getInstance().getMediaKernel().getFrameRateSupported_strarray();
		I6_log.d("ViziyooPreferences", "Create "+fpsValues.length+" prefs for FPS ");
        if (fpsValues.length!=0) {
        	
            for (int i = 0; i < fpsValues.length; i++) {
            	CharSequence fpsValue = fpsValues[i];
         		I6_log.d("ViziyooPreferences", " " + i + ":" + fpsValue);
            } 
            listFps.setEntries(fpsValues);
            listFps.setEntryValues(fpsValues);
        } else {
    		I6_log.e("ViziyooPreferences", "FPS list is NULL !!");
        }
	}

}
