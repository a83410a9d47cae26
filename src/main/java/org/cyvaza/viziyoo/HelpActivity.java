/*
 * Shows the online help page in a WebView, choosing the page by the app's major version, the
 * device language and whether a SIM is ready. Pausing always finishes the activity and sets its
 * result: HELP_BACKPRESS after Back, otherwise HELPFINISH.
 */
package org.cyvaza.viziyoo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.AppliDefines;

public class HelpActivity extends Activity {
	private static String TAG = HelpActivity.class.getCanonicalName();
	private boolean mBackPressed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		ImageView logoImg = (ImageView)findViewById(R.id.title_logo);
		logoImg.setVisibility(View.INVISIBLE);

		ImageView cnxStatus = (ImageView)findViewById(R.id.title_cnxstatus);
		cnxStatus.setVisibility(View.INVISIBLE);

		TextView title = (TextView) findViewById(R.id.title_appliName);
		title.setText(getString(R.string.title_help));


		// Fallback used when the package info cannot be read.
		String version = "V1.x";
		PackageInfo pInfo = null;
		try {			
			pInfo = PhoneContext.getContext().getAppContext().getPackageManager().getPackageInfo(HelpActivity.class.getPackage().getName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			Log.e("Help", "Enable to get pkg info from "+HelpActivity.class.getPackage().getName()+":"+e.getMessage());
		}   
		if( pInfo != null ) {
			// Keeps only the major number: a versionName of "2.5.1" becomes "V2.x".
			version = "V"+pInfo.versionName.substring(0,pInfo.versionName.indexOf(".")) + ".x";
		}
		mBackPressed = false;

		String language = Locale.getDefault().getLanguage();
		// Only French and Spanish keep their own page: "fr" becomes "FR", while "de" falls back to
		// "EN".
		if( !language.equalsIgnoreCase("FR") && !language.equalsIgnoreCase("ES") )
			language = "EN";
		else 
			language = language.toUpperCase();

		String helpUrl = "http://www.helppages.example/help/" + version + "/help_tablet_" + language + ".html";
		// If a SIM card is ready, use the phone help
		TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// With a ready SIM, the "help_" page is used instead of "help_tablet_".
		if( mTM.getSimState() == TelephonyManager.SIM_STATE_READY ) {
			helpUrl = "http://www.helppages.example/help/" + version + "/help_" + language + ".html";
		}

		WebView webView = (WebView)findViewById(R.id.helpWebView);
		webView.loadUrl(helpUrl);		

	}

	@Override
	public void onPause() {
		// mBackPressed, set in onKeyDown, decides which result code the caller gets.
		if( mBackPressed ) {
			setResult(AppliDefines.ACTIVITY_RESULT_HELP_BACKPRESS);
			I6_log.d(TAG, "Set return Back pressed");
		} else {
			setResult(AppliDefines.ACTIVITY_RESULT_HELPFINISH);
			I6_log.d(TAG, "Set return helpfinish");
		}
		super.onPause();
		finish();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	I6_log.d(TAG, "Back pressed");
        	// The result is set here, before Back finishes the activity; onPause sets it again.
        	mBackPressed = true;
        	setResult(AppliDefines.ACTIVITY_RESULT_HELP_BACKPRESS);
        }

        return super.onKeyDown(keyCode, event);
    }
}
