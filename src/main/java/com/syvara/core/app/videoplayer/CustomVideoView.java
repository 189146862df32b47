/*
 * Plays one video URI through a MediaPlayer that renders into this SurfaceView's holder, tracks a
 * small playback state in mCurrentState and sizes the view to the video's aspect ratio.
 * setVideoURI and each surfaceCreated call openVideo, which releases any previous player through
 * stop_l, wires the internal listeners and starts asynchronous preparation. onPrepared records the
 * video size, requests layout and runs a start() that was deferred during preparation. The
 * internal listeners update state first and then forward to the optional outer listeners.
 * AudioFocusHelper requests focus on start, gives it up on pause and stop, and pauses, ducks or
 * resumes playback as focus changes.
 */
package com.syvara.core.app.videoplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.syvara.core.utils.GLog;

/**
 * 播放视频的 View，基于 {@link SurfaceView}.
 * <p>
 * 设置视频地址后使用 {@link #start()} 来控制播放、 {@link #pause()} 来控制暂停、 {@link #stop()} 来控制停止.
 */
public class CustomVideoView extends SurfaceView {
    private static final String TAG = CustomVideoView.class.getSimpleName();
    //当前状态：空闲
    private static int STATE_IDLE = 0;
    //当前状态：准备中
    private static int STATE_PREPARING = 1;
    //当前状态：已准备
    private static int STATE_PREPARED = 2;
    //当前状态：播放中
    private static int STATE_PLAYING = 3;
    //当前状态：已暂停
    private static int STATE_PAUSED = 4;
    //当前状态：播放完成
    private static int STATE_PLAYBACK_COMPLETED = 5;
    //当前状态：播放错误
    private static int STATE_ERROR = -1;
    //当前状态：播放结束
    private static int STATE_STOPPED = 6;

    //当前播放状态
    private int mCurrentState = STATE_IDLE;
    //当前播放的 URI
    private Uri mUri;
    //Media 播放器.当对视频进行播放时，播放 UI 将直接由该播放器控制
    private MediaPlayer mMediaPlayer;
    //音频管理
    private AudioManager mAudioManager;
    //音频焦点
    private AudioFocusHelper mAudioFocusHelper;
    //当前 View 的 SurfaceHolder
    private SurfaceHolder surfaceHolder;
    //外部实现的 OnPreparedListener
    private MediaPlayer.OnPreparedListener mOutOnPreparedListener;
    //外部实现的 OnErrorListener
    private MediaPlayer.OnErrorListener mOutOnErrorListener;
    //外部实现的 OnCompletionListener
    private MediaPlayer.OnCompletionListener mOutOnCompletionListener;
    //视频真实的宽度（即未经旋转后的宽）
    private int mVideoWidth;
    //视频真实的高度（即未经旋转后的高）
    private int mVideoHeight;
    //视频旋转的角度
    private int mVideoRotationDegree;
    /**
     * Used only to reach the application context when looking up the AudioManager; openVideo uses
     * getContext() instead.
     */
    private Context mContext;
    //准备完成后是否开始播放
    private boolean mStartWhenPrepared = false;

    /**
     * 初始化视频播放组件
     */
    private void initVideoView(Context context) {
        // Called once per instance, from the three-argument constructor that the other two chain
        // to; the holder callback registered here is what calls openVideo when the surface
        // appears.
        this.mContext = context;
        // 设置 surface
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(new surfaceHolderCallBack());
        // 音频管理
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        //音频焦点
        mAudioFocusHelper = new AudioFocusHelper();
        mCurrentState = STATE_IDLE;
    }

    /**
     * 内部的 OnPreparedListener，记录视频尺寸并通知外部
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        // The state becomes STATE_PREPARED before start() runs, so start() passes its
        // STATE_PREPARING check and really starts the player instead of deferring again.
        @Override
        public void onPrepared(MediaPlayer mp) {
            //设置当前状态为已准备
            mCurrentState = STATE_PREPARED;
            //获取视频的高度和宽度
            mVideoHeight = mp.getVideoHeight();
            mVideoWidth = mp.getVideoWidth();
            // Triggers onMeasure, which sizes the view from the width and height just read; until
            // now both are 0 and the parent's spec size is used.
            requestLayout();
            if (mStartWhenPrepared) {
                // Cleared before calling start() so the deferred request fires only once.
                mStartWhenPrepared = false;
                start();
            }
            //通知外部 OnPreparedListener
            if (mOutOnPreparedListener != null)
                mOutOnPreparedListener.onPrepared(mp);
        }
    };

    /**
     * OnErrorListener
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        // stop_l releases the player after the state is set to STATE_ERROR, so by the time the
        // outer listener runs mMediaPlayer is null and mCurrentState reads STATE_IDLE.
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            GLog.w(TAG, "onError: what/extra: " + what + "/" + extra);
            //更新当前状态为播放错误
            mCurrentState = STATE_ERROR;
            //停止播放，进行相关的操作
            stop_l();
            //通知外部
            if (mOutOnErrorListener != null)
                mOutOnErrorListener.onError(mp, what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    /**
     * OnInfoListener
     */
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The stored rotation is read by onMeasure, where a value that is not a multiple of
            // 180 turns on the swapped-size scaling.
            GLog.w(TAG, "onInfo: what/extra: " + what + "/" + extra);
            // 10001：视频旋转角度变化，extra 为旋转角度
            if (what == 10001) {
                //记录视频的角度，根据设置的角度进行旋转
                mVideoRotationDegree = extra;
                //根据视频播放角度旋转视频
                setRotation(mVideoRotationDegree);
                //请求重新布局当前 View
                requestLayout();
            }
            return true;
        }
    };

    /**
     * OnCompletionListener
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is left unreleased in the completed state, so a later start() plays it
            // again from the beginning.
            GLog.i(TAG, "onCompletion");
            //修改当前播放视频的状态
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            //将此次结束相关的事情通知外部 Listener
            if (mOutOnCompletionListener != null)
                mOutOnCompletionListener.onCompletion(mp);
        }
    };

    /**
     * Width and height are read only in onPrepared; size changes reported here leave mVideoWidth
     * and mVideoHeight unchanged.
     */
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        }
    };

    /**
     * SurfaceHolder 回调接口的实现对象
     */
    private class surfaceHolderCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Reopening here discards any player made earlier by setVideoURI and builds a new one
            // whose display is the surface that now exists.
            openVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * Only stops the player; it stays allocated until the next openVideo or stop_l releases
         * it.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            //停止播放当前视频
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
        }
    }

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No player exists yet; one is created only when openVideo runs.
        initVideoView(context);
    }

    /**
     * 设置 OnPreparedListener
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOutOnPreparedListener = l;
    }

    /**
     * 设置 OnErrorListener
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOutOnErrorListener = l;
    }

    /**
     * 设置 OnCompletionListener
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOutOnCompletionListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a video size is known these stay at the parent's spec size (0 under UNSPECIFIED),
        // because the aspect-ratio branch below is skipped.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
                // Comparing cross products compares aspect ratios without division. Example: a
                // 1080x1920 video in an exact 1080x1080 box gives 1080*1080 < 1080*1920, so width
                // = 1080*1080/1920 = 607 and height stays 1080.
                if (mVideoWidth * hSize < wSize * mVideoHeight) {
                    width = mVideoWidth * hSize / mVideoHeight;
                    height = hSize;
                } else if (mVideoWidth * hSize > wSize * mVideoHeight) {
                    // Example: a 1920x1080 video in an exact 1080x1080 box gives 1920*1080 >
                    // 1080*1080, so height = 1080*1080/1920 = 607 at the full width of 1080.
                    height = mVideoHeight * wSize / mVideoWidth;
                    width = wSize;
                } else {
                    width = wSize;
                    height = hSize;
                }
            } else if (wMode == MeasureSpec.EXACTLY) {
                // Only the width is fixed: height follows the aspect ratio and is then capped by
                // an AT_MOST limit, with the width left as it is.
                width = wSize;
                height = mVideoHeight * wSize / mVideoWidth;
                if (hMode == MeasureSpec.AT_MOST && height > hSize) {
                    height = hSize;
                }
            } else if (hMode == MeasureSpec.EXACTLY) {
                height = hSize;
                width = mVideoWidth * hSize / mVideoHeight;
                if (wMode == MeasureSpec.AT_MOST && width > wSize) {
                    width = wSize;
                }
            } else {
                // Neither side is fixed: start from the video's own size and shrink to fit an
                // AT_MOST height, then an AT_MOST width, keeping the ratio. Example: a 1920x1080
                // video under AT_MOST 1000x2000 keeps height 1080, then width 1000 gives height
                // 1080*1000/1920 = 562.
                width = mVideoWidth;
                height = mVideoHeight;
                if (hMode == MeasureSpec.AT_MOST && height > hSize) {
                    width = mVideoWidth * hSize / mVideoHeight;
                    height = hSize;
                }
                if (wMode == MeasureSpec.AT_MOST && width > wSize) {
                    width = wSize;
                    height = mVideoHeight * wSize / mVideoWidth;
                }
            }
        }
        GLog.i(TAG, "onMeasure width: " + width + " height: " + height + " rotation degree: ");
        setMeasuredDimension(width, height);
        // 旋转 90/270 度时，按交换后的宽高缩放
        if ((mVideoRotationDegree + 180) % 180 != 0) {
            // For a 90 or 270 degree rotation (adding 180 keeps -90 positive), the measured height
            // and width are passed swapped together with the available size, and the view is
            // scaled by the ratio of the returned size to that swapped size.
            int[] scaled = ScreenUtil.scaledSize(wSize, hSize, height, width);
            GLog.i(TAG, "onMeasure scaled width: " + scaled[0] + " height: " + scaled[1]);
            setScaleX((float) scaled[0] / height);
            setScaleY((float) scaled[1] / width);
        }
    }

    /**
     * 设置当前播放条目的 URI
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        // Opens at once, even before the surface exists; surfaceCreated opens again once it does.
        openVideo();
    }

    /**
     * 打开视频并开始准备
     */
    private void openVideo() {
        //停止当前的视频播放
        stop_l();
        // Any exception in these calls leaves mMediaPlayer set to the new, unprepared player with
        // the state STATE_ERROR.
        try {
            //创建一个新的 MediaPlay
            mMediaPlayer = new MediaPlayer();
            //设置 MediaPlay 的 Listener
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            //设置当前播放 MediaPlayer 的 Display
            mMediaPlayer.setDisplay(surfaceHolder);
            //设置当前播放的视频地址为 mUri
            mMediaPlayer.setDataSource(getContext(), mUri);
            //异步准备，准备完成后调用 onPreparedListener
            mMediaPlayer.prepareAsync();
            //设置音量为正常
            mMediaPlayer.setVolume(1.0f, 1.0f);
            //设置当前 MediaPlayer 的播放更新状态
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            GLog.w(TAG, e.getMessage());
            //设置当前 MediaPlayer 的播放更新状态为 STATE_ERROR
            mCurrentState = STATE_ERROR;
        }
    }

    /**
     * While the player is still preparing, the start is deferred until onPrepared; otherwise the
     * state is not checked before MediaPlayer.start(). Focus is requested after playback
     * starts; a denied request does not stop playback, it only sets startRequested. This always
     * returns true.
     */
    public boolean start() {
        GLog.i(TAG, "start mCurrentState:" + mCurrentState);
        if (mMediaPlayer != null && mCurrentState == STATE_PREPARING) {
            mStartWhenPrepared = true;
            return true;
        }
        //若 MediaPlayer 不为空，开始播放并请求音频焦点
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mAudioFocusHelper.requestFocus();
            mCurrentState = STATE_PLAYING;
        }
        return true;
    }

    /**
     * Releases the player rather than stopping it in place, so start() alone does nothing
     * afterwards; playing again needs openVideo through setVideoURI or a new surface.
     */
    public boolean stop() {
        GLog.i(TAG, "stop mCurrentState:" + mCurrentState);
        //停止播放
        stop_l();
        return true;
    }

    /**
     * Abandoning focus here also clears startRequested and resets currentFocus, so a later gain
     * callback resumes playback only if pausedForLoss is set.
     */
    public boolean pause() {
        GLog.i(TAG, "pause mCurrentState:" + mCurrentState);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mAudioFocusHelper.abandonFocus();
            mCurrentState = STATE_PAUSED;
        }
        return true;
    }


    /**
     * 停止播放并释放播放器
     */
    private void stop_l() {
        // Cleared even when there is no player, so a start() deferred during an abandoned
        // preparation does not fire on the next player's onPrepared.
        mStartWhenPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // A released MediaPlayer cannot be reused, so the reference is dropped and the state
            // goes back to STATE_IDLE.
            mMediaPlayer.release();
            mAudioFocusHelper.abandonFocus();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
        }
    }

    /**
     * 获取当前播放器的播放状态
     *
     * @return true: is playing
     */
    public boolean isPlaying() {
        // Asks the player directly rather than reading mCurrentState, so this is false with no
        // player, while preparing and while paused.
        boolean isPlaying = false;
        if (mMediaPlayer != null)
            isPlaying = mMediaPlayer.isPlaying();
        return isPlaying;
    }

    /**
     * < 24 : 允许设置背景
     * >= 24 ： 忽略
     *
     * @param background :背景
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // A null argument is ignored on every API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            if (background != null) {
                super.setBackgroundDrawable(background);
            }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * audio focus helper.
     * 音频焦点帮助组件，包含请求焦点、放弃焦点、处理焦点改变。
     */
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        // flag to indicate that focus was requested but not granted, so we should start as soon as we get audio focus.
        boolean startRequested = false;
        // flag to indicate that playback was paused due to focus loss, so we should resume when we get audio focus.
        boolean pausedForLoss = false;
        // Current FOCUS.
        int currentFocus = AudioManager.AUDIOFOCUS_NONE;

        // 音频焦点变化回调
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Repeated reports of the same focus value are dropped. currentFocus is updated before
            // acting, so for AUDIOFOCUS_GAIN the start() below skips a new focus request.
            if (currentFocus == focusChange) {
                return;
            }
            currentFocus = focusChange;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    //获取到焦点
                    // 若曾请求播放或因失去焦点而暂停，则恢复播放
                    if (startRequested || pausedForLoss) {
                        start();
                        startRequested = false;
                        pausedForLoss = false;
                    }
                    // 设置正常的音量
                    if (mMediaPlayer != null)
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:// 暂时失去焦点，但可以低音量播放，例如地图导航
                    // Ducking only lowers the volume while something is playing; the gain branch
                    // restores full volume.
                    if (mMediaPlayer != null && isPlaying())
                        mMediaPlayer.setVolume(0.1f, 0.1f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去焦点
                case AudioManager.AUDIOFOCUS_LOSS:// 失去焦点
                    if (isPlaying()) {
                        // The flag is set before pausing. A transient loss pauses the player
                        // directly so focus stays held for the gain callback; a permanent loss
                        // uses pause(), which abandons focus and clears startRequested but leaves
                        // pausedForLoss.
                        pausedForLoss = true;
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            mMediaPlayer.pause();
                            mCurrentState = STATE_PAUSED;
                        } else {
                            pause();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Request audio focus
        boolean requestFocus() {
            // Only full AUDIOFOCUS_GAIN counts as already held; a transient gain still leads to a
            // new request.
            if (currentFocus == AudioManager.AUDIOFOCUS_GAIN)
                return true;
            if (mAudioManager == null) {
                return false;
            }
            // Requests long-term focus on the music stream, with this helper as the change
            // listener.
            int result =
                    mAudioManager.requestAudioFocus(
                            this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                currentFocus = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            // A denial is remembered so that a later AUDIOFOCUS_GAIN or AUDIOFOCUS_GAIN_TRANSIENT
            // callback starts playback.
            startRequested = true;
            return false;
        }

        // Abandon audio focus
        boolean abandonFocus() {
            if (mAudioManager == null) {
                return false;
            }
            // startRequested and currentFocus are reset before the system call, so both are
            // cleared whatever it returns; pausedForLoss is kept.
            startRequested = false;
            currentFocus = AudioManager.AUDIOFOCUS_NONE;
            int result = mAudioManager.abandonAudioFocus(this);
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
        }
    }
}
