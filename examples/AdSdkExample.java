/*
 * Drives the ad SDK the way a host app would, inside a Robolectric test: a local ad server is
 * started, the SDK is initialised against its url, a group's ad is loaded, its load state is
 * printed, and the ad is shown and closed. The test thread waits for the load listener by idling
 * the main looper, because callbacks posted there run only when the looper is idled. The ad screen
 * is then built from the intent the SDK started, its looper clock is moved forward, and its close
 * view is clicked.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrevio.reunion.MambaAdSDK;
import com.lorrevio.reunion.R;
import com.lorrevio.reunion.core.listener.MambaAdLoadCompleteListener;
import com.lorrevio.reunion.core.listener.MambaAdPlayCompleteListener;
import com.lorrevio.reunion.view.splashscreen.MambaAdShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import adserver.AdServer;

/**
 * A host app's part, under Robolectric: the ad server stand-in, then init, load, load state and
 * show, printing every callback. mvn -B test -Dtest=AdSdkExample [-DadGroup=2]
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    /**
     * Set by either load callback, success or failure, and read by the wait loop below.
     */
    private boolean loaded;

    @Test
    public void run() throws Exception {
        // The group comes from -DadGroup, and is 1 when the property is absent or not a number.
        int group = Integer.getInteger("adGroup", 1);
        AdServer server = AdServer.start(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        MambaAdSDK.init(host, server.getUrl(), "example-tracker-key", 0, 0);
        System.out.println("[host] init with " + server.getUrl() + ", loading group " + group);
        MambaAdSDK.loadAdVideo(host, 0, group, new MambaAdLoadCompleteListener() {
            public void onSuccess() { loaded = true; System.out.println("[host] load onSuccess"); }
            public void onFail(int type, String message) { loaded = true; System.out.println("[host] load onFail " + type + " " + message); }
        });
        // Waits at most 1000 rounds of a 10 ms sleep, about ten seconds plus idling time; the load
        // state is printed either way.
        for (int i = 0; i < 1000 && !loaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("[host] getAdLoadState: " + MambaAdSDK.getAdLoadState(group));

        MambaAdSDK.showAdVideo(host, new MambaAdPlayCompleteListener() {
            public void onAdFinish() { System.out.println("[host] onAdFinish"); }
            public void onAdShow() { System.out.println("[host] onAdShow"); }
            public void onAdComplete() { System.out.println("[host] onAdComplete"); }
            public void onAdClosed(boolean rewarded) { System.out.println("[host] onAdClosed " + rewarded); }
            public void onAdClickDownload(boolean rewarded) { System.out.println("[host] onAdClickDownload " + rewarded); }
            public void onAdError(int type, String message) { System.out.println("[host] onAdError " + type + " " + message); }
        }, group);
        // Null when showAdVideo started no activity from the host, in which case the ad screen
        // steps are skipped.
        Intent shown = shadowOf(host).getNextStartedActivity();
        if (shown != null) {
            System.out.println("[host] ad screen on " + shown.getStringExtra("adCachedPath"));
            MambaAdShowActivity screen = Robolectric.buildActivity(MambaAdShowActivity.class, shown).setup().get();
            // the user watches the minimum time, then closes the ad
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            screen.findViewById(R.id.maa_ll_close).performClick();
        }
        Thread.sleep(500);
        server.stop();
    }
}
