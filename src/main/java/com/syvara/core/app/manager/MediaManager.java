/*
 * Keeps one shared MediaPlayer for the whole process and plays one audio file at a time through
 * static calls. playSound creates the player on first use or resets the existing one, then
 * prepares it asynchronously and starts it once prepared. pause and resume share the isPause flag,
 * so resume restarts only playback that pause stopped. release frees the player, so the next
 * playSound builds a new one.
 */
package com.syvara.core.app.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaManager {
    private static MediaPlayer mMediaPlayer;//音频播放
    private static boolean isPause;//是否暂停

    /**
     * 播放声音
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            //播放出错时重置
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Returning false after the reset makes the platform also call the completion
                // listener, so the caller still hears that playback ended.
                mMediaPlayer.reset();
                return false;
            });
            //如果已经初始化，则重置mediaplayer
        } else {
            // Reset returns a reused player to the idle state, which setDataSource needs.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> mMediaPlayer.start());
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad path the completion callback still fires, so a caller waiting for the end
            // of playback is not left waiting.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 恢复播放
     */
    public static void resume() {
        // The flag is set only by pause, so a player that was never paused is not restarted here.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 释放资源
     **/
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
