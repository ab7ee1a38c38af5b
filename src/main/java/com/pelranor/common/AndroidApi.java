package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.unity3d.UnityAndroidActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The game's bridge: what the Android side hands back to the engine, and the device facts that the
 * SDK wrappers ask for. init is called by the game's activity when it is created.
 */
public class AndroidApi {
    private static final String TAG = "AndroidApi";
    /** The engine's object that receives every callback. */
    private static final String ENGINE_OBJECT = "AndroidApi";

    private static Activity mainActivity;

    /**
     * 162: the web dialog asks to quit; 177: the web dialog hands the engine a text (msg.obj).
     */
    public static final Handler handlerMsg = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 162) {
                UnityAndroidActivity.CloseWebView();
                UnityPlayer.UnitySendMessage(ENGINE_OBJECT, "OnWebViewClose", "");
            } else if (msg.what == 177) {
                UnityPlayer.UnitySendMessage(ENGINE_OBJECT, "OnWebViewMessage", String.valueOf(msg.obj));
            }
        }
    };

    public static void init(Activity activity) {
        mainActivity = activity;
    }

    public static void nativeCallBackAgoraInit(int result) {
        UnityPlayer.UnitySendMessage(ENGINE_OBJECT, "nativeCallBackAgoraInit", String.valueOf(result));
    }

    public static void nativeCallBackJoinAgoraRoomRt(int result, int uid, String channel, int type) {
        UnityPlayer.UnitySendMessage(ENGINE_OBJECT, "nativeCallBackJoinAgoraRoomRt", result + "," + uid + "," + channel + "," + type);
    }

    public static void nativeCallbackRegisterAgoraRt(int result, int uid, String userAccount) {
        UnityPlayer.UnitySendMessage(ENGINE_OBJECT, "nativeCallbackRegisterAgoraRt", result + "," + uid + "," + userAccount);
    }

    public static void nativeCallbackResetAgoraToken(int type) {
        UnityPlayer.UnitySendMessage(ENGINE_OBJECT, "nativeCallbackResetAgoraToken", String.valueOf(type));
    }

    /**
     * The wlan0 hardware address as XX:XX:XX:XX:XX:XX, else that of the first interface that has
     * one; Android's own answer, 02:00:00:00:00:00, when none can be read.
     */
    public static String GetMacAddr() {
        String found = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (found == null) {
                    found = sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetMacAddr " + e.getMessage());
        }
        return found == null ? "02:00:00:00:00:00" : found;
    }

    /**
     * The app's own folder on external storage (its internal files folder when there is none),
     * ending in "/".
     */
    public static String GetSDResPath() {
        File dir = mainActivity.getExternalFilesDir(null);
        if (dir == null) {
            dir = mainActivity.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String GetSelfPackageName() {
        return mainActivity.getPackageName();
    }

    public static String GetSelfAppVersion() {
        try {
            return mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "GetSelfAppVersion " + e.getMessage());
            return "";
        }
    }

    public static void OpenBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(intent);
    }
}
