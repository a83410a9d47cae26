/*
 * Exposes one native phone configuration record to Java as getter and setter pairs, each
 * forwarding to a static libffphoneJNI call with the record pointer and the wrapper itself. The
 * fields cover media thresholds, device and app details, credentials, display size, echo
 * cancellation and a 64-bit delay value. Ownership and release follow one scheme. A record created
 * by the no-argument constructor is owned and freed by delete or finalize. A pointer adopted
 * through the two-argument constructor is freed only if the flag passed in is true. After delete,
 * the pointer is zero and accessors pass zero to native code.
 */
package org.cyvaza.jni.ffphone;

public class stPhoneConfig {
	/**
	 * Native record address; zero after delete or when built from a zero pointer.
	 */
	private long swigCPtr;
	/**
	 * Decides whether delete frees the record; it is set false before the free call, so the free
	 * is never repeated.
	 */
	protected boolean swigCMemOwn;

	public stPhoneConfig(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	/**
	 * Static so a null wrapper can be turned into pointer zero without a method call on null.
	 */
	public static long getCPtr(stPhoneConfig obj) {
		return obj == null ? 0 : obj.swigCPtr;
	}

	/**
	 * Safety net: if delete was never called, collection still releases an owned record, since
	 * finalize goes through the same guarded delete.
	 */
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized with the ownership flag cleared first, so racing delete and finalize calls free
	 * the record at most once.
	 */
	public synchronized void delete() {
		if (this.swigCPtr != 0) {
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				libffphoneJNI.delete_stPhoneConfig(this.swigCPtr);
			}

			// The pointer is zeroed even when not owned, so this wrapper stops reaching memory
			// that some other object owns.
			this.swigCPtr = 0;
		}
	}

	public void setRtmp_audio_threshold(int value) {
		// Like every int setter in this class, the value goes to native code unchanged, with no
		// range check in Java.
		libffphoneJNI.stPhoneConfig_rtmp_audio_threshold_set(this.swigCPtr,
				this, value);
	}

	public int getRtmp_audio_threshold() {
		return libffphoneJNI
				.stPhoneConfig_rtmp_audio_threshold_get(this.swigCPtr, this);
	}

	public void setRtmp_videothreshold(int value) {
		libffphoneJNI.stPhoneConfig_rtmp_videothreshold_set(this.swigCPtr,
				this, value);
	}

	public int getRtmp_videothreshold() {
		return libffphoneJNI
				.stPhoneConfig_rtmp_videothreshold_get(this.swigCPtr, this);
	}

	public void setVideo_use(int value) {
		libffphoneJNI.stPhoneConfig_video_use_set(this.swigCPtr, this, value);
	}

	public int getVideo_use() {
		return libffphoneJNI.stPhoneConfig_video_use_get(this.swigCPtr, this);
	}

	public void setAudio_use(int value) {
		libffphoneJNI.stPhoneConfig_audio_use_set(this.swigCPtr, this, value);
	}

	public int getAudio_use() {
		return libffphoneJNI.stPhoneConfig_audio_use_get(this.swigCPtr, this);
	}

	public void setCamera_state(int value) {
		libffphoneJNI
				.stPhoneConfig_camera_state_set(this.swigCPtr, this, value);
	}

	public int getCamera_state() {
		return libffphoneJNI
				.stPhoneConfig_camera_state_get(this.swigCPtr, this);
	}

	public void setMicro_state(int value) {
		libffphoneJNI
				.stPhoneConfig_micro_state_set(this.swigCPtr, this, value);
	}

	public int getMicro_state() {
		return libffphoneJNI.stPhoneConfig_micro_state_get(this.swigCPtr, this);
	}

	public void setFilter_video_frame(int value) {
		libffphoneJNI.stPhoneConfig_filter_video_frame_set(this.swigCPtr, this,
				value);
	}

	public int getFilter_video_frame() {
		return libffphoneJNI.stPhoneConfig_filter_video_frame_get(
				this.swigCPtr, this);
	}

	public void setAudio_pktThreshold(int value) {
		libffphoneJNI.stPhoneConfig_audio_pktThreshold_set(this.swigCPtr, this,
				value);
	}

	public int getAudio_pktThreshold() {
		return libffphoneJNI.stPhoneConfig_audio_pktThreshold_get(
				this.swigCPtr, this);
	}

	public void setAudio_moreMaxData(int value) {
		libffphoneJNI.stPhoneConfig_audio_moreMaxData_set(this.swigCPtr, this,
				value);
	}

	public int getAudio_moreMaxData() {
		return libffphoneJNI.stPhoneConfig_audio_moreMaxData_get(this.swigCPtr,
				this);
	}

	public void setAudio_volume(int value) {
		libffphoneJNI.stPhoneConfig_audio_volume_set(this.swigCPtr, this, value);
	}

	public int getAudio_volume() {
		return libffphoneJNI.stPhoneConfig_audio_volume_get(this.swigCPtr, this);
	}

	public void setWidth_display(int value) {
		libffphoneJNI
				.stPhoneConfig_width_display_set(this.swigCPtr, this, value);
	}

	public int getWidth_display() {
		return libffphoneJNI.stPhoneConfig_width_display_get(this.swigCPtr, this);
	}

	public void setHeight_display(int value) {
		libffphoneJNI
				.stPhoneConfig_height_display_set(this.swigCPtr, this, value);
	}

	public int getHeight_display() {
		return libffphoneJNI.stPhoneConfig_height_display_get(this.swigCPtr,
				this);
	}

	public void setDelayVideoSyncAudio(SWIGTYPE_p_int64_t value) {
		// Only the pointer inside the int64 wrapper is passed; a null wrapper becomes pointer zero
		// through getCPtr.
		libffphoneJNI.stPhoneConfig_delayVideoSyncAudio_set(this.swigCPtr,
				this, SWIGTYPE_p_int64_t.getCPtr(value));
	}

	public SWIGTYPE_p_int64_t getDelayVideoSyncAudio() {
		// Each call builds a new SWIGTYPE_p_int64_t around the returned pointer, passing true as
		// its second argument, so two calls give two distinct Java objects.
		return new SWIGTYPE_p_int64_t(
				libffphoneJNI.stPhoneConfig_delayVideoSyncAudio_get(
						this.swigCPtr, this), true);
	}

	public void setAppName(String value) {
		// As with every String setter here, the Java string is handed straight to the native call,
		// and its conversion to native form happens inside that call.
		libffphoneJNI.stPhoneConfig_appName_set(this.swigCPtr, this, value);
	}

	public String getAppName() {
		return libffphoneJNI.stPhoneConfig_appName_get(this.swigCPtr, this);
	}

	public void setAppVersion(String value) {
		libffphoneJNI.stPhoneConfig_appVersion_set(this.swigCPtr, this, value);
	}

	public String getAppVersion() {
		return libffphoneJNI.stPhoneConfig_appVersion_get(this.swigCPtr, this);
	}

	public void setModel(String value) {
		libffphoneJNI.stPhoneConfig_model_set(this.swigCPtr, this, value);
	}

	public String getModel() {
		return libffphoneJNI.stPhoneConfig_model_get(this.swigCPtr, this);
	}

	public void setUserid(String value) {
		libffphoneJNI.stPhoneConfig_userid_set(this.swigCPtr, this, value);
	}

	public String getUserid() {
		return libffphoneJNI.stPhoneConfig_userid_get(this.swigCPtr, this);
	}

	public void setPasswd(String value) {
		// Stored in the native record in the same way as the other string fields, with no extra
		// handling in Java.
		libffphoneJNI.stPhoneConfig_passwd_set(this.swigCPtr, this, value);
	}

	public String getPasswd() {
		return libffphoneJNI.stPhoneConfig_passwd_get(this.swigCPtr, this);
	}

	public void setManufacturer(String value) {
		libffphoneJNI.stPhoneConfig_manufacturer_set(this.swigCPtr, this, value);
	}

	public String getManufacturer() {
		return libffphoneJNI.stPhoneConfig_manufacturer_get(this.swigCPtr, this);
	}

	public void setAndroidVers(String value) {
		libffphoneJNI.stPhoneConfig_androidVers_set(this.swigCPtr, this, value);
	}

	public String getAndroidVers() {
		return libffphoneJNI.stPhoneConfig_androidVers_get(this.swigCPtr, this);
	}

	public void setAppCodeVer(int value) {
		libffphoneJNI.stPhoneConfig_appCodeVer_set(this.swigCPtr, this, value);
	}

	public int getAppCodeVer() {
		return libffphoneJNI.stPhoneConfig_appCodeVer_get(this.swigCPtr, this);
	}

	public void setSdk(int value) {
		libffphoneJNI.stPhoneConfig_sdk_set(this.swigCPtr, this, value);
	}

	public int getSdk() {
		return libffphoneJNI.stPhoneConfig_sdk_get(this.swigCPtr, this);
	}

	public void setUri(String value) {
		libffphoneJNI.stPhoneConfig_uri_set(this.swigCPtr, this, value);
	}

	public String getUri() {
		return libffphoneJNI.stPhoneConfig_uri_get(this.swigCPtr, this);
	}

	public void setCalled(String value) {
		libffphoneJNI.stPhoneConfig_called_set(this.swigCPtr, this, value);
	}

	public String getCalled() {
		return libffphoneJNI.stPhoneConfig_called_get(this.swigCPtr, this);
	}

	public void setAppLibVersion(String value) {
		libffphoneJNI.stPhoneConfig_appLibVersion_set(this.swigCPtr, this, value);
	}

	public String getAppLibVersion() {
		return libffphoneJNI.stPhoneConfig_appLibVersion_get(this.swigCPtr, this);
	}

	public void setNativeLibVersion(String value) {
		libffphoneJNI.stPhoneConfig_nativeLibVersion_set(this.swigCPtr, this,
				value);
	}

	public String getNativeLibVersion() {
		return libffphoneJNI.stPhoneConfig_nativeLibVersion_get(this.swigCPtr,
				this);
	}

	public void setPath_storage(String value) {
		libffphoneJNI.stPhoneConfig_path_storage_set(this.swigCPtr, this, value);
	}

	public String getPath_storage() {
		return libffphoneJNI.stPhoneConfig_path_storage_get(this.swigCPtr, this);
	}

	public void setAec_echo_tail(int value) {
		// Echo tail and skew values, like the other ints, are passed through unchanged; their
		// units are fixed by the native side.
		libffphoneJNI.stPhoneConfig_aec_echo_tail_set(this.swigCPtr, this, value);
	}

	public int getAec_echo_tail() {
		return libffphoneJNI.stPhoneConfig_aec_echo_tail_get(this.swigCPtr, this);
	}

	public void setAec_skew(int value) {
		libffphoneJNI.stPhoneConfig_aec_skew_set(this.swigCPtr, this, value);
	}

	public int getAec_skew() {
		return libffphoneJNI.stPhoneConfig_aec_skew_get(this.swigCPtr, this);
	}

	public stPhoneConfig() {
		// Allocates a new native configuration record and takes ownership, so delete or finalize
		// frees it.
		this(libffphoneJNI.new_stPhoneConfig(), true);
	}
}
