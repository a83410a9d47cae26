/*
 * Runs the native phone kernel on a thread named libEvtMngt. It registers the event callback from
 * PhoneContext, then blocks in ffphone_start until the kernel ends, and logs whether that ended
 * with a non-zero result.
 */
package org.cyvaza.libi6net_phone.media;

import android.util.Log;

import org.cyvaza.jni.ffphone.libffphone;
import org.cyvaza.libi6net_phone.PhoneContext;

public class MediaEvtMngtThread extends Thread
{
	private final static String TAG = MediaEvtMngtThread.class.getCanonicalName();
	
	public MediaEvtMngtThread()
	{
		super("libEvtMngt");
	}
	
	public void run()
	{
		Log.d(TAG, "Starting evt manager thread");
		PhoneContext.getContext().getCallBackEvt().register();
		if(libffphone.ffphone_start() != 0)
		{
			Log.e(TAG, "kernel phone starting failed or badly stopped");
		}
		else
		{
			Log.d(TAG, "kernel phone stopped");
		}
		Log.d(TAG, "evt manager thread stopped");
	}
}
