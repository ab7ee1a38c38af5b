/*
 * Exercises MambaAdSDK's static entry points against a local AdServer: init, setUrl,
 * setCacheVideoLimit, loadAdVideo, getAdLoadState and showAdVideo. Each test begins with resetSdk,
 * so the init flag, preferences, loaded ad info and cache limit do not carry over from another
 * test. Loading runs away from the main thread, so load() idles until the listener records its
 * first outcome. Outcomes are compared as the strings collected in calls. showAdVideo only starts
 * MambaAdShowActivity, and the tests read the intent it started.
 */
package com.lorrevio.reunion;

import static com.lorrevio.reunion.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrevio.reunion.core.listener.MambaAdLoadCompleteListener;
import com.lorrevio.reunion.core.listener.MambaAdPlayCompleteListener;
import com.lorrevio.reunion.view.splashscreen.MambaAdShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MambaAdSDKTest {
    /**
     * Started on port 0, so the system picks a free port; getUrl gives the address to pass to
     * init.
     */
    private AdServer server;
    private Activity host;
    /**
     * Shared by every listener in this class; load clears it so that index 0 holds the outcome of
     * that load.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = AdServer.start(0);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Frees the port after each test.
        server.stop();
    }

    private MambaAdLoadCompleteListener loadListener() {
        return new MambaAdLoadCompleteListener() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onFail(int type, String message) {
                calls.add("fail " + type + " " + message);
            }
        };
    }

    /**
     * Returns the first outcome reported, as "success" or "fail <type> <message>"; idleUntil fails
     * the test if none arrives within 15 seconds.
     */
    private String load(int group) {
        calls.clear();
        MambaAdSDK.loadAdVideo(host, 0, group, loadListener());
        idleUntil(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /**
     * Starting and then stopping a server gives a URL with nothing listening, so requests to it
     * fail to connect.
     */
    private String deadUrl() throws Exception {
        AdServer gone = AdServer.start(0);
        gone.stop();
        return gone.getUrl();
    }

    /**
     * About 300 ms of idling for checks that expect no callback; unlike load, it does not stop
     * early.
     */
    private void idleBriefly() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void initRefusesANullActivityAndIgnoresASecondInit() throws Exception {
        // A null activity refuses init, so the following load reports nothing at all, not even a
        // failure.
        MambaAdSDK.init(null, server.getUrl(), "key", 0, 0);
        MambaAdSDK.loadAdVideo(host, 0, 1, loadListener());
        idleBriefly();
        assertTrue("not inited, so nothing loads", calls.isEmpty());

        MambaAdSDK.init(host, server.getUrl(), "key", 0, 0);
        // The second init is ignored: if it were taken, loads would go to the dead URL and fail.
        MambaAdSDK.init(host, deadUrl(), "other", 0, 0);
        assertEquals("success", load(1));
    }

    @Test
    public void initWithABlankPackageNameKeepsThePackageFromBefore() {
        // The package name is set before init, so the blank name passed to init leaves it in
        // place.
        com.lorrevio.reunion.core.helper.RViewHelper.setPackageName(host.getPackageName());
        MambaAdSDK.init(host, " ", server.getUrl(), "key", 0, 0);
        assertEquals("success", load(1));
        MambaAdSDK.showAdVideo(host, new RecordingListener(calls), 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        MambaAdShowActivity screen = Robolectric.buildActivity(MambaAdShowActivity.class, started).setup().get();
        // The show screen finds its own views with that package name, which the visible close
        // button shows.
        assertTrue(screen.findViewById(R.id.maa_ll_close).isShown());
    }

    @Test
    public void setUrlRefusesABlankUrlAndPointsTheNextLoadAtTheNewOne() throws Exception {
        MambaAdSDK.init(host, deadUrl(), "key", 0, 0);
        // A connection failure reports type -1 with the SDK's network-error message.
        assertEquals("fail -1 网络异常，请稍候重试！", load(1));
        // A blank URL is refused, so the next load still goes to the dead URL and fails the same
        // way.
        MambaAdSDK.setUrl("  ");
        assertEquals("fail -1 网络异常，请稍候重试！", load(1));
        MambaAdSDK.setUrl(server.getUrl());
        assertEquals("success", load(1));
    }

    @Test
    public void theVideoCacheKeepsTheNewestUpToItsLimit() {
        MambaAdSDK.init(host, server.getUrl(), "key", 0, 0);
        // A limit of 1 is ignored and the reset value of 5 stays; a limit of 2 is then accepted.
        MambaAdSDK.setCacheVideoLimit(1);
        assertEquals(5, com.lorrevio.reunion.web.config.AdConfig.getCacheVideoLimit());
        MambaAdSDK.setCacheVideoLimit(2);
        for (int group = 1; group <= 3; group++) {
            assertEquals("success", load(group));
        }
        // Three loads with a limit of 2 leave two cached videos, and group 1, loaded first, is the
        // one removed.
        java.io.File[] cached = new java.io.File(host.getCacheDir(), "mamba_video").listFiles();
        assertEquals(2, cached.length);
        assertFalse("the oldest went first", MambaAdSDK.getAdLoadState(1));
        assertTrue(MambaAdSDK.getAdLoadState(2));
        assertTrue(MambaAdSDK.getAdLoadState(3));
    }

    @Test
    public void loadReportsFailuresAndRefusesBadArguments() throws Exception {
        MambaAdSDK.init(host, server.getUrl(), "key", 0, 0);
        // A group that has no ad fails with type -1 and the server's message, and nothing is
        // recorded as loaded.
        assertEquals("fail -1 no ad in group 9", load(9));
        assertFalse(MambaAdSDK.getAdLoadState(9));

        calls.clear();
        // Group 0 and a null listener are both refused before any request, so no callback arrives
        // and group 1 stays unloaded.
        MambaAdSDK.loadAdVideo(host, 0, 0, loadListener());
        MambaAdSDK.loadAdVideo(host, 0, 1, null);
        idleBriefly();
        assertTrue(calls.isEmpty());
        assertFalse(MambaAdSDK.getAdLoadState(1));
    }

    @Test
    public void showWithNothingLoadedReportsTheErrorToTheHostAndTheEventLog() {
        MambaAdSDK.init(host, server.getUrl(), "key", 0, 0);
        // The error arrives during the call itself, since calls is read with no idling in between.
        MambaAdSDK.showAdVideo(host, new RecordingListener(calls), 2);
        assertEquals("[onAdError -1 请先加载广告！]", calls.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
        idleUntil(() -> !server.eventLog.isEmpty());
        // The same error is also sent to the server as an adError event for ad id 0, with the code
        // and message as JSON.
        assertEquals("event #adError ad 0 extraInfo {\"code\":-1,\"msg\":\"请先加载广告！\"}", server.eventLog.get(0));
    }

    @Test
    public void loadsCachesAndShowsAnAd() {
        MambaAdSDK.init(host, server.getUrl(), "key", 0, 1);
        assertFalse(MambaAdSDK.getAdLoadState(1));
        assertEquals("success", load(1));
        assertTrue(MambaAdSDK.getAdLoadState(1));

        MambaAdSDK.showAdVideo(host, new RecordingListener(calls), 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MambaAdShowActivity.class.getName(), started.getComponent().getClassName());
        // Group 1 is served as ad 101, and the intent carries the path of its cached video file.
        assertEquals(101, started.getIntExtra("keyAdId", 0));
        assertTrue(new java.io.File(started.getStringExtra("adCachedPath")).length() > 0);
        // Showing consumes the loaded ad, so the group reads as not loaded again.
        assertFalse(MambaAdSDK.getAdLoadState(1));

        calls.clear();
        MambaAdSDK.showAdVideo(host, new RecordingListener(calls), 1);
        assertEquals("a shown ad is used up", "[onAdError -1 请先加载广告！]", calls.toString());
    }

    /**
     * Records each callback as its name and arguments in the shared list, so a test can check
     * their order with one toString comparison.
     */
    static class RecordingListener implements MambaAdPlayCompleteListener {
        final List<String> calls;

        RecordingListener(List<String> calls) {
            this.calls = calls;
        }

        public void onAdFinish() { calls.add("onAdFinish"); }
        public void onAdShow() { calls.add("onAdShow"); }
        public void onAdComplete() { calls.add("onAdComplete"); }
        public void onAdClosed(boolean b) { calls.add("onAdClosed " + b); }
        public void onAdClickDownload(boolean b) { calls.add("onAdClickDownload " + b); }
        public void onAdError(int type, String message) { calls.add("onAdError " + type + " " + message); }
    }
}
