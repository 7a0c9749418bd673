/*
 * Plays voice clips through one shared instance, either from a local cache folder or by streaming
 * a URL on a worker thread. downAndPlayVoice checks the cache and goes to playVoice, or to an
 * AsyncTask download that plays the file once it exists. playVoiceUrl and playVoiceUrl2 each reuse
 * their own player and may show a progress dialog held in the shared dialog field. The static
 * isPlaying and isInit flags are seen by all callers and cleared by stopPlay.
 */
package com.android.rundriver.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.android.rundriverss.R;

import java.io.File;
import java.io.IOException;

public class MediaPlayerUtil {

	MediaPlayer mediaPlayer;
	Dialog dialog;
	public static boolean isPlaying = false;
	public static boolean isInit = false;
	MediaPlayer mediaPlayer2;

	public static MediaPlayerUtil getInstance() {
		isInit = true;
		return MediaPlayerUtilInstance.instance;
	}

	/**
	 * The holder class lets the JVM create the instance once, on the first getInstance call,
	 * without explicit locking.
	 */
	private static final class MediaPlayerUtilInstance {
		private static final MediaPlayerUtil instance = new MediaPlayerUtil();
	}

	public void downAndPlayVoice(final Context context,
			final String voiceUrl, Handler handler) {
		// Releases the current mediaPlayer first so its clip stops before the next one starts.
		stopPlay();
		if (voiceUrl != null) {
			String voiceName = voiceUrl.substring(voiceUrl.lastIndexOf('/') + 1);
			File voiceFile = new File(Const.VOICE_FOLDER + voiceName);
			if (voiceFile.exists()) {// 语音文件已经存在 直接播放
				playVoice(context, voiceFile);
			} else {
				downLoadVoice(context, voiceUrl, voiceName, handler);
			}
		}
	}

	private Dialog initDialog(Context context) {
		ProgressDialog progressDialog = ProgressDialog.show(context, null,
				context.getString(R.string.ready_voice));
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	private void closeDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void downLoadVoice(final Context context, final String voiceUrl,
			final String voiceName, final Handler handler) {
		// Only one dialog field exists, so an earlier dialog is dismissed before it is replaced.
		closeDialog(dialog);
		dialog = initDialog(context);
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				// Runs off the main thread; whether the download worked is judged afterwards only
				// by whether the file exists.
				Utils.downLoadFile(context, voiceUrl, Const.VOICE_FOLDER,
						voiceName, handler);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the main thread, so the dialog can be dismissed and
				// playback started here. If no file was written, nothing plays.
				closeDialog(dialog);
				File voiceFile = new File(Const.VOICE_FOLDER + voiceName);
				if (voiceFile.exists()) {// 语音文件已经存在 直接播放
					playVoice(context, voiceFile);
				}
				super.onPostExecute(result);
			}

		}.execute("");
	}

	public void pausePlay() {
		if (mediaPlayer != null) {
			this.mediaPlayer.pause();
		}
		isPlaying = false;
	}

	public void stopPlay() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
		}
		// Nulling the field makes the next playVoiceUrl build a new player with fresh listeners.
		this.mediaPlayer = null;
		isPlaying = false;
		isInit = false;

	}

	public void pause() {
		this.mediaPlayer.pause();
	}

	public void playVoice(Context context, File voiceFile) {
		// create prepares the file synchronously, so start can follow at once.
		mediaPlayer = MediaPlayer.create(context, Uri.fromFile(voiceFile));
		if (mediaPlayer == null) {
			// 文件不完整或格式不支持
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
			}
		});
		mediaPlayer.start();
	}

	public void playVoiceUrl(final Context context, final String url,
			boolean isAutoPlay,
			final MediaPlayer.OnCompletionListener listener) {
		System.out.println("*****playVoiceUrl*****" + url);
		// Buffering, prepared and error listeners are attached only when the player is created. A
		// reused player keeps them, so its error handler keeps calling the listener passed on that
		// first call.
		if (this.mediaPlayer == null) {
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							System.out.println("onBufferingUpdate");
						}
					});

			this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					closeDialog(dialog);
					System.out.println("onPrepared");
				}
			});
			final MediaPlayer.OnCompletionListener completionListener = listener;
			this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("onError");
					if (completionListener != null) {
						completionListener.onCompletion(mp);
					}
					// Returning false marks the error as unhandled, so MediaPlayer also calls its
					// current completion listener.
					return false;
				}
			});
		}
		// This is replaced on every call, so completion always reports to the latest request.
		this.mediaPlayer.setOnCompletionListener(listener == null ? new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				System.out.println("onCompletion");
			}
		} : listener);
		// Auto play shows no dialog.
		if (!isAutoPlay) {
			dialog = initDialog(context);
		}
		// The worker keeps this call's player, since stopPlay may clear the field meanwhile.
		final MediaPlayer player = this.mediaPlayer;
		// reset, setDataSource and the blocking prepare may wait on the network, so they run on a
		// plain thread; reset lets a reused player accept a new source.
		new Thread() {
			@Override
			public void run() {
				try {
					player.reset();
					player.setDataSource(url);
					player.prepare();
					player.start();
					isPlaying = true;
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
					// 无法获取或准备语音: 关闭对话框并告知调用者
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// This is posted to the main looper because the catch runs on the
							// worker thread. The other catch blocks only print the trace.
							closeDialog(dialog);
							if (listener != null) {
								listener.onCompletion(player);
							}
						}
					});
				}

			}
		}.start();
	}

	public void playVoiceUrl2(final Context context, final String url,
			boolean isAutoPlay, final MediaPlayer.OnCompletionListener listener) {
		// This is a separate player from mediaPlayer; stopPlay and pausePlay do not touch it.
		if (this.mediaPlayer2 == null) {
			this.mediaPlayer2 = new MediaPlayer();
			this.mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer2
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							System.out.println("onBufferingUpdate");
						}
					});

			this.mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					closeDialog(dialog);
					System.out.println("onPrepared");
				}
			});
			// Here the completion listener is set only when the player is created, so later calls
			// keep the first one.
			this.mediaPlayer2.setOnCompletionListener(listener == null ? new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("onCompletion");
				}
			} : listener);
			this.mediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("onError");
					return false;
				}
			});
		}
		if (!isAutoPlay) {
			dialog = initDialog(context);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					mediaPlayer2.reset();
					mediaPlayer2.setDataSource(url);
					mediaPlayer2.prepare();
					mediaPlayer2.start();
					isPlaying = true;
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}
}
