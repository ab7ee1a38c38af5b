import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.base.MyWebView;
import com.pelranor.sdk.AgoraApi;
import com.pelranor.sdk.AppsFlyerApi;
import com.unity3d.UnityAndroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The engine's part, under Robolectric: the real game activity starts, then the statics are called
 * as the game calls them; the engine stand-in prints what it receives ([engine] lines).
 * mvn -B test -Dtest=GameExample [-DuserId=player42]
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        String userId = System.getProperty("userId", "player42");
        ActivityController<UnityAndroidActivity> game = Robolectric.buildActivity(UnityAndroidActivity.class).setup();

        // voice chat: the user is asked for the permission and grants it
        System.out.println("[game] ReqAgoraPermission -> " + AgoraApi.ReqAgoraPermission());
        game.get().onRequestPermissionsResult(22, new String[] {android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AgoraApi.joinChannel(1001, "room-1", 1, "token-1");
        AgoraApi.joinChannel(1002, "room-2", 2, "");
        AgoraApi.onAllBtnSwitchClicked("agora_speaker", 1);
        AgoraApi.onAllBtnSwitchClicked("agora_mute", 1);
        AgoraApi.onAllBtnSwitchClicked("agora_mute", 0);
        AgoraApi.onAllBtnSwitchClicked("agora_levelchannel", 1);
        AgoraApi.onRegisterUserId(userId);
        AgoraApi.resetAgoraToken("token-2");
        AgoraApi.LevelChannel();

        // attribution
        System.out.println("[game] AppsFlyer " + AppsFlyerApi.getSdkVersion() + ", uid " + AppsFlyerApi.getUID());
        AppsFlyerApi.trackEvent(AppsFlyerApi.LOGIN_GAME, userId, "AA:BB:CC:DD:EE:FF", "", "");
        AppsFlyerApi.trackEvent(AppsFlyerApi.GAME_RECHARGE, userId, "order-1", "4.99", "AA:BB:CC:DD:EE:FF");
        if (!AppsFlyerApi.checkAppsFlyerTrackEvent(AppsFlyerApi.LOGIN_GAME, "1")) {
            AppsFlyerApi.SaveAppsFlyerTrackEvent(AppsFlyerApi.LOGIN_GAME, "1");
        }
        System.out.println("[game] login flag saved: " + AppsFlyerApi.checkAppsFlyerTrackEvent(AppsFlyerApi.LOGIN_GAME, "1"));

        // the web dialog: the page hands a text back through its JS bridge and closes
        MyWebView.InitInfo("https://shop.example/event", "Event", "0");
        UnityAndroidActivity.OpenWebView();
        shadowOf(Looper.getMainLooper()).idle();
        MyWebView web = (MyWebView) ShadowDialog.getLatestDialog();
        System.out.println("[game] web dialog showing: " + web.isShowing());
        ShadowWebView page = shadowOf((android.webkit.WebView) web.findViewById(com.torridex.qqpro.R.id.webView));
        ((MyWebView) page.getJavascriptInterface("wst")).CallbackByJS("reward=100", "true");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[game] web dialog showing: " + web.isShowing());

        game.pause().stop().destroy();
    }
}
