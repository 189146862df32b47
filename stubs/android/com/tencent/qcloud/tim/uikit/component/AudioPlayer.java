/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.component.AudioPlayer): plays one
 * voice message at a time (a file path or URL) with MediaPlayer. The callback of a play is called
 * once: onCompletion(true) when the sound has played to its end, onCompletion(false) when it cannot
 * be played or is stopped (stopPlay, or a new startPlay) before its end.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

public final class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;
    private Callback callback;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void startPlay(String path, Callback playCallback) {
        stopPlay();
        callback = playCallback;
        if (path == null || path.isEmpty()) {
            finish(false);
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    synchronized (AudioPlayer.this) {
                        if (player == mp) {
                            mp.start();
                        }
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (AudioPlayer.this) {
                        if (player == mp) {
                            finish(true);
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    synchronized (AudioPlayer.this) {
                        if (player == mp) {
                            finish(false);
                        }
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            finish(false);
        }
    }

    public synchronized void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet: nothing to stop.
            }
            finish(false);
        }
    }

    /** Releases the player and calls the current callback once. */
    private void finish(boolean success) {
        if (player != null) {
            player.release();
            player = null;
        }
        Callback current = callback;
        callback = null;
        if (current != null) {
            current.onCompletion(success);
        }
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
