/*
 * Stateless static helpers: posting and removing an ongoing notification whose target depends on
 * connectivity, checking connectivity and network type, and reading or writing shared-preference
 * values for admin commands, with replies sent through PhoneContext's media kernel. Other helpers
 * format phone numbers in international form without the "+", find a non-loopback IP address, and
 * read the network country code. Each helper catches its own exceptions and falls back to a
 * default value or to doing nothing.
 */
package org.cyvaza.viziyoo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.MainActivity;
import org.cyvaza.viziyoo.NoDataNetActivity;
import org.cyvaza.viziyoo.R;

public class ViziyooTools {

	private static String TAG = ViziyooTools.class.getCanonicalName();

	/**
	 * notifyPhoneRunning and removeNotifPhoneRunning must use the same ID so the cancel hits the
	 * posted notification.
	 */
	public static int NOTIFICATION_ID = 771;

	private static boolean mNotifPhoneRunning_disp = false;

	public static void notifyPhoneRunning(Context context) {
		// get a reference to the NotificationManager
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(ns);

		// instantiate the notification, set time posted
		int icNotifId = R.drawable.eyes_notif_b2;

		Notification notification = new Notification(icNotifId, context
			.getString(R.string.notif), System.currentTimeMillis());

		// add flag to notification
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// build context title and message
		CharSequence contentTitle = context.getString(R.string.notif_titleShowVideo);
		CharSequence contentText = null;
		// create Intent to response activity
		Intent notificationIntent = null;
		// The target activity and text are chosen when this is called; a later change in
		// connectivity does not update them unless this is called again.
		if (ViziyooTools.isNetworkAvailable(context)) {
			notificationIntent = new Intent(context,
						MainActivity.class);
			contentText = context.getString(R.string.notif_msgShowVideo);
		} else {
			notificationIntent = new Intent(context,
						NoDataNetActivity.class);
			contentText = context.getString(R.string.notif_msgNoDataNet);
		}
		notificationIntent.setAction(Intent.ACTION_MAIN);
		// SINGLE_TOP reuses the activity if it is already on top of the stack rather than starting
		// another copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so a target
		// changed since the last call takes effect.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
			notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// set detail expandable
		notification.setLatestEventInfo(context, contentTitle, contentText,
			contentIntent);

		// The icon field is reassigned after the content is set, so notify posts it with
		// eyes_notif.
		notification.icon = R.drawable.eyes_notif;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * To remove notification
	 */
	public static void removeNotifPhoneRunning(Context pContext) {

		// Any failure is only logged, so callers never get an exception from removal.
		try {
			mNotifPhoneRunning_disp = false;
			// get a reference to the NotificationManager
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notificationManager = (NotificationManager) pContext
				.getSystemService(ns);

			notificationManager.cancel(NOTIFICATION_ID);

			I6_log.d(TAG, "Cancel notification");
		} catch (Exception e) {
			I6_log.e(TAG, "Failed to remove viziyoo notification: " + e.getMessage());
		}
	}

	/**
	 * To retreive if network is available
	 * 
	 * @param context
	 * @return true if connected
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Stays false when there is no active network, when it is not connected, or when any
		// exception is thrown.
		boolean ret = false;
		ConnectivityManager conMan;
		try {
			conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			if(netInfo == null) {
				Log.d(TAG, "isNetworkAvailable: no network info!");
			} else {
				Log.d(TAG, "isNetworkAvailable: net state " + netInfo.getState());
				if (netInfo.isConnected()) {
					ret = true;
				} else {
					ret = false;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to get network info " + e.getMessage());
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Looks up keycfg among the stored keys without regard to case and sends "CFG key : value" as
	 * a "getcfg" reply. If no key matches, it replies with keyList. Nothing is sent when the
	 * preferences are empty, or when the matching key holds null; in that case found is already
	 * true and the loop keeps going.
	 */
	public static void getConfig(SharedPreferences prefs, String keycfg, String keyList) {
		Map<String,?> kv = prefs.getAll();
		boolean found = false;
		if (kv!= null){
			if(kv.size() > 0){
				Iterator<String> it = kv.keySet().iterator();
				while (it.hasNext()){
					String key = it.next();
					Log.d(TAG, " -> key " + key);
					if (key.equalsIgnoreCase(keycfg)) {
						found = true;
						if (kv.get(key)!=null){
							String val = kv.get(key).toString();
							Log.d(TAG, "Found key " + keycfg + " => " + val);
							PhoneContext.getContext().getMediaKernel().sendAsteriskRespAdmin("getcfg", "CFG " + keycfg + " : " + val);
							break;
						}
					}
				}
				if(!found) {
					PhoneContext.getContext().getMediaKernel().sendAsteriskRespAdmin("getcfg", "Supported keys: " + keyList);
				}
			}
		}
	}

	/**
	 * Matches keycfg without regard to case but writes under the stored key's own spelling, always
	 * as a String whatever type the old value had. A successful update sends no reply; only an
	 * unknown key replies with keyList, and empty preferences do nothing.
	 */
	public static void setConfig(SharedPreferences prefs, String keycfg, String newValue, String keyList) {
		Log.d(TAG, "set config key " + keycfg + " val " + newValue);
		Map<String,?> kv = prefs.getAll();
		boolean found = false;
		if (kv!= null){
			if(kv.size() > 0){
				Iterator<String> it = kv.keySet().iterator();
				while (it.hasNext()){
					String key = it.next();
					if (key.equalsIgnoreCase(keycfg)) {
						found = true;
						// "null" is only for the log lines below.
						String val = "null"; 
						if (kv.get(key)!=null){
							val = kv.get(key).toString();
						}
						//Save the String pref
						SharedPreferences.Editor prefsEditor = prefs.edit();

						prefsEditor.putString(key, newValue);

						//commit changes
						if (prefsEditor.commit()) {
							Log.d(TAG, "Update pref key " + key + " : " + val + " => " + newValue);
						} else {
							Log.e(TAG, "Failed to update pref key " + keycfg + " : " + val + " => " + newValue);
						}

						break;
					}
				}
				if(!found) {
					PhoneContext.getContext().getMediaKernel().sendAsteriskRespAdmin("setcfg", "Supported keys: " + keyList);
				}
			}
		}
	}

	/**
	 * countryCode is the default region for numbers without "+". Example: "0612345678" with "FR"
	 * formats to "+33 6 12 34 56 78" and is returned as "33 6 12 34 56 78", spaces kept. It
	 * returns null if parsing fails.
	 */
	public static String getInternationalPhoneNumber(Context context, String phoneNumber, String countryCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String internatPhone = null;
		try {
			Phonenumber.PhoneNumber phone;
			phone = phoneUtil.parse(phoneNumber, countryCode);
			Log.d(TAG, "National number: " + phone.getNationalNumber() + " for country " + countryCode);
			internatPhone = phoneUtil.format(phone,
					PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			Log.d(TAG, "Internat: " + internatPhone);
			String nationalPhone = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
			Log.d(TAG, "     Nat: " + nationalPhone);
			// Check leading "+"
			if (internatPhone.startsWith("+")) {
				internatPhone = internatPhone.substring(1);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to parse phone number: " + e.getMessage());
			e.printStackTrace();
		}

		return internatPhone;
	}

	/**
	 * Get IP address from first non-localhost interface
	 * 
	 * @return address or "???"
	 */
	public static String getIPAddress() {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf
						.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase(
								new Locale("FR"));
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
							int delim = sAddr.indexOf('%'); // drop //
															// ip%interface
															// postfix
							return isIPv4 ? sAddr : "IPv6:"
									+ (delim < 0 ? sAddr : sAddr.substring(0,
											delim));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "???";
	}

	/**
	 * To retreive network connection type (wireless/mobile etc.)
	 * @param context
	 * @return connection
	 */
	public static String getNetworkType(Context context) {
		String connection = AppliDefines.NETWORK_NAME_TYPE_MOBILE;
		ConnectivityManager conMan;
		try {
			conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			if(netInfo == null) {
				Log.d(TAG, "isNetworkAvailable: no network info!");
				connection = "Unknown";
			} else {
				Log.d(TAG, "getNetworkType: " + netInfo.getTypeName() + " / " + netInfo.getSubtypeName());
				if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					connection = AppliDefines.NETWORK_NAME_TYPE_WIFI;
				} else if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
					connection = AppliDefines.NETWORK_NAME_TYPE_MOBILE;
				} else {
					connection = netInfo.getTypeName();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to get network info " + e.getMessage());
			e.printStackTrace();
			connection = "Unknown";
		}

		return connection;		
	}

	/**
	 * Upper-cases the network country ISO code, so "fr" becomes "FR", the form CountryListManager
	 * uses as a key. It returns null if the telephony lookup throws.
	 */
	public static String getDefaultCountryCode(Context pContext) {
		String countryId = null;		
		try {
			final TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
			countryId =  tm.getNetworkCountryIso().toUpperCase(new Locale("FR"));
			I6_log.d(TAG, "Country code: " + countryId + " / sim " + tm.getSimCountryIso());
		} catch (Exception e) {
			I6_log.e(TAG, "Exception during get country code :" + e.getMessage());
			e.printStackTrace();						
		}		 
		return countryId;
	}

}
