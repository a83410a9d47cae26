/*
 * Stand-in for libi6net_wrapperjava.so, the SWIG JNI layer of the native media engine (see
 * README, "Stand-ins"): the native side of org.cyvaza.jni.ffphone. Struct accessors work on the
 * structs of ffphone.h, struct members are embedded (get gives the member's address, set copies
 * the value in), strings are copied. Engine events are handed to the Java objects given to
 * registerevt and registeraudio, on the thread that is inside the engine call.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#include "ffphone.h"

#define JNI(name) JNIEXPORT JNICALL Java_org_cyvaza_jni_ffphone_libffphoneJNI_##name
#define PTR(type, p) ((type *) (intptr_t) (p))

static char *dup_jstring(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *d = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return d;
}

/* ---------------------------------------------------------------- structs */

#define STRUCT(type) \
	jlong JNI(new_1##type)(JNIEnv *env, jclass c) { return (jlong) (intptr_t) calloc(1, sizeof(type)); } \
	void JNI(delete_1##type)(JNIEnv *env, jclass c, jlong p) { free(PTR(type, p)); }

#define INT_FIELD(type, field, jname) \
	void JNI(jname##_1set)(JNIEnv *env, jclass c, jlong p, jobject o, jint v) { PTR(type, p)->field = v; } \
	jint JNI(jname##_1get)(JNIEnv *env, jclass c, jlong p, jobject o) { return PTR(type, p)->field; }

#define LONG_FIELD(type, field, jname) \
	void JNI(jname##_1set)(JNIEnv *env, jclass c, jlong p, jobject o, jlong v) { PTR(type, p)->field = v; } \
	jlong JNI(jname##_1get)(JNIEnv *env, jclass c, jlong p, jobject o) { return (jlong) PTR(type, p)->field; }

#define STR_FIELD(type, field, jname) \
	void JNI(jname##_1set)(JNIEnv *env, jclass c, jlong p, jobject o, jstring v) \
	{ free(PTR(type, p)->field); PTR(type, p)->field = dup_jstring(env, v); } \
	jstring JNI(jname##_1get)(JNIEnv *env, jclass c, jlong p, jobject o) \
	{ const char *s = PTR(type, p)->field; return s ? (*env)->NewStringUTF(env, s) : NULL; }

#define EMBEDDED_FIELD(type, field, ftype, jname) \
	void JNI(jname##_1set)(JNIEnv *env, jclass c, jlong p, jobject o, jlong v, jobject vo) \
	{ if (v) memmove(&PTR(type, p)->field, PTR(ftype, v), sizeof(ftype)); } \
	jlong JNI(jname##_1get)(JNIEnv *env, jclass c, jlong p, jobject o) \
	{ return (jlong) (intptr_t) &PTR(type, p)->field; }

STRUCT(stPhoneConfig)
INT_FIELD(stPhoneConfig, sdk, stPhoneConfig_1sdk)
INT_FIELD(stPhoneConfig, appCodeVer, stPhoneConfig_1appCodeVer)
STR_FIELD(stPhoneConfig, androidVers, stPhoneConfig_1androidVers)
STR_FIELD(stPhoneConfig, manufacturer, stPhoneConfig_1manufacturer)
STR_FIELD(stPhoneConfig, path_storage, stPhoneConfig_1path_1storage)
STR_FIELD(stPhoneConfig, appName, stPhoneConfig_1appName)
STR_FIELD(stPhoneConfig, appVersion, stPhoneConfig_1appVersion)
STR_FIELD(stPhoneConfig, nativeLibVersion, stPhoneConfig_1nativeLibVersion)
STR_FIELD(stPhoneConfig, model, stPhoneConfig_1model)
STR_FIELD(stPhoneConfig, appLibVersion, stPhoneConfig_1appLibVersion)
STR_FIELD(stPhoneConfig, uri, stPhoneConfig_1uri)
STR_FIELD(stPhoneConfig, userid, stPhoneConfig_1userid)
STR_FIELD(stPhoneConfig, passwd, stPhoneConfig_1passwd)
STR_FIELD(stPhoneConfig, called, stPhoneConfig_1called)
INT_FIELD(stPhoneConfig, audio_use, stPhoneConfig_1audio_1use)
INT_FIELD(stPhoneConfig, micro_state, stPhoneConfig_1micro_1state)
INT_FIELD(stPhoneConfig, audio_volume, stPhoneConfig_1audio_1volume)
INT_FIELD(stPhoneConfig, video_use, stPhoneConfig_1video_1use)
INT_FIELD(stPhoneConfig, width_display, stPhoneConfig_1width_1display)
INT_FIELD(stPhoneConfig, height_display, stPhoneConfig_1height_1display)
INT_FIELD(stPhoneConfig, camera_state, stPhoneConfig_1camera_1state)
INT_FIELD(stPhoneConfig, filter_video_frame, stPhoneConfig_1filter_1video_1frame)
INT_FIELD(stPhoneConfig, audio_moreMaxData, stPhoneConfig_1audio_1moreMaxData)
INT_FIELD(stPhoneConfig, aec_skew, stPhoneConfig_1aec_1skew)
INT_FIELD(stPhoneConfig, aec_echo_tail, stPhoneConfig_1aec_1echo_1tail)
INT_FIELD(stPhoneConfig, rtmp_videothreshold, stPhoneConfig_1rtmp_1videothreshold)
INT_FIELD(stPhoneConfig, rtmp_audio_threshold, stPhoneConfig_1rtmp_1audio_1threshold)
INT_FIELD(stPhoneConfig, audio_pktThreshold, stPhoneConfig_1audio_1pktThreshold)
LONG_FIELD(stPhoneConfig, delayVideoSyncAudio, stPhoneConfig_1delayVideoSyncAudio)

STRUCT(stMediaOptions)
STR_FIELD(stMediaOptions, filename, stMediaOptions_1filename)
STR_FIELD(stMediaOptions, format, stMediaOptions_1format)
STR_FIELD(stMediaOptions, vcodec, stMediaOptions_1vcodec)
INT_FIELD(stMediaOptions, vcodec_id, stMediaOptions_1vcodec_1id)
STR_FIELD(stMediaOptions, acodec, stMediaOptions_1acodec)
INT_FIELD(stMediaOptions, acodec_id, stMediaOptions_1acodec_1id)
INT_FIELD(stMediaOptions, bit_rate, stMediaOptions_1bit_1rate)
INT_FIELD(stMediaOptions, sample_fmt, stMediaOptions_1sample_1fmt)
EMBEDDED_FIELD(stMediaOptions, params, AVFormatParameters, stMediaOptions_1params)

STRUCT(stMediaConfig)
EMBEDDED_FIELD(stMediaConfig, in, stMediaOptions, stMediaConfig_1in)
EMBEDDED_FIELD(stMediaConfig, out, stMediaOptions, stMediaConfig_1out)
EMBEDDED_FIELD(stMediaConfig, rtmp, stMediaOptions, stMediaConfig_1rtmp)

STRUCT(AVRational)
INT_FIELD(AVRational, num, AVRational_1num)
INT_FIELD(AVRational, den, AVRational_1den)

STRUCT(AVFormatParameters)
INT_FIELD(AVFormatParameters, sample_rate, AVFormatParameters_1sample_1rate)
INT_FIELD(AVFormatParameters, channels, AVFormatParameters_1channels)
INT_FIELD(AVFormatParameters, width, AVFormatParameters_1width)
INT_FIELD(AVFormatParameters, height, AVFormatParameters_1height)
INT_FIELD(AVFormatParameters, pix_fmt, AVFormatParameters_1pix_1fmt)
INT_FIELD(AVFormatParameters, channel, AVFormatParameters_1channel)
STR_FIELD(AVFormatParameters, standard, AVFormatParameters_1standard)
LONG_FIELD(AVFormatParameters, mpeg2ts_raw, AVFormatParameters_1mpeg2ts_1raw)
LONG_FIELD(AVFormatParameters, mpeg2ts_compute_pcr, AVFormatParameters_1mpeg2ts_1compute_1pcr)
LONG_FIELD(AVFormatParameters, initial_pause, AVFormatParameters_1initial_1pause)
LONG_FIELD(AVFormatParameters, prealloced_context, AVFormatParameters_1prealloced_1context)
EMBEDDED_FIELD(AVFormatParameters, time_base, AVRational, AVFormatParameters_1time_1base)

/* ---------------------------------------------------------------- constants */

jint JNI(PIX_1FMT_1NONE_1get)(JNIEnv *env, jclass c) { return -1; }
jint JNI(AV_1SAMPLE_1FMT_1NONE_1get)(JNIEnv *env, jclass c) { return -1; }
jint JNI(PATH_1MAX_1get)(JNIEnv *env, jclass c) { return 4096; }
jint JNI(FF_1ALLOC_1EVENT_1get)(JNIEnv *env, jclass c) { return 0; }
jint JNI(I6PHONE_1OK_1get)(JNIEnv *env, jclass c) { return 0; }
jint JNI(ABORT_1CLOSE_1get)(JNIEnv *env, jclass c) { return ABORT_CLOSE; }
jint JNI(CALL_1TYPE_1NONE_1get)(JNIEnv *env, jclass c) { return CALL_TYPE_NONE; }
jint JNI(QOS_1STATE_1IDLE_1get)(JNIEnv *env, jclass c) { return 0; }
jint JNI(QOS_1CPT_1DIAL_1get)(JNIEnv *env, jclass c) { return QOS_CPT_DIAL; }

/* ---------------------------------------------------------------- engine calls */

#define CALL_INT(jname, name) jint JNI(jname)(JNIEnv *env, jclass c) { return name(); }
#define CALL_INT_I(jname, name) jint JNI(jname)(JNIEnv *env, jclass c, jint a) { return name(a); }
#define CALL_INT_II(jname, name) jint JNI(jname)(JNIEnv *env, jclass c, jint a, jint b) { return name(a, b); }
#define CALL_VOID(jname, name) void JNI(jname)(JNIEnv *env, jclass c) { name(); }
#define CALL_VOID_I(jname, name) void JNI(jname)(JNIEnv *env, jclass c, jint a) { name(a); }
#define CALL_VOID_J(jname, name) void JNI(jname)(JNIEnv *env, jclass c, jlong a) { name(a); }
#define CALL_STR(jname, name) jint JNI(jname)(JNIEnv *env, jclass c, jstring a) \
	{ char *s = dup_jstring(env, a); jint r = name(s); free(s); return r; }
#define CALL_STR_STR(jname, name) jint JNI(jname)(JNIEnv *env, jclass c, jstring a, jstring b) \
	{ char *s = dup_jstring(env, a), *t = dup_jstring(env, b); jint r = name(s, t); free(s); free(t); return r; }

jint JNI(ffphone_1init)(JNIEnv *env, jclass c, jlong a, jobject ao, jlong v, jobject vo, jlong p, jobject po)
{
	return ffphone_init(PTR(stMediaConfig, a), PTR(stMediaConfig, v), PTR(stPhoneConfig, p));
}

CALL_INT(ffphone_1start, ffphone_start)
CALL_INT(ffphone_1stop, ffphone_stop)
CALL_INT_I(ffphone_1set_1trace_1level, ffphone_set_trace_level)
CALL_INT(ffphone_1start_1netmngt, ffphone_start_netmngt)
CALL_INT_I(ffphone_1start_1audiotreatment, ffphone_start_audiotreatment)
CALL_INT_II(ffphone_1audio_1activation, ffphone_audio_activation)
CALL_INT_II(ffphone_1video_1activation, ffphone_video_activation)
CALL_INT_I(ffphone_1set_1camera_1use, ffphone_set_camera_use)
CALL_INT_I(ffphone_1set_1microphone_1use, ffphone_set_microphone_use)
CALL_INT(ffphone_1get_1micro_1state, ffphone_get_micro_state)
CALL_INT(ffphone_1get_1video_1state, ffphone_get_video_state)
CALL_INT(ffphone_1get_1audio_1state, ffphone_get_audio_state)
CALL_INT(ffphone_1get_1camera_1state, ffphone_get_camera_state)
CALL_STR_STR(ffphone_1dial, ffphone_dial)
CALL_INT(ffphone_1hangup, ffphone_hangup)
CALL_INT(ffphone_1accept, ffphone_accept)
CALL_INT(ffphone_1disconnect, ffphone_disconnect)
CALL_INT(ffphone_1reconnect, ffphone_reconnect)
CALL_STR(ffphone_1set_1called, ffphone_set_called)
CALL_STR(ffphone_1send_1dtmf, ffphone_send_dtmf)
CALL_STR_STR(ffphone_1send_1text, ffphone_send_text)
CALL_STR(ffphone_1send_1function, ffphone_send_function)
CALL_STR_STR(ffphone_1send_1respadmin, ffphone_send_respadmin)
CALL_STR(ffphone_1send_1warning, ffphone_send_warning)
CALL_STR(ffphone_1send_1error, ffphone_send_error)
CALL_INT(ffphone_1send_1ping, ffphone_send_ping)
CALL_INT(ffphone_1get_1currentCallType, ffphone_get_currentCallType)
CALL_INT_I(qos_1get_1counter, qos_get_counter)
CALL_INT_I(ffphone_1set_1recorder_1rotation, ffphone_set_recorder_rotation)
CALL_INT_I(ffphone_1set_1recorder_1flip, ffphone_set_recorder_flip)
CALL_INT_I(ffphone_1set_1recorder_1mirror, ffphone_set_recorder_mirror)
CALL_VOID(ffphone_1set_1aec_1rec_1framegetfrommic, ffphone_set_aec_rec_framegetfrommic)
CALL_VOID_J(ffphone_1set_1aec_1ply_1hp_1buffering, ffphone_set_aec_ply_hp_buffering)
CALL_VOID(ffphone_1set_1aec_1framesenttohp, ffphone_set_aec_framesenttohp)
CALL_VOID_I(ffphone_1set_1aec_1timeplyrec, ffphone_set_aec_timeplyrec)
CALL_VOID_I(ffphone_1set_1AEC_1echotail, ffphone_set_AEC_echotail)
CALL_INT(ffphone_1get_1AEC_1echotail, ffphone_get_AEC_echotail)
CALL_VOID_I(ffphone_1set_1AEC_1skew, ffphone_set_AEC_skew)
CALL_INT(ffphone_1get_1AEC_1skew, ffphone_get_AEC_skew)
CALL_VOID_I(ffphone_1set_1mic_1volume, ffphone_set_mic_volume)
CALL_INT(ffphone_1get_1mic_1volume, ffphone_get_mic_volume)
CALL_VOID_I(ffphone_1set_1AEC_1use, ffphone_set_AEC_use)
CALL_VOID_J(ffphone_1set_1ply_1sent_1speaker, ffphone_set_ply_sent_speaker)
CALL_INT_II(ffphone_1set_1dynamic_1param_1intval, ffphone_set_dynamic_param_intval)

jlong JNI(ffphone_1get_1aec_1ply_1buftime)(JNIEnv *env, jclass c) { return ffphone_get_aec_ply_buftime(); }

jstring JNI(ffphone_1get_1remoteNumber)(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, ffphone_get_remoteNumber());
}

/* ---------------------------------------------------------------- media buffers */

JNIEXPORT jint JNICALL Java_org_cyvaza_jni_ffphone_MediaCallBackRecorder_sendvideobuf(JNIEnv *env, jclass c,
		jobject buf, jint lg)
{
	const uint8_t *p = (*env)->GetDirectBufferAddress(env, buf);
	return p ? ffphone_sendvideobuf(p, lg) : -1;
}

JNIEXPORT jint JNICALL Java_org_cyvaza_jni_ffphone_MediaCallBackRecorder_sendaudiobuf(JNIEnv *env, jclass c,
		jobject buf, jint lg)
{
	const uint8_t *p = (*env)->GetDirectBufferAddress(env, buf);
	return p ? ffphone_sendaudiobuf(p, lg) : -1;
}

/* ---------------------------------------------------------------- callbacks into Java */

static JavaVM *g_vm;
static jobject g_evt, g_play;
static jmethodID m_evt[EVT_NET_NORMAL_BACK + 1], m_videoPlay, m_audioPlay;

static JNIEnv *current_env(void)
{
	JNIEnv *env = NULL;
	(*g_vm)->GetEnv(g_vm, (void **) &env, JNI_VERSION_1_6);
	return env;
}

static void check(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void on_event(ffphone_evt evt, int code, const char *s1, const char *s2)
{
	JNIEnv *env = current_env();
	if (env == NULL || g_evt == NULL || m_evt[evt] == NULL)
		return;
	jstring j1 = s1 ? (*env)->NewStringUTF(env, s1) : NULL;
	jstring j2 = s2 ? (*env)->NewStringUTF(env, s2) : NULL;
	if (evt == EVT_ABORT)
		(*env)->CallIntMethod(env, g_evt, m_evt[evt], (jint) code);
	else if (evt == EVT_SETCFG)
		(*env)->CallIntMethod(env, g_evt, m_evt[evt], j1, j2);
	else if (s1 != NULL)
		(*env)->CallIntMethod(env, g_evt, m_evt[evt], j1);
	else
		(*env)->CallIntMethod(env, g_evt, m_evt[evt]);
	check(env);
	if (j1)
		(*env)->DeleteLocalRef(env, j1);
	if (j2)
		(*env)->DeleteLocalRef(env, j2);
}

static void call_with_bytes(jobject obj, jmethodID m, const uint8_t *data, int len, int w, int h, int withSize)
{
	JNIEnv *env = current_env();
	if (env == NULL || obj == NULL)
		return;
	jbyteArray arr = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
	if (withSize)
		(*env)->CallIntMethod(env, obj, m, arr, (jint) len, (jint) w, (jint) h);
	else
		(*env)->CallIntMethod(env, obj, m, arr, (jint) len);
	check(env);
	(*env)->DeleteLocalRef(env, arr);
}

static void on_video(const uint8_t *rgb, int len, int w, int h)
{
	call_with_bytes(g_evt, m_videoPlay, rgb, len, w, h, 1);
}

static void on_audio(const uint8_t *pcm, int len)
{
	call_with_bytes(g_play, m_audioPlay, pcm, len, 0, 0, 0);
}

static const ffphone_callbacks g_callbacks = { on_event, on_video, on_audio };

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	g_vm = vm;
	ffphone_set_callbacks(&g_callbacks);
	return JNI_VERSION_1_6;
}

static jobject replace_ref(JNIEnv *env, jobject old, jobject obj)
{
	if (old != NULL)
		(*env)->DeleteGlobalRef(env, old);
	return obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

JNIEXPORT jint JNICALL Java_org_cyvaza_jni_ffphone_MediaCallBackEvt_registerevt(JNIEnv *env, jclass c, jobject cb)
{
	static const struct { ffphone_evt evt; const char *name, *sig; } methods[] = {
		{ EVT_CONNECT, "onConnect", "()I" }, { EVT_DISCONNECTED, "onDisconnected", "()I" },
		{ EVT_ABORT, "onAbort", "(I)I" }, { EVT_CALLING, "onCalling", "()I" },
		{ EVT_INVITE, "onInvite", "(Ljava/lang/String;)I" }, { EVT_ACCEPT, "onAccept", "()I" },
		{ EVT_HANGUP, "onHangup", "()I" }, { EVT_PLAYER_OPEN, "onPlayerOpenDevice", "()I" },
		{ EVT_PLAYER_CLOSE, "onPlayerCloseDevice", "()I" }, { EVT_RECORDER_OPEN, "onRecorderOpenDevice", "()I" },
		{ EVT_RECORDER_CLOSE, "onRecorderCloseDevice", "()I" }, { EVT_START_AUDIO, "onStartAudioPlay", "()I" },
		{ EVT_STOP_AUDIO, "onStopAudioPlay", "()I" }, { EVT_TEXT, "onEventText", "(Ljava/lang/String;)I" },
		{ EVT_DTMF, "onEventDtmf", "(Ljava/lang/String;)I" }, { EVT_FUNCTION, "onEventFunction", "(Ljava/lang/String;)I" },
		{ EVT_ADMIN, "onEventAdmin", "(Ljava/lang/String;)I" },
		{ EVT_SETCFG, "onEventSetConfigValue", "(Ljava/lang/String;Ljava/lang/String;)I" },
		{ EVT_GETCFG, "onEventGetConfigValue", "(Ljava/lang/String;)I" },
		{ EVT_NET_BUSY, "onEventNetworkBusy", "()I" }, { EVT_NET_NORMAL_BACK, "onEventNetworkNormalBack", "()I" },
	};
	g_evt = replace_ref(env, g_evt, cb);
	if (cb == NULL)
		return -1;
	jclass cls = (*env)->GetObjectClass(env, cb);
	for (size_t i = 0; i < sizeof(methods) / sizeof(methods[0]); i++)
		m_evt[methods[i].evt] = (*env)->GetMethodID(env, cls, methods[i].name, methods[i].sig);
	m_videoPlay = (*env)->GetMethodID(env, cls, "onVideoPlay", "([BIII)I");
	return 0;
}

JNIEXPORT jint JNICALL Java_org_cyvaza_jni_ffphone_MediaCallBackPlayAudio_registeraudio(JNIEnv *env, jclass c, jobject cb)
{
	g_play = replace_ref(env, g_play, cb);
	if (cb == NULL)
		return -1;
	m_audioPlay = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "onAudioPlay", "([BI)I");
	return 0;
}

/* the network callback has no handlers: nothing to keep */
JNIEXPORT jint JNICALL Java_org_cyvaza_jni_ffphone_MediaCallBackNetwork_registernet(JNIEnv *env, jclass c, jobject cb)
{
	return 0;
}
