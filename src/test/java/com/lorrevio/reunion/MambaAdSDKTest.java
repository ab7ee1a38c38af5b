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
    private AdServer server;
    private Activity host;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = AdServer.start(0);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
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

    private String load(int group) {
        calls.clear();
        MambaAdSDK.loadAdVideo(host, 0, group, loadListener());
        idleUntil(() -> !calls.isEmpty());
        return calls.get(0);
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
        assertEquals(101, started.getIntExtra("keyAdId", 0));
        assertTrue(new java.io.File(started.getStringExtra("adCachedPath")).length() > 0);
        assertFalse(MambaAdSDK.getAdLoadState(1));
    }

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
