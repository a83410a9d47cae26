/*
 * Covers the start screen. Its help button opens HelpActivity for a result, with a page chosen
 * from the default locale and the SIM state, and the result that comes back decides whether the
 * logo screen finishes. Its menu shows the versions or opens the settings, and tapping the number
 * opens the main screen with its settings. The default locale is put back after each test.
 */
package org.cyvaza.viziyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.Locale;

import org.cyvaza.viziyoo.utils.AppliDefines;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoAndHelpTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Default locale kept when the instance is built, so restoreLocale can undo setDefault.
	 */
	final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	ActivityController<HelpActivity> openHelp(LogoActivity logo) {
		logo.findViewById(R.id.but_help).performClick();
		IntentForResult help = shadowOf(logo).getNextStartedActivityForResult();
		// The request code tells the logo screen which result it is getting back.
		assertEquals(AppliDefines.ACTIVITY_REQ_CODE_HELP, help.requestCode);
		return Robolectric.buildActivity(HelpActivity.class, help.intent).setup();
	}

	String loadedUrl(HelpActivity help) {
		// The page is read from the shadow WebView as the last URL loaded.
		return shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl();
	}

	@Test
	public void helpPageFollowsVersionLanguageAndSimAndClosesTheStartScreen() {
		Locale.setDefault(Locale.FRANCE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
		ActivityController<HelpActivity> help = openHelp(logo.get());
		// A French locale with no SIM gives the French tablet page.
		assertTrue(loadedUrl(help.get()).endsWith("/V1.x/help_tablet_FR.html"));

		help.pause();
		// Pausing the help screen sets its finish result, and the logo screen finishes when it
		// gets that result back.
		assertEquals(AppliDefines.ACTIVITY_RESULT_HELPFINISH, shadowOf(help.get()).getResultCode());
		// The result is delivered by hand, with a plain intent to HelpActivity.
		shadowOf(logo.get()).receiveResult(new Intent(app, HelpActivity.class), AppliDefines.ACTIVITY_RESULT_HELPFINISH, null);
		assertTrue(logo.get().isFinishing());
	}

	@Test
	public void helpWithASimInAnotherLanguageGivesTheEnglishPhonePageAndBackGives3822() {
		Locale.setDefault(Locale.GERMANY);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		ActivityController<HelpActivity> help = openHelp(Robolectric.buildActivity(LogoActivity.class).setup().get());
		// A German locale with a SIM gives the English page without the tablet part.
		assertTrue(loadedUrl(help.get()).endsWith("/V1.x/help_EN.html"));

		// Back is pressed before the pause, and the result becomes the back-press code.
		help.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		help.pause();
		assertEquals(AppliDefines.ACTIVITY_RESULT_HELP_BACKPRESS, shadowOf(help.get()).getResultCode());
	}

	@Test
	public void theMenuOpensSettingsAndTellsTheVersions() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(logo).clickMenuItem(R.id.about);
		// The toast gives the app name with version 1.2 and code 7 joined as V1.2.7, then the
		// library version, then the closing text.
		assertEquals("Viziyoo\n V1.2.7\nlibi6net_phone V1.19\n\n" + app.getString(R.string.about_end),
				ShadowToast.getTextOfLatestToast());
		shadowOf(logo).clickMenuItem(R.id.settings);
		assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTapOnTheNumberOpensMainWithItsSettings() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.dispPhone).performClick();
		Intent main = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is opened with OpenSettings set to yes.
		assertEquals("yes", main.getStringExtra("OpenSettings"));
	}
}
