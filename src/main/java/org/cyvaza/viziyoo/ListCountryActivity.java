/*
 * Lets the user pick a country from a filterable list and returns the choice to the caller as the
 * activity result. The launching intent's "CountryName" extra selects the first row shown; tapping
 * a row returns its name and the code CountryListManager gives for it, with
 * ACTIVITY_RESULT_SELECTCOUNTRY. Cancel, a GSM hangup or a pause end it with
 * ACTIVITY_RESULT_CANCEL, and an incoming invite is accepted and returned with
 * ACTIVITY_RESULT_RCVINVITE. The GSM handler is registered in PhoneContext on each resume.
 */
package org.cyvaza.viziyoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Comparator;
import java.util.List;

import org.cyvaza.libi6net_phone.PhoneActivity;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.CountryListManager;

public class ListCountryActivity extends PhoneActivity {
	private static String TAG = ListCountryActivity.class.getCanonicalName();
	List<String> mCountryListNames;
	EditText mFilter;

	ArrayAdapter<String> mDataAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_list);

		Button cancel = (Button) findViewById(R.id.country_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
				ListCountryActivity.this.finish();
			}
		});

		Intent thisIntent = getIntent();
		// The launching intent must carry extras; a missing CountryName gives null, which matches
		// no row, so row 0 is selected.
		String countrySelected = thisIntent.getExtras().getString("CountryName");
		displayListView(countrySelected);

		mFilter = (EditText)findViewById(R.id.myFilter);
		ImageView imgClearSearch = (ImageView)findViewById(R.id.imgClearSearch);
		imgClearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFilter.setText("");
			}
		});

	}

	/** Handle handler message from GSM event */
	private Handler handlerGsm = new Handler() {
		// A hangup ends the media session and then returns CANCEL to the caller.
		public void handleMessage(Message msg) {
			Log.d(TAG, "Rcv msg " + msg.what);
			switch ( msg.what ) {

			// Received Hangup from GSM
			case AppliDefines.MSG_GSM_HANGUP:
				MediaKernel.getInstance().hangup();
				setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
				ListCountryActivity.this.finish();
				break;

			}
		}
	};

	private void displayListView(String countrySelected) {
		// Stays 0 when no name matches, so the list then opens at its first row.
		int selectedCountryId = 0;
		int i = 0;

		mCountryListNames = CountryListManager.getInstance().getCountryListNames();
		for(i = 0; i < mCountryListNames.size();i++) {
			// Case-insensitive, so "france" selects "France".
			if( mCountryListNames.get(i).equalsIgnoreCase(countrySelected) ) {
				selectedCountryId = i;
				break;
			}
		}

		// create an ArrayAdaptar from the String Array
		mDataAdapter= new ArrayAdapter<String>(this, R.layout.country_item, mCountryListNames);
		ListView listView = (ListView) findViewById(R.id.country_list);

		// Assign adapter to ListView
		listView.setAdapter(mDataAdapter);

		listView.setTextFilterEnabled(true);
		listView.setSelector(R.drawable.country_selected);
		listView.setSelection(selectedCountryId);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the text of the tapped row instead of indexing mCountryListNames, so the
				// right name comes back even when the filter has shortened the list.
				String selected=((TextView) view).getText().toString();
				String selCode = CountryListManager.getInstance().getCountryCodeByName(selected);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("CountryName", selected);
				resultIntent.putExtra("CountryCode", selCode);
				setResult(AppliDefines.ACTIVITY_RESULT_SELECTCOUNTRY, resultIntent);
				ListCountryActivity.this.finish();
			}
		});

		EditText myFilter = (EditText) findViewById(R.id.myFilter);
		myFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {                
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				// Each edit re-filters the adapter with the whole current text; the clear icon
				// sets "" and so restores the full list.
				mDataAdapter.getFilter().filter(s.toString());
			}
		});

	}

	public class CountryComparable implements Comparator<Country> {

		public int compare(Country c1, Country c2) {
			// Orders by name with String.compareTo, which is case-sensitive: "Zambia" sorts before
			// "algeria".
			int retval = c1.getName().compareTo(c2.getName());

			return retval;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if( BuildConfig.DEBUG ) { Log.d(TAG, "onResume called"); }
		setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
		finish();
		
		// Not send handler anymore
		handlerGsm = null;
	}

	// called by PhoneActivity
	@Override
	public void onResume() {
		// Registered on every resume, so a hangup that arrives while this screen is shown reaches
		// handlerGsm.
		super.onResume();
		if( BuildConfig.DEBUG ) { Log.d(TAG, "onResume called"); }
		// Receive GSM events in this activity
		PhoneContext.getContext().setGsmHandler(handlerGsm);
	}

	@Override
	public void onInvite(String from) {
		Log.d(TAG, "onInvite from "+from);
		// Accepts the call on the media kernel before finishing, and gives the caller's address
		// back to the launching activity under "InviteFrom".
		MediaKernel.getInstance().accept();
		MediaKernel.getInstance().setState(1);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("InviteFrom", from);
		setResult(AppliDefines.ACTIVITY_RESULT_RCVINVITE, resultIntent);
		finish();
	}
}
