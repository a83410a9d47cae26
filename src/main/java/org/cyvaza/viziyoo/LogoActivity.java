/*
 * Acts as the start screen: it shows the stored phone number and the app version, then hands off
 * to MainActivity when the user clicks or after a two-second timer. onCreate samples SIM readiness
 * once. onResume then either launches MainActivity at once (SIM ready and a call off-hook) or arms
 * the timer. The mLaunchActivity flag links launchMainActivity, the help click, onPause and
 * onActivityResult: it is set before a child activity starts so that onPause does not finish this
 * screen, and cleared afterwards. Request code 2818 marks MainActivity and 2819 marks
 * HelpActivity.
 */
package org.cyvaza.viziyoo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.ViziyooTools;

public class LogoActivity extends Activity {								
	
	private static String TAG = LogoActivity.class.getCanonicalName();
	/**
	 * Holds "no" or "yes" and is passed to MainActivity as an extra; only the two click handlers
	 * switch it to "yes".
	 */
	private String mOpenSettings = "no";
	private boolean mSimCardDetected = false;
	private SharedPreferences mSharedPrefs;
	private TelephonyManager mTM;
	/**
	 * Set after returning from MainActivity without a call, so the next onResume does not re-arm
	 * the auto-launch timer.
	 */
	private boolean mRetFromMain = false;
	private boolean mLaunchActivity = false;
	/**
	 * Created only in onResume, so it stays null until then, which is why every removeCallbacks
	 * call is null-checked.
	 */
	Handler mHandler = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The library context is set before super.onCreate and before the first I6_log call.
		PhoneContext.getContext().setAppContext(this.getApplicationContext());
		super.onCreate(savedInstanceState);

		I6_log.d(TAG,"onCreate called");
		int width = getWindowManager().getDefaultDisplay().getWidth();
	    int dispOrientation = getApplicationContext().getResources().getConfiguration().orientation;
	    if (dispOrientation == Configuration.ORIENTATION_LANDSCAPE)
	    	Log.d(TAG,"Orientation Landscape / display "+width+"x"+getWindowManager().getDefaultDisplay().getHeight());
	    else Log.d(TAG,"Orientation Portrait / display "+width+"x"+getWindowManager().getDefaultDisplay().getHeight()); 
		    
		// Landscape is kept only when the screen is already landscape and wider than 600 px, e.g.
		// 1024 wide stays landscape while 533 wide is forced to portrait.
		if ( dispOrientation == Configuration.ORIENTATION_LANDSCAPE && width > 600) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    setContentView(R.layout.win_logo);
        mTM = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    	I6_log.d(TAG,"Sim state: "+mTM.getSimState());
        // SIM readiness is read only here; all later checks reuse mSimCardDetected.
        if (mTM.getSimState() == TelephonyManager.SIM_STATE_READY) {
        	mSimCardDetected = true;
        	Log.d(TAG,"SIM card ready");
        }
    	TextView appliName = (TextView) findViewById(R.id.title_appliName);
    	appliName.setVisibility(View.INVISIBLE);
		// Besides filling the number field, this initializes mSharedPrefs, which onResume reads,
		// so it must run in onCreate.
		displayLocalNumber();
        
        // click sur le numero
        LinearLayout changeNumber = (LinearLayout) findViewById(R.id.dispPhone);
        // Focus loops between the number panel and the help button in every direction, so D-pad
        // navigation only toggles between the two.
        changeNumber.requestFocus();
        changeNumber.setNextFocusRightId(R.id.but_help);
        changeNumber.setNextFocusLeftId(R.id.but_help);
        changeNumber.setNextFocusDownId(R.id.but_help);
        changeNumber.setNextFocusUpId(R.id.but_help);
        changeNumber.setOnClickListener(
    			new View.OnClickListener() {
    				public void onClick(View v) {
    						// Both click handlers cancel the pending timer before launching, so
    						// MainActivity is not started a second time when the timer fires.
    						mOpenSettings = "yes";
    						if (mHandler != null) {
								mHandler.removeCallbacks(handleTimeoutDisplayActivity);
    						}
    						launchMainActivity();
    					}
    				}
				);
        
        TextView txtChangeNumber = (TextView) findViewById(R.id.changeNumber);
        txtChangeNumber.setOnClickListener(
    			new View.OnClickListener() {
    				public void onClick(View v) {
    						mOpenSettings = "yes";
    						if (mHandler != null) {
								mHandler.removeCallbacks(handleTimeoutDisplayActivity);
    						}
    						launchMainActivity();
    					}
    				}
				);
		// get version viziyoo
		try {
			PackageInfo pInfo;
			pInfo = getPackageManager().getPackageInfo("org.cyvaza.viziyoo", PackageManager.GET_META_DATA);
			String pkgVersion = pInfo.versionName;
			TextView version = (TextView)findViewById(R.id.version);
			String buildver = new StringBuilder().append(pInfo.versionCode).toString();
			// Pads single-digit version codes to two digits, e.g. versionCode 7 gives "Version
			// 1.2.07" while 12 stays "1.2.12".
			if (pInfo.versionCode <= 9) buildver = "0"+pInfo.versionCode;
			version.setText("Version " + pkgVersion + "."+ buildver);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
   		// During an off-hook call with no data network, it diverts to NoDataNetActivity; finish()
   		// does not return early, so the rest of onCreate still runs.
   		if (mSimCardDetected && mTM.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
   			if (!ViziyooTools.isNetworkAvailable(this) ) {
   				I6_log.d(TAG,"No data network");
   				Intent intent = new Intent(this,NoDataNetActivity.class);
   				startActivity(intent);
   				finish();
   			}
   		}
   		
   		ImageView help = (ImageView) findViewById(R.id.but_help); 
        help.setNextFocusRightId(R.id.dispPhone);
        help.setNextFocusLeftId(R.id.dispPhone);
        help.setNextFocusDownId(R.id.dispPhone);
        help.setNextFocusUpId(R.id.dispPhone);
   		help.setOnClickListener(
    			new View.OnClickListener() {
    				public void onClick(View v) {
    						I6_log.d(TAG,"Start Help Activitiy");
    				    	// Marks a child launch so onPause keeps this activity alive, letting
    				    	// the 3821 result come back.
    				    	mLaunchActivity = true;
    						Intent intent = new Intent(LogoActivity.this,HelpActivity.class);
    						startActivityForResult(intent, AppliDefines.ACTIVITY_REQ_CODE_HELP); 	
    					}
    				}
				); 
	}
	
	private void displayLocalNumber() {
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String prefix = mSharedPrefs.getString(getString(R.string.prefKeyCountryPrefix), "");
        String natioNum = mSharedPrefs.getString(getString(R.string.prefKeyNationalNumber), "...");
        String number = "";
        // With prefix "33" and number "612345678" this shows "+33 612345678"; an empty prefix
        // leaves a leading space, and a missing number shows "...".
        if (!"".equals(prefix)) number = "+"+prefix;
        number = number.concat(" " + natioNum);
        TextView phoneNumber = (TextView)findViewById(R.id.phoneNumber);
        phoneNumber.setText(number);
	}
	
	@Override
	public void onResume () {
		super.onResume();
		I6_log.d(TAG,"onResume called");
		// With a ready SIM during an off-hook call, the splash is skipped and MainActivity opens
		// at once.
		if (mSimCardDetected && mTM.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) launchMainActivity();
		else {
			String natioNum = mSharedPrefs.getString(getString(R.string.prefKeyNationalNumber), "");
			if (mSimCardDetected) {
				TextView viziyooOk = (TextView) findViewById(R.id.viziyoo_ok);
				if (natioNum.length() == 0) {
					viziyooOk.setVisibility(View.INVISIBLE);
				} else viziyooOk.setVisibility(View.VISIBLE);
			}
			
			// The timer is armed only when no SIM is ready or no number is stored, and not right
			// after returning from MainActivity; otherwise the screen waits for the user.
			if ((!mSimCardDetected || natioNum.length() == 0) && !mRetFromMain) {
	            mHandler = new Handler(); 
	            mHandler.postDelayed(handleTimeoutDisplayActivity,AppliDefines.TIMEOUT_DISPLAY_LOGO_ACTIVITY);
			}
		}
	}
	
	@Override
	public void onPause () {
		super.onPause();
		I6_log.d(TAG,"onPause called");
		if (mHandler != null) mHandler.removeCallbacks(handleTimeoutDisplayActivity);
		// The toast appears when leaving without a child launch while a SIM is ready and no call
		// is off-hook.
		if (!mLaunchActivity && mSimCardDetected && mTM.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK)
			Toast.makeText(getBaseContext(), getString(R.string.msg_viziyoo_activ), Toast.LENGTH_LONG).show();
		// Any pause that is not a child launch ends this activity; the flag is then reset, so only
		// the single pause that follows a launch is spared.
		if (!isFinishing() && !mLaunchActivity) {
			finish();
			I6_log.d(TAG,"finish");
		}
		mLaunchActivity = false;
	}

	private Runnable handleTimeoutDisplayActivity = new Runnable() {
		public void run() {
			I6_log.d(TAG,"Timeout DisplayActivity expire");
			launchMainActivity();
		}
	};
	
	
	public void launchMainActivity() { 
    	Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra(AppliDefines.PARAM_ACTIVITY_OPENSETTINGS, mOpenSettings);
    	I6_log.d(TAG,"Launching MainActivity with param "+mOpenSettings);
		startActivityForResult(intent, AppliDefines.ACTIVITY_REQ_CODE_MAIN);
		
		// Only with a ready SIM and no off-hook call does the activity stay alive to receive the
		// 2818 result; in every other case it finishes straight away.
		if (mSimCardDetected && mTM.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
			// section reprise du resultat dans onActivityResult et destruction de l'activite si finish a ete demandee
			mLaunchActivity = true;
		} else {
			Log.d(TAG,"Finish activity");
			finish();
		}
	}
	
	
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		I6_log.d(TAG,"onActivityResult: "+requestCode+" resultcode:"+resultCode);
		// Returning from MainActivity clears the launch flag and reloads the number, since
		// preferences may have changed there.
		if(requestCode==AppliDefines.ACTIVITY_REQ_CODE_MAIN) {
			mLaunchActivity = false;
		   	displayLocalNumber();
		   	if (mSimCardDetected) {
		   		if (mTM.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
		   			I6_log.d(TAG,"from prefs => finish");
		   			// If a call is off-hook on return, it posts the phone-running notification and
		   			// closes the screen.
		   			ViziyooTools.notifyPhoneRunning(this);
		   			finish();
		   		} else {
		   			// activation account - passage ici apres modification preference
		   			mRetFromMain = true;
		   			TextView viziyooOk = (TextView) findViewById(R.id.viziyoo_ok);
		   			viziyooOk.setVisibility(View.VISIBLE);
		   		}
		   	}
		} else if (requestCode==AppliDefines.ACTIVITY_REQ_CODE_HELP) {
			// HelpActivity asks this screen to close by returning result code 3821; any other
			// result leaves it open.
			if (resultCode == AppliDefines.ACTIVITY_RESULT_HELPFINISH) {
				I6_log.d(TAG,"Result finish from Help activity");
				finish();
			}
		}
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu_main, menu); 
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String pkgVersion = "Unknown";
		String pkgCodeNum = "?";
		
		switch(item.getItemId()) {
		case R.id.settings:
			// Settings goes through launchMainActivity with the current mOpenSettings value, so
			// the same finish-or-stay rule applies.
			launchMainActivity();
			break;
		case R.id.about:
			try {
				PackageInfo pInfo;
				pInfo = getPackageManager().getPackageInfo("org.cyvaza.viziyoo", PackageManager.GET_META_DATA);
				pkgCodeNum = new StringBuilder().append(pInfo.versionCode).toString();
				pkgVersion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
			}
			String libversion = Phone.getInstance().getLibraryVersion(this.getApplicationContext());
			// The toast reads e.g. "Viziyoo\n V1.2.7"; here the code is not padded, unlike the
			// version label in onCreate, and "Unknown.?" appears if the package lookup fails.
			String str = 	"Viziyoo\n V" + pkgVersion + "."+pkgCodeNum + "\n"+
							"libi6net_phone "+ libversion + "\n\n"+
							getString(R.string.about_end);
			Toast.makeText(LogoActivity.this,str,Toast.LENGTH_LONG).show();
			break;
		}
		// Returns false even after handling an item.
		return false;
	}

}
