package com.pelranor;

import static com.lorrevio.reunion.TestSupport.setStatic;

import com.base.MyWebView;
import com.pelranor.sdk.AgoraApi;
import com.pelranor.sdk.AppsFlyerApi;
import com.unity3d.UnityAndroidActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.agora.rtc.RtcEngine;

/** The game's statics as a new run finds them, and the game's start. */
public class GameTestSupport {

    public static ActivityController<UnityAndroidActivity> startGame() {
        UnityPlayer.received.clear();
        setStatic(AgoraApi.class, "mRtcEngine", null);
        RtcEngine.destroy();
        setStatic(AppsFlyerApi.class, "m_jsonAFTrackEvent", null);
        setStatic(AppsFlyerApi.class, "m_MainContext", null);
        setStatic(MyWebView.class, "mainActivity", null);
        setStatic(MyWebView.class, "iWndStyle", android.R.style.Theme_NoTitleBar_Fullscreen);
        setStatic(UnityAndroidActivity.class, "webView", null);
        // setup() drives the activity through create, start and resume, so whatever those
        // callbacks start is already running when the test begins.
        return Robolectric.buildActivity(UnityAndroidActivity.class).setup();
    }
}
