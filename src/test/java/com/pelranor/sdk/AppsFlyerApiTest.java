/*
 * Runs the real AppsFlyer SDK under Robolectric, with com.appsflyer instrumented so that a shadow
 * can intercept the SDK's internal logEvent. Each call is recorded in handed as the event name
 * plus its values sorted by key, then passed on unchanged to the real method. The tests check
 * three things. The first is the SDK setup that game start performs. The second is how
 * AppsFlyerApi.trackEvent maps each event kind and its four strings to parameters. The third is
 * that a saved flag survives the cache being dropped.
 */
package com.pelranor.sdk;

import static com.lorrevio.reunion.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.appsflyer.AppsFlyerProperties;
import com.pelranor.GameTestSupport;
import com.pelranor.common.AndroidApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The real AppsFlyer SDK; what its logEvent is handed is recorded on the way in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppsFlyerApiTest.LogEventRecorder.class, instrumentedPackages = "com.appsflyer")
public class AppsFlyerApiTest {
    /**
     * Static because Robolectric creates shadow instances itself; it is shared across tests, so a
     * test clears it after starting the game and before the calls it checks.
     */
    static final List<String> handed = new ArrayList<>();

    /**
     * The class is named by string because it is internal to the SDK; isInAndroidSdk = false tells
     * Robolectric it is not a framework class.
     */
    @Implements(className = "com.appsflyer.internal.AFa1eSDK", isInAndroidSdk = false)
    public static class LogEventRecorder {
        @RealObject
        Object sdk;

        @Implementation
        protected void logEvent(Context context, String name, Map<String, Object> values) {
            // The TreeMap copy sorts the keys, so the expected strings have a fixed order whatever
            // map type the caller used.
            handed.add(name + " " + new TreeMap<>(values));
            // @Direct runs the real method body and bypasses this shadow; calling logEvent on sdk
            // directly would land back here and recurse.
            reflector(Sdk.class, sdk).logEvent(context, name, values);
        }
    }

    @ForType(className = "com.appsflyer.internal.AFa1eSDK")
    interface Sdk {
        @Direct
        void logEvent(Context context, String name, Map<String, Object> values);
    }

    @Test
    public void theGamesStartInitialisesTheSdkWithTheMacAsCustomerId() {
        // With no context stored, getUID gives an empty string; this is checked before game start
        // sets the context.
        setStatic(AppsFlyerApi.class, "m_MainContext", null);
        assertEquals("", AppsFlyerApi.getUID());
        GameTestSupport.startGame();
        assertFalse(AppsFlyerApi.getUID().isEmpty());
        assertTrue(AppsFlyerApi.getSdkVersion().contains("6.12.2"));
        // The customer id that the SDK stores under AppUserId must equal the MAC address that
        // AndroidApi reports.
        assertEquals(AndroidApi.GetMacAddr(), AppsFlyerProperties.getInstance().getString("AppUserId"));
    }

    @Test
    public void eachEventKindReachesTheSdkWithItsParameters() {
        GameTestSupport.startGame();
        handed.clear();
        // click_game takes the MAC as its second argument; the account kinds below take the user
        // id, then the MAC.
        AppsFlyerApi.trackEvent("click_game", "AA:01", "", "", "");
        for (String kind : new String[] {"register_account", "login_game", "play_game", "effective_account"}) {
            AppsFlyerApi.trackEvent(kind, "u1", "AA:01", "", "");
        }
        // A recharge takes user id, recharge id, amount and MAC, and is sent with currency USD and
        // the amount as af_revenue.
        AppsFlyerApi.trackEvent("game_recharge", "u1", "r9", "12.5", "AA:01");
        // comm_event takes its event name from the second argument, so the SDK sees level_up.
        AppsFlyerApi.trackEvent("comm_event", "level_up", "u1", "AA:01", "");
        // Neither an unknown kind nor a recharge whose amount is not a number reaches the SDK; the
        // expected list ends at level_up.
        AppsFlyerApi.trackEvent("no_such_kind", "u1", "AA:01", "", "");
        AppsFlyerApi.trackEvent("game_recharge", "u1", "r10", "lots", "AA:01");
        assertEquals("[click_game {mac=AA:01}, "
                + "register_account {mac=AA:01, user_id=u1}, login_game {mac=AA:01, user_id=u1}, "
                + "play_game {mac=AA:01, user_id=u1}, effective_account {mac=AA:01, user_id=u1}, "
                + "game_recharge {af_revenue=12.5, amount=31322E35, currency=USD, mac=AA:01, recharge_id=r9, user_id=u1}, "
                + "level_up {mac=AA:01, user_id=u1}]", handed.toString());
    }

    @Test
    public void aSavedFlagIsFoundAgainInANewRun() {
        GameTestSupport.startGame();
        AppsFlyerApi.SaveAppsFlyerTrackEvent("login_game", "1");
        assertTrue(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "1"));
        // A flag matches only when both the event name and the value agree.
        assertFalse(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "2"));
        assertFalse(AppsFlyerApi.checkAppsFlyerTrackEvent("play_game", "1"));
        // Saving also writes AppsFlyer.cf under the SD resource path.
        assertTrue(new File(AndroidApi.GetSDResPath() + "AppsFlyer.cf").isFile());

        // Nulling the cached JSON imitates a new run: lookups fail until getAppsFlyerTrackEvent
        // loads the saved flags again.
        setStatic(AppsFlyerApi.class, "m_jsonAFTrackEvent", null);
        assertFalse(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "1"));
        AppsFlyerApi.getAppsFlyerTrackEvent();
        assertTrue(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "1"));
    }
}
