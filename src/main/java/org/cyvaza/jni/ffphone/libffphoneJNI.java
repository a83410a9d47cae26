/*
 * Declares the raw native entry points of the phone library, which JNI binds by package, class and
 * method name. Renaming or moving any of them makes the first call throw UnsatisfiedLinkError, and
 * a change to a parameter list must be matched in the native code. The library defining them must
 * be loaded before the first call. Native structs are handled as long addresses: new_ methods
 * return an address, delete_ methods take one back, and each X_field_set or X_field_get reads or
 * writes one field. libffphone, stMediaConfig and libffphoneConstants wrap these calls with proxy
 * objects and friendlier signatures.
 */
package org.cyvaza.jni.ffphone;

public class libffphoneJNI {
	/**
	 * Each constant getter crosses into native code to read its value, so these are never
	 * compile-time constants and javac cannot inline them.
	 */
	public final static native int PIX_FMT_NONE_get();

	public final static native int FF_ALLOC_EVENT_get();

	public final static native int I6PHONE_OK_get();

	public final static native int ABORT_CLOSE_get();

	/**
	 * Returns the address of a new stPhoneConfig as a long; the proxy layer treats address 0 as no
	 * object.
	 */
	public final static native long new_stPhoneConfig();

	/**
	 * Takes back an address from new_stPhoneConfig; the caller must not pass that address to any
	 * accessor afterwards.
	 */
	public final static native void delete_stPhoneConfig(long jarg1);

	/**
	 * Each field accessor takes jarg1, the struct address, and jarg1_, the Java proxy holding it.
	 * Passing the proxy keeps it reachable while native code uses the address, so its finalizer
	 * cannot free the struct in the middle of the call.
	 */
	public final static native void stPhoneConfig_sdk_set(long jarg1,
			stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_sdk_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_appCodeVer_set(long jarg1,
			stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_appCodeVer_get(long jarg1,
			stPhoneConfig jarg1_);

	/**
	 * String fields cross as java.lang.String in both directions; conversion to and from native
	 * character data happens on the native side of the call.
	 */
	public final static native void stPhoneConfig_androidVers_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_androidVers_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_manufacturer_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_manufacturer_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_path_storage_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_path_storage_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_appName_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_appName_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_appVersion_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_appVersion_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_nativeLibVersion_set(
			long jarg1, stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_nativeLibVersion_get(
			long jarg1, stPhoneConfig jarg1_);
	
	public final static native void stPhoneConfig_model_set(
			long jarg1, stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_model_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_appLibVersion_set(
			long jarg1, stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_appLibVersion_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_uri_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_uri_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_userid_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_userid_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_passwd_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_passwd_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_called_set(long jarg1,
			stPhoneConfig jarg1_, String jarg2);

	public final static native String stPhoneConfig_called_get(long jarg1,
			stPhoneConfig jarg1_);

	/**
	 * Flags and sizes such as audio_use, micro_state or width_display are plain ints here; any
	 * allowed range is enforced only by native code, if at all.
	 */
	public final static native void stPhoneConfig_audio_use_set(long jarg1,
			stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_audio_use_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_micro_state_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_micro_state_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_audio_volume_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_audio_volume_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_video_use_set(long jarg1,
			stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_video_use_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_width_display_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_width_display_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_height_display_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_height_display_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_camera_state_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_camera_state_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_filter_video_frame_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_filter_video_frame_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_audio_moreMaxData_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_audio_moreMaxData_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_aec_skew_set(long jarg1,
			stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_aec_skew_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_aec_echo_tail_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_aec_echo_tail_get(long jarg1,
			stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_rtmp_videothreshold_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_rtmp_videothreshold_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_rtmp_audio_threshold_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_rtmp_audio_threshold_get(
			long jarg1, stPhoneConfig jarg1_);

	public final static native void stPhoneConfig_audio_pktThreshold_set(
			long jarg1, stPhoneConfig jarg1_, int jarg2);

	public final static native int stPhoneConfig_audio_pktThreshold_get(
			long jarg1, stPhoneConfig jarg1_);

	/**
	 * delayVideoSyncAudio is the only stPhoneConfig field carried as a Java long rather than int.
	 * Keep the long type when changing these two methods so that large values are not truncated.
	 */
	public final static native void stPhoneConfig_delayVideoSyncAudio_set(
			long jarg1, stPhoneConfig jarg1_, long jarg2);

	public final static native long stPhoneConfig_delayVideoSyncAudio_get(
			long jarg1, stPhoneConfig jarg1_);

	/**
	 * Receives each struct twice, as address and as proxy, in the order audio, video, phone
	 * config; the proxy argument is what keeps each struct alive during the call.
	 */
	public final static native int ffphone_init(long jarg1, stMediaConfig jarg1_,
			long jarg2, stMediaConfig jarg2_, long jarg3,
			stPhoneConfig jarg3_);

	public final static native int ffphone_start();

	public final static native int ffphone_stop();

	public final static native int ffphone_set_trace_level(int jarg1);

	public final static native int ffphone_start_netmngt();

	public final static native int ffphone_start_audiotreatment(int jarg1);

	public final static native int ffphone_audio_activation(int jarg1,
			int jarg2);

	public final static native int ffphone_video_activation(int jarg1,
			int jarg2);

	public final static native int ffphone_set_camera_use(int jarg1);

	public final static native int ffphone_set_microphone_use(int jarg1);

	public final static native int ffphone_get_micro_state();

	public final static native int ffphone_get_video_state();

	public final static native int ffphone_get_audio_state();

	public final static native int ffphone_get_camera_state();

	public final static native int ffphone_dial(String jarg1, String jarg2);

	public final static native int ffphone_hangup();

	public final static native int ffphone_accept();

	public final static native int ffphone_disconnect();

	public final static native int ffphone_reconnect();

	public final static native int ffphone_set_called(String jarg1);

	public final static native int ffphone_send_dtmf(String jarg1);

	public final static native int ffphone_send_text(String jarg1, String jarg2);

	public final static native int ffphone_send_function(String jarg1);

	public final static native int ffphone_send_respadmin(String jarg1,
			String jarg2);

	public final static native int ffphone_send_warning(String jarg1);

	public final static native int ffphone_send_error(String jarg1);

	public final static native int ffphone_send_ping();

	public final static native int ffphone_get_currentCallType();

	public final static native String ffphone_get_remoteNumber();

	public final static native int ffphone_set_terminal_video_size(int jarg1,
			int jarg2);

	/**
	 * Takes the counter as the int produced by ePhoneQosCpt.swigValue() in libffphone, not as the
	 * enum itself.
	 */
	public final static native int qos_get_counter(int jarg1);

	public final static native String qos_get_nameCurrentCallType();

	public final static native int isConnected();

	public final static native int ffphone_set_recorder_rotation(int jarg1);

	public final static native int ffphone_set_recorder_flip(int jarg1);

	public final static native int ffphone_set_recorder_mirror(int jarg1);

	/**
	 * The stMediaOptions struct follows the same new/delete and field-accessor pattern. Its names
	 * are Strings, its codec ids, bit rate and sample format are ints, and its params are an
	 * AVFormatParameters reached by address.
	 */
	public final static native long new_stMediaOptions();

	public final static native void delete_stMediaOptions(long jarg1);

	public final static native void stMediaOptions_filename_set(long jarg1,
			stMediaOptions jarg1_, String jarg2);

	public final static native String stMediaOptions_filename_get(long jarg1,
			stMediaOptions jarg1_);

	public final static native void stMediaOptions_format_set(long jarg1,
			stMediaOptions jarg1_, String jarg2);

	public final static native String stMediaOptions_format_get(long jarg1,
			stMediaOptions jarg1_);

	public final static native void stMediaOptions_vcodec_set(long jarg1,
			stMediaOptions jarg1_, String jarg2);

	public final static native String stMediaOptions_vcodec_get(long jarg1,
			stMediaOptions jarg1_);

	public final static native void stMediaOptions_vcodec_id_set(long jarg1,
			stMediaOptions jarg1_, int jarg2);

	public final static native int stMediaOptions_vcodec_id_get(long jarg1,
			stMediaOptions jarg1_);

	public final static native void stMediaOptions_acodec_set(long jarg1,
			stMediaOptions jarg1_, String jarg2);

	public final static native String stMediaOptions_acodec_get(long jarg1,
			stMediaOptions jarg1_);

	public final static native void stMediaOptions_acodec_id_set(long jarg1,
			stMediaOptions jarg1_, int jarg2);

	public final static native int stMediaOptions_acodec_id_get(long jarg1,
			stMediaOptions jarg1_);

	public final static native void stMediaOptions_bit_rate_set(long jarg1,
			stMediaOptions jarg1_, int jarg2);

	public final static native int stMediaOptions_bit_rate_get(long jarg1,
			stMediaOptions jarg1_);

	public final static native void stMediaOptions_sample_fmt_set(long jarg1,
			stMediaOptions jarg1_, int jarg2);

	public final static native int stMediaOptions_sample_fmt_get(long jarg1,
			stMediaOptions jarg1_);

	/**
	 * Object-valued fields take a second address and proxy pair, jarg2 and jarg2_, for the value
	 * being stored, in the same way as jarg1 for the owning struct.
	 */
	public final static native void stMediaOptions_params_set(long jarg1,
			stMediaOptions jarg1_, long jarg2, AVFormatParameters jarg2_);

	/**
	 * Object getters return only an address; stMediaConfig shows the wrapping step, building a new
	 * proxy with its ownership flag false and mapping address 0 to null.
	 */
	public final static native long stMediaOptions_params_get(long jarg1,
			stMediaOptions jarg1_);

	/**
	 * stMediaConfig's no-argument constructor wraps this address as owned, and its delete() hands
	 * it back to delete_stMediaConfig at most once.
	 */
	public final static native long new_stMediaConfig();

	public final static native void delete_stMediaConfig(long jarg1);

	/**
	 * in, out and rtmp are three stMediaOptions slots of one stMediaConfig, each with a set and
	 * get pair shaped like params above.
	 */
	public final static native void stMediaConfig_in_set(long jarg1,
			stMediaConfig jarg1_, long jarg2, stMediaOptions jarg2_);

	public final static native long stMediaConfig_in_get(long jarg1,
			stMediaConfig jarg1_);

	public final static native void stMediaConfig_out_set(long jarg1,
			stMediaConfig jarg1_, long jarg2, stMediaOptions jarg2_);

	public final static native long stMediaConfig_out_get(long jarg1,
			stMediaConfig jarg1_);

	public final static native void stMediaConfig_rtmp_set(long jarg1,
			stMediaConfig jarg1_, long jarg2, stMediaOptions jarg2_);

	public final static native long stMediaConfig_rtmp_get(long jarg1,
			stMediaConfig jarg1_);

	/**
	 * These echo-cancellation and microphone setters return void, so the Java side receives no
	 * status from them; two of them take no argument at all.
	 */
	public final static native void ffphone_set_aec_rec_framegetfrommic();

	public final static native void ffphone_set_aec_ply_hp_buffering(long jarg1);

	public final static native void ffphone_set_aec_framesenttohp();

	public final static native void ffphone_set_aec_timeplyrec(int jarg1);

	public final static native void ffphone_set_AEC_echotail(int jarg1);

	public final static native int ffphone_get_AEC_echotail();

	public final static native void ffphone_set_AEC_skew(int jarg1);

	public final static native int ffphone_get_AEC_skew();

	public final static native void ffphone_set_mic_volume(int jarg1);

	public final static native int ffphone_get_mic_volume();

	public final static native void ffphone_set_AEC_use(int jarg1);

	/**
	 * Returns a long; the matching setter ffphone_set_aec_ply_hp_buffering also takes a long,
	 * unlike the int-based AEC settings.
	 */
	public final static native long ffphone_get_aec_ply_buftime();

	public final static native void ffphone_set_ply_sent_speaker(long jarg1);

	/**
	 * Takes a raw buffer address and a maximum size and returns an int. libffphone supplies the
	 * address from SWIGTYPE_p_uint8_t.getCPtr, and no proxy is passed alongside it.
	 */
	public final static native int ffphone_get_audio_date(long jarg1, int jarg2);

	/**
	 * Dynamic parameters are addressed by a numeric id that only native code interprets, with one
	 * entry point for int values and one for String values.
	 */
	public final static native int ffphone_set_dynamic_param_intval(int jarg1,
			int jarg2);

	public final static native int ffphone_set_dynamic_param_strval(int jarg1,
			String jarg2);

	/**
	 * AVRational is a num and den int pair; it appears here as the type of the AVFormatParameters
	 * time_base field.
	 */
	public final static native long new_AVRational();

	public final static native void delete_AVRational(long jarg1);

	public final static native void AVRational_num_set(long jarg1,
			AVRational jarg1_, int jarg2);

	public final static native int AVRational_num_get(long jarg1,
			AVRational jarg1_);

	public final static native void AVRational_den_set(long jarg1,
			AVRational jarg1_, int jarg2);

	public final static native int AVRational_den_get(long jarg1,
			AVRational jarg1_);

	/**
	 * In AVFormatParameters, sample_rate, channels, width, height, pix_fmt and channel are ints
	 * and standard is a String. The mpeg2ts, initial_pause and prealloced_context fields travel as
	 * longs, and time_base is an AVRational.
	 */
	public final static native long new_AVFormatParameters();

	public final static native void delete_AVFormatParameters(long jarg1);

	public final static native void AVFormatParameters_sample_rate_set(
			long jarg1, AVFormatParameters jarg1_, int jarg2);

	public final static native int AVFormatParameters_sample_rate_get(
			long jarg1, AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_channels_set(long jarg1,
			AVFormatParameters jarg1_, int jarg2);

	public final static native int AVFormatParameters_channels_get(long jarg1,
			AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_width_set(long jarg1,
			AVFormatParameters jarg1_, int jarg2);

	public final static native int AVFormatParameters_width_get(long jarg1,
			AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_height_set(long jarg1,
			AVFormatParameters jarg1_, int jarg2);

	public final static native int AVFormatParameters_height_get(long jarg1,
			AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_pix_fmt_set(long jarg1,
			AVFormatParameters jarg1_, int jarg2);

	public final static native int AVFormatParameters_pix_fmt_get(long jarg1,
			AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_channel_set(long jarg1,
			AVFormatParameters jarg1_, int jarg2);

	public final static native int AVFormatParameters_channel_get(long jarg1,
			AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_standard_set(
			long jarg1, AVFormatParameters jarg1_, String jarg2);

	public final static native String AVFormatParameters_standard_get(
			long jarg1, AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_mpeg2ts_raw_set(
			long jarg1, AVFormatParameters jarg1_, long jarg2);

	public final static native long AVFormatParameters_mpeg2ts_raw_get(
			long jarg1, AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_mpeg2ts_compute_pcr_set(
			long jarg1, AVFormatParameters jarg1_, long jarg2);

	public final static native long AVFormatParameters_mpeg2ts_compute_pcr_get(
			long jarg1, AVFormatParameters jarg1_);

	public final static native void AVFormatParameters_initial_pause_set(
			long jarg1, AVFormatParameters jarg1_, long jarg2);

	public final static native long AVFormatParameters_initial_pause_get(
			long jarg1, AVFormatParameters jarg1_);

	/**
	 * prealloced_context is read and written as a bare long, so no proxy or ownership rule applies
	 * to it on the Java side.
	 */
	public final static native void AVFormatParameters_prealloced_context_set(
			long jarg1, AVFormatParameters jarg1_, long jarg2);

	public final static native long AVFormatParameters_prealloced_context_get(
			long jarg1, AVFormatParameters jarg1_);

	/**
	 * Sets time_base from another struct's address and proxy, following the same pairing as
	 * stMediaOptions_params_set.
	 */
	public final static native void AVFormatParameters_time_base_set(
			long jarg1, AVFormatParameters jarg1_, long jarg2,
			AVRational jarg2_);

	/**
	 * Returns only the address of the time_base value; whoever wraps it chooses whether that proxy
	 * owns the memory.
	 */
	public final static native long AVFormatParameters_time_base_get(
			long jarg1, AVFormatParameters jarg1_);

	/**
	 * Like the getters at the top of the class, each of these reads a value defined natively on
	 * every call.
	 */
	public final static native int CALL_TYPE_NONE_get();

	public final static native int QOS_STATE_IDLE_get();

	public final static native int QOS_CPT_DIAL_get();

	public final static native int AV_SAMPLE_FMT_NONE_get();

	/**
	 * Read by libffphoneConstants to initialize PATH_MAX when that interface is first initialized.
	 */
	public final static native int PATH_MAX_get();
}
