/*
 * Enums shared by the player classes: playback states, error kinds and events. Each event carries
 * a flag that MediaHitAndMarkHandler uses to decide whether to report it as a media mark.
 */
package com.seldevel.sdk.player;

public class PlayerConsts {

	public static enum PLAYER_STATES {
		IS_PLAYING, PAUSED, STOPPED, INIT, STATE_ERROR, PREPARED;
	}

	public  enum PLAYER_ERRORS {
		no_connection, no_drm, unkonwn,player_not_loaded;
	}

	public static enum PLAYER_EVENT {
		first_play(true), play(true), pause(true), cast_session_play(true),cast_session_paused(true), stop(true), finish(true), load(true), bitrate_changed(true), swoosh(true), init(
				false), enter_fullScreen(false), exit_fullScreen(false), buffering_start(false), buffering_end(false), viewCreated(
				false), viewDestroyed(false), viewSizeChanged(false),playerDestroyed(false),langInfoAvailable(false);

		/**
		 * Fixed per constant by the constructor argument and read through isMediaMark.
		 */
		private boolean mark;

		private PLAYER_EVENT(boolean mediaMark) {
			mark = mediaMark;
		}

		public boolean isMediaMark() {
			return mark;
		}
	}

}
