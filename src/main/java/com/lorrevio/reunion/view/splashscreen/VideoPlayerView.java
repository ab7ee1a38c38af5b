/*
 * Wraps VideoView for the ad screen. It records where playback was paused and where it ended, so a
 * resume either continues from the pause or just shows the end again. It applies the activity's
 * sound flag when the player is prepared, reports the end of the video to its listener only once,
 * and fills the whole size its parent allows.
 */
package com.lorrevio.reunion.view.splashscreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.core.listener.ReunionCommonListener;

public class VideoPlayerView extends VideoView {
    /**
     * Position at the end of playback, sought to again on resume after the video has ended.
     */
    private int mBackPosition;
    /**
     * Position saved by pauseVideo and sought to on resume.
     */
    private int mPausePosition;
    private boolean mStartOnPrepared;
    private boolean mVideoHasFinish;
    private MambaAdShowActivity mActivity;

    /**
     * Set in onPrepared; null until the video is prepared.
     */
    private MediaPlayer mMediaPlayer;

    public VideoPlayerView(MambaAdShowActivity activity, Context context) {
        super(context);
        mActivity = activity;
    }


    /**
     * Ignored once the video has ended, so the saved pause position is not overwritten.
     */
    public void pauseVideo() {
        if (mVideoHasFinish) {
            LogHelper.debug("onVideoPause cancel, mVideoHasFinish !");
            return;
        }
        mPausePosition = getCurrentPosition();
        pause();
    }

    public void playVideo(Uri uri, final ReunionCommonListener listener) {
        if (uri == null) {
            throw new IllegalArgumentException("uri can not be null");
        }
        setVideoURI(uri);
        start();

        // Set after start(); VideoView begins playing once the video is prepared, and this
        // callback then sets both channels to 1 or 0 from the activity's sound flag.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            /**
             * 当视频被异步加载时，该回调被执行
             * @param mp 准备好播放的MediaPlayer对象
             */
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;

                if (mStartOnPrepared) {
                    mStartOnPrepared = false;
                    mp.start();
                }

                // 按声音开关设置音量
                float v = mActivity.getVideoVoiceFlag() ? 1f : 0f;

                mp.setVolume(v, v);
            }
        });

        // 监听视频播放完毕的事件
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Guards against a second completion, so the listener, and with it the completion
                // dialog, fires only once.
                if (mVideoHasFinish) {
                    LogHelper.debug("Video has finish, cancel onCompletion listener !");
                    return;
                }

                mVideoHasFinish = true;
                mBackPosition = mp.getCurrentPosition();

                LogHelper.debug(String.format("video's back position is : %d", mBackPosition));

                listener.onFinish(); // 视频播放完成
            }
        });


        // 视频播放异常
        setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });
    }


    public void resumePlayback() {

        // After the end, it only seeks back to the final position and does not start.
        if (mVideoHasFinish) {
            LogHelper.debug("onVideoResume start cancel, mVideoHasFinish !");
            seekTo(mBackPosition);
            return;
        }

        LogHelper.debug(String.format("video's onActivityResume position is : %d", mPausePosition));
        seekTo(mPausePosition);
        start();

    }


    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * True resumes play through resumePlayback; false only seeks to the paused position and leaves
     * the video paused.
     */
    public void resumeVideo(boolean resumePlayback) {
        if (resumePlayback) {
            resumePlayback();
        } else {
            seekTo(mPausePosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the full size offered by the parent instead of VideoView's aspect-ratio size, so
        // the video may be stretched.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }
}
