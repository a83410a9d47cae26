/*
 * Collects the user's phone number and country, stores them, and decides whether to stay on this
 * entry screen or go straight to the video call screen. onCreate seeds default preferences and
 * restores a saved national number, falling back to the SIM line number. It then fills the country
 * fields and, when a number exists, normalizes it through updatePhoneNumber and may auto-launch
 * the video screen depending on SIM presence, an open-settings extra and the GSM call state. The
 * save button, the country picker and onActivityResult share mCountryCode, mCountryName and
 * mPhoneNumber. mNewActivityOpen marks deliberate navigation so that onPause does not close the
 * screen while a child activity opens.
 */
package org.cyvaza.viziyoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneActivity;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.CountryListManager;
import org.cyvaza.viziyoo.utils.ViziyooTools;

public class MainActivity extends PhoneActivity {
	
	private final static String TAG = MainActivity.class.getCanonicalName();
	public static String VIZIYOO_PACKAGE_NAME="org.cyvaza.viziyoo";
	
	/**
	 * Initial values only; setDefaultPrefs and setCountryField replace both before the user sees
	 * them.
	 */
	private String mCountryName = "France";
	private String mCountryCode = "FR";
	
	private Button mButtonSave;
	private EditText mInNumber;
	private EditText mCountryPrefix;
	private TextView mCountrySelected;
	
	/**
	 * International form, country prefix text followed by national digits; written by
	 * updatePhoneNumber and savePrefs.
	 */
	private String mPhoneNumber;
	
	private SharedPreferences mSharedPrefs;
	
	private MainActivity mInstanceActivity;
	
	TelephonyManager mTM;
	
	/**
	 * Set just before starting a child activity so the next onPause does not finish this screen;
	 * onPause clears it after each pause.
	 */
	private boolean mNewActivityOpen=false;
	/**
	 * True when the number came from the SIM line rather than from preferences; onDestroy then
	 * persists it, and savePrefs resets it.
	 */
	private boolean mUserIdAutoDetected=false;
	/**
	 * Skips exactly one prefix lookup in the text watcher, because a country picked from the list
	 * makes updatePhoneNumber rewrite the prefix field.
	 */
	private boolean mPrefixChangeFromSelect=false;
	private boolean mSimCardDetected=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    PhoneContext.getContext().setAppContext(getApplicationContext());
    
    super.onCreate(savedInstanceState);
    
    int width = getWindowManager().getDefaultDisplay().getWidth();
    int dispOrientation = getApplicationContext().getResources().getConfiguration().orientation;
    if (dispOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      I6_log.d(TAG,"Orientation Landscape / display "+width+"x"+getWindowManager().getDefaultDisplay().getHeight());      
    } else {
      I6_log.d(TAG,"Orientation Portrait / display "+width+"x"+getWindowManager().getDefaultDisplay().getHeight());
    }
    
    // Landscape is kept only on wide displays: a landscape display 1024 wide stays landscape,
    // while one 480 wide is forced to portrait, as is every portrait display.
    if (dispOrientation == Configuration.ORIENTATION_LANDSCAPE && width>600)
      setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    else
      setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
    setContentView(R.layout.main);
  
    I6_log.d(TAG,"onCreate");
    mInstanceActivity = this;

    mButtonSave = (Button) findViewById(R.id.button_cnx);
    mInNumber    = (EditText) findViewById(R.id.inPseudo);
    
    ImageView led =(ImageView)findViewById(R.id.title_cnxstatus);
    led.setImageResource(R.drawable.led_grey);
    
    mCountryPrefix= (EditText) findViewById(R.id.countryPrefix);
    mCountrySelected = (TextView) findViewById(R.id.countrySelected);
    
    // Must run before setCountryField, because it loads mCountryCode from stored preferences, the
    // device default, or "FR".
    setDefaultPrefs();

    mInNumber.requestFocus();

    mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    String pseudo = mSharedPrefs.getString(getString(R.string.prefKeyPseudo), "");
    /*Auto launch video when Pseudo detected*/
   
    if (pseudo == null || pseudo.length()==0)
    {
    	// The SIM line number has its leading '+' stripped and may still be null or empty, which
    	// the later check handles.
    	pseudo = getMyPhoneNumber();
    	// Store mInNumber if found
    	mUserIdAutoDetected=true;
    	I6_log.d(TAG,"Don't found configured mInNumber. Get PhoneNumber: " + pseudo);
    }
    
    // A stored national number takes priority over the auto-detected one for the input field.
    String nat_num = mSharedPrefs.getString(getString(R.string.prefKeyNationalNumber), "");
  	if (nat_num.length()!=0)
  		mInNumber.setText(nat_num);
    
    I6_log.d(TAG,"Preferences : mInNumber "+pseudo);
    
    // Application Name
    String appli = mSharedPrefs.getString(getString(R.string.prefKeyAppliName), "Viziyoo");
    TextView title = (TextView) findViewById(R.id.title_appliName);
    title.setText(appli);
    
    mTM = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    
    I6_log.d(TAG,"Sim state: "+mTM.getSimState());	
    // Only a ready SIM counts; every other SIM state is treated as no SIM for auto-connect, button
    // labels, pausing and results.
    if (mTM.getSimState() == TelephonyManager.SIM_STATE_READY)
    {
    	mSimCardDetected=true;
    }
    
    setCountryField(mCountryCode);
    
    if (pseudo != null && pseudo.length()!=0)
    {
    	if (mInNumber.getText().toString().length()==0)
      {
    	  // The '+' is put back because getMyPhoneNumber removed it, so the parser treats the text
    	  // as an international number.
    	  mInNumber.setText("+"+pseudo);
      }
    	
      // Rewrites the prefix and number fields and builds mPhoneNumber before it is handed to the
      // phone context.
      updatePhoneNumber(mCountryCode);
      
      PhoneContext.getContext().setGsmLocalNumber(mPhoneNumber);
    	
      Intent thisIntent = getIntent();
      String openSetting="no";
      if (thisIntent.getExtras()!=null && !thisIntent.getExtras().isEmpty())
      {
      	openSetting = thisIntent.getExtras().getString(AppliDefines.PARAM_ACTIVITY_OPENSETTINGS);
      }
      

      boolean zapLogin=true;
      I6_log.d(TAG,"Activity param "+openSetting);
      // An open-settings extra equal to "yes", in any case, keeps the user on this screen instead
      // of auto-connecting.
      if (openSetting != null && openSetting.equalsIgnoreCase("yes"))
      {
      	I6_log.d(TAG,"Stay in main screen");
      	zapLogin=false;
      }
           
      boolean sendRestart = false;
      	
      // Restart when a GSM call is off hook; if the context had not yet recorded it, the call
      // state is set to running here.
      if (PhoneContext.getContext().getGsmCallState()==PhoneContext.GSM_CALL_STATE_RUNNING
      		&& mTM.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK)
      {
      	sendRestart=true;
      } 
      else if (mTM.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK)
      {
      		sendRestart=true;
      		PhoneContext.getContext().setGsmCallState(PhoneContext.GSM_CALL_STATE_RUNNING);
      }
      	
      // Auto-connect happens without a SIM unless settings were requested, and with a SIM only
      // while a GSM call is off hook. For example, with the SIM ready, no call and no extra, the
      // screen stays open.
      if ((!mSimCardDetected && zapLogin) || (mSimCardDetected && sendRestart))
      {
        I6_log.d(TAG,"Connection automatic");
        savePrefs();
      	openVideoScreen();
      }
    }
    
    mCountrySelected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flagged so that onPause does not finish this activity while the country list is
				// shown.
				mNewActivityOpen=true;
				Intent intent = new Intent(MainActivity.this, ListCountryActivity.class);
				intent.putExtra("CountryName", mCountrySelected.getText());
				startActivityForResult(intent, AppliDefines.ACTIVITY_REQ_CODE_SELECTCOUNTRY);	
			}
		});
    
    mCountryPrefix.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typed prefixes look up a country; an unknown prefix shows the invalid message
				// but keeps the previous mCountryName and mCountryCode. The flag is reset after
				// every change, so only one edit is ever skipped.
				if (!mPrefixChangeFromSelect)
				{
					CountryListManager countryList = CountryListManager.getInstance();
				
					String countryName = CountryListManager.getCountryNameByPrefix(s.toString());
					if (countryName!=null)
					{
						mCountrySelected.setText(countryName);
						mCountryName=countryName;
						String ccode = countryList.getCountryCodeByName(countryName);
            if (ccode!=null)
              mCountryCode=ccode;
						Log.d(TAG,"PrefixChange: ("+ccode+") : " + countryName);
					}
					else
					{
						mCountrySelected.setText(getString(R.string.msg_invalid_prefix));					
					}
				}
				mPrefixChangeFromSelect=false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    
    // Change Label on mButtonSave
    if (!mSimCardDetected)
    {
    	// Without a SIM the layout's own label stays; with a SIM the label is "save" when no call
    	// runs and "start video" during a call.
    	I6_log.d(TAG,"No SIM card. Display called elt");
    }
    else if (PhoneContext.getContext().getGsmCallState()!=PhoneContext.GSM_CALL_STATE_RUNNING)
    {
    	mButtonSave.setText(getString(R.string.button_save));
    }
    else
    {
    	mButtonSave.setText(getString(R.string.button_startVideo));
    }   
    
	mButtonSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {  
				// Both the number and the prefix are required; the error is shown on whichever
				// field is empty, checking the number first.
				if (mInNumber.getText()!=null && mInNumber.getText().length()!=0)
        {
        	if (mCountryPrefix.getText()!=null && mCountryPrefix.getText().length()!=0)
          {
        		// check special mInNumber for admin part
        		if (mInNumber.getText().toString().equals(AppliDefines.ADMIN_LOGIN))
        		{
        			I6_log.d(TAG,"Launch Admin Prefs");        	
                	mNewActivityOpen=true;
        			startActivityForResult(new Intent(MainActivity.this, 
                			ViziyooAdminPreferences.class), AppliDefines.ACTIVITY_REQ_CODE_ADMINPREFS);
        		}
        		else
            {
        			updatePhoneNumber(mCountryCode);
        			savePrefs();
        		
        			//If call in progress, don't destroy activity, go to video screen
        			if (mSimCardDetected && PhoneContext.getContext().getGsmCallState()!=PhoneContext.GSM_CALL_STATE_RUNNING)
        				MainActivity.this.finish();
        			else 
        				openVideoScreen();   
        		}        	
        	}
        	else
         	{
        		mCountryPrefix.setSelected(true);
        		mCountryPrefix.setError(getString((R.string.msg_tip_prefix)));			
        	}
        }
        else
        {
        	mInNumber.setSelected(true);
        	mInNumber.setError(getString(R.string.msg_tip_number));			
       	}
	
		}

	});
	
	}//end onCreate
	
	/**
	 * Stores the international number as the prefix text followed by the trimmed national number,
	 * e.g. prefix "44" and input " 7700 " give "447700". When the input is empty after trimming,
	 * nothing is written, but the auto-detected flag is still cleared.
	 */
	private void savePrefs() {    
    SharedPreferences myPrefs =  PreferenceManager.getDefaultSharedPreferences(this);
    
    SharedPreferences.Editor prefsEditor = myPrefs.edit();

   	String userid = mInNumber.getText().toString().trim();
   
   	if (userid.length()>0)
    {
   	  // Internationnal number store
   		mPhoneNumber = mCountryPrefix.getText().toString()+userid;
   		
   		prefsEditor.putString(getString(R.string.prefKeyPseudo), mPhoneNumber);
   		
   		// national number store
   		prefsEditor.putString(getString(R.string.prefKeyNationalNumber), userid);
   		
   		// country code store
   		prefsEditor.putString(getString(R.string.prefKeyCountryCode), mCountryCode);
   		
   		// country name store
   		prefsEditor.putString(getString(R.string.prefKeyCountryName), mCountryName);
   		
   		// country prefix store
   		prefsEditor.putString(getString(R.string.prefKeyCountryPrefix), mCountryPrefix.getText().toString());
  	
      // commit writes synchronously, so the values are on disk before the caller opens the video
      // screen or finishes.
      prefsEditor.commit();
  
      Log.d(TAG,"commit prefs: "+mPhoneNumber
  			+"/"+userid+"/"+mCountryCode+"/"+mCountryName+"/"+mCountryPrefix.getText().toString());
    }
   	
   	mUserIdAutoDetected=false;
 }
	
	/**
	 * With a SIM, a data network is required, otherwise NoDataNetActivity opens instead, and both
	 * paths finish this activity. Without a SIM the video screen opens and this activity stays, so
	 * its result arrives in onActivityResult.
	 */
	private void openVideoScreen()
  {
		hideKeyBoard();
		if (mSimCardDetected)
    {
			if (ViziyooTools.isNetworkAvailable(MainActivity.this))
      {
				Intent intent = new Intent(MainActivity.this, GsmVideoActivity.class);
				I6_log.d(TAG,"Create GsmVideoActivity with "+mInNumber.getText().toString());		
				mNewActivityOpen=true;
				startActivityForResult(intent, AppliDefines.ACTIVITY_REQ_CODE_SCREENVIDEO_GSM);
				finish();
			}
			else
			{
				// No data network
				I6_log.d(TAG,"No data network");
				Intent intent = new Intent(this,NoDataNetActivity.class);
				startActivity(intent);
				finish();
			}
    }
		else
		{
			// No sim card
			Intent intent = new Intent(MainActivity.this, GsmVideoActivity.class);
    	I6_log.d(TAG,"Create GsmVideoActivity with "+mInNumber.getText().toString());		
    	mNewActivityOpen=true;
    	startActivityForResult(intent, AppliDefines.ACTIVITY_REQ_CODE_SCREENVIDEO_GSM);			
		}
 	}
	
	/**
	 * Each key is read with its default and written back, so missing keys gain defaults and
	 * existing values are unchanged. Besides seeding, it sets mCountryCode from the stored code,
	 * else the device default, else "FR".
	 */
	public void setDefaultPrefs() {    
    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    
    SharedPreferences.Editor prefsEditor = myPrefs.edit();
    
    String rtmp_address = myPrefs.getString(getString(R.string.prefKeyRtmpServer), "rtmp://rtmp.stream-host.example:443");
    prefsEditor.putString(getString(R.string.prefKeyRtmpServer), rtmp_address);
    
    String timeoutCnx = myPrefs.getString(getString(R.string.prefKeyTimeoutCnx),String.valueOf(20));
    prefsEditor.putString(getString(R.string.prefKeyTimeoutCnx), timeoutCnx);
    
    String timeoutCall = myPrefs.getString(getString(R.string.prefKeyTimeoutCall),String.valueOf(15));
    prefsEditor.putString(getString(R.string.prefKeyTimeoutCall), timeoutCall);
		  
    // These two keys are literal strings, and their defaults come from the phone configuration
    // rather than constants.
    String micro_type = myPrefs.getString("microType",Phone.getInstance().getConfig().getMicroType());
    prefsEditor.putString("microType",micro_type);
    
    int audio_volume = myPrefs.getInt("audioVolume",Phone.getInstance().getConfig().getRecordAudioVolume());		
    prefsEditor.putInt ("audioVolume",audio_volume);		
    
    String fps = myPrefs.getString(getString(R.string.prefKeyFps),"15");
    prefsEditor.putString(getString(R.string.prefKeyFps),fps);
    
    String appname = myPrefs.getString(getString(R.string.prefKeyAppliName),"Viziyoo");
    prefsEditor.putString(getString(R.string.prefKeyAppliName),appname);
    
    String codec = myPrefs.getString(getString(R.string.prefKeyAudioCodec),"pcm_mulaw");
    prefsEditor.putString(getString(R.string.prefKeyAudioCodec),codec);
    
    String camactiv = myPrefs.getString(getString(R.string.prefKeyDefaultCamActivation),"no");
    prefsEditor.putString(getString(R.string.prefKeyDefaultCamActivation),camactiv);
    
    String tracelevel = myPrefs.getString(getString(R.string.prefKeyTrcLevel),"error");
    prefsEditor.putString(getString(R.string.prefKeyTrcLevel),tracelevel);
    
    String modedebug = myPrefs.getString(getString(R.string.prefKeyModeDebug),"no");
    prefsEditor.putString(getString(R.string.prefKeyModeDebug),modedebug);
    
    String defCCode= ViziyooTools.getDefaultCountryCode(getApplicationContext());
    
    if (defCCode==null)
    	defCCode="FR";
    
    mCountryCode=myPrefs.getString(getString(R.string.prefKeyCountryCode),defCCode);
    prefsEditor.putString(getString(R.string.prefKeyCountryCode),mCountryCode);
    
    prefsEditor.commit();
  
    I6_log.d(TAG,"commit default pref: "+fps+"/"+audio_volume+"/"+micro_type+"/"+rtmp_address+"/"
  		  +codec+"/"+camactiv+"/"+mCountryCode);
  }
	
	/**
	 * Scans the ISO country list for a case-insensitive code match and sets the name, shown in the
	 * default locale's language, and the prefix from the country list. An unmatched code leaves
	 * every field unchanged.
	 */
	private void setCountryField(String countryCode)
	{
	  for (String elt : Locale.getISOCountries()) {
		    
		    Locale l = new Locale("", elt);
		    String countryName=l.getDisplayCountry();
		    String ccode=elt.toUpperCase();
		   
		    if (ccode.equalsIgnoreCase(countryCode))
		    {
		    	mCountryName=countryName;
		    	mCountryCode=ccode;
		    	mCountrySelected.setText(mCountryName);
		    	
		    	mCountryPrefix.setText(CountryListManager.getCountryPrefixByCode(ccode));
		    	
		    	Log.d(TAG,"Get default country: "+countryName+"/"+ccode+"/"+mCountryPrefix.getText().toString());
		    	break;
		    }
		}
	}
	
	@Override
	public void onDestroy() {
		I6_log.d(TAG,"onDestroy called");
			
		super.onDestroy();
				
		// A number auto-detected from the SIM is still persisted if the user leaves without
		// pressing save.
		if (mUserIdAutoDetected)
			savePrefs();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		I6_log.d(TAG,"onResume called");
		
		ViziyooTools.removeNotifPhoneRunning(this);
	}
	
	@Override 
	public void onPause() { 
		super.onPause();
		I6_log.d(TAG,"onPause called");
		
		// Leaving without deliberate navigation, such as pressing home, finishes the screen; with
		// a SIM and no off-hook call, a toast is also shown.
		if(!isFinishing() && !mNewActivityOpen)
		{
			I6_log.d(TAG,"Force close");
			
			finish();
		
			if (mSimCardDetected && (mTM.getCallState()!=TelephonyManager.CALL_STATE_OFFHOOK))
				Toast.makeText(getBaseContext(), getString(R.string.msg_viziyoo_activ),Toast.LENGTH_LONG).show();	
		}
		mNewActivityOpen=false;
		
		// When the screen finishes while a call is off hook, the phone-running notification is
		// posted.
		if (isFinishing())
		{
			if (mSimCardDetected && mTM.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK)
			{
				ViziyooTools.notifyPhoneRunning(this);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		I6_log.d(TAG,"onStart called");
	}
	
	/**
	 * Returns the line number with its leading '+' removed; it may be null or empty if the SIM
	 * does not report it.
	 */
	private String getMyPhoneNumber(){
	    TelephonyManager mTelephonyMgr = (TelephonyManager)
	    		  getSystemService(Context.TELEPHONY_SERVICE); 
	    
	    String number = mTelephonyMgr.getLine1Number();
	    
	    I6_log.d(TAG,"My phone number "+number);
	    
	    if (number !=null && number.startsWith("+"))
	    	number = number.substring(1);
	  
	    return number;
	}
												
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		I6_log.d(TAG,"onActivityResult: "+requestCode+" resultcode:"+resultCode);
		// Any return from the video screen closes this one, first posting the phone-running
		// notification when a SIM is present and a call is running.
		if (requestCode == AppliDefines.ACTIVITY_REQ_CODE_SCREENVIDEO_GSM) 
		{
			if (mSimCardDetected)
			{
				I6_log.d(TAG,"from prefs => finish");
				if (PhoneContext.getContext().getGsmCallState()==PhoneContext.GSM_CALL_STATE_RUNNING)
				{
					ViziyooTools.notifyPhoneRunning(this);
				}
			}
			finish();
		}
		else if (requestCode == AppliDefines.ACTIVITY_REQ_CODE_ADMINPREFS) 
		{
			// Reloads the national number, since the admin preferences may have changed or cleared
			// it.
			String nat_num = mSharedPrefs.getString(getString(R.string.prefKeyNationalNumber), "");
      if (nat_num.length()!=0)
      	mInNumber.setText(nat_num);
      else
      	mInNumber.setText("");
		}
		else if (requestCode == AppliDefines.ACTIVITY_REQ_CODE_SELECTCOUNTRY)
		{
			// Only a non-cancelled result carrying data is applied; the flag is set because
			// updatePhoneNumber rewrites the prefix field and so fires the text watcher.
			if (!(resultCode==AppliDefines.ACTIVITY_RESULT_CANCEL) && (data!=null))
			{
				String countryCode=data.getStringExtra("CountryCode");
				String countryName=data.getStringExtra("CountryName");
				I6_log.d(TAG,"Selected country code "+countryCode+" : "+countryName);
				mCountrySelected.setText(countryName); 
				mCountryName = countryName;
				mCountryCode = countryCode;
				mPrefixChangeFromSelect=true;
				
				updatePhoneNumber(countryCode);
			}
		}
		
	}
	
	
	/**
	 * Parses the input with libphonenumber, using ccode as the default region, then rewrites both
	 * fields and builds mPhoneNumber. When the input is empty, a fixed number is parsed instead so
	 * the prefix still updates, and the number field is left empty. A parse failure is logged and
	 * leaves the fields and mPhoneNumber unchanged.
	 */
	private void updatePhoneNumber(String ccode) {

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			boolean dummypseudo=false;
			String pseudo = "666";
			if (mInNumber.getText().toString().length()>0)
				pseudo=mInNumber.getText().toString();
			else
				dummypseudo=true;
			
			Phonenumber.PhoneNumber phone = phoneUtil.parse(pseudo, ccode);
			
			String countryPrefix = CountryListManager.getCountryPrefixByCode(ccode);
			
			mCountryPrefix.setText(countryPrefix);
			
			if (!dummypseudo)
				mInNumber.setText(""+phone.getNationalNumber());
			
			// E.g. input "0612345678" with region "FR" gives national number 612345678, so
			// mPhoneNumber is the prefix text followed by 612345678.
			mPhoneNumber = countryPrefix + phone.getNationalNumber();
			I6_log.d(TAG,"Internat number use as ID "+mPhoneNumber);			

		} catch (Exception e) {
			Log.e(TAG, "Failed to parse phone number: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public boolean isBackAutorized() {
	  return true;
	}
	
	/**
	 * getCurrentFocus can return null when no view has focus; the resulting exception is caught
	 * and logged.
	 */
	public void hideKeyBoard()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) 
			{
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			}
		}
		catch(Exception e)
		{
			I6_log.e(TAG,"hideKeyBoard failed: "+e.getMessage());
		}
	}

	@Override
	  public void onGetConfig(String key) {
	    // Delegates to the shared preferences, limited by the key list held in resources.
	    ViziyooTools.getConfig(mSharedPrefs, key, getString(R.string.prefKeyList));
	  }

	@Override
	  public void onSetConfig(String key, String value) {
	    ViziyooTools.setConfig(mSharedPrefs, key, value, getString(R.string.prefKeyList));
	  }
	
	 
}
