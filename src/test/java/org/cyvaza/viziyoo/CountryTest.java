/*
 * Drives the country picker through Robolectric. The main screen, opened with its settings, starts
 * ListCountryActivity for a result. The tests check the filter, the item pick, cancel and an
 * incoming invite, and then what the main screen does with the chosen country. Another test
 * changes the default locale and broadcasts a locale change to check that CountryListManager
 * rebuilds its names. The locale and those names are put back after each test.
 */
package org.cyvaza.viziyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.cyvaza.libi6net_phone.I6netDefines;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.CountryListManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CountryTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Default locale captured when the test instance is built, so restoreLocale can put it back.
	 */
	final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
		// Called after the locale is restored so the list names follow it again for later tests.
		CountryListManager.changeLanguageDisplayed();
	}

	/**
	 * Set by picker, so a test can hand the picker's result back to the main screen that asked for
	 * it.
	 */
	MainActivity main;
	IntentForResult request;

	/** The country picker, as the main screen opens it. */
	ListCountryActivity picker() {
		// Opened with OpenSettings set to yes, the same extra the logo screen passes, before the
		// country field is clicked.
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("OpenSettings", "yes")).setup().get();
		main.findViewById(R.id.countrySelected).performClick();
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ListCountryActivity.class.getName(), request.intent.getComponent().getClassName());
		// The picker is built from the very intent the main screen started, so whatever that
		// intent carries reaches it.
		return Robolectric.buildActivity(ListCountryActivity.class, request.intent).setup().get();
	}

	@Test
	public void theMainScreenTakesTheCountryPickedFromTheFilteredList() {
		ListCountryActivity list = picker();
		ListView countries = list.findViewById(R.id.country_list);
		((EditText) list.findViewById(R.id.myFilter)).setText("Belg");
		// Filtering runs through the main looper, so the looper is idled before the adapter count
		// reflects the text.
		shadowOf(Looper.getMainLooper()).idle();
		// Only one country name matches Belg in the default locale.
		assertEquals(1, countries.getAdapter().getCount());
		list.findViewById(R.id.imgClearSearch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) list.findViewById(R.id.myFilter)).getText().toString());
		// Clearing the search brings back the whole list. The bound of more than 200 only checks
		// that the list is no longer filtered.
		assertTrue(countries.getAdapter().getCount() > 200);

		((EditText) list.findViewById(R.id.myFilter)).setText("Belg");
		shadowOf(Looper.getMainLooper()).idle();
		// populateItems lays out the list rows so that performItemClick finds a child view at
		// position 0.
		shadowOf(countries).populateItems();
		shadowOf(countries).performItemClick(0);
		assertEquals(AppliDefines.ACTIVITY_RESULT_SELECTCOUNTRY, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("Belgium", result.getStringExtra("CountryName"));
		assertEquals("BE", result.getStringExtra("CountryCode"));

		// Hands the picker's result to the main screen as if the picker had returned, keyed by the
		// request's intent.
		shadowOf(main).receiveResult(request.intent, AppliDefines.ACTIVITY_RESULT_SELECTCOUNTRY, result);
		assertEquals("Belgium", ((TextView) main.findViewById(R.id.countrySelected)).getText().toString());
		// The prefix field is filled from the chosen country, 32 for BE.
		assertEquals("32", ((EditText) main.findViewById(R.id.countryPrefix)).getText().toString());
	}

	@Test
	public void thePickerCancelsAndAcceptsAnIncomingInvite() {
		ListCountryActivity list = picker();
		list.findViewById(R.id.country_cancel).performClick();
		assertEquals(AppliDefines.ACTIVITY_RESULT_CANCEL, shadowOf(list).getResultCode());

		ListCountryActivity invited = picker();
		// MSG_INVITE posted on the library handler while the picker is open makes the picker
		// finish with the invite result and the caller's number as InviteFrom.
		Message invite = PhoneContext.getContext().getHandler().obtainMessage(I6netDefines.MSG_INVITE);
		invite.getData().putString("number", "33612345678");
		invite.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppliDefines.ACTIVITY_RESULT_RCVINVITE, shadowOf(invited).getResultCode());
		assertEquals("33612345678", shadowOf(invited).getResultIntent().getStringExtra("InviteFrom"));
	}

	@Test
	public void aLocaleChangeRebuildsTheCountryNames() {
		assertTrue(CountryListManager.getCountryListNames().contains("Germany"));
		Locale.setDefault(Locale.FRANCE);
		app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		// The names are checked only after idling the looper has delivered the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CountryListManager.getCountryListNames().contains("Allemagne"));
		assertEquals("DE", CountryListManager.getCountryCodeByName("Allemagne"));
		// Prefix 1 gives the United States and the longer 1876 gives Jamaica, so a lookup tells a
		// longer prefix apart from its shorter start.
		assertEquals("États-Unis", CountryListManager.getCountryNameByPrefix("1"));
		assertEquals("Jamaïque", CountryListManager.getCountryNameByPrefix("1876"));
	}
}
