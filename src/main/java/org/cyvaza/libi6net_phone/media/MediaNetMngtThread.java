/*
 * Runs the native network manager loop on a thread named libNetMngt. It registers the network
 * callback, then blocks in ffphone_start_netmngt. MediaKernel.forceStopIfNeeded reads the started
 * flag to see whether the loop is still alive.
 */
package org.cyvaza.libi6net_phone.media;

import android.util.Log;

import org.cyvaza.jni.ffphone.libffphone;
import org.cyvaza.libi6net_phone.PhoneContext;

public class MediaNetMngtThread extends Thread
{
	private final static String TAG = MediaNetMngtThread.class.getCanonicalName();
			
	/**
	 * Written by this thread and read from others, hence volatile.
	 */
	private volatile boolean threadStarted=false;
	
	public MediaNetMngtThread()
	{
		super("libNetMngt");
	}
	
	public void run()
	{
		Log.d(TAG, "Starting network manager thread");
		PhoneContext.getContext().getCallBackNetwork().register();   
		// Raised after the callback is registered and lowered once the native loop returns, even
		// after a failed start.
		threadStarted=true;
		
		if(libffphone.ffphone_start_netmngt() != 0)
		{
			Log.e(TAG, "kernel network manager starting failed or badly stopped");
		}
		else
		{
			Log.d(TAG, "Network manager thread stopped");
		}
		threadStarted=false;
	}
	
	
	public boolean isThreadStarted()
	{
		return threadStarted;
	}
}
