/*
 * Drives MambaAdShowActivity, its pause and completion dialogs, and the BaseWebView browser, each
 * reached as a host app reaches them. show() loads an ad for a group from the local AdServer,
 * calls showAdVideo, and builds the activity from the intent that was started. The host's play
 * listener records callbacks in calls, so tests assert their order as one string. Idling the main
 * looper for virtual seconds drives the countdown. Playback is simulated by preparing a
 * MediaPlayer for the cached file and handing it to the video view's recorded listeners.
 */
package com.lorrevio.reunion.view;

import static com.lorrevio.reunion.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorrevio.reunion.MambaAdSDK;
import com.lorrevio.reunion.R;
import com.lorrevio.reunion.TestSupport;
import com.lorrevio.reunion.core.listener.MambaAdLoadCompleteListener;
import com.lorrevio.reunion.core.listener.MambaAdPlayCompleteListener;
import com.lorrevio.reunion.view.splashscreen.MambaAdShowActivity;
import com.lorrevio.reunion.view.splashscreen.VideoPlayerView;
import com.lorrevio.reunion.view.webview.BaseWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/** The ad screen and its dialogs, each from showAdVideo on an ad that the stand-in server served. */
@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {
    private AdServer server;
    private Activity host;
    private Intent showIntent;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = AdServer.start(0);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // init runs once here; every test then loads its ad through show().
        MambaAdSDK.init(host, server.getUrl(), "key", 0, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Group 1: download page, 5 s to watch, get-direct shown; group 2: the store, 8 s, no get-direct. */
    private MambaAdShowActivity show(int group) {
        // A one-element array lets the anonymous listener set the flag that idleUntil polls.
        final boolean[] loaded = {false};
        MambaAdSDK.loadAdVideo(host, 0, group, new MambaAdLoadCompleteListener() {
            public void onSuccess() { loaded[0] = true; }
            // Any load failure fails the test at once, with the SDK's message.
            public void onFail(int type, String message) { throw new AssertionError(message); }
        });
        idleUntil(() -> loaded[0]);
        MambaAdSDK.showAdVideo(host, new MambaAdPlayCompleteListener() {
            public void onAdFinish() { calls.add("onAdFinish"); }
            public void onAdShow() { calls.add("onAdShow"); }
            public void onAdComplete() { calls.add("onAdComplete"); }
            public void onAdClosed(boolean b) { calls.add("onAdClosed " + b); }
            public void onAdClickDownload(boolean b) { calls.add("onAdClickDownload " + b); }
            public void onAdError(int type, String message) { calls.add("onAdError " + message); }
        }, group);
        // The started intent is kept because prepare and several tests rebuild screens from it.
        showIntent = shadowOf(host).getNextStartedActivity();
        MambaAdShowActivity screen = Robolectric.buildActivity(MambaAdShowActivity.class, showIntent).setup().get();
        // Runs the work the screen posts while starting, so the countdown and callbacks have begun
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Advances the looper's clock and runs each delayed task that falls due, which is what moves
     * the countdown second by second.
     */
    private static void passTime(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search of the view tree for the first VideoPlayerView; returns null if there is
     * none.
     */
    private static VideoPlayerView videoOf(View view) {
        if (view instanceof VideoPlayerView) {
            return (VideoPlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoPlayerView found = videoOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cached file prepared in a player, handed to the video view as the platform would. */
    private MediaPlayer prepare(MambaAdShowActivity screen) throws Exception {
        String path = showIntent.getStringExtra("adCachedPath");
        // Registers the file with the shadow player as 3000 ms long with no preparation delay, so
        // setDataSource and prepare succeed on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // Calls the video view's prepared listener as the platform would, which hands this player
        // to the screen for the volume and completion tests.
        shadowOf(videoOf(screen.getWindow().getDecorView())).getOnPreparedListener().onPrepared(player);
        return player;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the countdown label, which must be digits followed by "s"; "4s" gives 4.
     */
    private static int seconds(Activity screen) {
        String tips = text(screen, R.id.video_tv_tips_time);
        assertTrue(tips, tips.matches("\\d+s"));
        return Integer.parseInt(tips.substring(0, tips.length() - 1));
    }

    private static void back(Activity screen) {
        // Sends both halves of the key press, so back handling on either the down or the up event
        // is reached.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int resIdOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void opensOnTheCachedVideoWithTheAdsNameIconAndCountdown() {
        MambaAdShowActivity screen = show(1);
        VideoPlayerView video = videoOf(screen.getWindow().getDecorView());
        // The video view plays the cached file as a file URI, not a download from the server.
        assertEquals(Uri.fromFile(new java.io.File(showIntent.getStringExtra("adCachedPath"))).toString(),
                shadowOf(video).getVideoURIString());
        assertEquals("Coin Rush", text(screen, R.id.maa_tv_name));
        ImageView icon = screen.findViewById(R.id.iv_ico_download);
        // The icon loads in the background, so the test waits for it instead of asserting at once.
        idleUntil(() -> icon.getDrawable() != null);
        int left = seconds(screen);
        // Either value is accepted because one tick may already have passed while the screen was
        // set up.
        assertTrue(left == 4 || left == 5);
        passTime(2);
        assertEquals(left - 2, seconds(screen));
        assertEquals("[onAdShow]", calls.toString());
        passTime(3);
        // The finish callback fires once the 5 s minimum has passed, and not at the 2 s mark.
        assertEquals("the minimum show time is 5 s", "[onAdShow, onAdFinish]", calls.toString());
        // The adShow event reaches the server in the background, so the test waits for it in the
        // log.
        idleUntil(() -> server.eventLog.contains("event #adShow ad 101 extraInfo {}"));
    }

    @Test
    public void closeAndBackBeforeTheCountdownEndsPauseUntilContinueOrCancel() {
        MambaAdShowActivity screen = show(1);
        passTime(1);
        int left = seconds(screen);
        // Closing before the countdown ends opens the pause dialog instead of closing, with the
        // seconds left in its message.
        screen.findViewById(R.id.maa_ll_close).performClick();
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        assertEquals("Tonton " + left + " detik lagi dan dapatkan hadiahnya!",
                ((TextView) pause.findViewById(R.id.rn_ap_tv_tips_residue)).getText().toString());
        passTime(2);
        // The countdown is held while the pause dialog shows: two seconds later the label has not
        // moved.
        assertEquals("paused", left, seconds(screen));

        // Continue dismisses the dialog and resumes the countdown, so one more second takes it to
        // left - 1.
        pause.findViewById(R.id.rn_ap_btn_continue).performClick();
        assertFalse(pause.isShowing());
        passTime(1);
        assertEquals(left - 1, seconds(screen));

        back(screen);
        // Back opens a new pause dialog rather than showing the first one again.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != pause && again.isShowing());
        // Cancelling reports a close without reward (false) and finishes the screen.
        again.findViewById(R.id.rn_ap_ll_cancel_gold).performClick();
        assertEquals("[onAdShow, onAdClosed false]", calls.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void getDirectRewardsAndJumpsWhereTheAdAllowsIt() {
        MambaAdShowActivity screen = show(1);
        screen.findViewById(R.id.maa_ll_close).performClick();
        // Get-direct reports a download click with true and opens the in-app browser on the ad's
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.rn_ap_btn_get_gold_direct).performClick();
        assertEquals("[onAdShow, onAdClickDownload true]", calls.toString());
        Intent jump = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseWebView.class.getName(), jump.getComponent().getClassName());
        assertEquals(server.getUrl() + "/files/page.html", jump.getStringExtra("webViewUrl"));

        // The group 2 ad has no get-direct option, so its pause dialog hides that button.
        MambaAdShowActivity noDirect = show(2);
        noDirect.findViewById(R.id.maa_ll_close).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rn_ap_btn_get_gold_direct).getVisibility());
    }

    @Test
    public void afterTheCountdownCloseRewards() {
        MambaAdShowActivity screen = show(1);
        View close = screen.findViewById(R.id.maa_ll_close);
        // Six seconds passes the 5 s countdown, which hides the label and switches the close
        // button's icon.
        passTime(6);
        assertEquals("[onAdShow, onAdFinish]", calls.toString());
        assertEquals(View.GONE, screen.findViewById(R.id.video_tv_tips_time).getVisibility());
        assertEquals(com.torridex.qqpro.R.drawable.mamba_ico_close2, resIdOf(close.getBackground()));
        close.performClick();
        // After the countdown, close reports true with no pause dialog first.
        assertEquals("[onAdShow, onAdFinish, onAdClosed true]", calls.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSoundButtonSwapsTheIconAndThePlayersVolume() throws Exception {
        MambaAdShowActivity screen = show(1);
        MediaPlayer player = prepare(screen);
        ImageView sound = screen.findViewById(R.id.maa_iv_ad_voice);
        // The first click mutes the prepared player to volume 0, and the second restores it to 1,
        // each time swapping the icon.
        sound.performClick();
        assertEquals(com.torridex.qqpro.R.drawable.mamba_ico_voice_close, resIdOf(sound.getDrawable()));
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        passTime(1);
        sound.performClick();
        assertEquals(com.torridex.qqpro.R.drawable.mamba_ico_voice, resIdOf(sound.getDrawable()));
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
    }

    @Test
    public void theDownloadButtonJumpsToTheStore() {
        MambaAdShowActivity screen = show(2);
        screen.findViewById(R.id.maa_btn_download).performClick();
        // The group 2 download button reports false and starts the store link directly, with no
        // in-app browser.
        assertEquals("[onAdShow, onAdClickDownload false]", calls.toString());
        Intent jump = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("market://details?id=com.example.gemmatch", jump.getDataString());
    }

    @Test
    public void theVideosEndOpensTheCompletionDialog() throws Exception {
        MambaAdShowActivity screen = show(1);
        MediaPlayer player = prepare(screen);
        // Calls the completion listener as the platform would at the end of the video.
        shadowOf(videoOf(screen.getWindow().getDecorView())).getOnCompletionListener().onCompletion(player);
        assertEquals("[onAdShow, onAdComplete]", calls.toString());
        Dialog complete = ShadowDialog.getLatestDialog();
        assertTrue(complete.isShowing());
        assertEquals("Coin Rush", ((TextView) complete.findViewById(R.id.mac_iv_name_download)).getText().toString());
        assertEquals("Tap, collect coins and beat your friends.",
                ((TextView) complete.findViewById(R.id.mac_iv_desc_download)).getText().toString());

        // The dialog's download button opens the in-app browser; its close then reports the click
        // and a rewarded close, in that order.
        complete.findViewById(R.id.mac_btn_download).performClick();
        assertEquals(BaseWebView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        complete.findViewById(R.id.mac_ll_close).performClick();
        assertEquals("[onAdShow, onAdComplete, onAdClickDownload false, onAdClosed true]", calls.toString());
        assertTrue(screen.isFinishing());
        assertNotNull(complete);
    }

    @Test
    public void aScreenWithNoListenerOrNoMinimumTimeStillTakesEveryButton() {
        MambaAdShowActivity screen = show(1);
        // The listener is cleared through reflection; each button must still do its own action
        // without a listener to call.
        TestSupport.setStatic(MambaAdSDK.class, "adEventListener", null);
        screen.findViewById(R.id.maa_btn_download).performClick();
        assertEquals(BaseWebView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        back(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.rn_ap_btn_get_gold_direct).performClick();
        assertEquals(BaseWebView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        back(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.rn_ap_ll_cancel_gold).performClick();
        assertTrue(screen.isFinishing());

        com.lorrevio.reunion.web.ad.AdInfo ad = com.lorrevio.reunion.core.helper.AdConfigHelper.getAdInfo(101);
        // The stored ad info for id 101 is rewritten with no minimum show time, and a new screen
        // is built from the same intent to read it.
        ad.setLeastShowTime(0);
        com.lorrevio.reunion.utils.SpUtil.put("adInfo_101", ad.toJsonString());
        MambaAdShowActivity noMinimum = Robolectric.buildActivity(MambaAdShowActivity.class, showIntent).setup().get();
        back(noMinimum);
        // Even with no minimum time, back still opens the dialog instead of closing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTurnedScreenShowsTheAdAgain() {
        show(1);
        org.robolectric.android.controller.ActivityController<MambaAdShowActivity> turned =
                Robolectric.buildActivity(MambaAdShowActivity.class, showIntent).setup();
        // Recreating the activity rebuilds the screen from the same intent; the sound button and
        // back must still work on the new instance.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerView video = videoOf(turned.get().getWindow().getDecorView());
        assertEquals(Uri.fromFile(new java.io.File(showIntent.getStringExtra("adCachedPath"))).toString(),
                shadowOf(video).getVideoURIString());
        turned.get().findViewById(R.id.maa_iv_ad_voice).performClick();
        back(turned.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The group 1 download button opens the in-app browser, and this builds it from the intent
     * that was started.
     */
    private BaseWebView openDownloadPage() {
        MambaAdShowActivity screen = show(1);
        screen.findViewById(R.id.maa_btn_download).performClick();
        return Robolectric.buildActivity(BaseWebView.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theInAppBrowserShowsTheDownloadPage() {
        BaseWebView browser = openDownloadPage();
        WebView web = browser.findViewById(R.id.rn_custom_wView);
        String page = server.getUrl() + "/files/page.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The shadow WebView does not record loads in its history, so entries are pushed by hand
        // for the back checks.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Download");
        assertEquals("Download", text(browser, R.id.rn_custom_title));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A web link is loaded in place inside the browser, and true stops the WebView from
        // handling it too.
        assertTrue(client.shouldOverrideUrlLoading(web, server.getUrl() + "/files/next.html"));
        assertEquals(server.getUrl() + "/files/next.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server.getUrl() + "/files/next.html");
        browser.findViewById(R.id.rn_custom_btn_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // A store link leaves the browser as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.coinrush"));
        assertEquals("market://details?id=com.example.coinrush", shadowOf(browser).getNextStartedActivity().getDataString());
        // A download is handed to another app as ACTION_VIEW on its URL, not saved by the browser.
        shadowOf(web).getDownloadListener().onDownloadStart(server.getUrl() + "/video/101", "agent", "", "video/mp4", 10);
        Intent download = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getUrl() + "/video/101", download.getDataString());

        // With two history entries, the first back goes back one page; the second finishes the
        // browser.
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theInAppBrowsersFileChooserHandsThePickToThePage() throws Exception {
        BaseWebView browser = openDownloadPage();
        WebView web = browser.findViewById(R.id.rn_custom_wView);
        List<Object> answers = new ArrayList<>();
        // A real file in the cache directory, so the URI handed back names something that exists.
        java.io.File picked = new java.io.File(browser.getCacheDir(), "picked.png");
        java.nio.file.Files.write(picked.toPath(), new byte[] {1, 2, 3});

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answers.add(uris == null ? null : uris[0]), null);
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        // The browser wraps its picker in a chooser intent started for a result.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answers.add(uris), null);
        shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The first request gets the picked file's URI, and the cancelled second request gets
        // null.
        assertEquals(java.util.Arrays.asList(Uri.fromFile(picked), null), answers);
    }
}
