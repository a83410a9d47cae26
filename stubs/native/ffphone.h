/*
 * Stand-in for the native media engine of libi6net_phone (see README, "Stand-ins").
 * The structs and the engine calls that the SWIG layer org.cyvaza.jni.ffphone wraps.
 * The engine is a small client of the relay server of stubs/relay: no codecs, no RTMP.
 */
#ifndef FFPHONE_H
#define FFPHONE_H

#include <stdint.h>

typedef struct {
	int num;
	int den;
} AVRational;

typedef struct {
	int sample_rate;
	int channels;
	int width;
	int height;
	int pix_fmt;
	int channel;
	char *standard;
	unsigned int mpeg2ts_raw;
	unsigned int mpeg2ts_compute_pcr;
	unsigned int initial_pause;
	int64_t prealloced_context;
	AVRational time_base;
} AVFormatParameters;

typedef struct {
	char *filename;
	char *format;
	char *vcodec;
	int vcodec_id;
	char *acodec;
	int acodec_id;
	int bit_rate;
	int sample_fmt;
	AVFormatParameters params;
} stMediaOptions;

typedef struct {
	stMediaOptions in;
	stMediaOptions out;
	stMediaOptions rtmp;
} stMediaConfig;

typedef struct {
	int sdk;
	int appCodeVer;
	char *androidVers;
	char *manufacturer;
	char *path_storage;
	char *appName;
	char *appVersion;
	char *nativeLibVersion;
	char *model;
	char *appLibVersion;
	char *uri;
	char *userid;
	char *passwd;
	char *called;
	int audio_use;
	int micro_state;
	int audio_volume;
	int video_use;
	int width_display;
	int height_display;
	int camera_state;
	int filter_video_frame;
	int audio_moreMaxData;
	int aec_skew;
	int aec_echo_tail;
	int rtmp_videothreshold;
	int rtmp_audio_threshold;
	int audio_pktThreshold;
	int64_t delayVideoSyncAudio;
} stPhoneConfig;

/* Abort codes (ePhoneAbortCode), call types (eCallType) */
enum { ABORT_CLOSE = 0, ABORT_OPENFAILED = 1, ABORT_UNKNOWN_USER = 6 };
enum { CALL_TYPE_NONE = 0, CALL_TYPE_INCOMING = 1, CALL_TYPE_OUTCOMING = 2 };
enum { QOS_CPT_DIAL = 0, QOS_CPT_INVITE = 1, QOS_CPT_REC_VIN_BYSEC = 2, QOS_CPT_PLY_VIN_BYSEC = 4, QOS_CPT_LAST = 20 };
#define FFPHONE_DYN_PARAMS 64

/* Events that the engine hands to the Java side, always on the thread inside ffphone_start
 * (or ffphone_start_audiotreatment for EVT_AUDIO). */
typedef enum {
	EVT_CONNECT, EVT_DISCONNECTED, EVT_ABORT, EVT_CALLING, EVT_INVITE, EVT_ACCEPT, EVT_HANGUP,
	EVT_PLAYER_OPEN, EVT_PLAYER_CLOSE, EVT_RECORDER_OPEN, EVT_RECORDER_CLOSE,
	EVT_START_AUDIO, EVT_STOP_AUDIO, EVT_TEXT, EVT_DTMF, EVT_FUNCTION, EVT_ADMIN,
	EVT_SETCFG, EVT_GETCFG, EVT_NET_BUSY, EVT_NET_NORMAL_BACK
} ffphone_evt;

typedef struct {
	/* code for EVT_ABORT, s1/s2 the strings of the event (or NULL) */
	void (*event)(ffphone_evt evt, int code, const char *s1, const char *s2);
	void (*video)(const uint8_t *rgb565, int len, int width, int height);
	void (*audio)(const uint8_t *pcm, int len);
} ffphone_callbacks;

void ffphone_set_callbacks(const ffphone_callbacks *cb);

int ffphone_init(stMediaConfig *audio, stMediaConfig *video, stPhoneConfig *config);
int ffphone_start(void);
int ffphone_stop(void);
int ffphone_set_trace_level(int level);
int ffphone_start_netmngt(void);
int ffphone_start_audiotreatment(int timeToSleep);
int ffphone_audio_activation(int useAudio, int useMicrophone);
int ffphone_video_activation(int useVideo, int useCamera);
int ffphone_set_camera_use(int use);
int ffphone_set_microphone_use(int use);
int ffphone_get_micro_state(void);
int ffphone_get_video_state(void);
int ffphone_get_audio_state(void);
int ffphone_get_camera_state(void);
int ffphone_dial(const char *number, const char *param);
int ffphone_hangup(void);
int ffphone_accept(void);
int ffphone_disconnect(void);
int ffphone_reconnect(void);
int ffphone_set_called(const char *called);
int ffphone_send_dtmf(const char *dtmf);
int ffphone_send_text(const char *text, const char *to);
int ffphone_send_function(const char *function);
int ffphone_send_respadmin(const char *resp, const char *cmd);
int ffphone_send_warning(const char *text);
int ffphone_send_error(const char *text);
int ffphone_send_ping(void);
int ffphone_get_currentCallType(void);
const char *ffphone_get_remoteNumber(void);
int qos_get_counter(int cpt);
int ffphone_set_recorder_rotation(int rotation);
int ffphone_set_recorder_flip(int flip);
int ffphone_set_recorder_mirror(int mirror);
int ffphone_sendvideobuf(const uint8_t *nv21, int len);
int ffphone_sendaudiobuf(const uint8_t *pcm, int len);

void ffphone_set_aec_rec_framegetfrommic(void);
void ffphone_set_aec_ply_hp_buffering(int64_t time);
void ffphone_set_aec_framesenttohp(void);
void ffphone_set_aec_timeplyrec(int time);
void ffphone_set_AEC_echotail(int echotail);
int ffphone_get_AEC_echotail(void);
void ffphone_set_AEC_skew(int skew);
int ffphone_get_AEC_skew(void);
void ffphone_set_mic_volume(int volume);
int ffphone_get_mic_volume(void);
void ffphone_set_AEC_use(int state);
int64_t ffphone_get_aec_ply_buftime(void);
void ffphone_set_ply_sent_speaker(int64_t samples);
int ffphone_set_dynamic_param_intval(int id, int val);

#endif
