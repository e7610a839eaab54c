/*
 * Defines the playback contract: set a source, prepare asynchronously, then start, pause, seek and
 * release. Positions and durations are longs, and events return through five listener interfaces.
 */
package com.torvilia.listenbook.player;

import java.io.IOException;

/**
 * Plays one audio source for PlayerManager. Callbacks arrive on the main thread.
 */
public interface Player {

	interface OnPreparedListener {
		void onPrepared();
	}

	interface OnErrorListener {
		/**
		 * Returning true reports the error as handled.
		 */
		boolean onError(int what, int extra);
	}

	interface OnCompletionListener {
		void onCompletion();
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(int per);
	}

	interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	void setDataSource(String path) throws IOException;

	void prepareAsync();

	void start();

	void pause();

	void release();

	boolean isPlaying();

	long getDuration();

	long getCurrentPosition();

	void seekTo(long position);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnInfoListener(OnInfoListener listener);
}
