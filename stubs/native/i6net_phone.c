/*
 * Stand-in for libi6net_phone.so, the native media engine (see README, "Stand-ins").
 * It keeps the three configs, registers with the relay of stubs/relay over its line protocol
 * and passes calls, messages and media through it: no codecs, no RTMP. Camera frames go out as
 * NV21 and are handed to the receiving side as RGB565LE. Every event reaches the Java side on
 * the thread that is inside ffphone_start (audio frames: inside ffphone_start_audiotreatment).
 */
#define _GNU_SOURCE
#include "ffphone.h"

#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define TRACE(...) do { if (g_trace >= 3) { fprintf(stderr, "ffphone: " __VA_ARGS__); fputc('\n', stderr); } } while (0)

/* requests that other threads leave for the event loop */
#define REQ_CALLING 1
#define REQ_DISCONNECTED 2
#define REQ_OPENFAILED 4
#define REQ_HANGUP 8

static const ffphone_callbacks *g_cb;
static stMediaConfig *g_cfgAudio, *g_cfgVideo;
static stPhoneConfig *g_cfg;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cond = PTHREAD_COND_INITIALIZER;
static int g_sock = -1;
static int g_sockGen;
static int g_wake[2] = { -1, -1 };
static volatile int g_running;
static int g_requests;
/* the rest of the last media line that the socket did not take at once, and the network state
 * (busy while media is dropped) as it is and as the Java side was last told */
static char *g_pending;
static size_t g_pendingOff, g_pendingLen;
static int g_busy, g_busyTold;

static int g_connected, g_inCall, g_devicesOpen, g_audioRunning;
static int g_callType = CALL_TYPE_NONE;
static char g_remote[256], g_called[256];
static int g_useVideo, g_useCamera, g_useAudio, g_useMicro;
static int g_trace, g_micVolume, g_aecUse, g_aecEchoTail, g_aecSkew, g_aecTimePlyRec;
static int g_rotation, g_flip, g_mirror;
static int64_t g_aecPlyBuffering, g_plySent;
static int g_dynParams[FFPHONE_DYN_PARAMS];
static int g_qos[QOS_CPT_LAST];

struct audio_pkt {
	struct audio_pkt *next;
	int len;
	uint8_t data[];
};
static struct audio_pkt *g_audioHead, *g_audioTail;

/* ---------------------------------------------------------------- base64 (the relay's payloads) */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static char *b64_encode(const uint8_t *in, int len)
{
	char *out = malloc((size_t) (len + 2) / 3 * 4 + 1), *p = out;
	for (int i = 0; i < len; i += 3) {
		uint32_t v = in[i] << 16 | (i + 1 < len ? in[i + 1] << 8 : 0) | (i + 2 < len ? in[i + 2] : 0);
		*p++ = B64[v >> 18 & 63];
		*p++ = B64[v >> 12 & 63];
		*p++ = i + 1 < len ? B64[v >> 6 & 63] : '=';
		*p++ = i + 2 < len ? B64[v & 63] : '=';
	}
	*p = 0;
	return out;
}

/* decodes into a new buffer, NUL-terminated so that text payloads can be used as strings */
static uint8_t *b64_decode(const char *in, int *outLen)
{
	size_t n = strlen(in);
	uint8_t *out = malloc(n / 4 * 3 + 4);
	uint32_t v = 0;
	int bits = 0, len = 0;
	for (; *in && *in != '='; in++) {
		const char *c = strchr(B64, *in);
		if (c == NULL)
			continue;
		v = v << 6 | (uint32_t) (c - B64);
		bits += 6;
		if (bits >= 8) {
			bits -= 8;
			out[len++] = (uint8_t) (v >> bits);
		}
	}
	out[len] = 0;
	*outLen = len;
	return out;
}

/* ---------------------------------------------------------------- connection */

static void wake_loop(void)
{
	if (g_wake[1] >= 0 && write(g_wake[1], "w", 1) < 0)
		TRACE("wake failed");
}

static void request(int req)
{
	pthread_mutex_lock(&g_lock);
	g_requests |= req;
	pthread_mutex_unlock(&g_lock);
	wake_loop();
}

/* sends what is left of the pending media line; call with g_lock held. 0 once all is out */
static int flush_locked(int flags)
{
	while (g_pendingOff < g_pendingLen) {
		ssize_t w = send(g_sock, g_pending + g_pendingOff, g_pendingLen - g_pendingOff, MSG_NOSIGNAL | flags);
		if (w <= 0)
			return -1;
		g_pendingOff += (size_t) w;
	}
	return 0;
}

/* one line to the relay; call with g_lock held */
static int send_locked(const char *line)
{
	if (g_sock < 0 || flush_locked(0) != 0)
		return -1;
	size_t n = strlen(line);
	char *buf = malloc(n + 1);
	memcpy(buf, line, n);
	buf[n++] = '\n';
	size_t done = 0;
	while (done < n) {
		ssize_t w = send(g_sock, buf + done, n - done, MSG_NOSIGNAL);
		if (w <= 0)
			break;
		done += (size_t) w;
	}
	free(buf);
	return done == n ? 0 : -1;
}

static int send_linef(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	char *line = NULL;
	int ret = -1;
	if (vasprintf(&line, fmt, ap) >= 0) {
		pthread_mutex_lock(&g_lock);
		ret = send_locked(line);
		pthread_mutex_unlock(&g_lock);
		free(line);
	}
	va_end(ap);
	return ret;
}

/* a media line ending in '\n', taken over: the socket sends it without blocking the caller, or, while
 * it is backed up, the line is dropped and the network is busy until a line goes out again */
static int send_media(char *line)
{
	int ret = -1;
	pthread_mutex_lock(&g_lock);
	int was = g_busy;
	if (g_sock >= 0 && flush_locked(MSG_DONTWAIT) == 0) {
		free(g_pending);
		g_pending = line;
		g_pendingOff = 0;
		g_pendingLen = strlen(line);
		line = NULL;
		g_busy = 0;
		ret = flush_locked(MSG_DONTWAIT) == 0 || errno == EAGAIN ? 0 : -1;
	} else if (g_sock >= 0 && errno == EAGAIN) {
		g_busy = 1;
	}
	int changed = was != g_busy;
	pthread_mutex_unlock(&g_lock);
	if (changed)
		wake_loop();
	free(line);
	return ret;
}

static int send_payload(const char *cmd, const char *text)
{
	char *b = b64_encode((const uint8_t *) (text ? text : ""), text ? (int) strlen(text) : 0);
	int ret = send_linef("%s %s", cmd, b);
	free(b);
	return ret;
}

/* connects to the uri of the phone config ("rtmp://host:port[/...]") and registers the user;
 * call with g_lock held */
static int connect_locked(void)
{
	if (g_cfg == NULL || g_cfg->uri == NULL)
		return -1;
	const char *host = strstr(g_cfg->uri, "://");
	host = host ? host + 3 : g_cfg->uri;
	char name[256], port[16] = "1935";
	size_t n = strcspn(host, ":/");
	if (n >= sizeof(name))
		return -1;
	memcpy(name, host, n);
	name[n] = 0;
	if (host[n] == ':')
		snprintf(port, sizeof(port), "%.*s", (int) strcspn(host + n + 1, "/"), host + n + 1);

	struct addrinfo hints = { 0 }, *res, *ai;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(name, port, &hints, &res) != 0)
		return -1;
	int s = -1;
	for (ai = res; ai != NULL && s < 0; ai = ai->ai_next) {
		s = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (s >= 0 && connect(s, ai->ai_addr, ai->ai_addrlen) != 0) {
			close(s);
			s = -1;
		}
	}
	freeaddrinfo(res);
	if (s < 0)
		return -1;
	g_sock = s;
	g_sockGen++;
	char line[300];
	snprintf(line, sizeof(line), "REGISTER %s", g_cfg->userid ? g_cfg->userid : "");
	TRACE("connected to %s:%s, %s", name, port, line);
	return send_locked(line);
}

static void close_locked(void)
{
	if (g_sock >= 0) {
		shutdown(g_sock, SHUT_RDWR);
		close(g_sock);
	}
	g_sock = -1;
	g_connected = 0;
	g_pendingOff = g_pendingLen = 0;
	g_busy = 0;
}

/* ---------------------------------------------------------------- events (loop thread) */

static void event(ffphone_evt evt, int code, const char *s1, const char *s2)
{
	if (g_cb != NULL)
		g_cb->event(evt, code, s1, s2);
}

static void end_call(void)
{
	if (g_devicesOpen) {
		g_devicesOpen = 0;
		event(EVT_PLAYER_CLOSE, 0, NULL, NULL);
		event(EVT_RECORDER_CLOSE, 0, NULL, NULL);
	}
	pthread_mutex_lock(&g_lock);
	int audio = g_audioRunning;
	g_audioRunning = 0;
	g_inCall = 0;
	pthread_cond_broadcast(&g_cond);
	pthread_mutex_unlock(&g_lock);
	if (audio)
		event(EVT_STOP_AUDIO, 0, NULL, NULL);
}

static void nv21_to_rgb565le(const uint8_t *nv21, uint8_t *rgb, int w, int h)
{
	const uint8_t *vu = nv21 + w * h;
	for (int j = 0; j < h; j++) {
		for (int i = 0; i < w; i++) {
			int c = nv21[j * w + i] - 16;
			int v = vu[(j / 2) * w + (i & ~1)] - 128;
			int u = vu[(j / 2) * w + (i & ~1) + 1] - 128;
			int r = (298 * c + 409 * v + 128) >> 8;
			int g = (298 * c - 100 * u - 208 * v + 128) >> 8;
			int b = (298 * c + 516 * u + 128) >> 8;
			r = r < 0 ? 0 : r > 255 ? 255 : r;
			g = g < 0 ? 0 : g > 255 ? 255 : g;
			b = b < 0 ? 0 : b > 255 ? 255 : b;
			uint16_t px = (uint16_t) ((r >> 3) << 11 | (g >> 2) << 5 | b >> 3);
			rgb[2 * (j * w + i)] = (uint8_t) (px & 0xff);
			rgb[2 * (j * w + i) + 1] = (uint8_t) (px >> 8);
		}
	}
}

static void handle_line(char *line)
{
	char *arg = strchr(line, ' ');
	if (arg != NULL)
		*arg++ = 0;
	else
		arg = line + strlen(line);
	TRACE("relay: %s %.60s", line, arg);

	if (strcmp(line, "REGISTERED") == 0) {
		g_connected = 1;
		event(EVT_CONNECT, 0, NULL, NULL);
	} else if (strcmp(line, "ABORT") == 0) {
		pthread_mutex_lock(&g_lock);
		close_locked();
		pthread_mutex_unlock(&g_lock);
		event(EVT_ABORT, atoi(arg), NULL, NULL);
	} else if (strcmp(line, "INVITE") == 0) {
		snprintf(g_remote, sizeof(g_remote), "%s", arg);
		g_callType = CALL_TYPE_INCOMING;
		g_qos[QOS_CPT_INVITE]++;
		event(EVT_INVITE, 0, arg, NULL);
	} else if (strcmp(line, "ACCEPT") == 0) {
		snprintf(g_remote, sizeof(g_remote), "%s", arg);
		pthread_mutex_lock(&g_lock);
		g_inCall = 1;
		g_audioRunning = g_useAudio;
		pthread_mutex_unlock(&g_lock);
		event(EVT_ACCEPT, 0, NULL, NULL);
		g_devicesOpen = 1;
		event(EVT_PLAYER_OPEN, 0, NULL, NULL);
		event(EVT_RECORDER_OPEN, 0, NULL, NULL);
		if (g_audioRunning)
			event(EVT_START_AUDIO, 0, NULL, NULL);
	} else if (strcmp(line, "HANGUP") == 0) {
		event(EVT_HANGUP, 0, NULL, NULL);
		end_call();
	} else if (strcmp(line, "DTMF") == 0) {
		event(EVT_DTMF, 0, arg, NULL);
	} else if (strcmp(line, "ADMIN") == 0) {
		event(EVT_ADMIN, 0, arg, NULL);
	} else if (strcmp(line, "TEXT") == 0 || strcmp(line, "FUNCTION") == 0) {
		int n;
		uint8_t *text = b64_decode(arg, &n);
		event(line[0] == 'T' ? EVT_TEXT : EVT_FUNCTION, 0, (char *) text, NULL);
		free(text);
	} else if (strcmp(line, "SETCFG") == 0) {
		char *value = strchr(arg, ' ');
		if (value != NULL)
			*value++ = 0;
		event(EVT_SETCFG, 0, arg, value ? value : "");
	} else if (strcmp(line, "GETCFG") == 0) {
		event(EVT_GETCFG, 0, arg, NULL);
	} else if (strcmp(line, "VIDEO") == 0) {
		int w = 0, h = 0, n, pos = 0;
		if (sscanf(arg, "%d %d %n", &w, &h, &pos) < 2 || w <= 0 || h <= 0)
			return;
		uint8_t *nv21 = b64_decode(arg + pos, &n);
		if (n >= w * h * 3 / 2 && g_cb != NULL) {
			uint8_t *rgb = malloc((size_t) w * h * 2);
			nv21_to_rgb565le(nv21, rgb, w, h);
			g_qos[QOS_CPT_PLY_VIN_BYSEC]++;
			g_cb->video(rgb, w * h * 2, w, h);
			free(rgb);
		}
		free(nv21);
	} else if (strcmp(line, "AUDIO") == 0) {
		int n;
		uint8_t *pcm = b64_decode(arg, &n);
		pthread_mutex_lock(&g_lock);
		if (g_audioRunning && n > 0) {
			struct audio_pkt *p = malloc(sizeof(*p) + (size_t) n);
			p->next = NULL;
			p->len = n;
			memcpy(p->data, pcm, (size_t) n);
			if (g_audioTail)
				g_audioTail->next = p;
			else
				g_audioHead = p;
			g_audioTail = p;
			pthread_cond_broadcast(&g_cond);
		}
		pthread_mutex_unlock(&g_lock);
		free(pcm);
	}
}

static void handle_requests(void)
{
	pthread_mutex_lock(&g_lock);
	int req = g_requests, busy = g_busy;
	g_requests = 0;
	pthread_mutex_unlock(&g_lock);
	if (busy != g_busyTold) {
		g_busyTold = busy;
		event(busy ? EVT_NET_BUSY : EVT_NET_NORMAL_BACK, 0, NULL, NULL);
	}
	if (req & REQ_CALLING)
		event(EVT_CALLING, 0, NULL, NULL);
	if (req & REQ_HANGUP)
		end_call();
	if (req & REQ_DISCONNECTED)
		event(EVT_DISCONNECTED, 0, NULL, NULL);
	if (req & REQ_OPENFAILED)
		event(EVT_ABORT, ABORT_OPENFAILED, NULL, NULL);
}

/* ---------------------------------------------------------------- API */

void ffphone_set_callbacks(const ffphone_callbacks *cb)
{
	g_cb = cb;
}

int ffphone_init(stMediaConfig *audio, stMediaConfig *video, stPhoneConfig *config)
{
	if (config == NULL)
		return -1;
	g_cfgAudio = audio;
	g_cfgVideo = video;
	g_cfg = config;
	g_useVideo = config->video_use;
	g_useCamera = config->camera_state;
	g_useAudio = config->audio_use;
	g_useMicro = config->micro_state;
	g_micVolume = config->audio_volume;
	g_aecEchoTail = config->aec_echo_tail;
	g_aecSkew = config->aec_skew;
	if (config->called)
		snprintf(g_called, sizeof(g_called), "%s", config->called);
	if (g_wake[0] < 0 && pipe(g_wake) != 0)
		return -1;
	g_requests = 0;
	g_running = 1;
	return 0;
}

int ffphone_start(void)
{
	pthread_mutex_lock(&g_lock);
	int ok = g_running && connect_locked() == 0;
	if (!ok)
		close_locked();
	int gen = g_sockGen;
	pthread_mutex_unlock(&g_lock);
	if (!ok && g_running)
		event(EVT_ABORT, ABORT_OPENFAILED, NULL, NULL);

	char *buf = malloc(4096);
	size_t len = 0, cap = 4096;
	while (g_running) {
		pthread_mutex_lock(&g_lock);
		int s = g_sock;
		if (gen != g_sockGen) {
			gen = g_sockGen;
			len = 0;
		}
		pthread_mutex_unlock(&g_lock);

		struct pollfd p[2] = { { g_wake[0], POLLIN, 0 }, { s, POLLIN, 0 } };
		if (poll(p, s >= 0 ? 2 : 1, 200) < 0 && errno != EINTR)
			break;
		if (p[0].revents & POLLIN) {
			char drain[64];
			if (read(g_wake[0], drain, sizeof(drain)) < 0)
				TRACE("drain failed");
		}
		handle_requests();
		if (s < 0 || !(p[1].revents & (POLLIN | POLLHUP | POLLERR)))
			continue;

		if (cap - len < 65536) {
			cap *= 2;
			buf = realloc(buf, cap);
		}
		/* the socket polled may have been replaced meanwhile (disconnect, reconnect): read only
		 * the current one */
		pthread_mutex_lock(&g_lock);
		int current = s == g_sock && gen == g_sockGen;
		ssize_t r = current ? recv(s, buf + len, cap - len - 1, MSG_DONTWAIT) : 0;
		if (current && r < 0 && (errno == EAGAIN || errno == EWOULDBLOCK))
			current = 0;
		else if (current && r <= 0)
			close_locked();
		pthread_mutex_unlock(&g_lock);
		if (!current)
			continue;
		if (r <= 0) {
			/* connection lost */
			len = 0;
			if (g_inCall)
				end_call();
			event(EVT_DISCONNECTED, 0, NULL, NULL);
			continue;
		}
		handle_requests();
		len += (size_t) r;
		buf[len] = 0;
		char *start = buf, *nl;
		while ((nl = memchr(start, '\n', len - (size_t) (start - buf))) != NULL) {
			*nl = 0;
			if (nl > start && nl[-1] == '\r')
				nl[-1] = 0;
			handle_line(start);
			start = nl + 1;
		}
		len -= (size_t) (start - buf);
		memmove(buf, start, len);
	}
	free(buf);

	if (g_inCall || g_devicesOpen)
		end_call();
	pthread_mutex_lock(&g_lock);
	close_locked();
	pthread_mutex_unlock(&g_lock);
	return 0;
}

int ffphone_stop(void)
{
	pthread_mutex_lock(&g_lock);
	g_running = 0;
	g_audioRunning = 0;
	/* the configs belong to the Java side: not used after a stop */
	g_cfg = NULL;
	g_cfgAudio = g_cfgVideo = NULL;
	pthread_cond_broadcast(&g_cond);
	pthread_mutex_unlock(&g_lock);
	wake_loop();
	return 0;
}

int ffphone_set_trace_level(int level)
{
	g_trace = level;
	return 0;
}

int ffphone_start_netmngt(void)
{
	pthread_mutex_lock(&g_lock);
	while (g_running)
		pthread_cond_wait(&g_cond, &g_lock);
	pthread_mutex_unlock(&g_lock);
	return 0;
}

int ffphone_start_audiotreatment(int timeToSleep)
{
	pthread_mutex_lock(&g_lock);
	while (g_running && g_audioRunning) {
		if (g_audioHead == NULL) {
			struct timespec ts;
			clock_gettime(CLOCK_REALTIME, &ts);
			ts.tv_nsec += (long) (timeToSleep > 0 ? timeToSleep : 20) * 1000000L;
			ts.tv_sec += ts.tv_nsec / 1000000000L;
			ts.tv_nsec %= 1000000000L;
			pthread_cond_timedwait(&g_cond, &g_lock, &ts);
			continue;
		}
		struct audio_pkt *p = g_audioHead;
		g_audioHead = p->next;
		if (g_audioHead == NULL)
			g_audioTail = NULL;
		pthread_mutex_unlock(&g_lock);
		if (g_cb != NULL)
			g_cb->audio(p->data, p->len);
		free(p);
		pthread_mutex_lock(&g_lock);
	}
	while (g_audioHead != NULL) {
		struct audio_pkt *p = g_audioHead;
		g_audioHead = p->next;
		free(p);
	}
	g_audioTail = NULL;
	pthread_mutex_unlock(&g_lock);
	return 0;
}

int ffphone_audio_activation(int useAudio, int useMicrophone)
{
	g_useAudio = useAudio;
	g_useMicro = useMicrophone;
	return 0;
}

int ffphone_video_activation(int useVideo, int useCamera)
{
	g_useVideo = useVideo;
	g_useCamera = useCamera;
	return 0;
}

int ffphone_set_camera_use(int use)
{
	g_useCamera = use;
	return 0;
}

int ffphone_set_microphone_use(int use)
{
	g_useMicro = use;
	return 0;
}

int ffphone_get_micro_state(void) { return g_useMicro; }
int ffphone_get_video_state(void) { return g_useVideo; }
int ffphone_get_audio_state(void) { return g_useAudio; }
int ffphone_get_camera_state(void) { return g_useCamera; }

int ffphone_dial(const char *number, const char *param)
{
	(void) param;
	snprintf(g_remote, sizeof(g_remote), "%s", number ? number : "");
	g_callType = CALL_TYPE_OUTCOMING;
	g_qos[QOS_CPT_DIAL]++;
	char line[300];
	snprintf(line, sizeof(line), "DIAL %s", g_remote);
	/* onCalling must come before the relay's answer: the flag is set with the send */
	pthread_mutex_lock(&g_lock);
	int ret = send_locked(line);
	if (ret == 0)
		g_requests |= REQ_CALLING;
	pthread_mutex_unlock(&g_lock);
	wake_loop();
	return ret;
}

int ffphone_hangup(void)
{
	int ret = send_linef("HANGUP");
	request(REQ_HANGUP);
	return ret;
}

int ffphone_accept(void)
{
	return send_linef("ACCEPT");
}

int ffphone_disconnect(void)
{
	pthread_mutex_lock(&g_lock);
	int was = g_sock >= 0;
	close_locked();
	pthread_mutex_unlock(&g_lock);
	if (was)
		request(REQ_DISCONNECTED | (g_inCall ? REQ_HANGUP : 0));
	return 0;
}

int ffphone_reconnect(void)
{
	pthread_mutex_lock(&g_lock);
	int ret = g_sock >= 0 ? 0 : connect_locked();
	if (ret != 0)
		close_locked();
	pthread_mutex_unlock(&g_lock);
	request(ret == 0 ? 0 : REQ_OPENFAILED);
	return ret;
}

int ffphone_set_called(const char *called)
{
	snprintf(g_called, sizeof(g_called), "%s", called ? called : "");
	return 0;
}

int ffphone_send_dtmf(const char *dtmf)
{
	return send_linef("DTMF %s", dtmf ? dtmf : "");
}

int ffphone_send_text(const char *text, const char *to)
{
	char *b = b64_encode((const uint8_t *) (text ? text : ""), text ? (int) strlen(text) : 0);
	int ret = send_linef("TEXT %s %s", to ? to : "", b);
	free(b);
	return ret;
}

int ffphone_send_function(const char *function)
{
	return send_payload("FUNCTION", function);
}

int ffphone_send_respadmin(const char *resp, const char *cmd)
{
	char *text = NULL;
	if (asprintf(&text, "%s: %s", cmd ? cmd : "", resp ? resp : "") < 0)
		return -1;
	int ret = send_payload("RESPADMIN", text);
	free(text);
	return ret;
}

int ffphone_send_warning(const char *text)
{
	return send_payload("WARNING", text);
}

int ffphone_send_error(const char *text)
{
	return send_payload("ERROR", text);
}

int ffphone_send_ping(void)
{
	return send_linef("PING");
}

int ffphone_get_currentCallType(void) { return g_callType; }
const char *ffphone_get_remoteNumber(void) { return g_remote; }

int qos_get_counter(int cpt)
{
	return cpt >= 0 && cpt < QOS_CPT_LAST ? g_qos[cpt] : 0;
}

int ffphone_set_recorder_rotation(int rotation) { g_rotation = rotation; return 0; }
int ffphone_set_recorder_flip(int flip) { g_flip = flip; return 0; }
int ffphone_set_recorder_mirror(int mirror) { g_mirror = mirror; return 0; }

int ffphone_sendvideobuf(const uint8_t *nv21, int len)
{
	if (!g_inCall || !g_useCamera || g_cfgVideo == NULL)
		return 0;
	int w = g_cfgVideo->in.params.width, h = g_cfgVideo->in.params.height;
	if (w <= 0 || h <= 0 || len < w * h * 3 / 2)
		return -1;
	char *b = b64_encode(nv21, w * h * 3 / 2), *line = NULL;
	int ret = asprintf(&line, "VIDEO %d %d %s\n", w, h, b) < 0 ? -1 : send_media(line);
	free(b);
	if (ret == 0)
		g_qos[QOS_CPT_REC_VIN_BYSEC]++;
	return ret;
}

int ffphone_sendaudiobuf(const uint8_t *pcm, int len)
{
	if (!g_inCall || !g_useMicro || len <= 0)
		return 0;
	char *b = b64_encode(pcm, len), *line = NULL;
	int ret = asprintf(&line, "AUDIO %s\n", b) < 0 ? -1 : send_media(line);
	free(b);
	return ret;
}

void ffphone_set_aec_rec_framegetfrommic(void) { }
void ffphone_set_aec_ply_hp_buffering(int64_t time) { g_aecPlyBuffering = time; }
void ffphone_set_aec_framesenttohp(void) { }
void ffphone_set_aec_timeplyrec(int time) { g_aecTimePlyRec = time; }
void ffphone_set_AEC_echotail(int echotail) { g_aecEchoTail = echotail; }
int ffphone_get_AEC_echotail(void) { return g_aecEchoTail; }
void ffphone_set_AEC_skew(int skew) { g_aecSkew = skew; }
int ffphone_get_AEC_skew(void) { return g_aecSkew; }
void ffphone_set_mic_volume(int volume) { g_micVolume = volume; }
int ffphone_get_mic_volume(void) { return g_micVolume; }
void ffphone_set_AEC_use(int state) { g_aecUse = state; }
int64_t ffphone_get_aec_ply_buftime(void) { return g_aecPlyBuffering; }
void ffphone_set_ply_sent_speaker(int64_t samples) { g_plySent = samples; }

int ffphone_set_dynamic_param_intval(int id, int val)
{
	if (id < 0 || id >= FFPHONE_DYN_PARAMS)
		return -1;
	g_dynParams[id] = val;
	return 0;
}
