/*
 * Follows the launcher path: the package's MAIN/LAUNCHER activity must be LogoActivity, which
 * shows the phone number built from the stored country prefix and national number, plus the
 * version, and then starts MainActivity with "OpenSettings" set to "no". The delay before that
 * start is pinned by moving the paused main looper's clock: nothing is started after 1900 ms, and
 * something is after 2100 ms in total. Preferences and the SIM state are set before the activity
 * is built so it reads them at creation.
 */
package org.cyvaza.viziyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsStoredNumberAndVersionThenOpensMain() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(ViziyooApplication.class, app.getClass());
		// The SIM is reported absent before the logo screen exists, so the number shown is checked
		// in that state.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.prefKeyCountryPrefix), "33")
				.putString(app.getString(R.string.prefKeyNationalNumber), "612345678").commit();

		// Resolves the launcher entry as the system would; get(0) throws if no activity in this
		// package declares MAIN and LAUNCHER.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(LogoActivity.class.getName(), launcher.activityInfo.name);

		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		// Prefix "33" and national number "612345678" are shown as "+", the prefix, a space, then
		// the number.
		assertEquals("+33 612345678", ((TextView) logo.findViewById(R.id.phoneNumber)).getText().toString());
		assertEquals("Version 1.2.07", ((TextView) logo.findViewById(R.id.version)).getText().toString());

		// idleFor advances the fake clock and runs what falls due; peekNextStartedActivity does
		// not consume the intent, so the later getNextStartedActivity still finds it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(logo).peekNextStartedActivity());
		// 1900 + 200 ms puts the delay above 1900 ms and at most 2100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("no", next.getStringExtra("OpenSettings"));
	}
}
