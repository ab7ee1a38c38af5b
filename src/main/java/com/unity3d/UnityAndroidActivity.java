/*
 * On creation the activity stores itself for the static calls and starts the bridge, voice chat
 * and attribution wrappers. Later it forwards activity results to the open web dialog, starts the
 * voice engine once the microphone permission comes back granted, and ends voice chat before it is
 * destroyed.
 */
package com.unity3d;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.base.MyWebView;
import com.pelranor.common.AndroidApi;
import com.pelranor.sdk.AgoraApi;
import com.pelranor.sdk.AppsFlyerApi;

/**
 * The game's activity: it sets the game's Android parts going and hands them what the activity
 * receives. The engine opens the web dialog through OpenWebView, after MyWebView.InitInfo.
 */
public class UnityAndroidActivity extends Activity {
    /**
     * Set in onCreate; OpenWebView and Tools rely on it, so they may only be called after the
     * activity has been created.
     */
    static UnityAndroidActivity instance;
    private static MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AndroidApi.init(this);
        AgoraApi.initSdk(this);
        AppsFlyerApi.Ini(this);
    }

    public static void OpenWebView() {
        // Building the dialog on the UI thread lets this be called from any thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView = new MyWebView(instance);
                webView.show();
            }
        });
    }

    public static void CloseWebView() {
        if (webView != null) {
            webView.dismiss();
            // Clearing the reference makes a second close a no-op and stops result forwarding.
            webView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 22: AgoraApi.ReqAgoraPermission's request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result counts; an empty array or a denial leaves the voice engine
        // off.
        if (requestCode == 22 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AgoraApi.initializeAgoraEngine();
        }
    }

    @Override
    protected void onDestroy() {
        AgoraApi.onDestroy();
        super.onDestroy();
    }
}
