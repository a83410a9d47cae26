/*
 * Gives the application one singleton entry point to the phone: the native libraries load when the
 * class is first used, and the constructor links the configuration singleton into PhoneContext.
 * The expected order is setAndroidAppContext, then initialize, which stores the credentials,
 * application name, versions and trace level, and then start, which checks the network and then
 * initializes and starts the MediaKernel singleton. Most other methods forward to MediaKernel and
 * turn its return code into true only for RETCODE_OK. destroy tears down kernel, configuration and
 * context and clears the instance, so the next getInstance builds a fresh Phone.
 */
package org.cyvaza.libi6net_phone;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.FrameLayout;

import org.cyvaza.jni.ffphone.libffphone;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.libi6net_phone.tools.LoggerDebug;

/**
 * Phone object used for all communication processing .
 * <p/>
 */
public class Phone {

    private static String TAG = Phone.class.getCanonicalName();

    /**
     * Load library at startup
     */
    static {
        // If either library fails to load, the UnsatisfiedLinkError makes class initialization
        // fail, and no Phone can be created.
        System.loadLibrary("i6net_phone");
        System.loadLibrary("i6net_wrapperjava");
    }

    /**
     * getState hands back MediaKernel's value unchanged, so these codes are only labels for
     * comparing against it.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_RUNNING_CALL = 1;
    public final static int STATE_RINGING = 2;
    public final static int STATE_CALLING = 3;
    public final static int STATE_DISCONNECTED = 4;

    /**
     * Created lazily by getInstance and reset to null by destroy, which are the only places it is
     * assigned.
     */
    private static Phone mInstance = null;

    /**
     * start passes this value to MediaKernel.initialize, so initialize must run before start for
     * any level other than LEVEL_ERROR to apply.
     */
    private int traceLevel = I6netDefines.LEVEL_ERROR;
    /**
     * Applied to LoggerDebug only inside initialize, so setDebugModeComment must be called first
     * to have any effect.
     */
    private String mDebugModeComment = "";

    /**
     * Constructor
     * </p>
     */
    private Phone() {
        super();

        I6_log.d(TAG, "CTOR");

        I6_log.d(TAG, "Create MediaKernel");

        I6_log.d(TAG, "Android MODEL        : " + android.os.Build.MODEL);
        I6_log.d(TAG, "        MANUFACTURER : " + android.os.Build.MANUFACTURER);
        I6_log.d(TAG, "        VERSION      : " + android.os.Build.VERSION.RELEASE + " sdk " + android.os.Build.VERSION.SDK_INT + " code "
                + android.os.Build.VERSION.CODENAME);
        I6_log.d(TAG, "        BRAND        : " + android.os.Build.BRAND);
        I6_log.d(TAG, "        DEVICE       : " + android.os.Build.DEVICE);
        I6_log.d(TAG, "        DISPLAY      : " + android.os.Build.DISPLAY);
        I6_log.d(TAG, "        HOST         : " + android.os.Build.HOST);
        I6_log.d(TAG, "        ID           : " + android.os.Build.ID);
        I6_log.d(TAG, "        BOARD        : " + android.os.Build.BOARD);
        I6_log.d(TAG, "        PRODUCT      : " + android.os.Build.PRODUCT);
        I6_log.d(TAG, "        TYPE         : " + android.os.Build.TYPE);

        I6_log.d(TAG, "Create Configuration");
        // Each new Phone, including one built after destroy, links the configuration singleton
        // into PhoneContext again.
        PhoneContext.getContext().setPhoneConf(PhoneConfiguration.getInstance());
    }

    /**
     * The static field keeps the instance reachable, so the collector can finalize it only after
     * destroy has cleared mInstance and no other reference remains.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        I6_log.e(TAG, "finalyse called !");
        stop();

    }

    /**
     * Get Singleton instance
     *
     * @return Phone as Singleton
     */
    public static Phone getInstance() {
        // The first call runs the constructor; later calls return the same object until destroy
        // sets mInstance back to null.
        if (mInstance == null) {
            mInstance = new Phone();
        }
        return mInstance;
    }

    /**
     * Always returns RETCODE_OK, even when the package lookup fails, so a caller cannot tell from
     * the result whether the versions were recorded.
     */
    public int initialize(String appliName, String packageName, String pseudo, String password, int traceLevel) {

        PhoneConfiguration.getInstance().setPseudo(pseudo);
        PhoneConfiguration.getInstance().setPassword(password);
        PhoneConfiguration.getInstance().setAppName(appliName);
        // get application version
        this.traceLevel = traceLevel;
        PackageInfo pInfo = null;
        try {
            // Needs the Android context set earlier through setAndroidAppContext; any exception
            // here, including a null context, is caught, so the lookup fails without stopping the
            // method.
            pInfo = PhoneContext.getContext().getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Log.e(TAG, "Enable to get pkg info from " + packageName + ":" + e.getMessage());
        }
        // If the lookup failed, both the application version and the library version stay unset.
        if (pInfo != null) {
            Phone.getInstance().getConfig().setAppVersion(pInfo.versionName, pInfo.versionCode);
            // getLibraryVersion ignores its argument, so passing null still yields VERSION_NAME.
            Phone.getInstance().getConfig().setLibVersion(getLibraryVersion(null));
        }
        if (PhoneConfiguration.getInstance().isGenDebugFile()) {
            // The debug file starts only when the configuration asks for it, and the comment is
            // set just after it starts.
            LoggerDebug.start(appliName, packageName, pseudo);
            LoggerDebug.setComment(mDebugModeComment);
        }

        return I6netDefines.RETCODE_OK;
    }

    public int start() {
        // Starts as an error, so only a successful kernel initialize and start turns it into OK;
        // for example, network up and initialize true but kernel start failing still returns
        // RETCODE_ERROR.
        int ret = I6netDefines.RETCODE_ERROR;

        // check if network is available
        if (!MediaKernel.getInstance().isNetworkAvailable()) {
            // Returning here means the kernel is neither initialized nor started when there is no
            // network.
            I6_log.d(TAG, "Network not available. Can't connect");
            return I6netDefines.RETCODE_NO_NETWORK;
        } else if (MediaKernel.getInstance().initialize(traceLevel)) {
            // start kernel
            if (MediaKernel.getInstance().start() == I6netDefines.RETCODE_OK) {
                ret = I6netDefines.RETCODE_OK;
            }
        } else {
            I6_log.d(TAG, "failed to initialize lib!");
        }
        return ret;
    }

    public int stop() {
        // Starts as OK and becomes an error only when an existing kernel fails to stop; the branch
        // without a kernel always returns OK.
        int ret = I6netDefines.RETCODE_OK;
        if (MediaKernel.isInstanciate()) {

            if (MediaKernel.getInstance().stop() == I6netDefines.RETCODE_OK) {
                // On a failed kernel stop the debug logger keeps running.
                if (PhoneConfiguration.getInstance().isGenDebugFile()) {
                    LoggerDebug.stop();
                }
                I6_log.d(TAG, "Phone Stopped!");
            } else {
                I6_log.d(TAG, "failed to stop lib!");
                ret = I6netDefines.RETCODE_ERROR;
            }
        } else {
            I6_log.e(TAG, "Kernel not instanciate => release it");
            // Even without a kernel, release is called and the debug logger is stopped, so both
            // paths end logging.
            MediaKernel.release();
            if (PhoneConfiguration.getInstance().isGenDebugFile()) {
                LoggerDebug.stop();
            }
        }
        return ret;
    }

    public void setDebugModeComment(String mDebugModeComment) {
        this.mDebugModeComment = mDebugModeComment;
    }

    /**
     * @return is library initialized
     */
    public boolean isInitialized() {
        return MediaKernel.getInstance().isInitialized();
    }

    /**
     * @return is library successfuly started
     */
    public boolean isStarted() {
        return MediaKernel.getInstance().isStarted();
    }

    /**
     * Completely destroy phone
     *
     * @return ok or error code
     */
    public int destroy() {
        // Always returns RETCODE_OK. Teardown runs kernel, configuration, then context, and
        // clearing mInstance last lets the next getInstance rebuild everything.
        int res = I6netDefines.RETCODE_OK;
        // destroy kernel
        getMediaKernel().destroy();
        // destroy config
        PhoneConfiguration.getInstance().destroy();
        // destroy context
        PhoneContext.getContext().destroy();
        mInstance = null;
        return res;
    }

    public int getState() {
        return MediaKernel.getInstance().getState();
    }

    public PhoneConfiguration getConfig() {
        return PhoneConfiguration.getInstance();
    }

    public boolean dial(String idToCall) {
        // Any kernel code other than RETCODE_OK becomes false, so the callers of this method and
        // the similar ones below cannot tell error codes apart.
        return (MediaKernel.getInstance().dial(idToCall) == I6netDefines.RETCODE_OK) ? true : false;
    }

    public boolean hangup() {
        return (MediaKernel.getInstance().hangup() == I6netDefines.RETCODE_OK) ? true : false;
    }

    public boolean accept() {
        return (MediaKernel.getInstance().accept() == I6netDefines.RETCODE_OK) ? true : false;

    }

    public boolean sendDTMF(String dtmfVal) {
        return (MediaKernel.getInstance().sendDTMF(dtmfVal) == I6netDefines.RETCODE_OK) ? true : false;

    }

    public boolean sendWarning(String toRegistrar) {
        return (MediaKernel.getInstance().sendWarning(toRegistrar) == I6netDefines.RETCODE_OK) ? true : false;

    }

  
    public boolean sendText(String sTextMsg, String sDomain) {
        return (MediaKernel.getInstance().sendText(sTextMsg, sDomain) == I6netDefines.RETCODE_OK) ? true : false;
    }

    public void startRingTone() {
        MediaKernel.getInstance().startRingTone();

    }

    public void stopRingTone() {
        MediaKernel.getInstance().stopRingTone();
    }

    public void disconnect() {
        MediaKernel.getInstance().disconnect();
    }

    public void reconnect() {
        MediaKernel.getInstance().reconnect();
    }

    public boolean isDisconnected() {
        return MediaKernel.getInstance().isDisconnected();
    }

    public void setCalledNumber(String calledNumber) {
        MediaKernel.getInstance().setCalledNumber(calledNumber);
    }

    public Context getAndroidAppliContext() {
        return PhoneContext.getContext().getAppContext();
    }

    public PhoneContext getContext() {
        return PhoneContext.getContext();
    }

    public boolean sendGetUserStatus(String userName) {
        // Sends a single function string naming the user twice; for user u1 it is
        // "GetStatus:u1|RTMPCONNECTION(ip,u1)". The name is inserted as given.
        return (MediaKernel.getInstance().sendAsteriskFunction("GetStatus:" + userName
                + "|RTMPCONNECTION(ip," + userName + ")") == I6netDefines.RETCODE_OK) ? true : false;
    }

    public void setVideoLayout(FrameLayout preview, FrameLayout remote) {
        MediaKernel.getInstance().setVideoLayout(preview, remote);
    }

    public MediaKernel getMediaKernel() {
        return MediaKernel.getInstance();
    }

    public void setAndroidAppContext(Context appliContext) {
        // Must be called before initialize, which reads the package manager through this context.
        PhoneContext.getContext().setAppContext(appliContext);
    }

    public int setDefaultBckgrdCanvasColor(int color) {
        // Returns PhoneContext's result code unchanged.
        return PhoneContext.getContext().setDefaultBckgrdCanvasColor(color);
    }

    public void forceFree() {
        // The camera is released first, while the kernel still exists, and destroy then tears
        // everything down.
        MediaKernel.getInstance().releaseCamera();
        destroy();
    }

    public void setApplicationParam(String strKey, String strValue) {
        // Stored in PhoneContext, so the values are cleared when destroy destroys the context.
        PhoneContext.getContext().addAppParam(strKey, strValue);
    }

    public String getApplicationParam(String key) {
        return PhoneContext.getContext().getAppParam(key);
    }

    public void activateCamera() {
        MediaKernel.getInstance().activateCamera();
    }

    /**
     * disable camera => send black background during call
     *
     * @param setBackGrd to true to set background view
     */
    public void desactivateCamera(boolean setBackGrd) {
        MediaKernel.getInstance().desactivateCamera(setBackGrd);
    }

    public void activateMicrophone() {
        MediaKernel.getInstance().activateMicrophone();
    }

    public void deactivateMicrophone() {
        // Forwards to the kernel's desactivateMicrophone.
        MediaKernel.getInstance().desactivateMicrophone();
    }

    public void switchCamera(boolean bOnPhone) {
        // The flag goes straight to the kernel's toggleCamera.
        MediaKernel.getInstance().toggleCamera(bOnPhone);
    }

    public boolean setSpeakerState(boolean state) {
        // Unlike the call methods above, the kernel's boolean is returned as is.
        return MediaKernel.getInstance().setSpeakerState(state);
    }

    public boolean getSpeakerState() {
        return MediaKernel.getInstance().isSpeakerOn();
    }

    public String getLibraryVersion(Context context) {
        // The context argument is not used; the version is the constant VERSION_NAME.
        return I6netPhoneDefines.VERSION_NAME;
    }

    public void resetVideoLayout() {
        MediaKernel.getInstance().resetVideoLayout();
    }

    /**
     * allow set dynamic parameter
     *
     * @return result code
     */
    public int setDynamicIntParam(int code, int param) {
        // The kernel's code is returned as is, not turned into a boolean.
        return MediaKernel.getInstance().setDynamicIntParam(code, param);
    }

    public int getMicroVolume() {
        // Volume calls go straight to the native libffphone functions and do not pass through
        // MediaKernel.
        return libffphone.ffphone_get_mic_volume();
    }

    public void setMicroVolume(int volume) {
        libffphone.ffphone_set_mic_volume(volume);
    }

}
