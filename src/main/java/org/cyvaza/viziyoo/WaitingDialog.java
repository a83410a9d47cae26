/*
 * Asks for the remote phone number of a GSM video call in a dialog owned by GsmVideoActivity.
 * onCreate fills the country fields from the default preferences. It also loads a history of up to
 * ten numbers, each stored as "numberN" with its dial prefix in "prefixN" in a separate preference
 * file. The OK path parses the typed number with libphonenumber for the current region and keeps
 * country code plus national number in mRemoteNumber. It then moves the number to the top of the
 * history and hides the entry block. Country changes arrive through setActivityResult after the
 * country picker returns to the activity.
 */
package org.cyvaza.viziyoo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.AppliDefines;

public class WaitingDialog extends AlertDialog {

	private static String TAG=WaitingDialog.class.getCanonicalName();
	
	/**
	 * History file; slot 0 holds the newest number and higher slots hold older ones.
	 */
	private static String PREFS_HISTORIC_NAME="NumberHistoric";
	/**
	 * Cap on history slots; with ten pairs stored, each new number pushes the number9 pair out.
	 */
	private static int    MAX_NUMBERS_IN_PREFS=10;
	
	private GsmVideoActivity mGsmVideoActivity;
	private EditText mCountryPrefix;
	private TextView 		mMessage;
	private LinearLayout	mLySelectNum=null;
	private Button			mButtonOk=null;
	private TextView mCountryName;
	private String mRemoteNumber;
	private String mCountryCode;
	private AutoCompleteTextView mAutoCompletPhoneNumber;
	private List<String> 	mNumbersList;
	/**
	 * Maps each history number to the prefix saved with it, so picking that number can restore the
	 * prefix.
	 */
	private HashMap<String, String> mPrefixList;
	private ArrayAdapter<String> mAdapter;
	
	protected WaitingDialog(GsmVideoActivity activity) {
		super(activity);
		mGsmVideoActivity=activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.popup_remotenum);
	    
	    Log.d(TAG, "onCreate");
		// Country name, region code and dial prefix come from default preferences; any missing one
		// becomes empty.
		SharedPreferences myPrefs=PreferenceManager.getDefaultSharedPreferences(mGsmVideoActivity);
		String cyName=myPrefs.getString(mGsmVideoActivity.getString(R.string.prefKeyCountryName), "");
		String cyCode=myPrefs.getString(mGsmVideoActivity.getString(R.string.prefKeyCountryCode), "");
		String cyPrefix=myPrefs.getString(mGsmVideoActivity.getString(R.string.prefKeyCountryPrefix), "");
	    
	    mCountryPrefix = (EditText) findViewById(R.id.countryPrefix);
	 	mCountryName = (TextView)findViewById(R.id.countrySelected);
	 	mMessage=(TextView)findViewById(R.id.message);
	 	mLySelectNum=(LinearLayout)findViewById(R.id.blockSelectNumber);
	 	mButtonOk=(Button)findViewById(R.id.button_ok);
	 	mCountryName.setText(cyName);
	 	mCountryPrefix.setText(cyPrefix);
	 	mCountryCode=cyCode;
	    

	    // get software listed numbers
		SharedPreferences listHistoNumber=mGsmVideoActivity.getSharedPreferences(PREFS_HISTORIC_NAME, 0);
	    // getAll returns both number and prefix keys; only number keys become list items, in map
	    // iteration order, which need not be slot order.
	    Map<String, ?> listNumbers=listHistoNumber.getAll();
	    
	    mNumbersList=new ArrayList<String>(listNumbers.size());
	    mPrefixList=new HashMap<String,String>();
	    if (listNumbers.size()>0){
	    	for (Map.Entry<String, ?> number : listNumbers.entrySet()){
	    		String key=number.getKey();
	    		String val=(String) number.getValue();
	    		if (key.startsWith("number")){
	    			Log.d(TAG, key+": add "+val+" to list");
	    			mNumbersList.add(val);
	    			// Dropping the six letters of "number" leaves the slot index, e.g. "number3"
	    			// gives "3" and looks up "prefix3". A missing prefix falls back to "33".
	    			String idx=key.substring(6);
	    			String prefix=listHistoNumber.getString("prefix"+idx, "33");
	    			Log.d(TAG, "prefix"+idx+": add "+prefix+" to prefix list");
	    			mPrefixList.put(val, prefix);
	    		}
	    		else if (key.startsWith("prefix")){
	    			
	    		}
	    	}
	    }
	    
	    
	    mAutoCompletPhoneNumber = (AutoCompleteTextView)findViewById(R.id.autocomplete_number);
	    mAdapter = new ArrayAdapter<String>( mGsmVideoActivity,
	    R.layout.phonenumber_list_item, mNumbersList);
	    mAutoCompletPhoneNumber.setAdapter(mAdapter);
	    mAutoCompletPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				Log.d(TAG, "onItemClick "+mAutoCompletPhoneNumber.getText().toString());
				// Picking a history entry restores the prefix saved with it, or keeps the current
				// prefix when none is known.
				mCountryPrefix.setText(getPrefixFromNumberSelected());
				
			}
	    });
	    mAutoCompletPhoneNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "mAutoCompletPhoneNumber onClick");
				// A tap opens the whole history dropdown and requests the soft keyboard.
				mAutoCompletPhoneNumber.showDropDown();
				keyboard(mAutoCompletPhoneNumber, true);
			}
		});
	    mCountryPrefix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "mCountryPrefix onClick");
				keyboard(mCountryPrefix, true);
			}
		});
	    
	    
		Button butOk=(Button)findViewById(R.id.button_ok);
		butOk.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (mAutoCompletPhoneNumber.getText().length()==0){
					mAutoCompletPhoneNumber.setSelected(true);
					mAutoCompletPhoneNumber.setError(mGsmVideoActivity.getString(R.string.msg_tip_number));
				} else if (!updateGUIforCountry(mCountryCode)) {
					// updateGUIforCountry normalises the typed number into mRemoteNumber before
					// it is saved to the history; a number it cannot parse is refused.
					mAutoCompletPhoneNumber.setError(mGsmVideoActivity.getString(R.string.msg_tip_number));
				} else {
					Log.d(TAG, "Remote number to call "+mRemoteNumber);
					// The saved text is the national form that updateGUIforCountry just wrote into
					// the field, stored with the prefix the same call set.
					addNumberToPrefs(mAutoCompletPhoneNumber.getText().toString());
					hideNumberSelection();
				}
			}
 			
		});
		
		Button butCancel=(Button)findViewById(R.id.button_cancel);
		butCancel.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Cancel also finishes the owning activity, so the call screen closes with the
				// dialog.
				dismiss();
				mGsmVideoActivity.finish();
			}
 			
		});
		
		mCountryName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen country comes back to GsmVideoActivity's onActivityResult under this
				// request code, not to the dialog.
				mGsmVideoActivity.startActivityForResult(new Intent(mGsmVideoActivity, ListCountryActivity.class),AppliDefines.ACTIVITY_REQ_CODE_SELECTCOUNTRY );
			}
		});
	}

	/**
	 * Before onCreate has bound the views, the call does nothing.
	 */
	public void setMessage(String msg){
		if (mMessage!=null){
			mMessage.setText(msg);
		}
	}

	private void addNumberToPrefs(String number){
		SharedPreferences listHistoNumberPref=mGsmVideoActivity.getSharedPreferences(PREFS_HISTORIC_NAME, 0);
		SharedPreferences.Editor editor = listHistoNumberPref.edit();
	    Map<String, ?> listNumbers=listHistoNumberPref.getAll();
	    
	    
	    // getAll counts both keys of each pair, so size+1 exceeds the pair count and every stored
	    // pair is visited up to the cap. E.g. 3 pairs give 6 keys and nbNumbers 7, so slots 0..5
	    // are read and the empty slots 3..5 are skipped.
	    int nbNumbers=listNumbers.size()+1;
	    if (nbNumbers>MAX_NUMBERS_IN_PREFS){
	    	nbNumbers=MAX_NUMBERS_IN_PREFS;
	    }
	    // shift the stored numbers one slot down to make room for the new one at index 0
	    int d=0;
	    // Reads see the old contents because editor writes land only at commit, so moving slot idx
	    // to idx+1 never reads a slot just written. For history [A,B,C] and a new entry B, A moves
	    // to 1, B is skipped with d=1, and C is rewritten to slot 2. The result is [B,A,C].
	    for (int i=1;i<nbNumbers;i++){
	    	int idx=i-1;
	    	String num=listHistoNumberPref.getString("number"+idx, "");
	    	String prefix=listHistoNumberPref.getString("prefix"+idx, "");
	    	if (num.length()>0){
				// A duplicate is not copied forward, and the entries after it keep their slots.
				if (!number.equals(num)){
			    	editor.putString("number"+(i-d), num);
			    	editor.putString("prefix"+(i-d), prefix);
			    	Log.d(TAG, "update number"+(i-d)+"=>"+num+" to prefs");
				}
				else{
					Log.d(TAG, num+" already in list");
					d=1;
				}
	    	}
	    }
	    // The new number always takes slot 0, with the prefix now shown in the prefix field.
	    editor.putString("number0", number);
	    editor.putString("prefix0", mCountryPrefix.getText().toString());
	    Log.d(TAG, "add number0=>"+number+" to prefs");
	    editor.commit();
	}
	
	/**
	 * An empty code or name leaves that part unchanged. A new code first reparses the typed number
	 * under that region, then replaces mCountryCode.
	 */
	public void setActivityResult(String countryCode,String countryName) {
		if(countryCode.length()!=0){
			updateGUIforCountry(countryCode);
			mCountryCode=countryCode;
		}
		if (countryName.length()!=0){
			mCountryName.setText(countryName);
		}

		I6_log.d(TAG, "Selected country code "+countryCode+" : "+countryName);

	}
	
	private boolean updateGUIforCountry(String countryCode){
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		
		try {
			// With no typed number, a short placeholder is parsed only so the prefix field shows
			// the region's dial code, and mRemoteNumber keeps its old value.
			String tmpNumber="666";
			if (mAutoCompletPhoneNumber.getText().length()!=0){
				tmpNumber=mAutoCompletPhoneNumber.getText().toString();
			}
			// E.g. region "FR" and typed "0612345678" parse to country code 33 and national number
			// 612345678. The field then shows "612345678" and mRemoteNumber becomes "33612345678".
			Phonenumber.PhoneNumber phone = phoneUtil.parse(tmpNumber, countryCode);
			mCountryPrefix.setText(""+phone.getCountryCode());
			if (mAutoCompletPhoneNumber.getText().length()!=0){
				mAutoCompletPhoneNumber.setText(""+phone.getNationalNumber());
				mRemoteNumber=""+phone.getCountryCode()+phone.getNationalNumber();
			}
			I6_log.d(TAG, "Remote number "+mRemoteNumber);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Failed to parse phone number: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		
	}
	
	private String getPrefixFromNumberSelected(){
		// Only an exact text match with a history entry finds a stored prefix.
		String prefix=mPrefixList.get(mAutoCompletPhoneNumber.getText().toString());
		if (prefix==null){
			prefix=mCountryPrefix.getText().toString();
		}
		return prefix;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Gaining focus reopens the history dropdown each time, as long as the history is not
		// empty.
		if (hasFocus && (mNumbersList.size()>0)){
			Log.d(TAG, "Show list");
			mAutoCompletPhoneNumber.showDropDown();
		}
	}
	
	/**
	 * Requests the soft keyboard for the view with SHOW_IMPLICIT; any exception is logged and
	 * swallowed.
	 */
	private void keyboard(TextView view,boolean show){
		try{
			InputMethodManager imm = (InputMethodManager)mGsmVideoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
		catch(Exception ex){
			Log.e(TAG, "Exception during hide keyboard "+ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Same checks as the OK button but returns the number instead of hiding the selection; returns
	 * "" on empty input or on a number that cannot be parsed.
	 */
	public String clickOK() {
		String res="";
		if (mAutoCompletPhoneNumber.getText().length()==0){
			mAutoCompletPhoneNumber.setSelected(true);
			mAutoCompletPhoneNumber.setError(mGsmVideoActivity.getString(R.string.msg_tip_number));
		} else if (!updateGUIforCountry(mCountryCode)) {
			mAutoCompletPhoneNumber.setError(mGsmVideoActivity.getString(R.string.msg_tip_number));
		} else {
			Log.d(TAG, "Remote number to call "+mRemoteNumber);
			addNumberToPrefs(mAutoCompletPhoneNumber.getText().toString());
			// The result has the same form as the OK path, country code followed by the national
			// number.
			res=mRemoteNumber;
		}
		return res;
	}

	/**
	 * Shows the number block and OK button again after hideNumberSelection.
	 */
	public void displayNumberSelection() {
		mLySelectNum.setVisibility(View.VISIBLE);
		mButtonOk.setVisibility(View.VISIBLE);
	}

	public void hideNumberSelection() {
		mLySelectNum.setVisibility(View.GONE);
		mButtonOk.setVisibility(View.GONE);
	}
}
