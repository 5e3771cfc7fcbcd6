/*
 * A main-looper Handler that drives progress reports. Each MESSAGE_TICKER it handles schedules the
 * next tick one second later. It also posts a runnable that reads the player position and passes
 * it to each live listener while the player is playing and not buffering. The player is held
 * weakly, and SeldevelPlayerView starts and stops the chain through MESSAGE_TICKER.
 */
package com.seldevel.sdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardelia.Player;

import java.lang.ref.WeakReference;

public class ProgressTimer extends Handler{

	
	public  WeakReference <Player> player;
	
	public static final int MESSAGE_TICKER = 415;
	
	int lastSecond = 0;
	
	public ProgressTimer(Player player) {
		// Bound to the main looper, so listener callbacks run on the UI thread whatever thread
		// sends the tick.
		super(Looper.getMainLooper());
		this.player = new WeakReference<Player>(player);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if(msg.what == MESSAGE_TICKER){

			final Player currentPlayer = player.get();
			
			Runnable r = new Runnable() {

				@Override
				public void run() {

					// If the weak reference was cleared, no position is read and no listener is
					// called.
					if(currentPlayer != null && currentPlayer.isBuffering() == false && currentPlayer.isPlaying()){

						int second = currentPlayer.getCurrentPosition();
						for(WeakReference<PlayerListeners> list : currentPlayer.safeGetListeners()){
							PlayerListeners listener = list.get();
							// The state is checked again per listener because an earlier
							// listener's callback may have paused the player or started buffering.
							if(listener !=null && currentPlayer.isBuffering() == false && currentPlayer.isPlaying()){
								listener.OnProgressChanged(second, false);
							}
						}
					}


				}
			};

			// Skipping the send when a tick is already queued keeps a single one-second chain
			// instead of multiplying them.
			if(!hasMessages(MESSAGE_TICKER)) {

				sendEmptyMessageDelayed(MESSAGE_TICKER, 1000);

			}



			// Posting at the front runs the progress report before other pending messages on the
			// main queue.
			postAtFrontOfQueue(r);

		}

	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}

}
