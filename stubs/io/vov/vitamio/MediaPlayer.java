/*
 * Stand-in for Vitamio's MediaPlayer, a native streaming player that no registry serves and that
 * cannot run on the JVM. It plays no sound and contacts no address: it keeps the player's state
 * and, after prepareAsync(), reports on the main thread as a streaming player does while it
 * buffers: prepared, then buffering start and end, the buffer progress reaching 100.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Object source;
	private boolean prepared, playing, released;
	private int bufferProgress;
	private OnPreparedListener onPreparedListener;
	private OnInfoListener onInfoListener;

	public MediaPlayer(Context ctx) {
	}

	public void setDataSource(String path) throws IOException {
		source = path;
	}

	public void setDataSource(FileDescriptor fd) throws IOException {
		source = fd;
	}

	public void prepare() throws IOException, IllegalStateException {
		prepared = !released;
	}

	public void prepareAsync() throws IllegalStateException {
		if (released || source == null) {
			throw new IllegalStateException("no data source");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (released) {
					return;
				}
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(MediaPlayer.this);
				}
				info(MEDIA_INFO_BUFFERING_START);
				bufferProgress = 100;
				info(MEDIA_INFO_BUFFERING_END);
			}
		});
	}

	private void info(int what) {
		if (!released && onInfoListener != null) {
			onInfoListener.onInfo(this, what, 0);
		}
	}

	public void start() throws IllegalStateException {
		playing = prepared && !released;
	}

	public void pause() throws IllegalStateException {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void release() {
		released = true;
		playing = false;
	}

	public int getBufferProgress() {
		return bufferProgress;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfoListener = listener;
	}
}
