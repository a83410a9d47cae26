/*
 * Works on the NumberHistoric preferences. They hold a count under numbers and each entry as a
 * number and prefix pair, indexed from 0. The tests check how the number entry screen and the
 * waiting dialog offer, pick and store these entries. A stored number has lost its leading 0, and
 * the newest entry is written at index 0.
 */
package org.cyvaza.viziyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The history of called numbers, with their prefixes, offered by the number entry. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences history = app.getSharedPreferences("NumberHistoric", Context.MODE_PRIVATE);

	void storeHistory(int count) {
		// Builds entries from 612345600 upward, with prefix 32 for the first and 33 for the rest.
		// Numbers stay nine digits long only while count is at most 10.
		SharedPreferences.Editor editor = history.edit().putString("numbers", "" + count);
		for (int i = 0; i < count; i++) {
			editor.putString("number" + i, "61234560" + i).putString("prefix" + i, i == 0 ? "32" : "33");
		}
		editor.commit();
	}

	static List<String> offered(AutoCompleteTextView number) {
		// Reads back every suggestion the adapter offers, in adapter order.
		ListAdapter adapter = number.getAdapter();
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			numbers.add((String) adapter.getItem(i));
		}
		return numbers;
	}

	@Test
	public void theNumberEntryOffersTheHistoryWithPrefixesAndKeepsANumberOnce() {
		storeHistory(10);
		RemoteNumberActivity entry = Robolectric.buildActivity(RemoteNumberActivity.class).setup().get();
		AutoCompleteTextView number = entry.findViewById(R.id.autocomplete_number);
		// All ten stored numbers are offered.
		assertEquals(10, offered(number).size());

		// no country known yet: a national number cannot be read and is refused
		number.setText("0612345678");
		entry.findViewById(R.id.button_ok).performClick();
		assertEquals(app.getString(R.string.msg_tip_number), number.getError().toString());
		// The refused number is not stored, so the first entry stays as it was.
		assertEquals("612345600", history.getString("number0", null));

		number.setText("612345600");
		// Picking the first suggestion fills the prefix field with that entry's stored prefix, 32.
		number.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("32", ((EditText) entry.findViewById(R.id.countryPrefix)).getText().toString());

		number.setText("612345605");
		entry.findViewById(R.id.button_ok).performClick();
		List<String> stored = offered(Robolectric.buildActivity(RemoteNumberActivity.class).setup().get()
				.findViewById(R.id.autocomplete_number));
		// The number just accepted moves to the front.
		assertEquals("612345605", stored.get(0));
		assertEquals(stored.size(), stored.stream().distinct().count());
		assertTrue(stored.size() <= 10);
		// 612345605 was already stored at index 5, so it is taken out of its old place rather than
		// added again. The others keep their order, and there are still ten entries.
		assertEquals(List.of("612345605", "612345600", "612345601", "612345602", "612345603", "612345604",
				"612345606", "612345607", "612345608", "612345609"), stored);
	}

	@Test
	public void theWaitingDialogOffersTheHistoryStoresANumberAndCancelsItsScreen() {
		storeHistory(2);
		// With the count key removed, the dialog still offers both entries.
		history.edit().remove("numbers").commit();
		Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		GsmVideoActivity screen = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		WaitingDialog dialog = new WaitingDialog(screen);
		dialog.show();
		AutoCompleteTextView number = dialog.findViewById(R.id.autocomplete_number);
		assertEquals(2, offered(number).size());

		number.setText("0699999999");
		// With no country set, the dialog returns an empty number and stores nothing.
		assertEquals("", dialog.clickOK());
		assertEquals("612345600", history.getString("number0", null));
		dialog.setActivityResult("FR", "France");
		// Once France is set, 0699999999 loses its 0 and gains the prefix 33, and the full number
		// is returned.
		assertEquals("33699999999", dialog.clickOK());
		assertEquals("699999999", history.getString("number0", null));
		// The earlier first entry moves to index 1.
		assertEquals("612345600", history.getString("number1", null));

		dialog.findViewById(R.id.button_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog and finishes the screen it was shown over.
		assertTrue(screen.isFinishing());
	}
}
