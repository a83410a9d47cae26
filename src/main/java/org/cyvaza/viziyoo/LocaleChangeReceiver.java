/*
 * On a locale-change broadcast, logs the new display language and has CountryListManager change
 * the language its country names are displayed in.
 */
package org.cyvaza.viziyoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.CountryListManager;

public class LocaleChangeReceiver  extends BroadcastReceiver{
		private static final String TAG = "LocaleChangeReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			I6_log.d(TAG, "onReceive: new lang "+Locale.getDefault().getDisplayLanguage());
			CountryListManager.changeLanguageDisplayed();
		}
	}
