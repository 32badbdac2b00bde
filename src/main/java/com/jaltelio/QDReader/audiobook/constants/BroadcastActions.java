/*
 * Defines the intent action names and keys the audiobook player uses, each built by appending
 * packageSuffix to a fixed base string. Because packageSuffix is not final, none of these fields
 * are compile-time constants. Each is computed once when the class initializes, and other classes
 * read it at runtime rather than inlining it.
 */
package com.jaltelio.QDReader.audiobook.constants;

import com.android.internal.util.Predicate;

public final class BroadcastActions {
	/**
	 * Set this before anything touches the class; changing it later leaves the final strings below
	 * as they were built during class initialization.
	 */
	public static String packageSuffix = ".qqmusic4zmini4reader";
	/**
	 * Actions addressed to the service to control playback.
	 */
	public static final String serviceExitAction = "com.qd.reader.audio.ACTION_SERVICE_EXIT"
			+ packageSuffix;
	public static final String serviceTogglePauseAction = "com.qd.reader.audio.ACTION_SERVICE_TOGGLEPAUSE"
			+ packageSuffix;
	public static final String servicePreviousAction = "com.qd.reader.audio.ACTION_SERVICE_PREVIOUS"
			+ packageSuffix;
	public static final String serviceNextAction = "com.qd.reader.audio.ACTION_SERVICE_NEXT"
			+ packageSuffix;
	public static final String servicePauseAction = "com.qd.reader.audio.ACTION_SERVICE_PAUSE"
			+ packageSuffix;
	public static final String serviceCmdAction = "com.qd.reader.audio.ACTION_SERVICE_CMD"
			+ packageSuffix;
	
	/**
	 * Actions announcing player events such as metadata, playlist, play-state, completion or error
	 * changes.
	 */
	public static final String metaChangedAction = "com.qd.reader.audio.ACTION_META_CHANGED"
			+ packageSuffix;
	public static final String playlistChangedAction = "com.qd.reader.audio.ACTION_PLAYLIST_CHANGED"
			+ packageSuffix;
	public static final String playStateChangedAction = "com.qd.reader.audio.ACTION_PLAYSTATE_CHANGED"
			+ packageSuffix;
	public static final String audioBecomingNoisyAction = "com.qd.reader.audio.ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY"
			+ packageSuffix;
	public static final String playbackCompleteAction = "com.qd.reader.audio.ACTION_PLAYBACK_COMPLETE"
			+ packageSuffix;
	public static final String authorizeFailedAction = "com.qd.reader.audio.ACTION_AUTHORIZE_FAILED"
			+ packageSuffix;
	public static final String netErrorAction = "com.qd.reader.audio.ACTION_NET_ERROR"
			+ packageSuffix;
	public static final String servicePlayAddAction = "com.qd.reader.audio.ACTION_SERVICE_PLAY_ADD"
			+ packageSuffix;
	
	/**
	 * These carry the same suffix as the actions, so strings built on two sides match only when
	 * both use the same packageSuffix.
	 */
	public static final String keySongInfo = "com.qd.reader.audio.ACTION_SERVICE_KEY_SONGINFO"
			+ packageSuffix;
	public static final String keyPlayState = "com.qd.reader.audio.ACTION_SERVICE_KEY_PLAY_STATE"
			+ packageSuffix;
	public static final String keyExtra = "com.qd.reader.audio.ACTION_SERVICE_KEY_EXTRA"
			+ packageSuffix;
	public static final String cmdNameKey = "com.qd.reader.audio.ACTION_SERVICE_CMD_NAME"
			+ packageSuffix;
	public static final String cmdTogglePauseAction = "com.qd.reader.audio.ACTION_SERVICE_CMD_TOGGLE_PAUSE"
			+ packageSuffix;
	public static final String cmdStopAction = "com.qd.reader.audio.ACTION_SERVICE_CMD_STOP"
			+ packageSuffix;
	public static final String cmdPauseAction = "com.qd.reader.audio.ACTION_SERVICE_CMD_PAUSE"
			+ packageSuffix;
	public static final String cmdPreviousAction = "com.qd.reader.audio.ACTION_SERVICE_CMD_PREVIOUS"
			+ packageSuffix;
	public static final String cmdNextAction = "com.qd.reader.audio.ACTION_SERVICE_CMD_NEXT"
			+ packageSuffix;
	
	/**
	 * Built the same way as the others, but from a BROADCASTRECEIVER_ base rather than ACTION_.
	 */
	public static final String switchNetAction = "com.qd.reader.audio.BROADCASTRECEIVER_SWITCH_NET"
			+ packageSuffix;

	public BroadcastActions() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
}
