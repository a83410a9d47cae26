/*
 * Runs a video-only session next to a GSM call, or, when no ready SIM is found, as a standalone
 * session that the user starts and stops with one button. onCreate fixes the orientation, wires
 * the hang-up button and the remote-view double click, then either calls startVideo at once (SIM
 * ready) or waits for the button. startVideo copies shared preferences into the Phone library
 * config, initializes and starts the library, and opens RemoteNumberActivity for a result.
 * onActivityResult, the library callbacks and handlerGsm then drive the status LED and end the
 * session. mSimCardDetected picks how a session ends: finish the activity, or call hangupGUI and
 * stop the library so a new session can start. mNewActivityOpen stops onPause from hanging up
 * while that child screen is in front.
 */
package org.cyvaza.viziyoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneActivity;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.ViziyooContext;
import org.cyvaza.viziyoo.utils.ViziyooTools;

public class GsmVideoActivity extends PhoneActivity {

	private static String TAG = GsmVideoActivity.class.getCanonicalName();
	
	public static int NOTIFICATION_ID = 0x0303;
	
	boolean libconnected = false;
	/**
	 * Text of the DEFAULT_DIALOG popup. It is set before each showDialog call because
	 * onCreateDialog reads these two fields when it builds the dialog.
	 */
	private String alertInfo_msg = "Information";
	private String alertInfo_title = "Information";
	
	/**
	 * Set when the library fails to start, aborts or disconnects; the popup's Ok button then also
	 * finishes the activity. Nothing in this class sets it back to false.
	 */
	private boolean abort_requested = false;
	
	private static final int DEFAULT_DIALOG = 1;
	/**
	 * Last dialog returned by onCreateDialog. Callers check it before showDialog and dismiss a
	 * showing copy first; onCancelled and onHangup clear it while the kernel is ringing.
	 */
	private Dialog dialog = null;
	
	// buttons in screen
	private ImageView mImgStatus;
	private Button mButHangup;
	
	private SharedPreferences mSharedPrefs;
	
	/**
	 * Values accepted by setStatusLed; each one selects one LED drawable.
	 */
	public static final int LED_GREEN = 1;
	public static final int LED_RED = 2;
	public static final int LED_ORANGE = 3;
	
	private FrameLayout mLocaleVideoLayout = null;
	
	// true when running on a tablet in landscape mode
	private boolean mRunOnTabletLandspace = false;
	
	/**
	 * Window in milliseconds: two clicks on the remote view less than 500 ms apart count as a
	 * double click.
	 */
	public static final int DOUBLE_CLICK_TIME = 500;
	
	private boolean mNetworkBusy = false;
	
	public String mContactId = "";
	
	/**
	 * Time of the last single click on the remote view, or -1 when no first click is pending;
	 * onResume resets it and a double click clears it.
	 */
	private long mRemoteVideoOneClick_time = -1;
	
	// keep activity not finished, set to true when we start other activity inside
	private boolean mNewActivityOpen = false;
	
	/**
	 * Region used to turn national numbers into international form; startVideo replaces it with
	 * the country-code preference.
	 */
	private String mCountryCode = "FR";
	
	// if a sim card is found
	private boolean mSimCardDetected = false;
	/**
	 * True from startVideo until hangupGUI. The hang-up button and the camera menu items read it
	 * to tell whether a session is running.
	 */
	private boolean mVideoStarted = false;
	
    @Override
    public void onCreate (Bundle savedInstanceState)
    {        	
        super.onCreate (savedInstanceState);
        
        // Registers the application context and marks this screen as started in the shared
        // PhoneContext before any library call; onDestroy clears the started flag.
        PhoneContext.getContext().setAppContext(getApplicationContext());
        
        // indicate activity started
        PhoneContext.getContext().setGsmVideoActivityStarted(true);
		
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		Log.d(TAG,"Screen size : "+displayWidth+"x"+displayHeight);
		
		int dispOrientation = getApplicationContext().getResources().getConfiguration().orientation;
		if (dispOrientation==Configuration.ORIENTATION_LANDSCAPE) 
		{
			I6_log.d(TAG,"Orientation Landscape / display "+displayWidth+"x"+displayHeight);
		}
		else
		{
			I6_log.d(TAG,"Orientation Portrait / display "+displayWidth+"x"+displayHeight);
		}
		
		// A landscape display wider than 600 pixels is treated as a tablet. For example, 1280x800
		// in landscape qualifies, while a phone held in portrait never does, whatever its width.
		if ((dispOrientation==Configuration.ORIENTATION_LANDSCAPE) && (displayWidth > 600))
		{
			mRunOnTabletLandspace = true;
		}
		
		// forbid automatic rotation
		if (mRunOnTabletLandspace)
		{
			Log.d(TAG,"Fix landscape mode");
			// The orientation found at creation is locked, so the layout chosen here is not
			// rebuilt by a rotation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else 
		{
			Log.d(TAG,"Fix portrait mode");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        
        // first set content
        setContentView (R.layout.screen_video_gsm);
        
        I6_log.d(TAG, "onCreate");
        
        // status image in title, and set startup status
        mImgStatus = (ImageView) findViewById(R.id.title_cnxstatus);
        
        // button ok and hang
        mButHangup = (Button) findViewById(R.id.but_hang);
        // Disabled until a session is ready; the RCVINVITE and CALL results enable it, and the
        // no-SIM branch below enables it at once as a start button.
        mButHangup.setEnabled(false);
        mButHangup.setText(getString(R.string.button_closeVideo));
        
        mButHangup.setOnClickListener(new OnClickListener() {

			// With a session running, the click ends it. With a SIM it returns
			// ACTIVITY_RESULT_STOPVIDEO to the caller and finishes. Without a SIM it hangs up a
			// non-idle kernel and resets the GUI. With no session running, the click starts one
			// and the button stays disabled until the child screen reports back.
			public void onClick(View view) {						
				I6_log.d(TAG, "Stop video click");
				
				if (mVideoStarted)
				{
					// notify the running gsm call
					if (PhoneContext.getContext().getGsmCallState() == PhoneContext.GSM_CALL_STATE_RUNNING) {
						// Shows the phone-running notification while the GSM call is still
						// running, as onPause and onDestroy also do.
						ViziyooTools.notifyPhoneRunning(GsmVideoActivity.this);
					}
					
					if (mSimCardDetected)
					{
						setResult(AppliDefines.ACTIVITY_RESULT_STOPVIDEO);
						finish();
					}
					else
					{
						if (MediaKernel.getInstance().getState() != MediaKernel.STATE_IDLE) {					
							MediaKernel.getInstance().hangup();
							hangupGUI();
						}
					}
				}
				else
				{
					mButHangup.setText(getString(R.string.button_closeVideo));
					mButHangup.setEnabled(false);
					
					startVideo();
				}
			}
        });
        
        // get if sim card detected
        TelephonyManager tm = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts. A locked, absent or unknown SIM leaves mSimCardDetected
        // false, and the flag is not set anywhere else, so the activity takes the standalone path
        // for its whole life.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
        {
        	mSimCardDetected = true;
        }
        
        FrameLayout remoteVideoLayout = (FrameLayout) findViewById(R.id.view_frame_remote_video);
        mLocaleVideoLayout = (FrameLayout) findViewById(R.id.view_frame_local_video);
    
        // double click on remote view toggles full screen
        if (mRunOnTabletLandspace == false)
        {	
	        remoteVideoLayout.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {					
	    			Log.d(TAG, "Click on remote video");
	    			
	    			// The first click only records its time. Example: clicks at t=1000 and t=1300
	    			// give diffTime 300, which is under 500, so full screen toggles and the time
	    			// resets to -1. Clicks at 1000 and 1700 give 700, so the second click counts
	    			// as a new single click.
	    			if (mRemoteVideoOneClick_time != -1)
	    			{
	    				long diffTime = System.currentTimeMillis() - mRemoteVideoOneClick_time;
	    				if (diffTime < DOUBLE_CLICK_TIME)
	    				{
	    					mRemoteVideoOneClick_time = -1;
	    					Log.d(TAG,"Dbl click detected ("+diffTime+")");				
	    					PhoneContext.getContext().getCallBackEvt().toggleFullScreen();
	    					return;
	    				}
	    				else
	    				{						
	    					Log.d(TAG,"It's not a double click: "+diffTime+"ms");
	    					
	    					// A click that is not part of a double click shows the local preview
	    					// again if the camera is on but the preview frame is hidden, and
	    					// brings it above the remote video.
	    					if ((MediaKernel.getInstance().isCameraActivated() == true) && (mLocaleVideoLayout.isShown() == false))
	    					{	
	    						I6_log.d(TAG, "show local layout");
	    						mLocaleVideoLayout.setVisibility(View.VISIBLE);
	    						mLocaleVideoLayout.bringToFront();
	    						MediaKernel.getInstance().showCamPreviewLayout();
	    					}
	    				}
	    			}
	    			// This runs after every click but the second of a double click, which keeps
	    			// the -1 set above.
	    			mRemoteVideoOneClick_time = System.currentTimeMillis();
	    		}        
	    	});
        }
        else
        {
        	// tablet hack: fix size of remote video
        	if ((displayWidth == 1280) && (displayHeight < 720))
        	{
        		// These sizes apply only when the display is exactly 1280 wide and less than 720
        		// high; other tablet sizes keep the layout's own dimensions.
        		int width = 650;
        		int heigth = 530;
        		ViewGroup.LayoutParams params = remoteVideoLayout.getLayoutParams();
        		params.width = width;
        		params.height = heigth;
        		remoteVideoLayout.setLayoutParams(params);
        		mButHangup.setWidth(630);
        		I6_log.d(TAG,"Display heigth "+displayHeight+"<700 => fix 500x409");
        	}
        }
        
        if (mSimCardDetected == true)
        {
        	I6_log.d(TAG,"Sim card detected and ready ("+tm.getSimState()+")");
	        // With a SIM the session starts at once. Without one the user has to press the button,
	        // which the branch below relabels as start video.
	        startVideo();
        }
        else
        {
        	I6_log.d(TAG,"Sim card not ready ("+tm.getSimState()+")");
        	
        	mButHangup.setText(getString(R.string.button_startVideo));
        	mButHangup.setEnabled(true);
        	mButHangup.setVisibility(View.VISIBLE);
			
			// default background color
			Phone.getInstance().setDefaultBckgrdCanvasColor(getResources().getColor(R.color.banner));
		
			if (mRunOnTabletLandspace == false)
			{
				mLocaleVideoLayout.setBackgroundResource(R.color.banner);
			}
			
			// Runs only on the standalone path. Without a data network the alert's Ok button
			// finishes the activity rather than leaving the start button available.
			if (ViziyooTools.isNetworkAvailable(this) == false)
			{
				AlertDialog dialogBoxGetPersonne = new AlertDialog.Builder(this).create();
		          
				dialogBoxGetPersonne.setTitle(getString(R.string.title_no_datanetwork));
				dialogBoxGetPersonne.setMessage(getString(R.string.msg_noDataNet));
		         
				dialogBoxGetPersonne.setButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					} 
				});
				
				dialogBoxGetPersonne.setIcon(R.drawable.viziyoo_eyes);
				dialogBoxGetPersonne.show();
			}
        }
    }
    
    protected void startVideo()
    {
    	// Set before any setup, so the hang-up button acts as a stop button even if the library
    	// then fails to start.
    	mVideoStarted = true;
    	
        // initialize lib
    	I6_log.d(TAG,"start video");
        
        // set icon for remote view
        Phone.getInstance().getConfig().setRemoteDefaultDrawable(R.drawable.videocam_off);
        
		// get preferences
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Only the string yes, in any letter case, turns the debug file on; a missing key reads as
        // no.
        if (mSharedPrefs.getString(getString(R.string.prefKeyModeDebug), "no").equalsIgnoreCase("yes"))
        {
        	Phone.getInstance().getConfig().setGenDebugFile(true);
        }
        else
        {
        	Phone.getInstance().getConfig().setGenDebugFile(false);
        }
                
        String appliTitle = mSharedPrefs.getString(getString(R.string.prefKeyAppliName), "Viziyoo");
        TextView title = (TextView) this.findViewById(R.id.title_appliName);   
   	    title.setText(appliTitle);
        
        // Only cif (352x288) and qcif (176x144) are recognised; any other value leaves the
        // library's picture size as it was. A missing key counts as qcif.
        String imgFmt = mSharedPrefs.getString(getString(R.string.prefKeyImgFmt), "qcif");
        if (imgFmt != "") 
        {	    	    	    	
        	if (imgFmt.equalsIgnoreCase("cif")) 
	    	{	        	
	    		I6_log.t(TAG, "set CIF image format");
	    		Phone.getInstance().getConfig().setPictureSize(352, 288);
	    	}
	    	else if (imgFmt.equalsIgnoreCase("qcif"))
	    	{
	    		I6_log.t(TAG, "set QCIF image format");
	    		Phone.getInstance().getConfig().setPictureSize(176, 144);
	    	}
        }
        
        // FPS
        int fps = getIntValueFromPrefs(R.string.prefKeyFps);
        // FPS is applied only in the range 1 to 25; a missing preference reads as 0 and leaves the
        // library's default in place.
        if (fps >= 1 && fps <=25)
        {
        	Phone.getInstance().getConfig().setFps(fps);
        }
        
        // Bitrate
        int bitrate = getIntValueFromPrefs(R.string.prefKeyBitrate);        
        if (bitrate > 0)
        {
        	Phone.getInstance().getConfig().setBitRate(bitrate);
        }
        
        // timeout connection
        int timeoutCnx = getIntValueFromPrefs(R.string.prefKeyTimeoutCnx);        
        // Both timeouts are stored in seconds and passed on in milliseconds: a preference of 30
        // becomes 30000. Zero or a missing value keeps the library default.
        if (timeoutCnx > 0)
        {
        	Phone.getInstance().getConfig().setTimeoutConnection(timeoutCnx*1000);
        }
        
        // timeout call
        int timeoutCall = getIntValueFromPrefs(R.string.prefKeyTimeoutCall);        
        if (timeoutCall > 0)
        {
        	Phone.getInstance().getConfig().setTimeoutCall(timeoutCall*1000);
        }
        
        // change viziyoo default server
        Phone.getInstance().getConfig().setRtmpServer(mSharedPrefs.getString(getString(R.string.prefKeyRtmpServer), "rtmp://rtmp.videoservice.example:443"));
        
        // An empty or missing codec preference leaves the library's audio codec unchanged.
        String audioCodec = mSharedPrefs.getString(getString(R.string.prefKeyAudioCodec),"");
        if (audioCodec!=null && audioCodec.length()!=0)
        {
        	Phone.getInstance().getConfig().setRtmpAudioCodec(audioCodec);        	
        }
        // GSM call: video only, no audio
        I6_log.d(TAG,"GSM call: deactivate audio");
        // The session is video only whatever the preferences say: camera on by default, audio and
        // microphone off.
        Phone.getInstance().getConfig().setVideoUse(true);
        Phone.getInstance().getConfig().setAudioUse(false);
        Phone.getInstance().getConfig().setDefMicroUse(false);
        Phone.getInstance().getConfig().setDefCamUse(true);
        
		mCountryCode = mSharedPrefs.getString(getString(R.string.prefKeyCountryCode), "FR");
		I6_log.d(TAG,"Use country code "+mCountryCode);
        
        // user ID
        String userid = mSharedPrefs.getString(getString(R.string.prefKeyPseudo), "");
        
        // trace level
        String trcLevel = mSharedPrefs.getString(getString(R.string.prefKeyTrcLevel), "error");
        
        I6_log.d(TAG,"Initialize lib with "+userid+"("+trcLevel+")");
              
		// Trace level mapping: debug gives 3, full gives 4, and any other value, including the
		// default error, gives 0.
		int level = 0;
		
        if (trcLevel != "") 
        {
        	if (trcLevel.equalsIgnoreCase("debug")) { level = 3; }
        	else if (trcLevel.equalsIgnoreCase("full")) { level = 4; }
        }
        
        int cores = Runtime.getRuntime().availableProcessors();
        Log.d(TAG,"-->dbgABC: core nb : "+cores);
        // On multi-core devices the player is set to 352x288; a single-core device keeps the
        // library's player size.
        if (cores > 1)
        {
        	Phone.getInstance().getConfig().setPlayerSize(352, 288);
        }

        // The speaker state at start is stored as an application parameter so that hangupGUI can
        // put it back when the session ends. It is stored only when a SIM is present.
        if (mSimCardDetected)
        {
        	// save speaker state
        	boolean speakerState = PhoneContext.getContext().getMediaKernel().isSpeakerOn();
        	if (speakerState)
        	{
        		Phone.getInstance().setApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START, 
        				AppliDefines.APPLICTX_SPEAKER_STATE_START_ON);
        	}
        	else
        	{
        		Phone.getInstance().setApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START, 
        				AppliDefines.APPLICTX_SPEAKER_STATE_START_OFF);
        	}
        	
        	Log.d(TAG,"Save speaker state "+speakerState);
        	
        	
        	// The number comes from the GSM call context. A leading plus is removed, so
        	// +441234567890 becomes 441234567890; a national number goes through
        	// getInternationalNumber to reach the same digits-only form.
        	String remoteNumber = PhoneContext.getContext().getGsmRemoteNumber();
        	
        	Log.d(TAG,"Remote number (ctx) '"+remoteNumber+"'");
        	
        	if (remoteNumber != null && remoteNumber.length()!=0)
        	{
        		if (remoteNumber.startsWith("+") == true)
        		{
        			remoteNumber = remoteNumber.substring(1); // remove leading '+'
        		}
        		else
        		{
        			// convert to international number
        			remoteNumber = getInternationalNumber(remoteNumber);
        		}
        		
        		// If conversion leaves an empty string, the called number is not set.
        		if (remoteNumber != null && remoteNumber.length()!=0) Phone.getInstance().getConfig().setCalledNumber(remoteNumber);
        	}
        }
        
        // initialize has to come before start; the package name is taken from MainActivity's
        // class.
        Phone.getInstance().initialize("Viziyoo", MainActivity.class.getPackage().getName(), userid, "", level);
        int retstart = Phone.getInstance().start();
        // A non-zero start result opens the info popup with abort_requested set, so Ok finishes
        // the activity. Code 2 selects the no-network message; any other code selects the
        // connection-failed message.
        if (retstart != 0)
        {
        	I6_log.e(TAG, "libphone starting failed");
        	
        	if (retstart == 2)
        	{
        		alertInfo_msg = getString(R.string.msg_not_network);
        	}
        	else
        	{
        		alertInfo_msg = getString(R.string.msg_cnx_failed);
        	}
        	alertInfo_title = getString(R.string.title_alert_info);
        	abort_requested = true;
        	if (dialog!=null)
        	{
                if (dialog.isShowing()) dismissDialog(DEFAULT_DIALOG);
        	}
			showDialog(DEFAULT_DIALOG);
        }
        else
        {
        	// save this activity in the application context
        	ViziyooContext.getContext().setGsmVideoActivity(this);
	        
			I6_log.d(TAG,"Launch RemoteUser activity");
			// The flag is set before startActivityForResult so the onPause caused by the child
			// screen does not hang up; onPause and onActivityResult both clear it again.
			mNewActivityOpen = true;
	        Intent in = new Intent(this, RemoteNumberActivity.class);
	        startActivityForResult(in, AppliDefines.ACTIVITY_REQ_CODE_GET_REMOTENUM);
        }
        
        // hangupGUI releases the screen acquired here.
        Phone.getInstance().getMediaKernel().acquireScreen();
    }
    
    private String getInternationalNumber(String number)
    {    	
    	// Parses the number against mCountryCode and joins the country code and national number
    	// with no plus sign. With FR, 0612345678 becomes 33612345678. If parsing throws, the input
    	// is returned unchanged.
    	PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    	String s;
    	
    	try 
    	{
    		
    		Phonenumber.PhoneNumber phone = phoneUtil.parse(number, mCountryCode);    	
    		
    	    s = ""+phone.getCountryCode()+phone.getNationalNumber();
    	    
    	    I6_log.d(TAG,"Internat number use as ID "+s+" from "+number+" ("+mCountryCode+")");

    	} 
    	catch (Exception e) 
    	{
    	    Log.e(TAG, "Failed to parse phone number: " + e.getMessage());
    	    e.printStackTrace();
    	    s = number;
    	}
    	
    	return s;
    }
    
	/**
	 * Puts the screen back in its idle state after a session ends. It clears the started and busy
	 * flags, relabels the button to start a new session, shows the red LED, releases the screen
	 * and restores the speaker state saved by startVideo.
	 */
	private void hangupGUI()
    {       
		mButHangup.setEnabled(false);
		
    	mNetworkBusy = false;
    	
    	mVideoStarted = false;
    	
		mButHangup.setEnabled(true);
		mButHangup.setText(R.string.button_startVideo);
		mImgStatus.setImageResource(R.drawable.led_red);
		
		AudioManager am = ((AudioManager)this.getBaseContext().getSystemService(Context.AUDIO_SERVICE));
		
		I6_log.d(TAG,"----> CurVol="+am.getStreamVolume(AudioManager.STREAM_RING));
		
		Phone.getInstance().getMediaKernel().releaseScreen();
		
		// The saved speaker state is applied once and then reset to NONE, so a second hangupGUI
		// call leaves the speaker alone.
		if (Phone.getInstance().getApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START) != 
				AppliDefines.APPLICTX_SPEAKER_STATE_START_NONE)
		{
			if (Phone.getInstance().getApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START) == 
					AppliDefines.APPLICTX_SPEAKER_STATE_START_ON)
			{
				PhoneContext.getContext().getMediaKernel().setSpeakerState(true);
			}
			else
			{
				PhoneContext.getContext().getMediaKernel().setSpeakerState(false);
			}
			Phone.getInstance().setApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START, 
					AppliDefines.APPLICTX_SPEAKER_STATE_START_NONE);
		}
		
		I6_log.d(TAG,"----> CurVol="+am.getStreamVolume(AudioManager.STREAM_RING));
		
		// Without a SIM the remote number in the shared context is cleared; with a SIM it stays as
		// the GSM call set it.
		if (!mSimCardDetected) PhoneContext.getContext().setGsmRemoteNumber("");
    }

	/**
	 * Reads an integer preference stored as a string. A missing key gives 0 through the default
	 * "0", and an empty string also gives 0. mSharedPrefs has to be set first, which startVideo
	 * does before its first call here.
	 */
	private int getIntValueFromPrefs(int idPref)
    {
    	int retval = 0;
    	
    	String val = mSharedPrefs.getString(getString(idPref), "0");
        if (!"".equals(val)) 
        {
        	retval = Integer.parseInt(val);
        }
        
        return retval;
    }
        
    protected boolean isRunningCall() {
		// Off-hook means a call is active, dialing or on hold; ringing and idle both return false.
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) 
		{
		    return true; 
		}
		return false;
	}
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	I6_log.d(TAG, "onDestroy called");
    
		// Last cleanup: shows the phone-running notification, stops the library, clears the
		// started flag and unregisters handlerGsm so PhoneContext stops posting to this activity.
		if (isRunningCall()) {
			ViziyooTools.notifyPhoneRunning(this);
		}

    	Phone.getInstance().stop();
    	
    	PhoneContext.getContext().setGsmVideoActivityStarted(false);
    	
    	// remove phone handler
        PhoneContext.getContext().setGsmHandler(null);
        
        // reset remote number
        if (!mSimCardDetected) PhoneContext.getContext().setGsmRemoteNumber("");
    }

    
    @Override
    public void onPause()
    {
    	super.onPause();    	    	    	
    	I6_log.d(TAG, "onPause called");
    	
    	// A pause with no child screen in front means the user left the video, so the session is
    	// hung up and the GUI reset. With a SIM the activity then finishes; without one only the
    	// library is stopped and the screen stays. When the pause comes from RemoteNumberActivity
    	// opening, none of this runs.
    	if (mNewActivityOpen == false)
    	{
    		if (MediaKernel.getInstance().getState() != MediaKernel.STATE_IDLE) {
    			I6_log.d(TAG,"Hangup video");
    			MediaKernel.getInstance().hangup();
    		}
    		hangupGUI();
    		
    		// notify the running gsm call
    		if (PhoneContext.getContext().getGsmCallState() == PhoneContext.GSM_CALL_STATE_RUNNING) {
    		
    			ViziyooTools.notifyPhoneRunning(this);
    			
    		}
    		
    		///////  activity is not finish => now finished   ///////  
    		if (this.isFinishing() == false)
    		{
    			if (mSimCardDetected)
    			{
    				I6_log.d(TAG, "activity is not finishing => finish");
    				finish();
    			}
    			else
    			{
    				I6_log.d(TAG, "activity is not finishing => stop lib");
    				// hangup and stop lib
    				Phone.getInstance().stop();
    			}
    		}
            else
            {
            	I6_log.d(TAG, "activity is finishing ...");
            }
    	}
    	
    	// new activity closed
		mNewActivityOpen = false;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	I6_log.d(TAG, "onResume called");
    	
    	// handlerGsm is registered on every resume and removed only in onDestroy.
    	PhoneContext.getContext().setGsmHandler(handlerGsm);
    	
    	// reset first time click on remote view
    	mRemoteVideoOneClick_time = -1;
    	
    	// when active
    	ViziyooTools.removeNotifPhoneRunning(this);
    	
    	// The LED follows the kernel's connection state: red when disconnected, green otherwise.
    	// An orange busy state is not restored here.
    	if (MediaKernel.getInstance().isDisconnected() == true)
    	{
    		mImgStatus.setImageResource(R.drawable.led_red);
    	}
    	else
    	{
    		mImgStatus.setImageResource(R.drawable.led_green);
    	}
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		
		I6_log.d(TAG, "onStart called");
		
		FrameLayout camPreview = (FrameLayout) findViewById(R.id.view_frame_local_video);
        FrameLayout remoteVideo = (FrameLayout) findViewById(R.id.view_frame_remote_video);
        
        // The video frames are given to the media kernel on every start and taken back in onStop,
        // so the kernel holds them only between these two callbacks.
        MediaKernel.getInstance().setVideoLayout(camPreview, remoteVideo);        
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		
		I6_log.d(TAG, "onStop called");
		
		MediaKernel.getInstance().resetVideoLayout();
		
		// The library is stopped only if it reports itself initialized.
		if (Phone.getInstance().isInitialized())
        {
			I6_log.d(TAG,"Lib initialized => stopped");
        	Phone.getInstance().stop();
        }
	}
    
    // Handle when physic key is pressed    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
    	// Back is only logged; super then applies the default handling.
    	if( keyCode == KeyEvent.KEYCODE_BACK )
    	{    		
    		I6_log.d(TAG,"Back pressed");
    	}
    	
    	
    	return super.onKeyDown (keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent( final MotionEvent event )
    {    
        // Touches are only logged and passed on to the default handling.
        Log.d(TAG, "onTouchEvent event:  " + event);
        
        event.getAction( );
        
        return super.onTouchEvent (event);
    }
    
    /*
     * Handler INFO
     */
    
    Handler handlerGsm = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) {
    		
    		// Created as a field of the activity, so it is bound to the main thread's looper and
    		// can change views directly.
    		Log.d(TAG,"Rcv msg "+msg.what);
    		
    		switch (msg.what)
    		{
    		// MSG_GSM_HANGUP ends the video session: with a SIM by finishing the activity, otherwise by
    		// going back to the idle screen with the library stopped.
    		case AppliDefines.MSG_GSM_HANGUP:  
    			
    			// Hangs up in both branches, without the idle-state check that the button handler
    			// makes.
    			MediaKernel.getInstance().hangup();
            	
            	if (mSimCardDetected)
        		{
            		GsmVideoActivity.this.finish();
        		}
            	else
            	{
                	hangupGUI();
                	
                	Phone.getInstance().stop();
            	}
    			break;
    			
    		default:
    			break;
    		}
    	}
    };
    
    
    
    /*
     * Activity CallBack
     * 
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Cleared here as well as in onPause because the result arrives after the child screen
    	// closes.
    	mNewActivityOpen = false;
    	
    	I6_log.d(TAG, "onActivityResult: "+requestCode+" resultcode:"+resultCode);
    	// Only results from RemoteNumberActivity are handled. CANCEL and CAMERAFAILED end the
    	// session the same way, while RCVINVITE and CALL enable the stop button.
    	if (requestCode == AppliDefines.ACTIVITY_REQ_CODE_GET_REMOTENUM)
    	{
    		///////////////////////// CANCEL ///////////////////////////
    		if (resultCode == AppliDefines.ACTIVITY_RESULT_CANCEL)
        	{  
    			I6_log.d(TAG, "result code CANCEL");
    			mImgStatus.setImageResource(R.drawable.led_red);
        		
        		if (mSimCardDetected)
    			{
    				GsmVideoActivity.this.finish();
    			}
        		else
        		{
            		hangupGUI();
                	
                    Phone.getInstance().stop();
        		}
        	}
        	
        	///////////////////////// INVITE ///////////////////////////
        	else if (resultCode == AppliDefines.ACTIVITY_RESULT_RCVINVITE)
        	{   
        		// RCVINVITE results carry the caller in the InviteFrom extra, which is passed on
        		// to onInvite.
        		String from = data.getStringExtra("InviteFrom");
        		I6_log.d(TAG, "Invite from "+from);
        		
        		mButHangup.setVisibility(View.VISIBLE);
        		mButHangup.setEnabled(true);
        			
                // toggle speaker
            	if (!PhoneContext.getContext().getMediaKernel().isSpeakerOn()) 
            	{
            		PhoneContext.getContext().getMediaKernel().setSpeakerState(true);
            	} 
            	else 
            	{
            		PhoneContext.getContext().getMediaKernel().setSpeakerState(false);
            	}
            	
            	onInvite(from);
        	}
        	///////////////////////// CONNECTED ///////////////////////////
        	else if (resultCode == AppliDefines.ACTIVITY_RESULT_CALL)
        	{	
        		// toggle speaker
            	if (!PhoneContext.getContext().getMediaKernel().isSpeakerOn()) 
            	{
            		PhoneContext.getContext().getMediaKernel().setSpeakerState(true);
            	} 
            	else 
            	{
            		PhoneContext.getContext().getMediaKernel().setSpeakerState(false);
            	}
            	
            	// A connected call turns the LED green; the invite path leaves the LED as it was.
            	mImgStatus.setImageResource(R.drawable.led_green);
            	mButHangup.setVisibility(View.VISIBLE);
        		mButHangup.setEnabled(true);
        	}
        	
        	///////////////////////// CALL TERM ///////////////////////////
        	else if (resultCode == AppliDefines.ACTIVITY_RESULT_CAMERAFAILED)
        	{       		
        		mImgStatus.setImageResource(R.drawable.led_red);
        		
        		if (mSimCardDetected)
    			{
    				GsmVideoActivity.this.finish();
    			}
        		else
        		{
            		hangupGUI();
                	
                    Phone.getInstance().stop();
        		}
        	}
    	}   	
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is cleared and inflated again each time it opens, so titles and icons follow
        // the current camera and speaker state.
        menu.clear();
        
        getMenuInflater().inflate(R.layout.menu_gsmincall, menu);
    	
        // Each label names the action the item will perform: with the camera on, the item offers
        // to turn it off.
        MenuItem item = (MenuItem)menu.findItem(R.id.opt_camerause);
        if (item != null) 
        {
	        if (MediaKernel.getInstance().isCameraActivated())
	        {
	        	item.setTitle(getString(R.string.labelBut_camoff));
	        	item.setIcon(R.drawable.videocam_off);
	        }
	        else
	        {
	        	item.setTitle(getString(R.string.labelBut_camon));
	        	item.setIcon(R.drawable.videocam);
	        }
        }
		
		item = (MenuItem)menu.findItem(R.id.opt_speaker);
		if (item != null) 
        {
			if (MediaKernel.getInstance().isSpeakerOn())
	        {
	        	item.setTitle(getString(R.string.labelBut_speakeroff));
	        	item.setIcon(R.drawable.speaker_off);
	        }
	        else
	        {
	        	item.setTitle(getString(R.string.labelBut_speakeron));
	        	item.setIcon(R.drawable.speaker);
	        }
        }
		
		// The switch item is removed when the kernel reports fewer than two cameras.
		if (MediaKernel.getInstance().getNumberOfCameras() < 2)
		{
			item = menu.findItem(R.id.opt_switchcamera);
			if (item != null) menu.removeItem(item.getItemId());
		}
		
        return true;
  }
    
    /*
     * Menu
     */
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) 
    {		 
    	// Camera items do nothing before a session starts; the speaker item works at any time.
    	// Unknown ids return false so the default handling can run.
    	boolean ret = true;
    	
    	switch (item.getItemId()) 
		{	    
    	case R.id.opt_camerause: 
    		{
    			if (mVideoStarted)
    			{
    				if (MediaKernel.getInstance().isCameraActivated() == true)
    				{
    					I6_log.d(TAG,"Click camera: desactive Video");
    					MediaKernel.getInstance().desactivateCamera(true);
    				}
    				else
    				{
    					I6_log.d(TAG,"Click camera: active Video");
    					MediaKernel.getInstance().activateCamera();
    				}
    			}
    			break;
    		}
		    	
    	case R.id.opt_switchcamera:
    		{
    			if (mVideoStarted)
    			{
    				// Idle switches the camera without a running session and reports the camera
    				// now in use; a running call switches it during a session. Other states are ignored.
    				if (MediaKernel.getInstance().getState() == MediaKernel.STATE_IDLE)
    				{
    					// A true result means the front camera is now in use, which chooses the
    					// toast text.
    					if (MediaKernel.getInstance().toggleCamera(false) == true)
    					{
    						Toast.makeText(GsmVideoActivity.this, 
    								getString(R.string.msg_change_camera_done)+". "+getString(R.string.msg_front_camera_use), 
    								Toast.LENGTH_SHORT).show();
    					}
    					else
    					{
    						Toast.makeText(GsmVideoActivity.this, 
    								getString(R.string.msg_change_camera_done)+". "+getString(R.string.msg_back_camera_use), 
    								Toast.LENGTH_SHORT).show();
    					}
    				}
    				else if (MediaKernel.getInstance().getState() == MediaKernel.STATE_RUNNING_CALL)
    				{
    					MediaKernel.getInstance().toggleCamera(true);
    				}
    			}
    			break;
    		}    	    	
    		
    	case R.id.opt_speaker:
    		{
    			// A true result means the speaker is now on.
    			if (PhoneContext.getContext().getMediaKernel().setToggleSpeaker() == true)
    			{
    				Toast.makeText(GsmVideoActivity.this,getString(R.string.msg_speaker_activated), Toast.LENGTH_SHORT).show();
    			}
    			else
    			{
    				Toast.makeText(GsmVideoActivity.this,getString(R.string.msg_speaker_deactivated), Toast.LENGTH_SHORT).show();
    			}
    			break;
    		} 	
    	
		default: 
			{
			
				ret = false;
			}
    	}
    	
    	return ret;
    }
    
    /*
     * 
     * Lib callback
     * 
     **/
    
	@Override
	public Dialog onCreateDialog(int dialogId)
	{
		// Builds the info popup from alertInfo_title and alertInfo_msg. For any other id it
		// returns the last built dialog, which may be null.
		I6_log.d(TAG, "onCreateDialog id "+dialogId);


		switch(dialogId)
		{
		case DEFAULT_DIALOG: 
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

				alertBuilder.setTitle(alertInfo_title);
				I6_log.d(TAG, "create popup "+alertInfo_msg);
				alertBuilder.setMessage(alertInfo_msg);
				
				alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
				alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {							
					public void onClick(DialogInterface dialog, int which) {
						// Ok closes the popup. When an abort was requested it also finishes the
						// activity, which then goes through onPause's hang-up path.
						dismissDialog(DEFAULT_DIALOG);
						
						// close the activity when an abort was requested
						if (abort_requested) 
						{	
							I6_log.d(TAG, "Abort requested. Finish activity");
							GsmVideoActivity.this.finish();
						}
					}
				});
	                    
				dialog = alertBuilder.create();

				break;
			}
		}
		return dialog;
	}
	
	@Override
	public void onAbort(int code, String cause)
	{
		I6_log.d(TAG, "onAbort code "+code+" cause "+cause);
		
		// The abort flag is set in every case, but the popup appears only while isLibConnected
		// reports false.
		abort_requested = true;
		
		// show explanation abort during libphone starting
		if (isLibConnected() == false)
		{
			alertInfo_msg = getString(R.string.msg_cnx_failed);
			alertInfo_title = getString(R.string.title_alert_info);
			if (dialog!=null)
			{
		        if (dialog.isShowing()) dismissDialog(DEFAULT_DIALOG);
			}
		
			showDialog(DEFAULT_DIALOG);
		}
	}
	    
    @Override
    public void onCancelled()
    {	
    	I6_log.d(TAG, "onCancelled called");
    	
    	// Closes the current dialog only while the kernel is ringing, and drops the reference so
    	// later checks skip it.
    	if (this.dialog!=null)
    	{
	    	if ((this.dialog.isShowing()) && (MediaKernel.getInstance().getState() == MediaKernel.STATE_RINGING))
	    	{
	    		this.dialog.dismiss();
	    		this.dialog = null;
	    	}
    	}
    }
         
    @Override
    public void onHangup() {
    	
    	I6_log.d(TAG, "onHangup called");
    	
    	if (this.dialog!=null)
    	{
    		if (dialog.isShowing() && MediaKernel.getInstance().getState() == MediaKernel.STATE_RINGING) {
    			this.dialog.dismiss();
    			this.dialog = null;
    		}
    	}
    	
    	// relaunch the remote number screen
    	mNewActivityOpen = true;
        // After a hangup the number screen opens again for another call; the flag set just before
        // keeps onPause from ending the session.
        Intent in = new Intent(this, RemoteNumberActivity.class);
        startActivityForResult(in, AppliDefines.ACTIVITY_REQ_CODE_GET_REMOTENUM);
        
    }
    
    @Override
    public void onInvite(String from)
    {
    	I6_log.d(TAG, "onInvite from "+from);
    }
       
    @Override
    public void onDisconnected() {
    	I6_log.d(TAG, "onDisconnected called");
    	
    	// A lost server connection ends the session locally and resets the GUI. It also shows a
    	// popup whose Ok finishes the activity, because abort_requested is set.
    	MediaKernel.getInstance().hangup();
    	hangupGUI();
    	
    	alertInfo_msg = getString(R.string.msg_disconnect_from_server);
		alertInfo_title = getString(R.string.title_alert_info);
		if (dialog!=null)
    	{
	        if (dialog.isShowing()) dismissDialog(DEFAULT_DIALOG);
    	}
		abort_requested = true;
		showDialog(DEFAULT_DIALOG);
		
    	mImgStatus.setImageResource(R.drawable.led_red);
    }
    
    @Override
    public void onConnected() {
    	I6_log.d(TAG, "onConnected called");
    	// change signal strenth icon
		mImgStatus.setImageResource(R.drawable.led_green);
    }
    
	@Override
	public void onEventTEXT(String text) 
	{
		// Text and DTMF events are shown as toasts; registration and application events are only
		// logged.
		Toast.makeText(GsmVideoActivity.this,  "Receive text: "+text, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onEventDTMF(String dtmf) 
	{
		I6_log.d(TAG, "onEventDTMF: default traitment: dtmf="+dtmf);
		Toast.makeText(GsmVideoActivity.this, "Receive DTMF: "+dtmf, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onEventREGISTERED(String userid) 
	{
		I6_log.d(TAG, "onEventREGISTERED: default traitment: userid="+userid);
	}
	
	@Override
	public void onEventUNREGISTERED(String userid) 
	{
		I6_log.d(TAG, "onEventUNREGISTERED: default traitment: userid="+userid);
	}
	 
	@Override
	public void onEventAPPLI(String text) 
	{
		I6_log.d(TAG, "onEventAPPLI: default traitment: text="+text);
	}
	  
	@Override
	public void onEventNetworkBusy() 
	{
    	// Orange shows a busy network until onEventNetworkNormalBack; hangupGUI also clears the
    	// busy flag.
    	mImgStatus.setImageResource(R.drawable.led_orange);
    
    	mNetworkBusy = true;
	}
	  
	// network back to normal: led follows the connection state
	@Override
	public void onEventNetworkNormalBack() 
	{
		mNetworkBusy = false;
		if (MediaKernel.getInstance().isDisconnected() == true)
    	{
    		mImgStatus.setImageResource(R.drawable.led_red);
    	}
    	else
    	{
    		mImgStatus.setImageResource(R.drawable.led_green);
    	}
	}
	
	//
	// SET / GET phone param
	//
	@Override
	public void onGetConfig(String key)
	{
		// Both config callbacks pass the key-list string resource to ViziyooTools. They use
		// mSharedPrefs, which stays null until startVideo has run.
		ViziyooTools.getConfig(mSharedPrefs, key, this.getString(R.string.prefKeyList));
	}

	@Override
	public void onSetConfig(String key, String value)
	{
		ViziyooTools.setConfig(mSharedPrefs, key, value, this.getString(R.string.prefKeyList));
	}
	
	/**
	 * Maps LED_GREEN, LED_RED and LED_ORANGE to their drawables; any other value only logs an
	 * error.
	 */
	public void setStatusLed(int status) {
		if (status == LED_GREEN) {
			mImgStatus.setImageResource(R.drawable.led_green);
		} else if (status == LED_RED) {
			mImgStatus.setImageResource(R.drawable.led_red);
		} else if (status == LED_ORANGE) {
			mImgStatus.setImageResource(R.drawable.led_orange);
		} else {
			Log.e(TAG, "Unknown LED " + status);
		}
	}
}
