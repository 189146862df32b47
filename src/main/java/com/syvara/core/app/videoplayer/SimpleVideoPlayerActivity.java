/*
 * Full-screen player that reads a video URL from EXTRA_URL and plays it in a CustomVideoView as
 * soon as it is prepared. It restarts the video whenever playback completes, and on any tap it
 * stops playback and closes with a fade transition.
 */
package com.syvara.core.app.videoplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syvara.core.R;
import com.syvara.core.app.base.BaseActivity;
import com.syvara.core.app.transitionmode.TransitionMode;

/**
 * 简易播放视频的 Activity
 */
public class SimpleVideoPlayerActivity extends BaseActivity implements
        View.OnClickListener, MediaPlayer.OnCompletionListener {
    public static final String EXTRA_URL = "video_url";  // 外部传入--视频播放链接
    private CustomVideoView mVideoView;  // 视频播放控件

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 默认动画
        mTransitionMode = TransitionMode.FADE;
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With an empty or absent URL the view is never set up, so nothing plays and taps do
        // nothing.
        if (!TextUtils.isEmpty(url)) {
            mVideoView = findViewById(R.id.video_view);
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.setOnPreparedListener(new MyVideoPreparedListener());
            mVideoView.setOnClickListener(this);
            mVideoView.setOnCompletionListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击后停止播放并退出
        mVideoView.stop();
        finish();
    }

    /**
     * The view keeps the completed player, so start() replays the video from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //重新播放视频
        mVideoView.start();
    }

    @Override
    public void finish() {
        super.finish();
        //自定义渐隐动画
        overridePendingTransition(R.anim.image_fade_in, R.anim.image_fade_out);
    }

    private class MyVideoPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // start
            mVideoView.start();
        }
    }

}
