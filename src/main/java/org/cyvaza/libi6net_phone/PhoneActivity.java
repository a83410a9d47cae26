package org.cyvaza.libi6net_phone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.libi6net_phone.tools.I6_log;

/*
 * Activity parent pour centraliser la gestion des evt kernel ( appel de fcts virtuelles par defaut )
 */
public class PhoneActivity extends Activity {
	private static String TAG = PhoneActivity.class.getCanonicalName();
	private boolean libConnected = false;
	/**
	 * This holds the last remote id from an invite or accept. Until then it keeps its initial
	 * text.
	 */
	protected String call_with_number = "user id";

	private Runnable checkConnected = new Runnable() {
		@Override
		public void run() {
			I6_log.d(TAG, "Timeout check connection");
			if (!libConnected) {
				I6_log.d(TAG, "lib not connected!");
				onConnectionTimeout();
			}
			// This runs after the one-shot post has fired, so the removal only drops a second copy
			// queued by a repeated lauchConnectedTimer call.
			handler.removeCallbacks(checkConnected);
		}
	};

	public void lauchConnectedTimer() {
		I6_log.d(TAG, "lauchConnectedTimer for " + Phone.getInstance().getConfig().getTimeoutConnection() + "ms");
		// Each call queues another check without removing earlier ones. When one fires, it removes
		// the copies still pending.
		handler.postDelayed(checkConnected, Phone.getInstance().getConfig().getTimeoutConnection());
	}

	public void stopConnectedTimer() {
		handler.removeCallbacks(checkConnected);
	}

	public boolean isLibConnected() {
		return this.libConnected;
	}

	public void onAbort(int code, String cause) {
		I6_log.d(TAG, "onAbort: default traitment with code " + code + " cause: " + cause);
	}

	public PhoneActivity() {
		super();
		I6_log.d(TAG, "CTOR");
		// The handler is built in the constructor, so it is bound to the Looper of the thread that
		// creates the activity, normally the main thread, and every callback below runs there. It
		// is handed to PhoneContext at the end of the constructor so library messages reach this
		// instance.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String text;
				String number;
				String dtmf;
				String userid;
				String keycfg;
				String value;
				switch (msg.what) {
				case I6netDefines.MSG_HANGUP:
					I6_log.d(TAG, "receive HANGUP");
					// onHangup runs before the media state is reset and the screen is released, so
					// an override still sees the call state.
					onHangup();
					MediaKernel.getInstance().setState(0);
					MediaKernel.getInstance().releaseScreen();
					break;
				case I6netDefines.MSG_CANCELLED:
					I6_log.d(TAG, "receive MSG_CANCELLED");
					// Audio and video settings are reset from the configuration before
					// onCancelled, so the override sees the configured state.
					MediaKernel.getInstance().setAudioVideoFromConf();
					onCancelled();
					MediaKernel.getInstance().setState(0);
					break;
				case I6netDefines.MSG_CONNECTED:
					I6_log.d(TAG, "receive CONNECTED");
					if (MediaKernel.getInstance().isDisconnected())
						MediaKernel.getInstance().setDisconnected(false);
					MediaKernel.getInstance().setState(0);
					libConnected = true;
					// Cancels the pending timeout check so onConnectionTimeout is not reported
					// after a successful connection.
					handler.removeCallbacks(checkConnected);
					// The watchdog is created only on the first connection. Later reconnections
					// keep the existing one.
					if (PhoneContext.getContext().getWatchDog() == null)
						PhoneContext.getContext().setWatchDog(new WatchDogConnection(PhoneConfiguration.getInstance().getPseudo()));
					onConnected();
					break;
				case I6netDefines.MSG_DISCONNECTED:
					I6_log.d(TAG, "receive DISCONNECTED");
					libConnected = false;
					MediaKernel.getInstance().setDisconnected(true);
					onDisconnected();
					break;
				case I6netDefines.MSG_ABORT:
					int code = msg.getData().getInt("code");
					String cause = msg.getData().getString("cause");
					// An abort also cancels the timeout check, so onConnectionTimeout never
					// follows onAbort for the same attempt.
					handler.removeCallbacks(checkConnected);
					onAbort(code, cause);
					break;
				case I6netDefines.MSG_INVITE:
					number = msg.getData().getString("number");
					I6_log.d(TAG, "receive INVITE from " + number);
					// A missing "number" extra throws NullPointerException here, after the log
					// line and before any callback runs.
					call_with_number = number.toString();
					MediaKernel.getInstance().acquireScreen();
					onInvite(number);
					break;
				case I6netDefines.MSG_ACCEPT:
					number = msg.getData().getString("number");
					I6_log.d(TAG, "receive ACCEPTED with " + number);
					// This has the same null rule as the invite branch. The number is stored
					// before onConnected and onAccept, so overrides can read call_with_number.
					call_with_number = number.toString();
					// An accepted call also proves the connection, so onConnected fires here if
					// the connected message was never seen. It fires only once, because
					// libConnected is set first, and the pending timeout check is cancelled.
					if (!libConnected) {
						libConnected = true;
						handler.removeCallbacks(checkConnected);
						onConnected();
					}
					MediaKernel.getInstance().setState(1);
					MediaKernel.getInstance().acquireScreen();
					onAccept();
					break;
				case I6netDefines.MSG_OPENPLAYER:
					I6_log.d(TAG, "receive OPEN_PLAYER");
					if (MediaKernel.getInstance().isVideoActivated()) {
						PhoneContext.getContext()
								.getCallBackEvt()
								.prepareVideoCallback(PhoneConfiguration.getInstance().getVideo_out().getParams().getWidth(),
										PhoneConfiguration.getInstance().getVideo_out().getParams().getHeight());
					}
					else {
						I6_log.d(TAG, "Video not activated");
					}
					onOpenPlayer();
					break;
				case I6netDefines.MSG_OPENRECORDER:
					I6_log.d(TAG, "receive OPEN_RECORDER");
					if (MediaKernel.getInstance().isCameraActivated()) {
						// A camera failure is reported, but the recorder is still started, so the
						// call can go on with audio only.
						if (!MediaKernel.getInstance().initCameraAndPreview()) {
							MediaKernel.getInstance().sendWarning("Failed to init camera and preview!");
							onSystemError("Enable to open camera");
						}
					}
					else {
						I6_log.d(TAG, "Video not activated");
					}
					// A nonzero return from startRecorder is treated as failure. In that case
					// onOpenRecorder is not called.
					if (PhoneContext.getContext().getCallBackRecorder().startRecorder() != 0)
						onSystemError("Enable to open microphone");
					else
						onOpenRecorder();
					break;
				case I6netDefines.MSG_CLOSEPLAYER:
					I6_log.d(TAG, "receive CLOSE_PLAYER");
					if (MediaKernel.getInstance().isVideoActivated()) {
						PhoneContext.getContext().getCallBackEvt().stopVideoCallback();
					}
					onClosePlayer();
					// Audio and video settings are restored only after onClosePlayer has run.
					MediaKernel.getInstance().setAudioVideoFromConf();
					break;
				case I6netDefines.MSG_CLOSERECORDER:
					I6_log.d(TAG, "receive CLOSE_RECORDER");
					if (MediaKernel.getInstance().isCameraActivated()) {
						MediaKernel.getInstance().releaseCameraAndPreview();
					}
					PhoneContext.getContext().getCallBackRecorder().stopRecorder();
					onCloseRecorder();
					break;
				case I6netDefines.MSG_EVENT_TEXT:
					text = msg.getData().getString("text");
					I6_log.d(TAG, "receive handler msg TEXT: text=" + text);
					onEventTEXT(text);
					break;
				case I6netDefines.MSG_EVENT_DTMF:
					dtmf = msg.getData().getString("dtmf");
					onEventDTMF(dtmf);
					break;
				case I6netDefines.MSG_EVENT_REGISTERED:
					userid = msg.getData().getString("user");
					onEventREGISTERED(userid);
					break;
				case I6netDefines.MSG_EVENT_UNREGISTERED:
					userid = msg.getData().getString("user");
					onEventUNREGISTERED(userid);
					break;
				case I6netDefines.MSG_EVENT_APPLI:
					text = msg.getData().getString("text");
					I6_log.d(TAG, "receive handler msg APPLi: text=" + text);
					onEventAPPLI(text);
					break;
				case I6netDefines.MSG_EVENT_FUNCTION:
					text = msg.getData().getString("text");
					onEventFUNCTION(text);
					break;
				case I6netDefines.MSG_NETWORK_BUSY:
					onEventNetworkBusy();
					break;
				case I6netDefines.MSG_NETWORK_NORMAL_BACK:
					onEventNetworkNormalBack();
					break;
				case I6netDefines.MSG_FIRST_REMOTE_PICTURE:
					onFirstRemotePicture();
					break;
				case I6netDefines.MSG_GETCONFIG:
					keycfg = msg.getData().getString("keycfg");
					onGetConfig(keycfg);
					break;
				case I6netDefines.MSG_SETCONFIG:
					keycfg = msg.getData().getString("keycfg");
					value = msg.getData().getString("value");
					onSetConfig(keycfg, value);
					break;

				default:
					I6_log.d(TAG, "handler: unwanted rcv msg what " + msg.what);
					break;
				}
			}

		};
		// on donne la bonne instance du handler pour recevoir messages de la librairie
		PhoneContext.getContext().setHandler(handler);
	}

	/**
	 * Notification d'arrivee d'un appel entrant
	 * 
	 * @param from
	 *            : ID de l'appelant
	 */
	public void onInvite(String from) {
		I6_log.d(TAG, "onInvite: default traitment: from=" + from);
	}

	/**
	 * Notification d'annulation de la demande d'appel
	 */
	public void onCancelled() {
		I6_log.d(TAG, "onCancelled: default traitment");
	}

	/**
	 * Notification de l'ouverture de la connection (enregistrement au service)
	 */
	public void onConnected() {
		I6_log.d(TAG, "onConnected: default traitment");
	}

	public void onDisconnected() {
		I6_log.d(TAG, "onDisconnected: default traitment");
	}

	/**
	 * Notification de fermeture de la connection (retour disponible)
	 */
	public void onHangup() {
		I6_log.d(TAG, "onHangup: default traitment");
	}

	/**
	 * Notification de l'acceptation d'un appel (sortant ou entrant)
	 */
	public void onAccept() {
		I6_log.d(TAG, "onAccept: default traitment");
	}

	/**
	 * Notification d'ouverture du player
	 */
	public void onOpenPlayer() {
		I6_log.d(TAG, "onOpenPlayer: default traitment");
	}

	/**
	 * Notification d'ouverture du recorder (micro and camera)
	 */
	public void onOpenRecorder() {
		I6_log.d(TAG, "onOpenRecorder: default traitment");
	}

	/**
	 * Notification de fermeture du player
	 */
	public void onClosePlayer() {
		I6_log.d(TAG, "onClosePlayer: default traitment");
	}

	/**
	 * Notification de fermeture du recorder
	 */
	public void onCloseRecorder() {
		I6_log.d(TAG, "onCloseRecorder: default traitment");
	}

	/**
	 * Notification d'arrivee d'un evenement TEXT
	 * 
	 * @param text
	 *            : le text de l'evt
	 */
	public void onEventTEXT(String text) {
		I6_log.d(TAG, "onEventTEXT: default traitment: text=" + text);
	}

	/**
	 * Notification d'arrivee d'un evenement DTMF
	 * 
	 * @param dtmf
	 *            La touche pressee
	 */
	public void onEventDTMF(String dtmf) {
		I6_log.d(TAG, "onEventDTMF: default traitment: dtmf=" + dtmf);
	}

	/**
	 * Notification d'enregistrement d'un utilisateur aupres du serveur
	 */
	public void onEventREGISTERED(String userid) {
		I6_log.d(TAG, "onEventREGISTERED: default traitment: userid=" + userid);
	}

	/**
	 * Notification de desenregistrement d'un utilisateur aupres du serveur
	 * 
	 * @param userid
	 *            l'id de celui qui se desenregistre
	 */
	public void onEventUNREGISTERED(String userid) {
		I6_log.d(TAG, "onEventUNREGISTERED: default traitment: userid=" + userid);
	}

	/**
	 * Interprete la reponse du serveur a une requete GetStatus
	 * 
	 * @param resp
	 *            la reponse recue, champs separes par '|'
	 */
	private void onEventFUNCTION(String resp) {
		// The input must look like "GetStatus:<userid>|<status>". For example,
		// "GetStatus:bob|failed" reports bob as unregistered and "GetStatus:bob|ok" reports him as
		// registered. Any other form is only logged.
		String values[] = resp.split("\\|");
		if (values.length > 1) {
			// forme attendue : GetStatus:<userid>|<status>
			String header[] = values[0].split(":");
			// Only the first ':' split matters. With "GetStatus:a:b", the id is "a".
			if (header.length > 1) {
				String from = header[1];
				String status = values[1];
				// A header with a different name falls through to the default log below, not to
				// the registration callbacks.
				if (header[0].equals("GetStatus")) {
					I6_log.d(TAG, "onEventFUNCTION: resp of GetStatus " + status + " from " + from);
					// on previent l'ihm du changement d'etat du correspondant
					if (status.startsWith("failed")) {
						onEventUNREGISTERED(from);
						return;
					}
					onEventREGISTERED(from);
					return;
				}
			}
			else {
				I6_log.d(TAG, "don't found ':' in " + values[0]);
			}
		}
		else {
			I6_log.d(TAG, "don't found '|' in " + resp);
		}
		I6_log.d(TAG, "onEventFUNCTION: default traitment: text=" + resp);
	}

	/**
	 * Notification d'arrivee d'un evenement APPLi
	 * 
	 * @param text
	 *            : le text de l'evt
	 */
	public void onEventAPPLI(String text) {
		I6_log.d(TAG, "onEventAPPLI: default traitment: text=" + text);
	}

	/**
	 * Notification d'echec de la connection au serveur
	 */
	public void onConnectionTimeout() {
		I6_log.d(TAG, "onConnectionTimeout: default traitment");
	}

	/**
	 * Notification de reseau occupe
	 */
	public void onEventNetworkBusy() {
		I6_log.d(TAG, "onEventNetworkBusy: default traitment");
	}

	/**
	 * Notification de reabilitation du re'seau
	 */
	public void onEventNetworkNormalBack() {
		I6_log.d(TAG, "onEventNetworkNormalBack: default traitment");
	}

	/**
	 * Notification d'arrivee de l'image
	 */
	public void onFirstRemotePicture() {

	}

	/**
	 * Notification d'arrivee du get config
	 */
	public void onGetConfig(String key) {

	}

	/**
	 * Notification d'arrivee du set config
	 */
	public void onSetConfig(String key, String value) {

	}

	/**
	 * The default handling only logs the error. The camera and microphone failure paths call it.
	 */
	public void onSystemError(String errMsg) {
		I6_log.e(TAG, "SystemError: " + errMsg);
	}

	/**
	 * Le handler pour recevoir les msg
	 */
	private Handler handler;

	@Override
	public void onResume() {
		super.onResume();
		// Registering again on resume makes the activity coming to the foreground the receiver of
		// library messages, replacing whatever handler another PhoneActivity registered earlier.
		PhoneContext.getContext().setHandler(handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A destroyed activity stops its timeout check and, while it is still the receiver, stops
		// receiving library messages.
		handler.removeCallbacks(checkConnected);
		if (PhoneContext.getContext().getHandler() == handler)
			PhoneContext.getContext().setHandler(null);
	}

	/**
	 * These three authorization hooks return true by default. Subclasses override them to block a
	 * key; only back and home are checked in onKeyDown.
	 */
	public boolean isMenuAutorized() {
		return true;
	}

	public boolean isBackAutorized() {
		return true;
	}

	public boolean isHomeAutorized() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		I6_log.d(TAG, "onKeyDown : " + event);
		/* Disabling back button */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBackAutorized()) {
				// Returning true consumes the key, so the back action never reaches Activity.
				return true; // <-- This disables back button
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (!isHomeAutorized()) {
				/* User is navigating to home screen */
				I6_log.d(TAG, "Home button disabled !");
				// Returning true consumes the key, as for back.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
