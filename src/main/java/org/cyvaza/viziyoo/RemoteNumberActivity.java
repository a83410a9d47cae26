/*
 * Shows a popup that finds a remote phone number and starts a video call to it through the shared
 * Phone and MediaKernel singletons. onCreate restores the saved country and number history, then
 * either arms a connection timeout or, if already connected, dials a number found in PhoneContext.
 * Phone callbacks drive the rest: onConnected dials or shows the number selection after a delay,
 * onCancelled schedules a redial, and onAbort, onDisconnected and onSystemError show an error and
 * arm an automatic close. The OK button normalises the typed number, saves it in history, then
 * disconnects, sets the called number and reconnects. Every timer is posted on mHandlerGsm, which
 * onResume also registers with PhoneContext to receive hangup messages.
 */
package org.cyvaza.viziyoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneActivity;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.CountryListManager;
import org.cyvaza.viziyoo.utils.ViziyooContext;
import org.cyvaza.viziyoo.utils.ViziyooTools;

public class RemoteNumberActivity extends PhoneActivity {

	private static String TAG = RemoteNumberActivity.class.getCanonicalName();
	/**
	 * Exclusive upper bound, in ms, of the random redial delay drawn in getRandomTimeout.
	 */
	private static final int TIMEOUT_TRY_NEWDIAL = 2500;
	/**
	 * Delay in ms before the number selection appears after a connection with no stored number;
	 * getRandomTimeout also uses it when its draw is 0.
	 */
	private static final int TIMEOUT_BEFORE_OPEN_POPUP_REMOTENUM = 2000;


	private EditText mCountryPrefix;
	private TextView mCountryName;
	private TextView mMessage;
	/**
	 * Number to dial as international digits without a leading '+'; starts empty.
	 */
	private String mRemoteNumber="";
	private AutoCompleteTextView mAutoCompletPhoneNumber;

	/**
	 * The history file stores "numbers" as a decimal string count, plus "numberN" and "prefixN"
	 * pairs with slot 0 the most recent.
	 */
	private static String PREFS_HISTORIC_NAME = "NumberHistoric";
	private static int MAX_NUMBERS_IN_PREFS = 10;

	private ArrayAdapter<String> 	mAdapter;
	/**
	 * mNumbersList backs the dropdown adapter and mPrefixList maps each history number to the
	 * prefix saved with it.
	 */
	private List<String> mNumbersList;
	private HashMap<String, String> mPrefixList;

	private LinearLayout 			mLySelectNum = null;
	private Button 					mButtonOk = null;
	private Button 					mButtonCancel = null;

	/**
	 * Region code handed to PhoneNumberUtil.parse; it changes on country selection or when a typed
	 * prefix matches a country.
	 */
	private String 					mCountryCode;
	/**
	 * True only while the country list is open, so onPause does not close this popup; onPause
	 * resets it.
	 */
	private boolean 					mNewActivityOpen = false;
	/**
	 * Marks the disconnect requested by the OK button so onDisconnected does not treat it as a
	 * lost server.
	 */
	private boolean 					mReconnectionToSendCalled = false;
	/**
	 * Makes the prefix TextWatcher skip its lookup once, for the prefix text that
	 * updateGUIforCountry writes after a country selection.
	 */
	private boolean 					mPrefixChangeFromSelect = false;
	private GsmVideoActivity 			mGsmVideoActivity;
	/**
	 * Set once the connection has failed; from then on OK closes the popup instead of calling.
	 */
	private boolean 					mAbortRequiered = false;


	public void displayNumberSelection()
	{
		mLySelectNum.setVisibility(View.VISIBLE);
		mButtonOk.setVisibility(View.VISIBLE);
	}

	public void hideNumberSelection()
	{
		mLySelectNum.setVisibility(View.GONE);
		mButtonOk.setVisibility(View.GONE);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_remotenum);
		Log.d(TAG, "onCreate");

		// Country defaults saved elsewhere in the default preferences; each is empty if never
		// saved.
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String cyName = myPrefs.getString(getString(R.string.prefKeyCountryName), "");
		String cyCode = myPrefs.getString(getString(R.string.prefKeyCountryCode), "");
		String cyPrefix = myPrefs.getString(getString(R.string.prefKeyCountryPrefix), "");
		
		mCountryPrefix = (EditText) findViewById(R.id.countryPrefix);
		mCountryName = (TextView) findViewById(R.id.countrySelected);
		mMessage = (TextView) findViewById(R.id.message);
		mLySelectNum = (LinearLayout) findViewById(R.id.blockSelectNumber);
		mButtonOk = (Button) findViewById(R.id.button_ok);
		mButtonCancel = (Button) findViewById(R.id.button_cancel);

		mCountryName.setText(cyName);
		mCountryPrefix.setText(cyPrefix);
		mCountryCode = cyCode;

		SharedPreferences listHistoNumber = getSharedPreferences(PREFS_HISTORIC_NAME, MODE_PRIVATE);
		// With no history the count defaults to "0", so the loop below does not run.
		String phoneNumbers = listHistoNumber.getString("numbers", "0");
		int l = Integer.parseInt(phoneNumbers);
		mNumbersList = new ArrayList<String>(l);
		mPrefixList = new HashMap<String, String>();

		for (int i=0; i< l; i++) {
			String phoneNum = listHistoNumber.getString("number"+i, "");
			// Empty slots are skipped; a slot without a saved prefix gets "33".
			if (phoneNum != null && phoneNum.length() > 0) {
				String prefix = listHistoNumber.getString("prefix"+i, "33");
				Log.d(TAG, i + ":Add " + prefix +" "+ phoneNum + " to list");
				mNumbersList.add(phoneNum);
				mPrefixList.put(phoneNum, prefix);
			}
		}

		// Default the number selection is hiden
		hideNumberSelection();

		mMessage.setText(getString(R.string.msg_connecting));

		mAutoCompletPhoneNumber = (AutoCompleteTextView) findViewById(R.id.autocomplete_number);
		mAdapter = new ArrayAdapter<String>(
				this,
				R.layout.phonenumber_list_item,
				mNumbersList);
		mAutoCompletPhoneNumber.setAdapter(mAdapter);

		// Choosing a history entry puts back the prefix saved with that number.
		mAutoCompletPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "onItemClick "+mAutoCompletPhoneNumber.getText().toString());
				mCountryPrefix.setText(getPrefixFromNumberSelected());
			}
		});

		// Try an early start... if the CNX is not ESTABLISHED (not emptyed) wait...
		if (Phone.getInstance().getState() == Phone.STATE_DISCONNECTED ||
				(Phone.getInstance().isDisconnected() && 
				 Phone.getInstance().getState() == Phone.STATE_IDLE)) {
			// No connection available post a timeout to abort the GUI
			mHandlerGsm.postDelayed(timeoutCheckConnected, Phone.getInstance().getConfig().getTimeoutConnection());
			Log.d(TAG, "Arm CNX timeout " + Phone.getInstance().getConfig().getTimeoutConnection());
		}else {
			// Already connected: a stored number starting with '+' only loses the '+', any other
			// is converted with the saved country code, then dialled at once.
			String remoteNumber = PhoneContext.getContext().getGsmRemoteNumber();
			Log.d(TAG, "Remote number (ctx) '"+ remoteNumber + "'");
			if (remoteNumber != null && remoteNumber.length() != 0) {
				if (!remoteNumber.startsWith("+"))
					mRemoteNumber = getInternationalNumber(remoteNumber);
				else
					mRemoteNumber = remoteNumber.substring(1);
				
				Log.d(TAG, "Calling " + mRemoteNumber);
				callRemoteUser();
			}
			// Set in this branch even when no number is stored; onConnected is not guaranteed to
			// run here, since the connection already exists.
			mMessage.setText(getString(R.string.msg_waitvideo));
		}
		
		// Tapping the field opens the history dropdown.
		mAutoCompletPhoneNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAutoCompletPhoneNumber.showDropDown();
			}
		});

		mButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// User click on OK while Abord was requiered (CNX to phone server failed).
				if (mAbortRequiered)
				{
					// The pending automatic close is cancelled so finish is not reached a second
					// time.
					mHandlerGsm.removeCallbacks(timeoutShowCnxFailed);
					Log.d(TAG, "Abord requiered");
					setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
					finish();
				} 
				else if (mAutoCompletPhoneNumber.getText().length() == 0) {
					//  Check if a number is put in the EditBox
					Toast.makeText(getBaseContext(),
							getString(R.string.msg_tip_number),
							Toast.LENGTH_SHORT).show();
					mAutoCompletPhoneNumber.setSelected(true);
					mAutoCompletPhoneNumber.setError(getString(R.string.msg_tip_number));
				} else if (!updateGUIforCountry(mCountryCode)) {
					// A number that cannot be read for the country is refused like an empty one.
					mAutoCompletPhoneNumber.setError(getString(R.string.msg_tip_number));
				} else {
					// Call button
					Log.d(TAG, "Remote number to call "+mRemoteNumber);
					// The field now holds the national number rewritten by updateGUIforCountry,
					// and that is what history keeps.
					addNumberToPrefs(mAutoCompletPhoneNumber.getText().toString());
					
					// Stored in PhoneContext so that onConnected, after the reconnect, finds and
					// dials it.
					PhoneContext.getContext().setGsmRemoteNumber(mRemoteNumber);
					hideNumberSelection();
					dismissKeyboard();

					Log.d(TAG, "Disconnect, set called "+mRemoteNumber+", reconnect");
					// The flag is raised before disconnect so the onDisconnected this causes is
					// recognised as expected.
					mReconnectionToSendCalled = true;
					Phone.getInstance().disconnect();		
					Phone.getInstance().setCalledNumber(mRemoteNumber);
					Phone.getInstance().reconnect();		
				}
			}
		});

		// Same view as mButtonCancel.
		Button butCancel = (Button) findViewById(R.id.button_cancel);
		butCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
				finish();
			}
		});

		mCountryName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNewActivityOpen = true; // Avoid finished when the activity will pause
				Intent intent = new Intent(RemoteNumberActivity.this, ListCountryActivity.class);
				// The answer comes back in onActivityResult under ACTIVITY_REQ_CODE_SELECTCOUNTRY.
				intent.putExtra("CountryName", mCountryName.getText());
				startActivityForResult(intent, AppliDefines.ACTIVITY_REQ_CODE_SELECTCOUNTRY);
			}
		});

		mCountryPrefix.addTextChangedListener(new TextWatcher()  {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A typed prefix that matches a country updates the name and, when found,
				// mCountryCode; an unknown prefix shows the invalid-prefix text and keeps the
				// previous code.
				if (!mPrefixChangeFromSelect) {
					String countryName = CountryListManager.getInstance().getCountryNameByPrefix(s.toString());
					if (countryName != null) {
						mCountryName.setText(countryName);
						String ccode = CountryListManager.getInstance().getCountryCodeByName(countryName);
						if (ccode != null)
							mCountryCode = ccode;
						Log.d(TAG, "PrefixChange: ("+ccode+") : "+countryName);
					}else
						mCountryName.setText(getString(R.string.msg_invalid_prefix));
				}
				// Cleared on every change, so only the one change that follows a country selection
				// is skipped.
				mPrefixChangeFromSelect = false;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

	}

	private void callRemoteUser() 
	{
		// Shared by onCreate, onConnected and the redial timer; always dials the current
		// mRemoteNumber.
		MediaKernel.getInstance().dial(mRemoteNumber, ViziyooTools.getNetworkType(this));
	}
	
	/**
	 * Moves the history down one slot and writes the new number at slot 0, keeping at most
	 * MAX_NUMBERS_IN_PREFS. Reads come from the stored preferences, not from the uncommitted
	 * editor, so writing slot i never changes the later read of slot i. Example with [A,B,C]
	 * adding B: l is 4, A goes to slot 1, B sets d to 1, C goes to slot 2 (3-1), B goes to slot 0,
	 * giving [B,A,C] with count 3. With ten entries and a new X, slots 0..8 move to 1..9 and the
	 * old slot 9 is dropped.
	 */
	private void addNumberToPrefs(String number)
	{
		int l, i, d = 0;
		SharedPreferences listHistoNumberPref = getSharedPreferences(PREFS_HISTORIC_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = listHistoNumberPref.edit();
		l = mNumbersList.size();
		l++;
		if (l > MAX_NUMBERS_IN_PREFS)
			l = MAX_NUMBERS_IN_PREFS;
		for (i = 1; i < l; i++) {
			String num;
			String prefix;
			num = listHistoNumberPref.getString("number"+(i-1), "");
			prefix = listHistoNumberPref.getString("prefix"+(i-1), "");
			if (num.length() > 0) {
				if (!number.equals(num)) {
					editor.putString("number"+(i-d), num);
					editor.putString("prefix"+(i-d), prefix);
					Log.d(TAG, "update number"+(i-d)+"=>"+num+" to prefs "+i+"/"+l);
				}
				else {
					Log.d(TAG, num + " already in list");
					// A duplicate is not copied down: the entries after it keep their slots and
					// the count does not grow.
					d = 1;
				}
			}
		}
		editor.putString("number"+0, number);
		editor.putString("prefix"+0, mCountryPrefix.getText().toString());
		// Example: size 3 with a duplicate gives min(3+1-1, 10) = 3; size 10 with a new number
		// gives min(11, 10) = 10.
		editor.putString("numbers", ""+Math.min(mNumbersList.size() + 1 - d, MAX_NUMBERS_IN_PREFS));
		Log.d(TAG, "add number"+0+"=>"+number+" to prefs");
		editor.commit();
	}


	@Override
	public void onInvite(String from) {
		I6_log.d(TAG, "onInvite from " + from);
		// The invite is accepted on the media side before the caller is given
		// ACTIVITY_RESULT_RCVINVITE with the sender as extra.
		MediaKernel.getInstance().accept();
		MediaKernel.getInstance().setState(1);
		returnActivityResult(AppliDefines.ACTIVITY_RESULT_RCVINVITE, from);
	}

	@Override
	public void onCancelled() {
		I6_log.d(TAG, "onCancelled called");
		// Redials after a random delay; onAccept and onPause remove this pending redial.
		if (mRemoteNumber != null)
			mHandlerGsm.postDelayed(handleTimeoutNewDial, getRandomTimeout());
	}
	
	@Override
	public void onAccept() {
		I6_log.d(TAG, "onAccept called");
		// Once the call is accepted, neither a redial nor the delayed number selection must fire.
		mHandlerGsm.removeCallbacks(handleTimeoutNewDial);
		mHandlerGsm.removeCallbacks(handleTimeoutOpenPopupRemotenum);
	}

	@Override
	public void onDisconnected() {
		I6_log.d(TAG, "onDisconnected called");
		// If the disconnect is generated by the OK button (set called number)
		// do not trigger abort
		if (!mReconnectionToSendCalled) {
			mReconnectionToSendCalled = false;
			// Unexpected loss of the server: media is hung up and showError arms the automatic
			// close.
			MediaKernel.getInstance().hangup();
			showError(getString(R.string.msg_disconnect_from_server));
		} else {
			Log.d(TAG, "Disconnect due to set called!");
			// Only this disconnect is expected: a later one is a real loss of the server.
			mReconnectionToSendCalled = false;
		}
	}

	@Override
	public void onAbort(int code, String cause) {
		I6_log.d(TAG, "onAbort code " + code + " cause " + cause);
		// Same error screen as a failed connection; OK or the timer then closes with
		// ACTIVITY_RESULT_CANCEL.
		showError(getString(R.string.msg_cnx_failed));
	}
	
	/**
	 * Shared error path: stops the connection timer, hides progress and Cancel, shows OK and arms
	 * the automatic close after AppliDefines.TIMEOUT_5_SEC. Setting mAbortRequiered makes OK close
	 * at once instead of calling.
	 */
	private void showError(String msg)
	{
		mHandlerGsm.removeCallbacks(timeoutCheckConnected);
		mMessage.setText(msg);
		ProgressBar pBar = (ProgressBar)findViewById(R.id.progress_bar);
		if (pBar != null)
			pBar.setVisibility(View.GONE);
		mButtonCancel.setVisibility(View.GONE);
		mButtonOk.setVisibility(View.VISIBLE);
		mHandlerGsm.postDelayed(timeoutShowCnxFailed, AppliDefines.TIMEOUT_5_SEC);
		mAbortRequiered = true;
	}

	@Override
	public void onConnected() {
		I6_log.d(TAG, "onConnected called");

		// Kill the timeout because we are connected
		mHandlerGsm.removeCallbacks(timeoutCheckConnected);

		// Same normalisation as in onCreate: strip a leading '+', otherwise convert with
		// mCountryCode.
		String remoteNumber = PhoneContext.getContext().getGsmRemoteNumber();
		Log.d(TAG, "Remote number (ctx) '"+ remoteNumber + "'");
		if (remoteNumber != null && remoteNumber.length() != 0) {
			if (!remoteNumber.startsWith("+"))
				mRemoteNumber = getInternationalNumber(remoteNumber);
			else
				mRemoteNumber = remoteNumber.substring(1);
			Log.d(TAG, "Calling " + mRemoteNumber);
			mMessage.setText(getString(R.string.msg_waitvideo));
			callRemoteUser();
		} else {
			Log.d(TAG, "Waiting few sec before open popup for set the remote num");
			// With no number known, the selection appears after
			// TIMEOUT_BEFORE_OPEN_POPUP_REMOTENUM ms unless onAccept or onPause remove it first.
			mHandlerGsm.postDelayed(handleTimeoutOpenPopupRemotenum, TIMEOUT_BEFORE_OPEN_POPUP_REMOTENUM);
		}  
		// mGsmVideoActivity is fetched in onResume and can be null.
		if (mGsmVideoActivity  != null)
			mGsmVideoActivity.setStatusLed(GsmVideoActivity.LED_GREEN);
	}

	@Override
	public void onFirstRemotePicture() {
		I6_log.d(TAG, "onFirstRemotePicture called");
		// The first remote picture ends this popup with ACTIVITY_RESULT_CALL.
		returnActivityResult(AppliDefines.ACTIVITY_RESULT_CALL, null);
	}

	@Override
	public void onSystemError(String msg) {
		I6_log.d(TAG, "onSystemError " + msg);

		// The camera text is matched case-insensitively; an empty message is shown as the
		// microphone failure.
		if (msg.equalsIgnoreCase("Enable to open camera"))
			msg = getString(R.string.msg_open_cam_failed);
		else if (msg.equalsIgnoreCase(""))
			msg = getString(R.string.msg_open_mic_failed);
		setResult(AppliDefines.ACTIVITY_RESULT_CAMERAFAILED);
		showError(msg);
	}

	/**
	 * A non-null param travels as the "InviteFrom" extra; either way the activity finishes.
	 */
	private void returnActivityResult(int retCode, String param)
	{
		if (param != null) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("InviteFrom", param);
			setResult(retCode, resultIntent);
		} else
			setResult(retCode);
		finish();
	}

	// called if disconnection without user cancel requiered. (and CANCEL received)
	private int getRandomTimeout() {

		Random gen = new Random();
		//Calculate a random if all call automaticaly the same time...
		int n = gen.nextInt(TIMEOUT_TRY_NEWDIAL);
		// nextInt draws 0..2499; a draw of 0 becomes 2000, so the redial is never immediate.
		// Example: 731 gives 731 ms, 0 gives 2000 ms.
		if (n == 0)
			n = TIMEOUT_BEFORE_OPEN_POPUP_REMOTENUM;
		Log.d(TAG, "getRandomTimeout: "+n+"ms");
		return n;
	}

	private Runnable handleTimeoutOpenPopupRemotenum = new Runnable() {
		@Override
		public void run() {
			I6_log.d(TAG, "Timeout OpenPopupRemotenum expire");
			// Show the number selection
			mMessage.setText(getString(R.string.msg_waitvideo));
			// Also shows the OK button, which is what starts a call from this point.
			displayNumberSelection();
		}
	};


	//
	//  Try call again when a disconnection occur (on CANCEL received when moove)
	//
	private Runnable handleTimeoutNewDial = new Runnable() {
		@Override
		public void run() {
			I6_log.d(TAG, "Timeout NewDial expire. Call "+mRemoteNumber);
			// Without a number there is nothing to redial, so the timer does nothing.
			if (mRemoteNumber != null && mRemoteNumber.length() > 0) {
				callRemoteUser();
			}
		}
	};


	//
	//  Called if connection with phone failed
	//
	private Runnable timeoutCheckConnected = new Runnable() {
		@Override
		public void run() {
			I6_log.d(TAG, "Timeout check connection");

			// Same screen as showError, reached when no onConnected arrives within the configured
			// connection timeout.
			mAbortRequiered = true;
			mHandlerGsm.removeCallbacks(timeoutCheckConnected);
			mMessage.setText(getString(R.string.msg_cnx_failed));
			ProgressBar pBar = (ProgressBar)findViewById(R.id.progress_bar);
			if (pBar != null)
				pBar.setVisibility(View.GONE);
			mButtonCancel.setVisibility(View.GONE);
			mButtonOk.setVisibility(View.VISIBLE);
			// Leaves the failure message visible before the popup closes by itself.
			mHandlerGsm.postDelayed(timeoutShowCnxFailed, AppliDefines.TIMEOUT_5_SEC);
		}
	};

	//
	// Fired after connection Timeout to hide the GUI
	//
	private Runnable timeoutShowCnxFailed = new Runnable() {
		@Override
		public void run() {
			I6_log.d(TAG, "Timeout timeoutShowCnxFailed");
			// Automatic close after a failure; OK in abort mode removes this before closing
			// itself.
			setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
			finish();
		}
	};

	/**
	 * Bound to the thread that builds the activity, so timers and messages run there; only
	 * MSG_GSM_HANGUP is handled, and it ends the popup through onHangup.
	 */
	private Handler mHandlerGsm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Rcv msg "+ msg.what);
			switch (msg.what) {
			case AppliDefines.MSG_GSM_HANGUP:
				MediaKernel.getInstance().hangup();
				onHangup();
				break;
			default:
			}
		}
	};

	/**
	 * Builds the digits dialled by the phone layer as country code followed by national number.
	 * Example: "0612345678" parsed with "FR" gives 33 and 612345678, so "33612345678". If parsing
	 * fails the number is returned as typed.
	 */
	private String getInternationalNumber(String number)
	{
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String internatNum = null;

		try {
			Phonenumber.PhoneNumber tmp = phoneUtil.parse(number, mCountryCode);
			internatNum = ""+tmp.getCountryCode()+tmp.getNationalNumber();
			I6_log.d(TAG, "Internat number use as ID "+internatNum+" from "+number+" ("+mCountryCode+")");
		} catch (Exception e) {
			Log.e(TAG, "Failed to parse phone number: " + e.getMessage());
			e.printStackTrace();
			// In case we cannot get the international number use the GUI number
			internatNum = number;
		}
		return internatNum;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		I6_log.d(TAG, "onActivityResult: "+requestCode+" resultcode:"+resultCode);

		switch (requestCode) {
		case AppliDefines.ACTIVITY_REQ_CODE_SELECTCOUNTRY:
			if (resultCode == AppliDefines.ACTIVITY_RESULT_SELECTCOUNTRY) {
				String countryCode = data.getStringExtra("CountryCode");
				String countryName = data.getStringExtra("CountryName");
				// An empty code leaves the current prefix, number and mCountryCode unchanged.
				if (countryCode.length() != 0) {
					// Raised before updateGUIforCountry writes the prefix, so the TextWatcher does
					// not look the country up again.
					mPrefixChangeFromSelect = true;
					updateGUIforCountry(countryCode);
					mCountryCode = countryCode;
				}
				if (countryName.length() != 0)
					mCountryName.setText(countryName);
				I6_log.d(TAG, "Selected country code "+countryCode+" : "+countryName);
			} 
			else if (resultCode == AppliDefines.ACTIVITY_RESULT_RCVINVITE) {
				// An invite received while the country list was open is passed on to this popup's
				// caller.
				String from = data.getStringExtra("InviteFrom");
				I6_log.d(TAG, "Invite from "+from);
				returnActivityResult(AppliDefines.ACTIVITY_RESULT_RCVINVITE, from);
			}
			break;
		default: break;
		}
	}

	//
	//  The user have change the country, update number to match the country change
	//
	private boolean updateGUIforCountry(String countryCode) {

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			String tmpNumber = "666";
			if (mAutoCompletPhoneNumber.getText().length() != 0)
				tmpNumber = mAutoCompletPhoneNumber.getText().toString();

			// Throws for a number or region code the library rejects; the method then returns
			// false and OK marks the field in error.
			Phonenumber.PhoneNumber phone = phoneUtil.parse(tmpNumber, countryCode);
			String prefix = CountryListManager.getCountryPrefixByCode(countryCode);
			mCountryPrefix.setText(prefix);
			// When the field is empty only the prefix is refreshed; the field and mRemoteNumber
			// stay as they were.
			if (mAutoCompletPhoneNumber.getText().length() != 0) {
				mAutoCompletPhoneNumber.setText(phone.getNationalNumber() + "");
				// Example: field "06 12 34 56 78" with "FR" and a prefix of "33" gives field
				// "612345678" and mRemoteNumber "33612345678".
				mRemoteNumber = prefix+phone.getNationalNumber();
			}
			I6_log.d(TAG, "Remote number " + mRemoteNumber);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Failed to parse phone number: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	private String getPrefixFromNumberSelected()
	{
		// A number from history gets its saved prefix; any other text keeps the current prefix.
		String prefix = mPrefixList.get(mAutoCompletPhoneNumber.getText().toString());
		if (prefix == null)
			prefix = mCountryPrefix.getText().toString();
		return prefix;
	}

	@Override
	public void onResume() {
		super.onResume();
		I6_log.d(TAG, "onResume called");
		
		// Registers this handler so hangup messages reach this popup while it is in front.
		PhoneContext.getContext().setGsmHandler(mHandlerGsm);
		dismissKeyboard();

		// Refreshes the dropdown from mNumbersList.
		mAdapter.notifyDataSetChanged();
		mGsmVideoActivity = ViziyooContext.getContext().getGsmVideoActivity();
		if (mGsmVideoActivity == null) {
			Log.e(TAG, "No REF on parent !!!");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		I6_log.d(TAG, "onPause called");
		// Leaving for anything other than the country list cancels and closes; with a running GSM
		// call, ViziyooTools.notifyPhoneRunning is called too.
		if (!mNewActivityOpen) {
			I6_log.d(TAG, "force finish");
			dismissKeyboard();
			setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
			finish();
			if (PhoneContext.getContext().getGsmCallState() == PhoneContext.GSM_CALL_STATE_RUNNING)
				ViziyooTools.notifyPhoneRunning(this);
		}
		// Timers are removed on every pause, including the one for the country list.
		mHandlerGsm.removeCallbacks(handleTimeoutNewDial);
		mHandlerGsm.removeCallbacks(handleTimeoutOpenPopupRemotenum);
		
		// Reset so the next pause closes the popup unless the country list is opened again.
		mNewActivityOpen = false;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The history dropdown opens whenever the window gets focus and history is not empty.
		if (hasFocus && mNumbersList.size() > 0)
			mAutoCompletPhoneNumber.showDropDown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is passed to super first; this method then returns true for every key.
		super.onKeyDown(keyCode, event);
		I6_log.d(TAG, "onKeyDown : "+event);
		if(keyCode == KeyEvent.KEYCODE_BACK) {  
			// With the dropdown open, Back only hides the keyboard; otherwise it sets
			// ACTIVITY_RESULT_CANCEL without finishing here.
			if (mAutoCompletPhoneNumber.isPopupShowing())
				dismissKeyboard();
			else
				setResult(AppliDefines.ACTIVITY_RESULT_CANCEL);
		}       
		return true;    
	}

	@Override
	public void onHangup() {
		I6_log.d(TAG, "onHangup called");
		// Called from mHandlerGsm after media hangup; closes with ACTIVITY_RESULT_CANCEL.
		returnActivityResult(AppliDefines.ACTIVITY_RESULT_CANCEL, null);
	}

	private void dismissKeyboard()
	{
		// Any exception while hiding the keyboard is logged and ignored.
		try {
			InputMethodManager imm = (InputMethodManager) 
					getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mAutoCompletPhoneNumber.getWindowToken(), 0);
		} catch (Exception e) {
			Log.e(TAG, "Exception during hide keyboard "+e.getMessage());
			e.printStackTrace();
		}		
	}
}
