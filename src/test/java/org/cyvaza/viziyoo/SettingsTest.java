/*
 * Robolectric checks of the admin, user and GSM preference screens, all against the app's default
 * SharedPreferences held in `prefs`, so a value set through a preference widget can be read back
 * directly. The admin screen is reached the way a user would reach it: the main activity's connect
 * button is clicked with the admin code in the pseudo field. Camera rate lists are compared as
 * sets through values(), so their order in the resources does not matter. The GSM test writes its
 * preferences before building the screen, so the activity starts with GSM audio on and an
 * international id already stored.
 */
package org.cyvaza.viziyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

import org.cyvaza.viziyoo.utils.UserIdPreference;
import org.cyvaza.viziyoo.utils.UserPasswordPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The camera of the host supports 10, 15 and 30 frames per second. */
	static final Set<String> CAMERA_FPS = Set.of("10", "15", "30");

	/**
	 * Turns a preference's entries or entry values into strings so they can equal CAMERA_FPS; e.g.
	 * {"30","10","15"} gives the same set, and a repeated value would collapse, so only membership
	 * is checked.
	 */
	static Set<String> values(CharSequence[] list) {
		Set<String> set = new HashSet<>();
		for (CharSequence value : list) {
			set.add(value.toString());
		}
		return set;
	}

	@Test
	public void adminCodeOpensTheAdminSettingsWithEverySettingAndTheCameraRates() {
		// The launcher path sends "no" for this extra (see StartTest); here it is "yes".
		Intent intent = new Intent(app, MainActivity.class).putExtra("OpenSettings", "yes");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		((EditText) main.findViewById(R.id.countryPrefix)).setText("33");
		((EditText) main.findViewById(R.id.inPseudo)).setText("#2811#");
		// With the code in the pseudo field, the click must start the admin activity;
		// getNextStartedActivity consumes that recorded intent, so a second call would not return
		// it.
		main.findViewById(R.id.button_cnx).performClick();
		Intent admin = shadowOf(main).getNextStartedActivity();
		assertEquals(ViziyooAdminPreferences.class.getName(), admin.getComponent().getClassName());

		// The admin screen is built from the exact intent the main activity started, so any extras
		// it put there reach the screen.
		PreferenceActivity screen = Robolectric.buildActivity(ViziyooAdminPreferences.class, admin).setup().get();
		// Each key must resolve to a preference on the screen; a missing one makes findPreference
		// return null and the getKey call fails the test.
		for (int key : new int[] { R.string.prefKeyRtmpServer, R.string.prefKeyTimeoutCnx, R.string.prefKeyTimeoutCall,
				R.string.prefKeyBitrate, R.string.prefKeyImgFmt, R.string.prefKeyTrcLevel, R.string.prefKeyAudioCodec,
				R.string.prefKeyDefaultCamActivation, R.string.prefKeyAppliName, R.string.prefKeyModeDebug }) {
			assertEquals(app.getString(key), screen.findPreference(app.getString(key)).getKey());
		}
		// The admin list is checked by its stored values (getEntryValues), unlike the user screen,
		// which is checked by its labels.
		ListPreference fps = (ListPreference) screen.findPreference(app.getString(R.string.prefKeyFps));
		assertEquals(CAMERA_FPS, values(fps.getEntryValues()));
		// setValue persists at once, so the value is readable from the default preferences with no
		// dialog shown.
		fps.setValue("30");
		assertEquals("30", prefs.getString(app.getString(R.string.prefKeyFps), null));
	}

	@Test
	public void userSettingsOfferTheCameraRatesAndThePasswordDialog() {
		PreferenceActivity screen = Robolectric.buildActivity(ViziyooUserPreferences.class).setup().get();
		ListPreference fps = (ListPreference) screen.findPreference(app.getString(R.string.prefKeyFps));
		// Here the visible labels (getEntries) must be exactly the three rates, not only the
		// stored values.
		assertEquals(CAMERA_FPS, values(fps.getEntries()));
		UserPasswordPreference password = (UserPasswordPreference) screen.findPreference(app.getString(R.string.prefKeyPasswd));
		assertEquals(R.layout.pref_password_comp, password.getDialogLayoutResource());
	}

	@Test
	public void gsmSettingsRefuseANationalUserIdWhileGsmAudioIsOn() {
		// commit writes synchronously, so the screen built next sees GSM audio on and the stored
		// id.
		prefs.edit().putString(app.getString(R.string.prefKeyAudioGsm), "yes")
				.putString(app.getString(R.string.prefKeyPseudo), "+33612345678").commit();
		PreferenceActivity screen = Robolectric.buildActivity(ViziyooGsmPreferences.class).setup().get();
		UserIdPreference id = (UserIdPreference) screen.findPreference(app.getString(R.string.prefKeyPseudo));

		id.getEditText().setText("0612345678");
		// Simulates pressing OK in the id dialog; a national number must be refused with a toast
		// and leave the stored id unchanged.
		id.onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not international number", ShadowToast.getTextOfLatestToast());
		assertEquals("+33612345678", prefs.getString(app.getString(R.string.prefKeyPseudo), null));

		// Clears recorded toasts so the null check below proves that no new toast was shown.
		ShadowToast.reset();
		// A number starting with "+" passes the check; only the absence of a toast is asserted,
		// not the stored value.
		id.getEditText().setText("+33699999999");
		id.onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
