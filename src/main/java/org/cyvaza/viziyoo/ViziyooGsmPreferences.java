/*
 * Shows the GSM settings screen and guards the user-id preference when audio goes over GSM calls.
 * onCreate reads the stored audio-GSM flag and the current user id. onResume registers this
 * activity as change listener on the user-id preference. onPreferenceChange then resets an id the
 * preference reports as invalid, but only while the flag was "yes". The screen finishes itself on
 * every pause, so each visit starts from a fresh onCreate.
 */
package org.cyvaza.viziyoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.UserIdPreference;

public class ViziyooGsmPreferences extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {

    private static String TAG = ViziyooGsmPreferences.class.getCanonicalName();

    /**
     * True when the stored audio-GSM value equals "yes" in any case; read once in onCreate and not
     * updated afterwards.
     */
    protected boolean mGsmAudioUse;
    /**
     * User id stored when the screen opened, before any edit; it is only logged.
     */
    protected String mOldUserId;
    UserIdPreference mPrefID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("GsmPreferences", "onCreate");
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.gsm_preferences);

        try {
            Preference ps = findPreference(getString(R.string.prefKeyAudioGsm));

            SharedPreferences pre = ps.getSharedPreferences();
            // A missing key yields null, and the resulting exception is caught below, which leaves
            // mGsmAudioUse false and skips reading the user id.
            String val = pre.getString(
                    getApplicationContext().getString(R.string.prefKeyAudioGsm),
                    null);
            if (val.equalsIgnoreCase("yes")) {
                I6_log.d(TAG, "We are configure with GSM call!");
                mGsmAudioUse = true;
            } else {
                mGsmAudioUse = false;
            }

            mPrefID = (UserIdPreference) findPreference(getString(R.string.prefKeyPseudo));

            pre = mPrefID.getSharedPreferences();
            mOldUserId = pre.getString(
                    getApplicationContext().getString(R.string.prefKeyPseudo),
                    "");
            I6_log.d(TAG, "old val for pseudo " + mOldUserId);
        } catch (Exception e) {
            I6_log.e(TAG, "Failed to get old pseudo: " + e.getMessage());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // With GSM audio off, every change passes without any check.
        if (mGsmAudioUse) {
            I6_log.d("ViziyooPreferences",
                    "onPreferenceChanged: new pref key=" + preference.getKey()
                            + " => " + newValue);
            if (preference.getKey().equals(getString(R.string.prefKeyPseudo))) {
                // With GSM calling, the identifier must be an international number

                if (mPrefID.isValueOk() == false) {
                    // Invalid value: restore the previous one
                    mPrefID.resetValue();
                    Toast.makeText(getBaseContext(),
                            "Not international number", Toast.LENGTH_LONG)
                            .show();

                    I6_log.e("ViziyooPreferences", newValue
                            + " not international number. Keep previous !");
                }
            }
        }
        // Returns true in every case, so the framework accepts the change whatever the check above
        // found.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("GsmPreferences", "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("GsmPreferences", "onPause");
        // Finishing on pause closes the screen whenever another activity covers it, so the next
        // visit runs onCreate again.
        this.finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("GsmPreferences", "onResume");
        // The listener is attached on resume, after onCreate has looked up mPrefID.
        mPrefID.setOnPreferenceChangeListener(this);

    }

}
