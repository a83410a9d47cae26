/*
 * Static facade over the native phone engine. Each method forwards to the native method of the
 * same name in libffphoneJNI and returns its result unchanged. The only work done here is turning
 * proxy objects into addresses and the ePhoneQosCpt enum into its int value. The class keeps no
 * state, so any required call order, threading rule or meaning of the int return codes is set by
 * the native library.
 */
package org.cyvaza.jni.ffphone;

/**
 * Implementing libffphoneConstants makes PATH_MAX readable as libffphone.PATH_MAX.
 */
public class libffphone implements libffphoneConstants {
  /**
   * stMediaConfig.getCPtr passes a null pAudio or pVideo as address 0. Each proxy is passed next
   * to its address, so it stays reachable and its finalizer cannot free the struct while native
   * init runs.
   */
  public static int ffphone_init(stMediaConfig pAudio, stMediaConfig pVideo, stPhoneConfig pConfig) {
    return libffphoneJNI.ffphone_init(stMediaConfig.getCPtr(pAudio), pAudio, stMediaConfig.getCPtr(pVideo), pVideo, stPhoneConfig.getCPtr(pConfig), pConfig);
  }

  public static int ffphone_start() {
    return libffphoneJNI.ffphone_start();
  }

  public static int ffphone_stop() {
    return libffphoneJNI.ffphone_stop();
  }

  public static int ffphone_set_trace_level(int tracelevel) {
    return libffphoneJNI.ffphone_set_trace_level(tracelevel);
  }

  public static int ffphone_start_netmngt() {
    return libffphoneJNI.ffphone_start_netmngt();
  }

  public static int ffphone_start_audiotreatment(int timeToSleep) {
    return libffphoneJNI.ffphone_start_audiotreatment(timeToSleep);
  }

  /**
   * Both flags go to native code in one call, so audio and microphone use are set together.
   */
  public static int ffphone_audio_activation(int useAudio, int useMicrophone) {
    return libffphoneJNI.ffphone_audio_activation(useAudio, useMicrophone);
  }

  public static int ffphone_video_activation(int useVideo, int useCamera) {
    return libffphoneJNI.ffphone_video_activation(useVideo, useCamera);
  }

  public static int ffphone_set_camera_use(int useCamera) {
    return libffphoneJNI.ffphone_set_camera_use(useCamera);
  }

  public static int ffphone_set_microphone_use(int useCamera) {
    return libffphoneJNI.ffphone_set_microphone_use(useCamera);
  }

  public static int ffphone_get_micro_state() {
    return libffphoneJNI.ffphone_get_micro_state();
  }

  public static int ffphone_get_video_state() {
    return libffphoneJNI.ffphone_get_video_state();
  }

  public static int ffphone_get_audio_state() {
    return libffphoneJNI.ffphone_get_audio_state();
  }

  public static int ffphone_get_camera_state() {
    return libffphoneJNI.ffphone_get_camera_state();
  }

  /**
   * pNumber and pParam are passed through as is; any checking or formatting of the number is left
   * to native code.
   */
  public static int ffphone_dial(String pNumber, String pParam) {
    return libffphoneJNI.ffphone_dial(pNumber, pParam);
  }

  public static int ffphone_hangup() {
    return libffphoneJNI.ffphone_hangup();
  }

  public static int ffphone_accept() {
    return libffphoneJNI.ffphone_accept();
  }

  public static int ffphone_disconnect() {
    return libffphoneJNI.ffphone_disconnect();
  }

  public static int ffphone_reconnect() {
    return libffphoneJNI.ffphone_reconnect();
  }

  public static int ffphone_set_called(String pCalled) {
    return libffphoneJNI.ffphone_set_called(pCalled);
  }

  public static int ffphone_send_dtmf(String dtmf) {
    return libffphoneJNI.ffphone_send_dtmf(dtmf);
  }

  public static int ffphone_send_text(String text, String to) {
    return libffphoneJNI.ffphone_send_text(text, to);
  }

  public static int ffphone_send_function(String function) {
    return libffphoneJNI.ffphone_send_function(function);
  }

  public static int ffphone_send_respadmin(String resp, String cmd) {
    return libffphoneJNI.ffphone_send_respadmin(resp, cmd);
  }

  public static int ffphone_send_warning(String text) {
    return libffphoneJNI.ffphone_send_warning(text);
  }

  public static int ffphone_send_error(String text) {
    return libffphoneJNI.ffphone_send_error(text);
  }

  public static int ffphone_send_ping() {
    return libffphoneJNI.ffphone_send_ping();
  }

  public static int ffphone_get_currentCallType() {
    return libffphoneJNI.ffphone_get_currentCallType();
  }

  public static String ffphone_get_remoteNumber() {
    return libffphoneJNI.ffphone_get_remoteNumber();
  }

  public static int ffphone_set_terminal_video_size(int iWidth, int iHeight) {
    return libffphoneJNI.ffphone_set_terminal_video_size(iWidth, iHeight);
  }

  /**
   * The enum is reduced to swigValue() before the native call, so a null cpt throws
   * NullPointerException here and never reaches native code.
   */
  public static int qos_get_counter(ePhoneQosCpt cpt) {
    return libffphoneJNI.qos_get_counter(cpt.swigValue());
  }

  public static String qos_get_nameCurrentCallType() {
    return libffphoneJNI.qos_get_nameCurrentCallType();
  }

  /**
   * Returns the native int unchanged rather than a boolean; callers interpret it themselves.
   */
  public static int isConnected() {
    return libffphoneJNI.isConnected();
  }

  public static int ffphone_set_recorder_rotation(int rotation) {
    return libffphoneJNI.ffphone_set_recorder_rotation(rotation);
  }

  public static int ffphone_set_recorder_flip(int flip) {
    return libffphoneJNI.ffphone_set_recorder_flip(flip);
  }

  public static int ffphone_set_recorder_mirror(int mirror) {
    return libffphoneJNI.ffphone_set_recorder_mirror(mirror);
  }

  /**
   * Only pData's raw address crosses to native code. Nothing here compares iMaxSize with that
   * buffer, so the caller must pass a size that fits it.
   */
  public static int ffphone_get_audio_date(SWIGTYPE_p_uint8_t pData, int iMaxSize) {
    return libffphoneJNI.ffphone_get_audio_date(SWIGTYPE_p_uint8_t.getCPtr(pData), iMaxSize);
  }

  /**
   * This method and the AEC and microphone-volume setters that follow return void, so unlike the
   * int-returning methods above they give the caller no status.
   */
  public static void ffphone_set_AEC_use(int iState) {
    libffphoneJNI.ffphone_set_AEC_use(iState);
  }

  public static void ffphone_set_ply_sent_speaker(long samples) {
    libffphoneJNI.ffphone_set_ply_sent_speaker(samples);
  }

  public static void ffphone_set_aec_rec_framegetfrommic() {
    libffphoneJNI.ffphone_set_aec_rec_framegetfrommic();
  }

  public static void ffphone_set_aec_ply_hp_buffering(long time) {
    libffphoneJNI.ffphone_set_aec_ply_hp_buffering(time);
  }

  public static void ffphone_set_aec_framesenttohp() {
    libffphoneJNI.ffphone_set_aec_framesenttohp();
  }

  public static void ffphone_set_aec_timeplyrec(int time) {
    libffphoneJNI.ffphone_set_aec_timeplyrec(time);
  }

  /**
   * The only long result in this class, returned as the native side gives it.
   */
  public static long ffphone_get_aec_ply_buftime() {
    return libffphoneJNI.ffphone_get_aec_ply_buftime();
  }

  public static void ffphone_set_AEC_echotail(int echotail) {
    libffphoneJNI.ffphone_set_AEC_echotail(echotail);
  }

  public static int ffphone_get_AEC_echotail() {
    return libffphoneJNI.ffphone_get_AEC_echotail();
  }

  public static void ffphone_set_AEC_skew(int skew) {
    libffphoneJNI.ffphone_set_AEC_skew(skew);
  }

  public static int ffphone_get_AEC_skew() {
    return libffphoneJNI.ffphone_get_AEC_skew();
  }

  public static void ffphone_set_mic_volume(int iVolume) {
    libffphoneJNI.ffphone_set_mic_volume(iVolume);
  }

  public static int ffphone_get_mic_volume() {
    return libffphoneJNI.ffphone_get_mic_volume();
  }

  /**
   * The id selects which native parameter to change; this layer passes id and value through
   * without any validation.
   */
  public static int ffphone_set_dynamic_param_intval(int id, int val) {
    return libffphoneJNI.ffphone_set_dynamic_param_intval(id, val);
  }

  public static int ffphone_set_dynamic_param_strval(int id, String pVal) {
    return libffphoneJNI.ffphone_set_dynamic_param_strval(id, pVal);
  }

}
