/*
 * Returns a fresh MediaPlayerImpl whatever the play type, since the type argument is not read.
 * MediaPlayerImpl adapts android.media.MediaPlayer to Player by forwarding each call one to one.
 * Each listener setter wraps the Player listener so that the MediaPlayer argument is dropped.
 */
package com.torvilia.listenbook.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Gives PlayerManager a Player for a play type. Books, downloads, local files and radio streams
 * all play through android.media.MediaPlayer.
 */
public class PlayerFactory {

	public static Player getPlayer(PlayerManager.PlayType playType) {
		// A new instance on every call, so each caller owns its player and must release it when
		// done.
		return new MediaPlayerImpl();
	}

	private static class MediaPlayerImpl implements Player {
		private final MediaPlayer mMediaPlayer = new MediaPlayer();

		MediaPlayerImpl() {
			// The stream type is set here in the constructor, before any data source or prepare,
			// which MediaPlayer requires.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		@Override
		public void setDataSource(String path) throws IOException {
			mMediaPlayer.setDataSource(path);
		}

		@Override
		public void prepareAsync() {
			// Needs setDataSource first; start is valid only once onPrepared has fired, and
			// MediaPlayer throws IllegalStateException on calls made in the wrong state.
			mMediaPlayer.prepareAsync();
		}

		@Override
		public void start() {
			mMediaPlayer.start();
		}

		@Override
		public void pause() {
			mMediaPlayer.pause();
		}

		@Override
		public void release() {
			// After release this wrapper cannot be reused; PlayerManager must ask the factory for
			// a new one.
			mMediaPlayer.release();
		}

		@Override
		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}

		@Override
		public long getDuration() {
			// The int milliseconds from MediaPlayer are widened to long.
			return mMediaPlayer.getDuration();
		}

		@Override
		public long getCurrentPosition() {
			return mMediaPlayer.getCurrentPosition();
		}

		@Override
		public void seekTo(long position) {
			// Narrowed to int milliseconds, so positions must stay below 2,147,483,647 ms (about
			// 24.8 days) or the cast wraps to a negative value.
			mMediaPlayer.seekTo((int) position);
		}

		@Override
		public void setOnPreparedListener(final OnPreparedListener listener) {
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					listener.onPrepared();
				}
			});
		}

		@Override
		public void setOnErrorListener(final OnErrorListener listener) {
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// The listener's answer is passed back; MediaPlayer calls the completion
					// listener after an error only when this returns false.
					return listener.onError(what, extra);
				}
			});
		}

		@Override
		public void setOnCompletionListener(final OnCompletionListener listener) {
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.onCompletion();
				}
			});
		}

		@Override
		public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
			mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					listener.onBufferingUpdate(percent);
				}
			});
		}

		@Override
		public void setOnInfoListener(final OnInfoListener listener) {
			mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					listener.onInfo(what, extra);
					// Reports every info event as handled, whatever the listener does, because
					// Player's onInfo returns nothing.
					return true;
				}
			});
		}
	}
}
