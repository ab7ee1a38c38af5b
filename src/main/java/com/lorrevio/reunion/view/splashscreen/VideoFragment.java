/*
 * Page fragment that hosts one VideoPlayerView for the ad activity: the video Uri and finish
 * listener come in through the constructor, a new player view is created and started each time the
 * fragment's view is built, and playback is stopped when the fragment is destroyed.
 */
package com.lorrevio.reunion.view.splashscreen;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrevio.reunion.core.listener.ReunionCommonListener;

public class VideoFragment extends Fragment {
    private Uri mVideoUri;
    private MambaAdShowActivity mActivity;
    private ReunionCommonListener mListener;
    private VideoPlayerView mVideoView;

    public VideoFragment(MambaAdShowActivity activity, Uri videoUri, ReunionCommonListener listener) {
        mActivity = activity;
        mVideoUri = videoUri;
        mListener = listener;
    }

    /**
     * Null until onCreateView has run, which is why the activity checks it.
     */
    public VideoPlayerView getVideoView() {
        return mVideoView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoView = new VideoPlayerView(mActivity, getContext());
        getArguments().getInt("index");

        // Starts playback at once; a null Uri throws here.
        mVideoView.playVideo(mVideoUri, mListener);

        return mVideoView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
