/*
 * Plays the SDK's media through an Android MediaPlayer drawn onto a SurfaceView. createView builds
 * the surface, surfaceCreated stores the holder and calls openVideo, which replaces any previous
 * player and prepares the new one asynchronously; onPrepared marks it PREPARED and starts playback
 * when mAutoPlay is set. mPlayerState is the shared state that gates every control and query
 * method, and mStoppedSecond holds a pending start position in seconds that start() applies once
 * and clears. A BufferingThread polls the position each second to post buffering events; it runs
 * while playing and is interrupted on pause, stop and release.
 */
package com.seldevel.sdk.player;

import static com.seldevel.sdk.player.PlayerConsts.PLAYER_ERRORS.player_not_loaded;
import static com.seldevel.sdk.player.PlayerConsts.PLAYER_ERRORS.unkonwn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_EVENT;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_STATES;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DefaultPlayer extends SeldevelPlayerView
    implements OnPreparedListener, OnInfoListener, OnErrorListener, OnCompletionListener {

  MediaPlayer mPlayer;
  SurfaceView mSurfaceView;

  SurfaceHolder mHolder;

  private boolean mNeedsRelease = false;
  private BufferingThread bThread;

  /**
   * The player's life follows the surface: creation opens the video, and destruction drops the
   * holder and releases the player, so openVideo refuses to run until a new surface exists.
   */
  SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      if (mHolder != null)
        mHolder.removeCallback(this);
      mHolder = null;
      release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      mHolder = holder;
      openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
  };

  public DefaultPlayer(Context context) {
    super(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void OnProgressChanged(int seconds, boolean changedByUser) {

  }

  /**
   * {@inheritDoc}
   *
   * @see com.seldevel.sdk.player.SeldevelPlayerView#OnViewCreated(android.view.View)
   */
  @Override
  public void OnViewCreated(View view) {

  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.ISeldevelPlayer#isSeekEnabled()
   */
  @Override
  public boolean isSeekEnabled() {
    // getDuration returns whole seconds, so media shorter than one second (e.g. 800 ms gives 0)
    // reports as not seekable.
    return mPlayer != null && isInPlayingState() && getDuration() > 0;
  }

  /**
   * {@inheritDoc}
   *
   * @see com.seldevel.sdk.player.SeldevelPlayerView#createView()
   */
  @Override
  protected void createView() {
    // Depends on mContext and media being set by the superclass; the callback registered below is
    // what later triggers openVideo.
    mSurfaceView = new SurfaceView(mContext);
    mSurfaceView.setContentDescription(media.getName());
    mSurfaceView.getHolder().addCallback(mSurfaceCallback);
    mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
    setView(mSurfaceView);
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.ISeldevelPlayer#isPlaying()
   */
  @Override
  public boolean isPlaying() {
    return mPlayerState.equals(PLAYER_STATES.IS_PLAYING);
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.ISeldevelPlayer#setFullScreenMode(boolean)
   */
  @Override
  public void setFullScreenMode(boolean full) {
    // Does nothing unless both a player and a surface exist.
    if (mPlayer != null && mSurfaceView != null) {
      if (full)
        mSurfaceView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
      else
        mSurfaceView.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#Play()
   */
  @Override
  public void Play() {
    super.Play();
    start();
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#Play(int)
   */
  @Override
  public void Play(final int seconds) {
    super.Play(seconds);

    // The position is kept in seconds and applied by start() as seekTo(seconds * 1000), e.g. 90
    // becomes 90000 ms.
    mStoppedSecond = seconds;
    Play();
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#Stop()
   */
  @Override
  public void Stop() {
    super.Stop();

    if (mPlayer != null && isPlaying())
      mPlayer.stop();

    if (mSurfaceView != null)
      mSurfaceView.setKeepScreenOn(false);

    // Stops the polling thread so it posts no buffering events while playback is halted.
    handleBufferingWorkaround(false);
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#Pause()
   */
  @Override
  public void Pause() {
    super.Pause();
    if (mPlayer != null && mPlayer.isPlaying())
      mPlayer.pause();

    if (mSurfaceView != null) {
      mSurfaceView.setKeepScreenOn(false);
    }
    handleBufferingWorkaround(false);
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#Resume()
   */
  @Override
  public void Resume() {
    super.Resume();
    // Autoplay is armed only when a pending position exists; otherwise, if start() has to reopen
    // the video, onPrepared only sends a load event instead of playing.
    mAutoPlay = mStoppedSecond > 0 ? true : false;
    start();
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#Resume(int)
   */
  @Override
  public void Resume(final int seconds) {
    super.Resume(seconds);
    mStoppedSecond = seconds;
    Resume();
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#SeekTo(int)
   */
  @Override
  public void SeekTo(int seconds) {
    // Converts to milliseconds in long arithmetic, e.g. 75 becomes 75000L, so the multiplication
    // cannot overflow an int.
    SeekTo(seconds * 1000L);
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#SeekTo(long)
   */
  @Override
  public void SeekTo(long milliseconds) {
    // Reports the target as a user-driven change in whole seconds; the division truncates, e.g.
    // 75500 ms gives 75.
    OnProgressChanged((int) (milliseconds / 1000L), true);
    if (mPlayer != null)
      mPlayer.seekTo((int) milliseconds);
    // Clears any pending position so a later start() does not jump back to it; a paused player
    // then resumes from the new position.
    mStoppedSecond = 0;
    if (mPlayerState.equals(PLAYER_STATES.PAUSED))
      Resume();
  }

  private void start() {
    // Without a player or surface, a new SurfaceView is built and playback continues through
    // surfaceCreated, openVideo and onPrepared, which plays only if mAutoPlay is set.
    if (mPlayer == null || mSurfaceView == null) {
      createView();
      return;
    }
    if (mPlayer != null && isInPlayingState()) {
      // A pending position is applied once and then cleared.
      if (mStoppedSecond > 0) {
        mPlayer.seekTo(mStoppedSecond * 1000);
        mStoppedSecond = 0;
      }
      mNeedsRelease = true;
      mPlayer.start();

      if (screenOn)
        mSurfaceView.setKeepScreenOn(true);

      handleBufferingWorkaround(true);
      mPlayerState = PLAYER_STATES.IS_PLAYING;
    } else
      openVideo();
  }

  private boolean isInPlayingState() {
    return mPlayerState.equals(PLAYER_STATES.PREPARED) || mPlayerState.equals(PLAYER_STATES.PAUSED) ||
        mPlayerState.equals(PLAYER_STATES.IS_PLAYING);
  }

  /**
   * A Java Thread can be started only once, so an interrupted thread is dropped and the next true
   * call creates a fresh one; a thread that was never started is kept for reuse.
   */
  private void handleBufferingWorkaround(boolean work) {
    if (bThread == null)
      bThread = new BufferingThread(this);
    if (work) {
      if (!bThread.isAlive())
        bThread.start();
    } else {
      if (bThread.isAlive()) {
        bThread.interrupt();
        bThread = null;
      }
    }

  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.SeldevelPlayerView#Kill()
   */
  @Override
  public void Kill() {
    // Drops the surface before releasing the player, then reports the player as destroyed.
    if (mSurfaceView != null)
      mSurfaceView = null;
    release();
    OnEvent(PLAYER_EVENT.playerDestroyed);
  }

  /**
   * Unlike stopPlayback, calls MediaPlayer.release only when mNeedsRelease is set.
   */
  protected void release() {
    if (bThread != null)
      handleBufferingWorkaround(false);
    if (mPlayer != null) {
      if (isInPlayingState())
        mPlayer.stop();
      if (mNeedsRelease)
        mPlayer.release();
      mPlayer = null;
    }
  }

  protected void stopPlayback() {
    if (bThread != null)
      handleBufferingWorkaround(false);
    if (mPlayer != null) {
      if (isInPlayingState())
        mPlayer.stop();
      mPlayer.release();
      mPlayer = null;
    }
  }

  private void openVideo() {
    // Set first so isInPlayingState is false while preparing; if media or holder is missing, the
    // state stays INIT and nothing opens.
    mPlayerState = PLAYER_STATES.INIT;
    if (media == null || mHolder == null) {
      Log.e(getClass().getName(),
          "Trying to start without a media file or with null surface");
      return;
    }
    // Broadcast command asking the stock music service to pause so its audio does not overlap
    // playback.
    Intent i = new Intent("com.android.music.musicservicecommand");
    i.putExtra("command", "pause");

    mContext.sendBroadcast(i);
    try {
      // The previous player is stopped and released before a new one is created, so only one
      // instance holds the surface.
      stopPlayback();
      mPlayer = new MediaPlayer();
      mNeedsRelease = true;
      mPlayer.setOnCompletionListener(this);
      mPlayer.setOnErrorListener(this);
      mPlayer.setOnInfoListener(this);
      mPlayer.setOnPreparedListener(this);
      mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

      mPlayer.setDataSource(mContext, Uri.parse(file_url));

      mPlayer.setDisplay(mHolder);

      // Returns at once; onPrepared or onError reports the outcome.
      mPlayer.prepareAsync();

    } catch (IOException ex) {
      mPlayerState = PLAYER_STATES.STATE_ERROR;
      OnError(player_not_loaded, "" + ex.getMessage());
    } catch (Exception e) {
      mPlayerState = PLAYER_STATES.STATE_ERROR;
      OnError(player_not_loaded, "" + e.getMessage());
    }
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.ISeldevelPlayer#getCurrentPosition()
   */
  @Override
  public int getCurrentPosition() {
    // Integer division truncates, e.g. 12999 ms gives 12; the result is 0 until the player is
    // prepared.
    return mPlayer != null && isInPlayingState() ? mPlayer.getCurrentPosition() / 1000 : 0;
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.ISeldevelPlayer#getCurrentPositionInMillis()
   */
  @Override
  public long getCurrentPositionInMillis() {
    return mPlayer != null && isInPlayingState() ? mPlayer.getCurrentPosition() : 0L;
  }

  /*
   * (non-Javadoc)
   * @see com.seldevel.sdk.player.ISeldevelPlayer#getDuration()
   */
  @Override
  public int getDuration() {
    return mPlayer != null && isInPlayingState() ? mPlayer.getDuration() / 1000 : 0;
  }

  /*
   * (non-Javadoc)
   * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
   */
  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {

    // State is set before returning false; MediaPlayer then calls onCompletion, which sees
    // STATE_ERROR and sends no finish event.
    OnError(unkonwn, "message recived " + what + " with extra " + extra);
    mPlayerState = PLAYER_STATES.STATE_ERROR;
    return false;
  }

  /*
   * (non-Javadoc)
   * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer, int, int)
   */
  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      OnEvent(PLAYER_EVENT.buffering_start);
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      OnEvent(PLAYER_EVENT.buffering_end);
      // Duration is reported again, in seconds, when buffering ends.
      OnGotDuration(getDuration());
    }
    // Returns true only for the two buffering codes handled above.
    return what == MediaPlayer.MEDIA_INFO_BUFFERING_START ||
        what == MediaPlayer.MEDIA_INFO_BUFFERING_END;
  }

  /*
   * (non-Javadoc)
   * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
   */
  @Override
  public void onPrepared(MediaPlayer mp) {

    mPlayerState = PLAYER_STATES.PREPARED;
    if (mAutoPlay) {
      // Cleared before start() so autoplay happens once per arming.
      mAutoPlay = false;
      start();
    } else if (got_initial_media_hit)
      OnEvent(PLAYER_EVENT.load);
  }

  /*
   * (non-Javadoc)
   * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    if (mPlayerState != PLAYER_STATES.STATE_ERROR)
      OnEvent(PLAYER_EVENT.finish);
  }

  /**
   * {@inheritDoc}
   *
   * @see com.seldevel.sdk.player.ISeldevelPlayer#getPlayerView()
   */
  @Override
  public View getPlayerView() {
    return mSurfaceView;
  }

  /**
   * Thread that detects buffering by polling the playback position once a second and posts
   * buffering start/end events on the main handler.
   */
  private class BufferingThread extends Thread {
    protected long currentPos, lastSecond;
    boolean isBuffering, alreadyBuffering;
    WeakReference<DefaultPlayer> player;

    public BufferingThread(DefaultPlayer defaultPlayer) {
      player = new WeakReference<DefaultPlayer>(defaultPlayer);
    }

    @Override
    public void run() {
      super.run();
      while (!isInterrupted()) {
        if (player.get() != null) {
          currentPos = player.get().getCurrentPosition();
          // A poll counts as buffering when the position is 0 or has not moved since the previous
          // poll, e.g. positions 10, 11, 11 mark the third poll as buffering.
          isBuffering = (currentPos == 0) ? true : currentPos <= lastSecond;
          lastSecond = (int) currentPos;
          // Events are sent only on transitions; buffering_end is also held back until the player
          // state is IS_PLAYING.
          if (alreadyBuffering) {
            if (!isBuffering &&
                player.get().getPlayerState().equals(PLAYER_STATES.IS_PLAYING)) {
              alreadyBuffering = isBuffering;
              // Posted to the main handler so listeners run on the UI thread rather than this
              // polling thread.
              SeldevelSDK.getMainHandler().post(BufferStop);
            }
          } else {
            if (isBuffering) {
              alreadyBuffering = isBuffering;
              SeldevelSDK.getMainHandler().post(BufferStart);
            }
          }
        }
        try {
          // An interrupt arriving during the sleep ends the loop here; one arriving elsewhere is
          // caught by the isInterrupted check.
          sleep(1000);
        } catch (InterruptedException e) {
          break;
        }
      }
    }

    private Runnable BufferStart = new Runnable() {
      @Override
      public void run() {
        player.get().OnEvent(PLAYER_EVENT.buffering_start);
      }
    };

    private Runnable BufferStop = new Runnable() {
      @Override
      public void run() {
        player.get().OnEvent(PLAYER_EVENT.buffering_end);
      }
    };
  }

}
