/*
 * Drives the game's web dialog under Robolectric. Each test sets the page info with
 * MyWebView.InitInfo, opens the dialog through the activity's static OpenWebView and runs the main
 * looper so the posted show happens. It then plays the page's side by calling the WebView's
 * recorded clients, the file chooser and the JavaScript bridge directly. Messages to the engine
 * are read back from the static list UnityPlayer.received. InitInfo has to come before open, and
 * each step that posts to the main thread needs an idle before its result can be asserted.
 */
package com.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelranor.GameTestSupport;
import com.torridex.qqpro.R;
import com.unity3d.UnityAndroidActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The web dialog as the engine opens it; the page's part is played on the WebView's clients. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
    /**
     * Compared exactly against the WebView's last loaded URL, so it must be passed to InitInfo
     * unchanged.
     */
    private static final String URL = "https://shop.example/event";
    private UnityAndroidActivity game;

    @Before
    public void setUp() {
        // The running game activity is kept for its display metrics and for the activities it
        // starts for a result when the page asks for a file.
        game = GameTestSupport.startGame().get();
        // The list is static, so without clearing it here each test would also see the previous
        // test's engine messages.
        UnityPlayer.received.clear();
    }

    /**
     * Runs everything queued on the main looper; dialog shows, dismissals and loading-bar changes
     * are posted there and are not visible until this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the most recently shown dialog, so a second call in one test yields the new dialog
     * rather than the closed one.
     */
    private static MyWebView open() {
        UnityAndroidActivity.OpenWebView();
        idle();
        return (MyWebView) ShadowDialog.getLatestDialog();
    }

    private static WebView webOf(MyWebView dialog) {
        return dialog.findViewById(R.id.webView);
    }

    /**
     * Sends a raw touch at (1,1) because the close button reacts to touch actions: DOWN swaps its
     * background and UP closes the dialog, as the tests below check.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void back(MyWebView dialog) {
        // Calls onKeyDown directly with a back key-down, which is the event the dialog handles for
        // both history and closing.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void fullScreenShowsTheTitleLoadsTheUrlAndHidesTheLoadingBar() {
        MyWebView.InitInfo(URL, "Event", "0");
        MyWebView dialog = open();
        assertTrue(dialog.isShowing());
        assertEquals("Event", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        WebView web = webOf(dialog);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        View bar = dialog.findViewById(R.id.loadingbar);
        // Only the client's callbacks move the bar: onPageStarted shows it and onPageFinished
        // hides it.
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theCloseButtonAndBackCloseTheDialogAndTellTheEngine() {
        MyWebView.InitInfo(URL, "Event", "0");
        MyWebView dialog = open();
        // The view with id btnForward acts as the dialog's close button in every test here.
        View close = dialog.findViewById(R.id.btnForward);
        touch(close, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.ad_btn_other_1, shadowOf(close.getBackground()).getCreatedFromResId());
        touch(close, MotionEvent.ACTION_UP);
        idle();
        assertFalse(dialog.isShowing());
        // Closing by button sends exactly one message to the engine.
        assertEquals("[AndroidApi.OnWebViewClose()]", UnityPlayer.received.toString());

        // No new InitInfo call: the page info given above still applies to this second dialog.
        MyWebView second = open();
        WebView web = webOf(second);
        // With two history entries the first back goes back one page instead of closing; after
        // that the history is at its first entry, so the second back closes.
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(URL + "/more");
        back(second);
        assertEquals("history first", 1, shadowOf(web).getGoBackInvocations());
        assertTrue(second.isShowing());
        back(second);
        assertFalse(second.isShowing());
        // One close message from each of the two dialogs.
        assertEquals(2, UnityPlayer.received.size());
    }

    @Test
    public void rechargeAsksBeforeCancellingAndReportsACompletedPayment() {
        // The title is the only input that differs from the Event tests, and with this one, back
        // asks before closing.
        MyWebView.InitInfo(URL, "Toko", "0");
        MyWebView dialog = open();
        back(dialog);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Apakah kamu ingin membatalkan transaksi?", shadowOf(ask).getMessage().toString());
        // The negative answer leaves the dialog open and sends nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        back(dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Confirming sends the cancel message first and the close message after it.
        assertEquals("[AndroidApi.OnWebViewMessage(codapayClose), AndroidApi.OnWebViewClose()]", UnityPlayer.received.toString());

        UnityPlayer.received.clear();
        MyWebView.InitInfo(URL, "Toko", "0");
        MyWebView paid = open();
        WebView web = webOf(paid);
        // Finishing a page at this URL makes the next close report completion instead of
        // cancellation, and then close.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example/airtime/complete");
        // An UP touch alone is enough to close; the pressed state from DOWN is not required.
        touch(paid.findViewById(R.id.btnForward), MotionEvent.ACTION_UP);
        idle();
        assertFalse(paid.isShowing());
        assertEquals("[AndroidApi.OnWebViewMessage(codapayComplete), AndroidApi.OnWebViewClose()]", UnityPlayer.received.toString());
    }

    @Test
    public void thePagesBridgeHandsTextToTheEngineAndMayClose() {
        MyWebView.InitInfo(URL, "Event", "0");
        MyWebView dialog = open();
        // The dialog registers itself with the page under the name "wst", so the bridge object is
        // the dialog's own class.
        MyWebView bridge = (MyWebView) shadowOf(webOf(dialog)).getJavascriptInterface("wst");
        // Empty text sends nothing, and "false" keeps the dialog open; only "score=10" reaches the
        // engine here.
        bridge.CallbackByJS("", "false");
        bridge.CallbackByJS("score=10", "false");
        idle();
        assertTrue(dialog.isShowing());
        // "true" sends the text and then closes, so the close message follows it.
        bridge.CallbackByJS("done", "true");
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[AndroidApi.OnWebViewMessage(score=10), AndroidApi.OnWebViewMessage(done), AndroidApi.OnWebViewClose()]",
                UnityPlayer.received.toString());
    }

    @Test
    public void aSmallWindowOpensAtItsShareOfTheScreenAsTheRunsFirstDialog() {
        // The four-argument InitInfo gives a width and height, which opens the small window
        // instead of full screen.
        MyWebView.InitInfo(URL, "Help", "320", "480");
        MyWebView dialog = open();
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        // The requested size is scaled from a 640 by 960 reference to the display and truncated;
        // on a 1080-pixel-wide display, 320 / 640 × 1080 gives 540.
        assertEquals((int) (320 / 640.0f * dm.widthPixels), dialog.getWindow().getAttributes().width);
        assertEquals((int) (480 / 960.0f * dm.heightPixels), dialog.getWindow().getAttributes().height);
        View close = dialog.findViewById(R.id.btnForward);
        // The small window uses its own close drawables, with a second one for the pressed state.
        assertEquals(R.drawable.close_small_web, shadowOf(close.getBackground()).getCreatedFromResId());
        touch(close, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.close_small_web2, shadowOf(close.getBackground()).getCreatedFromResId());
    }

    @Test
    public void linksOutsideThePageGoToOtherAppsAndAlertsShowAPrompt() {
        MyWebView.InitInfo(URL, "Event", "0");
        WebView web = webOf(open());
        // A link with a non-web scheme is taken away from the WebView (true) and handed to another
        // app as ACTION_VIEW on the same URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "whatsapp://send?text=hi"));
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("whatsapp://send?text=hi", app.getDataString());

        // A new-window request is resolved through the hit-test result: the anchor's URL opens
        // outside, and false tells the WebView that no window was created.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://news.example/"));
        assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, null));
        assertEquals("https://news.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // A page alert becomes an AlertDialog titled "Prompt" that carries the page's message.
        shadowOf(web).getWebChromeClient().onJsAlert(web, URL, "Saved!", new android.webkit.JsResult(result -> { }));
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Prompt", shadowOf(alert).getTitle().toString());
        assertEquals("Saved!", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void thePickedImageReachesThePageThroughTheGamesActivity() {
        MyWebView.InitInfo(URL, "Event", "0");
        WebView web = webOf(open());
        List<Uri[]> answers = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/media/5");

        // The chooser is started for a result from the game activity, and the result delivered
        // there is forwarded to the page's callback.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        // The second request is made only after the first was answered, so each result goes to its
        // own callback.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertArrayEquals(new Uri[] {image}, answers.get(0));
        // Cancelling hands the page null rather than an empty array.
        assertNull(answers.get(1));
    }
}
