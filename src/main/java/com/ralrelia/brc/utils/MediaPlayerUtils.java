/*
 * Plays audio clips from asset file descriptors through one app-wide MediaPlayer slot. The
 * singleton keeps a player field and an isPlay flag. player() fills the slot with a new
 * MediaPlayer wired to shared listeners. Those listeners release the player and clear isPlay when
 * playback ends or fails, which lets the next call play.
 */
package com.ralrelia.brc.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerUtils {
	private static MediaPlayerUtils instance = null;
	private Context context;
	private MediaPlayer player = null;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private boolean isPlay = false;
	/**
	 * The listeners are created once here and reused by every MediaPlayer that player() builds.
	 */
	private MediaPlayerUtils(Context context) {
		this.context = context;
		player = new MediaPlayer();
		onCompletionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				L.i("onCompletion");
				release();
				isPlay = false;
			}
		};

		onErrorListener = new MediaPlayer.OnErrorListener() {

			// Returning false marks the error as unhandled, so MediaPlayer then also calls the
			// completion listener.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isPlay = false;
				release();
				return false;
			}
		};
	}

	public static MediaPlayerUtils getSingle(Context context) {
		if (instance == null && context != null) {
			synchronized (context) {
				if (instance == null && context != null) {
					instance = new MediaPlayerUtils(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Calls made while isPlay is true are ignored. Each playback releases the last MediaPlayer and
	 * builds a fresh one; isPlay is set once start succeeds, and a failed player is released.
	 */
	public void player(AssetFileDescriptor afd) {
		try {
			if (!isPlay) {
				releaseMedia();
				player = new MediaPlayer();
				player.setOnCompletionListener(onCompletionListener);
				player.setOnErrorListener(onErrorListener);
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				player.prepare();
				player.start();
				isPlay = true;
				// MediaPlayer no longer needs afd once setDataSource has returned, so it is closed
				// after start.
				afd.close();
			}
		} catch (IllegalArgumentException err) {
			err.printStackTrace();
		} catch (SecurityException err) {
			err.printStackTrace();
		} catch (IllegalStateException err) {
			err.printStackTrace();

		} catch (IOException err) {
			err.printStackTrace();
		} finally {
			// isPlay is still false here only when an exception came before start, so the
			// half-built player is released and the descriptor is closed.
			if (!isPlay) {
				releaseMedia();
				try {
					afd.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
		}
	}

	public void stop() {
		player.stop();
	}

	public void release() {
		player.release();
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * Nulls the field after release so the same player is not released twice; System.gc only asks
	 * the runtime to collect.
	 */
	public void releaseMedia() {
		if (player != null) {
			try {
				player.release();
				player = null;
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
