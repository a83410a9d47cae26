package org.cyvaza.libi6net_phone;

import android.graphics.ImageFormat;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cyvaza.jni.ffphone.AVFormatParameters;
import org.cyvaza.jni.ffphone.AVRational;
import org.cyvaza.jni.ffphone.AVSampleFormat;
import org.cyvaza.jni.ffphone.PixelFormat;
import org.cyvaza.jni.ffphone.stMediaConfig;
import org.cyvaza.jni.ffphone.stMediaOptions;
import org.cyvaza.jni.ffphone.stPhoneConfig;
import org.cyvaza.libi6net_phone.tools.I6_log;

/**
 * This singleton give access to all the different settings of the different
 * media (Audio, Video, Microphone, etc.).
 * <p>
 * Target performance must be set from this class. FPS, bitrate, best cam input
 * image can be find in this class.
 * </p>
 */
public class PhoneConfiguration {
	/* TAG to display */
	private static final String TAG = PhoneConfiguration.class
			.getCanonicalName();
	/*Default server to use, when set by app is empty*/
	public static final String DEFAULT_RTMP_SERVER = "rtmp://demo.phonehost.example";
	public static final int DEFAULT_QCIF_WIDTH = 176;
	public static final int DEFAULT_QCIF_HEIGTH = 144;
	public static final int DEFAULT_CIF_HEIGTH = 288;
	public static final int DEFAULT_CIF_WIDTH = 352;

	public static final boolean DEFAULT_USE_AUDIO = true;
    public static final boolean DEFAULT_USE_VIDEO = true;
    public static final boolean DEFAULT_USE_CAMERA = false;
    public static final boolean DEFAULT_USE_MICROPHONE = true;
    public static final int DEFAULT_SAMPLERATE = 8000;
	public static final int DEFAULT_FPS = 10;
	public static final int DEFAULT_BITRATE = 250;

	/* Media configuration objects */
	private stMediaOptions audio_rtmp = new stMediaOptions();
	private stMediaOptions video_rtmp = new stMediaOptions();
	private stMediaOptions audio_in = new stMediaOptions();
	private stMediaOptions audio_out = new stMediaOptions();
	private stMediaOptions video_in = new stMediaOptions();
	private stMediaOptions video_out = new stMediaOptions();
	private stMediaConfig cfgAudio = new stMediaConfig();
	private stMediaConfig cfgVideo = new stMediaConfig();

	/**
	 * global config for the phone Set from number to configure the different
	 * needed customer configs.
	 * 
	 */
	private stPhoneConfig phone_cfg = new stPhoneConfig();
	/* Singleton configuration reference */
	private static PhoneConfiguration instance;

	// RTMP server uri
	private String uri = DEFAULT_RTMP_SERVER;
	/** Number ID of rtmp user */
	private String pseudo = "";
	/** Password of the number */
	private String password = "";
	/** Android camera preview image format */
	private int androidVideoFmt = ImageFormat.NV21;

	// Camera res defined by default
	private int mWidth = DEFAULT_QCIF_WIDTH; // Requested camera width
	private int mHeight = DEFAULT_QCIF_HEIGTH; // Requested camera height

	private int mDefWidthPlayer = DEFAULT_QCIF_WIDTH;
	// Play size for rtmp ad in configuration
	private int mDefHeighPlayer = DEFAULT_QCIF_HEIGTH;

	// Since the image took by camera is not in real size here are the
	// real size expected by the camera parameters (fps, picture size, etc.)
	private int mPreviewWidth = DEFAULT_QCIF_WIDTH;
	private int mPreviewHeight = DEFAULT_QCIF_HEIGTH;

	private int mFps = DEFAULT_FPS;
	private int mBitRate = DEFAULT_BITRATE;

	/**
	 * Connection timeout value in ms (only peer side for now)
	 */
	private int timeoutConnection = I6netPhoneDefines.CONNECTION_TIMEOUT;
	private boolean mGenDebugFile = false;
	/**
	 * Call timeout value in ms
	 */
	private int timeoutCall = I6netPhoneDefines.CALL_TIMEOUT;

	// How time we ask if native is alive
	private int mWatchDogFrequency = I6netDefines.WATCH_DOG_FREQ;
	// How time we are ok without any answers from c side
	private int mWatchDogTimeout = I6netDefines.WATCH_DOG_TIMEOUT;

	private boolean mUseNativeAEC = false;
	// Microphone type to use
	private String mMicroType = "aecemb";
	private int mAudioVolume = 2500;
	// Default image to use as remote for display before video received
	private int mRemoteDefaultDrawable = 0;

	private int bestWidth, bestHeigth;

	/** Private constructor to force singleton implementation */
	private PhoneConfiguration() {
		// Default configuration
		I6_log.d(TAG, "CTOR configuration");

		// The stMediaOptions must be attached to cfgAudio before setAudioChannels, which reads
		// them back through cfgAudio.getIn(), getOut() and getRtmp().
		cfgAudio.setIn(audio_in);
		cfgAudio.setOut(audio_out);
		cfgAudio.setRtmp(audio_rtmp);
		setAudioChannels(AudioFormat.CHANNEL_IN_MONO);

		// The sample rate must be set before audio_rtmp_init, which copies the input rate onto the
		// RTMP path.
		setSplRate(DEFAULT_SAMPLERATE);
		setAndroidAudioSampleFmt(AudioFormat.ENCODING_PCM_16BIT);

		// Audio codec used for sending on rtmp
		// By default PCM 16bits
		setRtmpAudioCodec(I6netPhoneDefines.CODEC_LINEAR_16B);

		// The video options are filled before they are attached to cfgVideo. setPictureSize below
		// then reads video_rtmp params, so it must come after video_rtmp_init.
		video_in_init();
		video_out_init();
		// audio_rtmp_init installs a new params object on the RTMP path, so it is always mono here
		// whatever setAudioChannels set before.
		audio_rtmp_init();
		video_rtmp_init();
		cfgVideo.setIn(video_in);
		cfgVideo.setOut(video_out);
		cfgVideo.setRtmp(video_rtmp);

		setPictureSize(DEFAULT_QCIF_WIDTH, DEFAULT_QCIF_HEIGTH);

		// Manage the default audio volume for samsung tab2
		if (PhoneContext.getContext().getSDKVersion() >= 11 && Build.MANUFACTURER.equalsIgnoreCase("samsung")
				&& Build.MODEL.equalsIgnoreCase("GT-P5100")) { 
			mAudioVolume = 2500;
		} else {
			mAudioVolume = 0;
		}

		// Runs last because it reads mAudioVolume and mMicroType, which are set above.
		phone_cfg_init();
		I6_log.d(TAG, "config created");
	}

	/** Singleton constructor */
	public static PhoneConfiguration getInstance() {
		// Created lazily on the first call. After destroy() the next call builds a fresh instance
		// with all defaults.
		if (instance == null) {
			instance = new PhoneConfiguration();
		}
		return instance;
	}

	/** Destroy singleton before auto destruction */
	public void destroy() {
		// Only the static reference is cleared; callers that still hold this object keep using it.
		if (instance != null) {
			instance = null;
		}
	}

	/** Pseudo number used to login on an account */
	public boolean setPseudo(String pseudo) {
		I6_log.d(TAG, "Add rtmp id " + pseudo);
		this.pseudo = pseudo;
		phone_cfg.setUserid(pseudo);
		return true;
	}

	/** Pseudo number used to login on an account */
	public String getPseudo() {
		return pseudo;
	}

	/** Password to authenticate on account */
	public String getPassword() {
		return password;
	}

	/** Password to authenticate on account */
	public void setPassword(String password) {
		I6_log.d(TAG, "Add rtmp password");
		this.password = password;
		phone_cfg.setPasswd(password);
	}

	/**
	 * Initialize the FFMPEG structure with the current values.
	 */
	private void video_in_init() {
		AVRational tim_b = new AVRational();
		tim_b.setDen(mFps);
		tim_b.setNum(1);

		AVFormatParameters p = new AVFormatParameters();
		p.setWidth(mWidth);
		p.setHeight(mHeight);
		p.setTime_base(tim_b);
		p.setPix_fmt(PixelFormat.PIX_FMT_NV21);

		androidVideoFmt = ImageFormat.NV21;
		//Set the mediaments type.
		video_in.setVcodec("rawvideo");
		video_in.setFormat("video4linux2");
        //Set properties required by mediaments type.
		video_in.setParams(p);
		video_in.setBit_rate(mBitRate);
	}

	/**
	 * Initialize the FFMPEG structure with the current values.
	 */
	private void audio_rtmp_init() {
		AVFormatParameters p = new AVFormatParameters();
		p.setChannels(1);
        //RTMP uses the same sample rate as the recording path
		p.setSample_rate(cfgAudio.getIn().getParams().getSample_rate());
		
		cfgAudio.getRtmp().setParams(p);
		
		//Audio codec used for sending on rtmp
		// By default PCM 16bits
		setRtmpAudioCodec(I6netPhoneDefines.CODEC_LINEAR_16B);
		I6_log.d(TAG, "audio_rtmp_init: " + cfgAudio.getRtmp().getAcodec() + " ch=" + p.getChannels() 
				      + " rate=" + p.getSample_rate() + " fmt=" + cfgAudio.getRtmp().getSample_fmt());
	}

	/**
	 * Specify the codec to use for audio stream on broker side (server)
	 * @param audioCodec is the name of the codec: pcm_mulaw, pcm_alaw, libspeex or pcm_s16le
	 */
	public void setRtmpAudioCodec(String audioCodec) {
		// Every codec is fed 16-bit signed samples. Unknown names fall back to pcm_s16le, and a
		// null name throws NullPointerException.
		if (audioCodec.equalsIgnoreCase(I6netPhoneDefines.CODEC_MULAW)) {
			cfgAudio.getRtmp().setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_S16);
			cfgAudio.getRtmp().setAcodec(I6netPhoneDefines.CODEC_MULAW);
		} else if (audioCodec.equalsIgnoreCase(I6netPhoneDefines.CODEC_ALAW)) {
			cfgAudio.getRtmp().setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_S16);
			cfgAudio.getRtmp().setAcodec(I6netPhoneDefines.CODEC_ALAW);
		} else if (audioCodec.equalsIgnoreCase(I6netPhoneDefines.CODEC_SPEEX)) {
			cfgAudio.getRtmp().setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_S16);
			cfgAudio.getRtmp().setAcodec(I6netPhoneDefines.CODEC_SPEEX);
		} else {
			if (!audioCodec.equalsIgnoreCase(I6netPhoneDefines.CODEC_LINEAR_16B)) {
				I6_log.e(TAG, "setRtmpAudioCodec: unsupported audio codec "
						+ audioCodec + ". Set default PCM_S16le");
			}

			cfgAudio.getRtmp().setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_S16);
			cfgAudio.getRtmp().setAcodec(I6netPhoneDefines.CODEC_LINEAR_16B);
		}

		I6_log.e(TAG, "RTMP codec set to " + cfgAudio.getRtmp().getAcodec());
	}

	/**
	 * Specify the codec to use for video stream on broker side (server)
	 * @param videoCodec is the type of the codec to use between h264 and sorenson
	 */
	public void setRtmpVideoCodec(String videoCodec) {
		// Both branches give the same flv settings, so the argument only affects what is logged.
		if (videoCodec.equalsIgnoreCase(I6netPhoneDefines.CODEC_H264)) {
			video_rtmp.setVcodec("flv");
			video_rtmp.setFormat("flv");
		} else {
			if (!videoCodec.equalsIgnoreCase(I6netPhoneDefines.CODEC_SORENSON)) {
				I6_log.e(TAG, "setRtmpAudioCodec: unsupported audio codec "
						+ videoCodec + ". Set default SORENSON");
			}

			video_rtmp.setVcodec("flv");
			video_rtmp.setFormat("flv");
		}

		cfgVideo.setRtmp(video_rtmp);

		I6_log.e(TAG, "RTMP codec set to " + cfgVideo.getRtmp().getVcodec());
	}

	/**
	 * Modify the channel configuration for the 3 audio path
	 * @param audioConfig is the mono or stereo configuration, as an Android
	 * AudioFormat channel constant
	 */
	public void setAudioChannels(int audioConfig) {
		AVFormatParameters p;
		audio_in = cfgAudio.getIn();
		p = audio_in.getParams();
		// The input and RTMP paths compare against CHANNEL_IN_STEREO, the output path against
		// CHANNEL_OUT_STEREO. Any other value means mono.
		if (audioConfig == AudioFormat.CHANNEL_IN_STEREO) {
			p.setChannels(2);
			I6_log.e(TAG, "Set channels STEREO");
		} else {
			p.setChannels(1);
			I6_log.e(TAG, "Set channels MONO");
		}
		
		audio_in.setParams(p);
		cfgAudio.setIn(audio_in);

		audio_out = cfgAudio.getOut();
		p = audio_out.getParams();
		if (audioConfig == AudioFormat.CHANNEL_OUT_STEREO) {
			p.setChannels(2);
		} else {
			p.setChannels(1);
		}
		audio_out.setParams(p);
		cfgAudio.setOut(audio_out);
		
		audio_rtmp = cfgAudio.getRtmp();
		p = audio_rtmp.getParams();
		if (audioConfig == AudioFormat.CHANNEL_IN_STEREO) {
			p.setChannels(2);
			I6_log.e(TAG, "Set channels STEREO");
		} else {
			p.setChannels(1);
			I6_log.e(TAG, "Set channels MONO");
		}
		
		audio_rtmp.setParams(p);
		cfgAudio.setRtmp(audio_rtmp);
	}

	/**
     * Get the Android channel configuration for the recording path.
     * @return AudioFormat.CHANNEL_IN_STEREO or AudioFormat.CHANNEL_IN_MONO
     */
	public int getAndroidAudioInChannels() {
		return cfgAudio.getIn().getParams().getChannels() == 2 ? 
				AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
	}

	/**
     * Get the Android channel configuration for the playback path.
     * @return AudioFormat.CHANNEL_OUT_STEREO or AudioFormat.CHANNEL_OUT_MONO
     */
	public int getAndroidAudioOutChannels() {
		return cfgAudio.getOut().getParams().getChannels() == 2 ? 
				AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
	}

	public int getAndroidAudioSampleFmt() {
		// Any sample format other than S16 is reported as 8-bit PCM.
		return cfgAudio.getIn().getSample_fmt() == AVSampleFormat.AV_SAMPLE_FMT_S16 ? 
				AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
	}

	protected void setAndroidAudioSampleFmt(int fmt) {
		// Any value other than ENCODING_PCM_16BIT selects unsigned 8-bit with mu-law on both the
		// input and output paths.
		if (fmt == AudioFormat.ENCODING_PCM_16BIT) {
			audio_in.setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_S16);
			audio_in.setAcodec(I6netPhoneDefines.CODEC_LINEAR_16B);
			audio_out.setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_S16);
			audio_out.setAcodec(I6netPhoneDefines.CODEC_LINEAR_16B);
			I6_log.d(TAG, "Set sample fmt 16bits");
		} else {
			audio_in.setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_U8);
			audio_in.setAcodec(I6netPhoneDefines.CODEC_MULAW);
			audio_out.setSample_fmt(AVSampleFormat.AV_SAMPLE_FMT_U8);
			audio_out.setAcodec(I6netPhoneDefines.CODEC_MULAW);
			I6_log.d(TAG, "Set sample fmt 8bits");
		}

		cfgAudio.setIn(audio_in);
		cfgAudio.setOut(audio_out);
	}

	private void video_rtmp_init() {
		AVRational tim_b = new AVRational();
		tim_b.setDen(mFps);
		tim_b.setNum(1);

		AVFormatParameters p = new AVFormatParameters();
		p.setWidth(mWidth);
		p.setHeight(mHeight);
		p.setTime_base(tim_b);

		p.setPix_fmt(PixelFormat.PIX_FMT_YUV420P);

		setRtmpVideoCodec(I6netPhoneDefines.CODEC_SORENSON);
		video_rtmp.setParams(p);
		video_rtmp.setBit_rate(mBitRate);
	}

	private void video_out_init() {
		AVRational tim_b = new AVRational();
		tim_b.setDen(mFps);
		tim_b.setNum(1);

		AVFormatParameters p = new AVFormatParameters();
		p.setWidth(mDefWidthPlayer);
		p.setHeight(mDefHeighPlayer);
		p.setTime_base(tim_b);

		// Since the PIX_FMT_RGB565LE is used by default for display,
		// aeim take care to convert C image into PIX_FMT_RGB565LE before send it
		// to the IHM to avoid Java convert the image
		p.setPix_fmt(PixelFormat.PIX_FMT_RGB565LE);
		video_out.setVcodec("flv");
		video_out.setFormat("flv");
		video_out.setParams(p);
		video_out.setBit_rate(mBitRate);
	}

	/**
	 * This global configuration is dedicated to other library like i6screen
	 * This configuration is not a specific configuration for IHM, the C IHM
	 * aeim does not set value from this sub_structure
	 */
	private void phone_cfg_init() {
        // By default audio and video enabled
		phone_cfg.setAudio_use(1);
		// phone_cfg flags are ints for the native struct: 1 means on, 0 means off.
		phone_cfg.setVideo_use(1);

        // Microphone is used by default
		phone_cfg.setMicro_state(1);
        // Camera is not used by default
		phone_cfg.setCamera_state(0);

        // Since it can not be < 0 avoid threshold
		phone_cfg.setRtmp_audio_threshold(0);
		phone_cfg.setRtmp_videothreshold(0);

		if (PhoneContext.getContext().getSDKVersion() >= 11) {
			phone_cfg.setAudio_volume(0);
			I6_log.d(TAG, "New conf recorder audio volume " + phone_cfg.getAudio_volume());
		} else {
			phone_cfg.setAudio_volume(0);
		}

        // How many pkt we can sent without failure before break connector
		phone_cfg.setAudio_pktThreshold(-1);
		
		// Device and build details are handed to the native side; the app name and version stay
		// placeholders until setAppName and setAppVersion are called.
		phone_cfg.setModel(android.os.Build.MODEL);
		phone_cfg.setManufacturer(android.os.Build.MANUFACTURER);
		phone_cfg.setAndroidVers(android.os.Build.VERSION.RELEASE);
		phone_cfg.setSdk(android.os.Build.VERSION.SDK_INT);
		phone_cfg.setAppName("Unknown");
		phone_cfg.setAppVersion("0.0");
		phone_cfg.setAppCodeVer(0);
		setRecordAudioVolume(mAudioVolume);

		// Specify the storage directory path.
		phone_cfg.setPath_storage(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * Set the microphone type to use: aecemb, default, etc.
	 */
	public void setMicroType(String microtype) {
		I6_log.d(TAG, "Set microphone type " + microtype);
		mMicroType = microtype;
	}

	/**
	 * Get the microphone type to use: aecemb, default, etc.
	 */
	public String getMicroType() {
		return mMicroType;
	}

	/**
	 * Is the microphone used by default on call
	 */
	public boolean getCfgMicroUse() {
		// Micro state counts as enabled only when it equals 1.
		return phone_cfg.getMicro_state() == 1 ;
	}

	protected stMediaOptions getAudio_in() {
		return audio_in;
	}

	protected void setAudio_in(stMediaOptions audio_in) {
		this.audio_in = audio_in;
	}

	protected stMediaOptions getAudio_out() {
		return audio_out;
	}

	protected void setAudio_out(stMediaOptions audio_out) {
		this.audio_out = audio_out;
	}

	protected stMediaOptions getVideo_in() {
		return video_in;
	}

	protected stMediaOptions getVideo_rtmp() {
		return video_rtmp;
	}

	protected stMediaOptions getAudio_rtmp() {
		return audio_rtmp;
	}

	protected void setVideo_in(stMediaOptions video_in) {
		this.video_in = video_in;
	}

	public stMediaOptions getVideo_out() {
		return video_out;
	}

	protected void setVideo_out(stMediaOptions video_out) {
		this.video_out = video_out;
	}

	public stPhoneConfig getPhone_cfg() {
		return phone_cfg;
	}

	protected void setPhone_cfg(stPhoneConfig phone_cfg) {
		this.phone_cfg = phone_cfg;
	}

	/**
	 * Get the audio codec used for exchanging through RTMP
	 * @return pcm_mulaw, pcm_alaw, libspeex or pcm_s16le
	 */
	public String getRtmpAudioCodec() {
		return getAudio_rtmp().getAcodec();
	}

	public String getUri() {
		return uri;
	}

	protected void setUri(String uri) {
		this.uri = uri;
	}

	public int getAndroidVideoFmt() {
		return androidVideoFmt;
	}

	protected void setAndroidVideoFmt(int androidVideoFmt) {
		this.androidVideoFmt = androidVideoFmt;
	}

	/**
	 * Use width and height to define the closest size to requested. We try to find the same size.
	 * The result is stored in bestWidth and bestHeigth.
	 * 
	 * @param width
     * @param height
	 */
	public void getBestCameraSize(int width, int height) {
		// First requested size can be supported by the camera ?
		HashMap<Integer, Integer> supportedPicture = PhoneContext.getContext().getMediaKernel()
				.getSupportedPictureSizeOfCamera();
		// The supported map is keyed by width, so only the width is looked up here, and the height
		// passed in is kept as is when that width exists. A null map means the sizes can't be
		// queried, and the requested size is accepted unchanged.
		if (supportedPicture != null && supportedPicture.get(width) == null) {
			findBestPictureSize(width, height, supportedPicture);
		} else {
			I6_log.d(TAG, width + "x" + height + " supported by cam");
			bestWidth = width;
			bestHeigth = height;
		}
	}

	/**
	 * Look in supported rate if current rate is ok or if we need to use other
	 */
	public int getBestFps(int fps) {
		// First requested rate can be supported by the camera ?
		HashMap<Integer, Integer> supportedFps = PhoneContext.getContext().getMediaKernel()
				.getSupportedFrameRate();
		// A null map means the rates can't be queried, so the requested fps is returned unchanged.
		// A non-null map that lacks fps is searched instead; an empty one gives 0.
		if (supportedFps != null && supportedFps.get(fps) == null) {
            int bestFps = 0;
			for (Map.Entry<Integer, Integer> elt : supportedFps.entrySet()) {
				int tmpFps = elt.getValue();
				// Values are taken only while bestFps is still below the request, so once a value
				// at or above fps is picked it sticks. Example: fps 15 over {10, 30} gives 30 if
				// 10 is seen first, and also 30 if 30 is seen first. Over {5, 10} it ends at the
				// larger one reached before passing 15.
				if (tmpFps > bestFps && bestFps < fps) {
					bestFps = tmpFps;
				}
			}

			return bestFps;
		} else {
			return fps;
		}
	}

	/**
	 * Matches widths by hundreds: 176 gives around = 1, so any supported width from 0 to 299 (key
	 * / 100 of 0, 1 or 2) counts as close. Every close entry overwrites the previous one, so with
	 * several candidates the winner depends on HashMap iteration order, not on distance.
	 */
	private void findBestPictureSize(int width, int height, HashMap<Integer, Integer> supportedPicture) {
		int tmpWidth = width;
		int tmpHeigth = height;
		// Integer division: for widths under 100, around is 0 and around - 1 is -1, so only widths
		// 0 to 199 can match.
		int around = width / 100;
		boolean comparateurFound = false;

		for (Map.Entry<Integer, Integer> elt : supportedPicture.entrySet()) {
			int key = elt.getKey();
			int value = elt.getValue();
			if (around == key / 100) {
				I6_log.d(TAG, "Found picture size around default " + mWidth + "x" + mHeight + " : " + key + "x" + value);
				tmpWidth = key;
				tmpHeigth = value;
				comparateurFound = true;
			} else if (around - 1 == key / 100) {
				tmpWidth = key;
				tmpHeigth = value;
				comparateurFound = true;
				I6_log.d(TAG, "Found picture size around default " + mWidth + "x" + mHeight + " : " + tmpWidth + "x" + tmpHeigth);
			} else if ((around + 1) == key / 100) {
				tmpWidth = key;
				tmpHeigth = value;
				comparateurFound = true;
				I6_log.d(TAG, "Found picture size around default " + mWidth + "x" + mHeight + " : " + tmpWidth + "x" + tmpHeigth);
			}
		}

		// No width within one hundred step matched, so take the entry with the smallest width. The
		// 3840x2160 start value is only the bound to beat; with an empty map it becomes the
		// result.
		if (!comparateurFound) {
			// Fall back to the smallest supported width
			I6_log.e(TAG, "Don't found any good picture size !!");
			int tmpKey = 3840;
			int tmpValue = 2160;
			for (Map.Entry<Integer, Integer> elt : supportedPicture.entrySet()) {
				int key = elt.getKey();
				int value = elt.getValue();
				if (key < tmpKey) {
					tmpKey = key;
					tmpValue = value;
				}
			}
			tmpWidth = tmpKey;
			tmpHeigth = tmpValue;
		}

		this.bestWidth = tmpWidth;
		this.bestHeigth = tmpHeigth;
		I6_log.d(TAG, "Found best input size " + this.bestWidth + "x" + this.bestHeigth);
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	/**
	 * Get the default width for the remote player
	 */
	public int getWidthPlayer() {
		return mDefWidthPlayer;
	}

	/**
	 * Get the default heigth for the remote player
	 */
	public int getHeigthPlayer() {
		return mDefHeighPlayer;
	}

	/**
	 * Set the default size for the remote player.
	 * @param width
	 * @param heigth
	 */
	public void setPlayerSize(int width, int heigth) {
		mDefWidthPlayer = width;
		mDefHeighPlayer = heigth;
		Log.d(TAG, "Set player size " + mDefWidthPlayer + "x" + mDefHeighPlayer);

		// Edits the output params in place, then stores them back on video_out and cfgVideo.
		AVFormatParameters p = cfgVideo.getOut().getParams();
		p.setHeight(mDefHeighPlayer);
		p.setWidth(mDefWidthPlayer);

		video_out.setParams(p);
		cfgVideo.setOut(video_out);
	}

	/**
	 * Set the size to use for display on the local device, this is the size on the IHM display
	 * @param width
	 * @param heigth
	 */
	public void setDisplaySize(int width, int heigth) {
		Log.d(TAG, "SetDisplaySize " + width + "x" + heigth);
		phone_cfg.setWidth_display(width);
		phone_cfg.setHeight_display(heigth);
	}

	public int getFps() {
		return mFps;
	}

	/**
	 * mFps keeps the requested value, while the three time bases use the camera-adjusted rate.
	 * Time base is 1/fps: 10 fps gives 1/10 s, that is 100 ms per frame.
	 */
	public void setFps(int f) {
		mFps = f;
		int bestFps = getBestFps(mFps);
		
		// The time base is changed in place on the object held by the params, then the params are
		// stored back on each path.
		AVFormatParameters p = video_in.getParams();
		AVRational av = p.getTime_base();
		av.setNum(1);
		av.setDen(bestFps);

		cfgVideo.getIn().setParams(p);

		p = video_out.getParams();
		av = p.getTime_base();
		av.setNum(1);
		av.setDen(bestFps);

		cfgVideo.getOut().setParams(p);
		p = video_rtmp.getParams();
		av = p.getTime_base();
		av.setNum(1);
		av.setDen(bestFps);
		cfgVideo.getRtmp().setParams(p);

		I6_log.d(TAG, "New fps : " + bestFps);
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * Set the input width and height of the picture.
	 * The image size from device are adapted from the device.
	 * The mediaments get the closest size of the requested one
	 * @param width
	 * @param heigth
	 */
	public void setPictureSize(int width, int heigth) {
		I6_log.d(TAG, "setPictureSize " + width + "x" + heigth);
		// The RTMP stream keeps the requested size, while the input and preview use the closest
		// size the camera supports.
		AVFormatParameters p = video_rtmp.getParams();
		p.setHeight(heigth);
		p.setWidth(width);
		video_rtmp.setParams(p);
		cfgVideo.setRtmp(video_rtmp);

		getBestCameraSize(width, heigth);
		// bestWidth and bestHeigth are written by getBestCameraSize, so they must be read only
		// after that call.
		mWidth = bestWidth;
		mHeight = bestHeigth;
		mPreviewWidth = mWidth;
		mPreviewHeight = mHeight;
		I6_log.d(TAG, "Use picture input size " + mWidth + "x" + mHeight);

		p = video_in.getParams();
		p.setHeight(mHeight);
		p.setWidth(mWidth);
		video_in.setParams(p);

		cfgVideo.setIn(video_in);
	}

	public int getBitRate() {
		return mBitRate;
	}

	public void setBitRate(int bt) {
		// The same bitrate is applied to the input, output and RTMP video paths.
		mBitRate = bt;
		cfgVideo.getRtmp().setBit_rate(mBitRate);
		cfgVideo.getOut().setBit_rate(mBitRate);
		cfgVideo.getIn().setBit_rate(mBitRate);
		cfgVideo.setIn(cfgVideo.getIn());
		cfgVideo.setOut(cfgVideo.getOut());
		cfgVideo.setRtmp(cfgVideo.getRtmp());
		I6_log.d(TAG, "New bit rate : " + bt);
	}

	/**
	 * Set the server to use by default.
	 * If server is empty DEFAULT_RTMP_SERVER will be used
	 * If the uri starts with rtmp://, it is used as is
	 * Otherwise rtmp:// is added before the server name
	 */
	public void setRtmpServer(String server) {
		if (server.length() == 0) {
			this.uri = DEFAULT_RTMP_SERVER;
		} else if (server.startsWith("rtmp://")) {
			this.uri = server;
		} else {
			this.uri = "rtmp://";
			this.uri = this.uri.concat(server);
		}
		// Only this setter copies the uri into phone_cfg; the default assigned to the field is not
		// pushed there.
		phone_cfg.setUri(this.uri);
		I6_log.d(TAG, "New RTMP server: " + phone_cfg.getUri());
	}

	public int getPreviewWidth() {
		return mPreviewWidth;
	}

	public int getPreviewHeight() {
		return mPreviewHeight;
	}

	public stMediaConfig getCfgAudio() {
		return cfgAudio;
	}

	public stMediaConfig getCfgVideo() {
		return cfgVideo;
	}
	
	/**
	 * Get the timeout used to know if an incoming call has not receive ACK
	 * in order to avoid consume an unused session for nothing in the server  
	 * @return number of ms
	 */
	public int getTimeoutConnection() {
		return timeoutConnection;
	}

	/**
	 * Set the timeout used to know if an incoming call has not receive ACK
	 * In order to avoid consume an unused session for nothing in the server
	 * @param timeoutConnection 
	 */
	public void setTimeoutConnection(int timeoutConnection) {
		I6_log.d(TAG, "setTimeoutConnection to " + timeoutConnection + "ms.");
		this.timeoutConnection = timeoutConnection;
	}

	/**
	 * Get the timeout used to know if an outgoing call has not receive ACK
	 * @return number of ms
	 */
	public int getTimeoutCall() {
		return timeoutCall;
	}

	/**
	 * Set the timeout used to know if an outgoing call has not receive ACK 
	 * @param timeoutCall
	 */
	public void setTimeoutCall(int timeoutCall) {
		I6_log.d(TAG, "setTimeoutCall to " + timeoutCall + "ms.");
		this.timeoutCall = timeoutCall;
	}

	/**
	 * Use video for all call if true
	 * @param useVideo
	 */
	public void setVideoUse(boolean useVideo) {
        I6_log.d(TAG, "Change Video use cfg to " + useVideo);
		// Stored as 1 or 0 for the native struct.
		phone_cfg.setVideo_use(useVideo ? 1 : 0);
	}

	/**
	 * Use audio for all call if true
	 * @param audio
	 */
	public void setAudioUse(boolean audio) {
        I6_log.d(TAG, "Change Audio use cfg to " + audio);
		phone_cfg.setAudio_use(audio ? 1 : 0);
	}

	/**
	 * Define if the camera must be used by default at the beginning of the call
	 * @param defCam
	 */
	public void setDefCamUse(boolean defCam) { 
		I6_log.d(TAG, "Change default camera use " + defCam);
		phone_cfg.setCamera_state(defCam ? 1 : 0);
	}
	
	/**
	 * Define if the microphone must be used by default at the beginning of the call
	 * @param defMicro
	 */
	public void setDefMicroUse(boolean defMicro) {
		I6_log.d(TAG, "Change default microphone " + defMicro);
		phone_cfg.setMicro_state(defMicro ? 1 : 0);
	}

	public boolean getDefCamUse() {
		return phone_cfg.getCamera_state() == 1;
	}

	public boolean getDefMicUse() {
		return phone_cfg.getMicro_state() == 1;
	}

	/** If True the aec filter will be done by Android, if false the most filter will be done C layer */
	public boolean isUseNativeAEC() {
		return mUseNativeAEC;
	}

	/** If True the aec filter will be done by Android, if false the most filter will be done C layer */
	public void setUseNativeAEC(boolean audio) {
		Log.i(TAG, "Native AEC activate " + mUseNativeAEC + " -> " + audio);
		mUseNativeAEC = audio;
	}

	/**
	 * The MUST be the same on all path, otherwise conference call could have issue with
	 * something like recording or decoding too slow or too quickly.
	 * @return Audio sample rate used by the recording , network path and playing
	 */
	public int getSplRate() {
		return cfgAudio.getIn().getParams().getSample_rate();
	}

	/**
	 * Modify the audio sample rate of all the audio pathes
	 * Audio rate must be the same on all path.
	 * 
	 * @param mSplRate
	 */
	public void setSplRate(int mSplRate) {
		// All three paths get the same rate, which is the rule stated on getSplRate.
		I6_log.e(TAG, "Set audio sample rate to " + mSplRate);
		AVFormatParameters p;
		p = audio_in.getParams();
		p.setSample_rate(mSplRate);
		cfgAudio.setIn(audio_in);

		p = audio_out.getParams();
		p.setSample_rate(mSplRate);
		cfgAudio.setOut(audio_out);

		p = audio_rtmp.getParams();
		p.setSample_rate(mSplRate);
		p = cfgAudio.getRtmp().getParams();
		p.setSample_rate(mSplRate);
    }

	/**
	 * Change the audio volume during the recording phase
	 * It is applied only for the Samsung GT-P5100 with the aecemb microphone, 0 otherwise
	 * @param audioGain
	 */
	public void setRecordAudioVolume(int audioGain) {
		// The requested gain is always kept in mAudioVolume, but it reaches phone_cfg only for the
		// aecemb microphone on SDK 11 or later on a Samsung GT-P5100. Every other case sends 0.
		mAudioVolume = audioGain;
		if (mMicroType.equalsIgnoreCase("aecemb") && PhoneContext.getContext().getSDKVersion() >= 11) {
			if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.MODEL.equalsIgnoreCase("GT-P5100")) {
				phone_cfg.setAudio_volume(mAudioVolume);
			} else {
				// No volume increase for other than Samsung Tablet
				phone_cfg.setAudio_volume(0);
			}
		} else {
			phone_cfg.setAudio_volume(0);
		}
		I6_log.d(TAG, "New conf recorder audio volume " + phone_cfg.getAudio_volume());
	}

	public int getRecordAudioVolume() {
		return mAudioVolume;
	}

	/**
	 * Used to know which version is currently running because the C logs 
	 * need to identify the version which is running.
	 * @param version
	 */
	public void setAppVersion(String version, int codeversion) {
		phone_cfg.setAppVersion(version);
		phone_cfg.setAppCodeVer(codeversion);
		I6_log.d(TAG, "Appli version " + version + " code " + codeversion);
	}

	public void setLibVersion(String version) {
		phone_cfg.setAppLibVersion(version);
		I6_log.d(TAG, "Appli library version " + version);
	}

	/**
	 * Application identifier which appear on Broker reports about server usage
	 * @param name
	 */
	public void setAppName(String name) {
		phone_cfg.setAppName(name);
		I6_log.d(TAG, "Appli name " + name);
	}

	/**
	 * Return the ID of the drawable defined by default
	 * This one is display by default on conferences, when video is not yet received for
	 * incoming user.
	 * @return
	 */
	public int getRemoteDefaultDrawable() {
		return mRemoteDefaultDrawable;
	}

	public void setRemoteDefaultDrawable(int remoteDefaultDrawable) {
		this.mRemoteDefaultDrawable = remoteDefaultDrawable;
	}

	/** Execute the watchdog every x ms */
	public int getWatchDogFrequency() {
		return mWatchDogFrequency;
	}

	/** Execute the watchdog every x ms */
	public void setWatchDogFrequency(int mWatchDogFrequency) {
		I6_log.d(TAG, "New CFG mWatchDogFrequency : " + mWatchDogFrequency);
		this.mWatchDogFrequency = mWatchDogFrequency;
		// A running watchdog is updated at once; otherwise the value is only stored.
		if(PhoneContext.getContext().getWatchDog() != null){
			PhoneContext.getContext().getWatchDog().updateFrequency(mWatchDogFrequency);
		}
	}

	/** How much time we want to pass before considere native is dead */
	public int getWatchDogTimeout() {
		return mWatchDogTimeout;
	}

	/** How much time we want to pass before considere native is dead */
	public void setWatchDogTimeout(int mWatchDogTimeout) {
		I6_log.d(TAG, "New CFG mWatchDogTimeout : " + mWatchDogTimeout);
		this.mWatchDogTimeout = mWatchDogTimeout;
	}
	/**
	 * Number to call at audio start, can be still an seach service, and
	 * return back or transfert to target callee through the service. 
	 */
	public void setCalledNumber(String calledNumber) {
		I6_log.d(TAG, "New CFG calledNumber : " + calledNumber);

		phone_cfg.setCalled(calledNumber);
	}

	/** For debug purpose if set to true the library will write information on disk in C */
	public boolean isGenDebugFile() {
		return mGenDebugFile;
	}

	/** For debug purpose if set to true the library will write information on disk in C */
	public void setGenDebugFile(boolean mGenDebugFile) {
		I6_log.d(TAG, "setGenDebugFile : " + mGenDebugFile);
		this.mGenDebugFile = mGenDebugFile;
	}
}
