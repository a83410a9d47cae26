/*
 * On each network broadcast, logs the Wi-Fi and mobile connection states and the current IP
 * address. When a GSM call is off hook, it posts the phone-running notification. A network type is
 * logged only when the system reports information for it.
 */
package org.cyvaza.viziyoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cyvaza.viziyoo.utils.ViziyooTools;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private final static String TAG = "NetworkChangeReceiver";
	
  @Override
  public void onReceive(Context context, Intent intent) {

      ConnectivityManager cm = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo wifiNetwork = cm
              .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      NetworkInfo mobileNetwork = cm
              .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

      // Logs both states together when both types exist, otherwise whichever one is present.
      if (wifiNetwork != null && mobileNetwork != null) {
      	Log.d(TAG, "WIFI: " + wifiNetwork.getState()+" / 3G: "+mobileNetwork.getState());
      } else if (wifiNetwork != null) {
          Log.d(TAG, "Wifi state: " + wifiNetwork.getState());
      } else if (mobileNetwork != null) {
      	Log.d(TAG, "Mobile state: " + mobileNetwork.getState());
      }
      
      if (wifiNetwork != null)
      {
      	if (wifiNetwork.isConnected())
      	{
      		// The IP address is logged only for a connected network; an available but unconnected
      		// network logs just its availability.
      		Log.d(TAG, "  wifi connected : "+ViziyooTools.getIPAddress());
      	}
      	else if (wifiNetwork.isAvailable())
      	{
      		Log.d(TAG, "  available");
      	}
      }
      if (mobileNetwork != null)
      {
      	if (mobileNetwork.isConnected())
      	{
      		Log.d(TAG, "  3G connected : "+ViziyooTools.getIPAddress());
      	}
      	else if (mobileNetwork.isAvailable())
      	{
      		Log.d(TAG, "  available");
      	}
      }
      
      boolean isGsmCalling=false;
      
      // Any failure while reading the telephony state is ignored and treated as no call, so no
      // notification is posted.
      try {
      	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      	
      	Log.d(TAG, "Phone state:"+tm.getCallState());

      	if (tm.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK)
      	{
      		isGsmCalling=true;
      	}
      } catch (Exception e) {
      }
      
      if (isGsmCalling)
      {
      	ViziyooTools.notifyPhoneRunning(context);
      }
  }

}
