/*
 * Checks how the main screen reads and stores the user's number. Empty fields show a tip and store
 * nothing. A filled number is normalised with its country and saved in the default preferences. A
 * first start writes default settings and takes the number from the SIM line. Two tests open the
 * screen with OpenSettings set and the SIM ready.
 */
package org.cyvaza.viziyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// The SIM is set ready and OpenSettings is passed before the build, so these tests work on
		// the settings form.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		Intent intent = new Intent(app, MainActivity.class).putExtra("OpenSettings", "yes");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void anEmptyNumberOrPrefixShowsItsTipAndStoresNothing() {
		MainActivity main = start();
		EditText number = main.findViewById(R.id.inPseudo);
		EditText prefix = main.findViewById(R.id.countryPrefix);
		prefix.setText("33");
		number.setText("");
		main.findViewById(R.id.button_cnx).performClick();
		// An empty number with a prefix is refused with the number tip.
		assertEquals(main.getString(R.string.msg_tip_number), number.getError().toString());

		prefix.setText("");
		number.setText("0612345678");
		main.findViewById(R.id.button_cnx).performClick();
		assertEquals(main.getString(R.string.msg_tip_prefix), prefix.getError().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// A number with no prefix gets the prefix tip, and neither attempt stores a pseudo.
		assertFalse(prefs.contains(main.getString(R.string.prefKeyPseudo)));
	}

	@Test
	public void numberIsNormalisedAndStoredWithItsCountry() {
		MainActivity main = start();
		((EditText) main.findViewById(R.id.countryPrefix)).setText("44");
		// Typing a prefix alone selects the matching country name.
		assertEquals("United Kingdom", ((TextView) main.findViewById(R.id.countrySelected)).getText().toString());
		((EditText) main.findViewById(R.id.inPseudo)).setText("07700 900123");
		// 07700 900123 loses its space and its leading 0, giving the national number 7700900123.
		// The pseudo is the prefix 44 followed by that number.
		main.findViewById(R.id.button_cnx).performClick();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals("447700900123", prefs.getString(main.getString(R.string.prefKeyPseudo), null));
		assertEquals("7700900123", prefs.getString(main.getString(R.string.prefKeyNationalNumber), null));
		// The country's code, name and prefix are saved beside the two numbers.
		assertEquals("GB", prefs.getString(main.getString(R.string.prefKeyCountryCode), null));
		assertEquals("United Kingdom", prefs.getString(main.getString(R.string.prefKeyCountryName), null));
		assertEquals("44", prefs.getString(main.getString(R.string.prefKeyCountryPrefix), null));
	}

	@Test
	public void aFirstStartWritesDefaultsTakesTheSimNumberAndWithoutSimOpensTheVideo() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Network country fr gives the code FR. The line number +33612345678 becomes the national
		// number 612345678 and the pseudo 33612345678.
		phone.setNetworkCountryIso("fr");
		phone.setLine1Number("+33612345678");
		// Built with no SIM and without OpenSettings.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// Defaults written on a first start.
		assertEquals("15", prefs.getString(main.getString(R.string.prefKeyFps), null));
		assertEquals("Viziyoo", prefs.getString(main.getString(R.string.prefKeyAppliName), null));
		assertEquals("pcm_mulaw", prefs.getString(main.getString(R.string.prefKeyAudioCodec), null));
		assertEquals("no", prefs.getString(main.getString(R.string.prefKeyModeDebug), null));
		assertEquals("FR", prefs.getString(main.getString(R.string.prefKeyCountryCode), null));

		assertEquals("612345678", ((EditText) main.findViewById(R.id.inPseudo)).getText().toString());
		assertEquals("33612345678", prefs.getString(main.getString(R.string.prefKeyPseudo), null));
		// With no SIM and no OpenSettings, the screen starts GsmVideoActivity once the number is
		// stored.
		assertEquals(GsmVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
