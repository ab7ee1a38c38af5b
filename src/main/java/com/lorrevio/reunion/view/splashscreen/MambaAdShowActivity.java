/*
 * Shows a full-screen video ad with a minimum-viewing countdown, a sound toggle, a download button
 * and close handling, and reports each stage to the SDK's ad event listener when one is set.
 * onCreate reads the cached video path and ad id from the intent and loads the ad config, then
 * handleStartAdVideo builds one VideoFragment inside a ViewPager, the countdown label and the
 * click listeners. The countdown keeps the remaining seconds in mLeastShowTime; pausing cancels it
 * and resuming restarts it from that value. Closing before the countdown ends opens a pause dialog
 * instead, and the end of the video, reported through the fragment's listener, opens a completion
 * dialog.
 */
package com.lorrevio.reunion.view.splashscreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrevio.reunion.MambaAdSDK;
import com.lorrevio.reunion.R;
import com.lorrevio.reunion.core.helper.AdConfigHelper;
import com.lorrevio.reunion.core.helper.AdDisplayHelper;
import com.lorrevio.reunion.core.helper.AdJumpHelper;
import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.core.helper.RViewHelper;
import com.lorrevio.reunion.core.listener.MambaAdCompleteListener;
import com.lorrevio.reunion.core.listener.MambaAdPauseListener;
import com.lorrevio.reunion.core.listener.ReunionCommonListener;
import com.lorrevio.reunion.hx.dialog.AdCompleteDialog;
import com.lorrevio.reunion.hx.dialog.AdPauseDialog;
import com.lorrevio.reunion.web.ad.AdInfo;
import com.lorrevio.reunion.utils.ButtonUtils;
import com.lorrevio.reunion.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Locale;

public class MambaAdShowActivity extends AppCompatActivity {
    private boolean showFinishFlag;//广告视频是否播放完成标识(剩余时间已倒计时置为0)
    private boolean showCompleteFlag;//全屏激励视频播放完成标识
    /**
     * True while the pause dialog is open; it makes close requests do nothing and keeps onResume
     * from restarting playback and the countdown.
     */
    private boolean showAdPauseDialog;


    /**
     * Sound on or off; starts on, is flipped by the voice icon, and is read by VideoPlayerView
     * when its player is prepared.
     */
    private boolean mVideoVoiceFlag = true;

    private LinearLayout mLlSkipVideo;

    private ImageView mVoiceImgView;

    private TextView mTvTipsTime;

    private Button mBtnDownload;

    /**
     * Same object as this, used inside the anonymous listeners below.
     */
    private MambaAdShowActivity mInstance = MambaAdShowActivity.this;

    private String mAdVideoPath;

    /**
     * Seconds still to watch: seeded from the ad config in onCreate, overwritten on every
     * countdown tick, used to restart the timer after a pause and handed to the pause dialog.
     */
    private int mLeastShowTime;

    private AdInfo mAdConfig;

    private ViewPager mVideoViewPager;

    private VideoFragment mVideoFragment;

    private ArrayList<Fragment> mVideoFragments;

    /**
     * Replaced by each startCountDownTimer call and null before the first one, hence the null
     * checks before every cancel.
     */
    private CountDownTimer mCountDownTimer;



    /**
     * Serves the pages straight from mVideoFragments, which initVideoData fills with a single
     * fragment.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mVideoFragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            return mVideoFragments.get(position);
        }
    }


    /**
     * Registered on the pager but reacts to no page event.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }
    }


    /**
     * Builds the single video page: the cached path becomes a Uri, and the fragment's finish
     * callback, fired when playback reaches the end, opens the completion dialog. The fragment
     * only plays once the pager creates its view, and a null Uri makes it throw at that point.
     */
    private void initVideoData() {
        mVideoFragments = new ArrayList<>();

        Uri videoUri = AdDisplayHelper.getVideoUri(mAdVideoPath);

        mVideoFragment = new VideoFragment(this, videoUri, new ReunionCommonListener() {

            @Override
            public void onFinish() {
                openAdCompleteDialog();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        mVideoFragment.setArguments(bundle);
        mVideoFragments.add(mVideoFragment);
    }

    /**
     * Finds the views by resource name. mLeastShowTime is already set by onCreate, so a value of
     * 15 shows "15s" and starts a 15000 ms countdown, while zero leaves the label untouched and
     * starts no timer. The download icon and name are set only when the ad's download page info
     * has them non-blank.
     */
    private void initVideoView() {
        mVideoViewPager = findViewById(RViewHelper.getViewIdByName("rn_sp_video_viewpager"));
        // 关联适配器
        mVideoViewPager.setOffscreenPageLimit(3);
        mVideoViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

        mLlSkipVideo = findViewById(R.id.maa_ll_close);
        mTvTipsTime = findViewById(RViewHelper.getViewIdByName("video_tv_tips_time"));

        if (mLeastShowTime > 0) {
            mTvTipsTime.setText(String.format("%ds", mLeastShowTime));
            startCountDownTimer(mLeastShowTime * 1000);
        }

        mVoiceImgView = findViewById(RViewHelper.getViewIdByName("maa_iv_ad_voice"));
        mBtnDownload = findViewById(RViewHelper.getViewIdByName("maa_btn_download"));

        if (CommonUtil.isNotBlank(mAdConfig.getDownloadPageInfo().getIconUrl())) {
            ImageView mIvIcoDownload = findViewById(RViewHelper.getViewIdByName("iv_ico_download"));
            AdDisplayHelper.loadImage(mInstance, mIvIcoDownload, mAdConfig.getDownloadPageInfo().getIconUrl());
        }

        if (CommonUtil.isNotBlank(mAdConfig.getDownloadPageInfo().getName())) {
            TextView mTvAdName = findViewById(RViewHelper.getViewIdByName("maa_tv_name"));
            mTvAdName.setText(mAdConfig.getDownloadPageInfo().getName());
        }
    }

    /**
     * Must run after initVideoView, since it uses the views found there.
     */
    private void initViewListener() {

        // 监听viewpager滑动事件
        mVideoViewPager.addOnPageChangeListener(new PageChangeListener());

        ClickListener clickListener = new ClickListener();
        mLlSkipVideo.setOnClickListener(clickListener);
        mVoiceImgView.setOnClickListener(clickListener);
        mBtnDownload.setOnClickListener(clickListener);
    }


    /**
     * Handles the close area, the sound icon and the download button; a fast repeat click on the
     * same view id is dropped.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ButtonUtils.isFastDoubleClick(id))
                return;

            if (id == mLlSkipVideo.getId()) {
                onClickClose();
            } else if (id == mVoiceImgView.getId()) {
                mVideoVoiceFlag = !mVideoVoiceFlag;
                refreshVideoVoiceFlag();
            } else if (id == mBtnDownload.getId()) {

                // Reported with false here; the pause dialog's claim button reports the same event
                // with true.
                if (MambaAdSDK.getAdEventListener() != null) {
                    MambaAdSDK.getAdEventListener().onAdDownload(mAdConfig, false);
                }

                AdJumpHelper.jumpToTarget(mInstance, mAdConfig);
                // The countdown stops after the jump to the ad target, while showFinishFlag stays
                // false.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
            }
        }
    }

    public boolean getVideoVoiceFlag() {
        return mVideoVoiceFlag;
    }

    /**
     * Shared by the close area and the back key. While the pause dialog is open nothing happens;
     * once the countdown has finished the close is reported as complete and the activity ends;
     * otherwise the video and timer are paused and the pause dialog is shown.
     */
    private void onClickClose() {
        LogHelper.debug(String.format("showAdPauseDialog : %b", showAdPauseDialog));
        if (showAdPauseDialog) {
            return;
        }

        if (showFinishFlag) { //广告视频是否播放完成（剩余时间已倒计时置为0）
            // 广告完成
            if (MambaAdSDK.getAdEventListener() != null) {
                MambaAdSDK.getAdEventListener().onAdClose(mAdConfig, true);
            }
            finish();

        } else {
            // Called directly to pause the video and cancel the countdown before the dialog
            // appears.
            onPause();
            // 弹出播放暂停对话框
            openAdPauseDialog();
        }
    }

    /**
     * Runs when the video reaches its end, through the fragment's finish callback, whether or not
     * the countdown has finished. The dialog's close button reports a completed close and ends the
     * activity; its download button only reports the event.
     */
    private void openAdCompleteDialog() {
        // 广告完成
        showCompleteFlag = true;
        if (MambaAdSDK.getAdEventListener() != null) {
            MambaAdSDK.getAdEventListener().onAdShowComplete(mAdConfig);
        }

        MambaAdCompleteListener mAdCompleteListener = new MambaAdCompleteListener() {
            @Override
            public void onClose() {
                // 该完成对话框中，关闭按钮
                if (MambaAdSDK.getAdEventListener() != null) {
                    MambaAdSDK.getAdEventListener().onAdClose(mAdConfig, true);
                }
                finish();
            }

            @Override
            public void onClickDownload() {
                if (MambaAdSDK.getAdEventListener() != null) {
                    MambaAdSDK.getAdEventListener().onAdDownload(mAdConfig, false);
                }
            }
        };

        AdCompleteDialog mAdCompleteDialog = new AdCompleteDialog(mInstance, mAdCompleteListener, mAdConfig);
        mAdCompleteDialog.show();
    }

    /**
     * The countdown is cancelled and showAdPauseDialog set before the dialog shows, so a resume
     * while it is open restarts neither playback nor the timer. Continue clears the flag and calls
     * onResume by hand, restarting playback and the countdown from the remaining mLeastShowTime;
     * cancel reports an unfinished close and ends the activity.
     */
    private void openAdPauseDialog() {

        MambaAdPauseListener mAdPauseListener = new MambaAdPauseListener() {
            @Override
            public void onGetDirect() {
                //该暂停对话框中，立即领取按钮
                if (MambaAdSDK.getAdEventListener() != null) {
                    MambaAdSDK.getAdEventListener().onAdDownload(mAdConfig, true);
                }

                AdJumpHelper.jumpToTarget(mInstance, mAdConfig);

                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // Cleared so a later resume, such as on returning from the target, restarts
                // playback and the countdown.
                showAdPauseDialog = false;
            }

            @Override
            public void onContinue() {
                // 该暂停对话框中，继续播放按钮
                showAdPauseDialog = false;
                mInstance.onResume();
            }

            @Override
            public void onCancel() {
                // 该暂停对话框中，关闭按钮
                if (MambaAdSDK.getAdEventListener() != null) {
                    MambaAdSDK.getAdEventListener().onAdClose(mAdConfig, false);
                }
                mInstance.finish();
            }
        };

        AdPauseDialog mAdPauseDialog = new AdPauseDialog(MambaAdShowActivity.this, mAdPauseListener, mAdConfig, mLeastShowTime);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        showAdPauseDialog = true;
        mAdPauseDialog.show();
    }


    /**
     * Swaps the icon and, once the player exists, sets both channels to full or zero volume;
     * before the video is prepared getMediaPlayer returns null, and onPrepared applies the flag
     * instead.
     */
    private void refreshVideoVoiceFlag() {
        // 视频声音开关
        String voiceName = "mamba_ico_voice_close";

        if (mVideoVoiceFlag) {
            voiceName = "mamba_ico_voice";
        }

        mVoiceImgView.setImageDrawable(AdDisplayHelper.getDrawable(mInstance, voiceName));

        if (mVideoFragment.getVideoView().getMediaPlayer() != null) {
            float f = mVideoVoiceFlag ? 1f : 0f;
            mVideoFragment.getVideoView().getMediaPlayer().setVolume(f, f);
        }
    }

    @Deprecated
    private void resetVideoVoiceFlag() {
        mVideoVoiceFlag = true;
        mVoiceImgView.setImageDrawable(AdDisplayHelper.getDrawable(mInstance, "mamba_ico_voice"));
    }

    /**
     * 开启倒计时
     */
    private void startCountDownTimer(final long countTime) {

        // The timer is built on the main thread so its tick and finish callbacks, which change
        // views, run there; each call replaces mCountDownTimer.
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCountDownTimer = new CountDownTimer(countTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left, truncated: 9400 ms left gives 9, so a pause at that
                        // moment later restarts the timer from 9000 ms.
                        mLeastShowTime = (int) (millisUntilFinished / 1000);
                        mTvTipsTime.setText(String.format(Locale.getDefault(), "%ds", mLeastShowTime));
                        // A tick can arrive with under one second left; onFinish is then called at
                        // once so the close button appears, and the timer's own later onFinish is
                        // absorbed by the guard below.
                        if (mLeastShowTime == 0) {
                            onFinish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        //防止重复多次调用此方法
                        if (showFinishFlag) {
                            LogHelper.debug("mAd has onFinish !");
                            return;
                        }
                        // From here the countdown counts as done: onPause stops cancelling it,
                        // onResume stops restarting it, and closing ends the activity as complete.
                        showFinishFlag = true;

                        if (MambaAdSDK.getAdEventListener() != null) {
                            MambaAdSDK.getAdEventListener().onAdShowFinish(mAdConfig);
                        }

                        // 展示结束按钮（剩余时间不可见）
                        mTvTipsTime.setVisibility(View.GONE);
                        mLlSkipVideo.setBackground(AdDisplayHelper.getDrawable(mInstance, "mamba_ico_close2"));

                    }

                };
                mCountDownTimer.start();
            }
        });


    }


    /**
     * Order matters: the layout must be set before views are looked up, the fragment list filled
     * before the pager's adapter reads it, and the views found before listeners are attached.
     */
    public void handleStartAdVideo() {
        setContentView(RViewHelper.getLayoutIdByName("mamba_ad_activity"));
        initVideoData();
        initVideoView();
        initViewListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The video page is built anew below from the intent; a saved copy of it could not be
        // restored, since VideoFragment takes its video and listener in its constructor.
        super.onCreate(null);

        // Must come before setContentView, which handleStartAdVideo calls later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 内容布局延伸到状态栏区域
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        mAdVideoPath = getIntent().getStringExtra("adCachedPath");
        // A missing ad id falls back to 0.
        final int adId = getIntent().getIntExtra("keyAdId", 0);
        mAdConfig = AdConfigHelper.getAdInfo(adId);

        // On a new instance both fields hold their defaults, so the minimum show time comes from
        // the ad config here.
        if (mLeastShowTime <= 0 && !showFinishFlag) {
            mLeastShowTime = mAdConfig.getMinShowTime();
        }

        LogHelper.debug(String.format("start show adVideo, mAdVideoPath : %s, adId : %d, mLeastShowTime : %d .",
                mAdVideoPath, adId, mLeastShowTime));


        // An instance opened as a launcher entry into a task that already holds other activities
        // ends at once, before any views are built or onAdShow is reported.
        if (!isTaskRoot()) {
            LogHelper.debug("ReunionSplashActivity is not taskRoot !");
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                LogHelper.debug("ReunionSplashActivity need to finish !");
                finish();
                return;
            }
        }

        handleStartAdVideo();

        // Reported only once the screen is built; the early finish above skips it.
        if (MambaAdSDK.getAdEventListener() != null) {
            MambaAdSDK.getAdEventListener().onAdShow(mAdConfig);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key takes the same path as the close area and is consumed, so default back
        // handling never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            LogHelper.debug(String.format("MambaAdShowActivity onKeyUp, keyCode : %d", keyCode));
            onClickClose();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.info("ad activity is on Pause .");

        // The video view exists only after the pager has created the fragment's view, so both are
        // checked.
        if (mVideoFragment != null && mVideoFragment.getVideoView() != null) {
            mVideoFragment.getVideoView().pauseVideo();
            //视频播放中，停止倒计时
            if (!showFinishFlag && mCountDownTimer != null) {
                mCountDownTimer.cancel();
                LogHelper.debug("cancel mCountDownTimer !");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        LogHelper.info("ad activity is on resume .");

        if (mVideoFragment != null && mVideoFragment.getVideoView() != null) {
            // With the pause dialog open, false is passed, so the player only seeks back to the
            // paused frame without starting.
            mVideoFragment.getVideoView().resumeVideo(!showAdPauseDialog);

            // Restarts from the remaining seconds, so 9 gives a 9000 ms timer; this also runs on
            // the first resume after onCreate.
            if (!showFinishFlag && !showAdPauseDialog) {
                LogHelper.debug(String.format("start mCountDownTimer, mLeastShowTime : %d !", mLeastShowTime));
                startCountDownTimer(mLeastShowTime * 1000);
            }
        }

    }
}
