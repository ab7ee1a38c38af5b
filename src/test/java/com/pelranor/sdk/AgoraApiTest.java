package com.pelranor.sdk;

import static com.lorrevio.reunion.TestSupport.getStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.pelranor.GameTestSupport;
import com.unity3d.UnityAndroidActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

@RunWith(RobolectricTestRunner.class)
public class AgoraApiTest {
    private static final String PERMISSION = Manifest.permission.RECORD_AUDIO;
    private ActivityController<UnityAndroidActivity> game;

    @Before
    public void setUp() {
        game = GameTestSupport.startGame();
    }

    /**
     * Null until AgoraApi has created an engine; the permission test relies on this to see that no
     * engine exists before the grant.
     */
    private static RtcEngine engine() {
        return (RtcEngine) getStatic(AgoraApi.class, "mRtcEngine");
    }

    private RtcEngine startEngine() {
        shadowOf(game.get().getApplication()).grantPermissions(PERMISSION);
        // "1" means the permission was already held and the engine started at once; "0" means a
        // request was made instead.
        assertEquals("1", AgoraApi.ReqAgoraPermission());
        UnityPlayer.received.clear();
        return engine();
    }

    @Test
    public void withThePermissionHeldTheEngineStartsAtOnce() {
        shadowOf(game.get().getApplication()).grantPermissions(PERMISSION);
        assertEquals("1", AgoraApi.ReqAgoraPermission());
        assertEquals("YOUR_AGORA_APP_ID", engine().appId);
        assertEquals("[AndroidApi.nativeCallBackAgoraInit(1)]", UnityPlayer.received.toString());
    }

    @Test
    public void withoutThePermissionTheEngineStartsOnTheGrant() {
        shadowOf(game.get().getApplication()).denyPermissions(PERMISSION);
        assertEquals("0", AgoraApi.ReqAgoraPermission());
        // The result calls below reuse request code 22 so that they answer this request.
        assertEquals(22, shadowOf(game.get()).getLastRequestedPermission().requestCode);
        assertEquals(PERMISSION, shadowOf(game.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(engine());

        // A denial leaves no engine and sends no init message, as the single message checked after
        // the grant shows.
        game.get().onRequestPermissionsResult(22, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(engine());
        game.get().onRequestPermissionsResult(22, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(engine());
        assertEquals("[AndroidApi.nativeCallBackAgoraInit(1)]", UnityPlayer.received.toString());
    }

    @Test
    public void joinsAsBroadcasterOrAudienceAndHearsOfRemoteUsers() {
        RtcEngine engine = startEngine();
        AgoraApi.joinChannel(7, "room1", 1, "token-a");
        assertEquals(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING, engine.channelProfile);
        assertEquals(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER, engine.clientRole);
        assertEquals(400, engine.playbackSignalVolume);
        assertEquals("token-a", engine.token);

        // Role 2 joins as audience with low latency, and an empty token reaches the engine as null
        // rather than as "".
        AgoraApi.joinChannel(8, "room2", 2, "");
        assertEquals(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE, engine.clientRole);
        assertEquals(Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY, engine.audienceLatencyLevel);
        assertNull("no token", engine.token);
        assertEquals("room2", engine.channel);

        // The handler is the one AgoraApi passed to RtcEngine.create; calling it stands in for the
        // service announcing remote user 99.
        engine.handler.onUserJoined(99, 0);
        assertEquals("[AndroidApi.nativeCallBackJoinAgoraRoomRt(0,7,room1,1), "
                + "AndroidApi.nativeCallBackJoinAgoraRoomRt(0,8,room2,1), "
                + "AndroidApi.nativeCallBackJoinAgoraRoomRt(0,99,,2)]", UnityPlayer.received.toString());
    }

    @Test
    public void registersTheUserAndRenewsTheToken() {
        RtcEngine engine = startEngine();
        AgoraApi.onRegisterUserId("player42");
        engine.handler.onTokenPrivilegeWillExpire("token-a");
        engine.handler.onRequestToken();
        // The renewed token must reach the engine through renewToken, replacing token-a.
        AgoraApi.resetAgoraToken("token-b");
        assertEquals("token-b", engine.token);
        assertEquals("[AndroidApi.nativeCallbackRegisterAgoraRt(0," + ("player42".hashCode() & 0x7fffffff) + ",player42), "
                + "AndroidApi.nativeCallbackResetAgoraToken(0), AndroidApi.nativeCallbackResetAgoraToken(1)]",
                UnityPlayer.received.toString());
    }

    @Test
    public void theSwitchesSetSpeakerAndMuteAndLeave() {
        // A switch clicked before any engine exists must not throw; the test passes this point
        // only if the call returns.
        AgoraApi.onAllBtnSwitchClicked("agora_speaker", 1);
        RtcEngine engine = startEngine();
        AgoraApi.joinChannel(7, "room1", 1, "");
        AgoraApi.onAllBtnSwitchClicked("agora_speaker", 1);
        AgoraApi.onAllBtnSwitchClicked("agora_mute", 1);
        assertTrue(engine.speakerphone && engine.localAudioMuted);
        AgoraApi.onAllBtnSwitchClicked("agora_speaker", 0);
        AgoraApi.onAllBtnSwitchClicked("agora_mute", 0);
        // An unknown switch name changes neither flag.
        AgoraApi.onAllBtnSwitchClicked("agora_unknown", 1);
        assertFalse(engine.speakerphone || engine.localAudioMuted);
        assertEquals("room1", engine.channel);
        AgoraApi.onAllBtnSwitchClicked("agora_levelchannel", 1);
        assertNull(engine.channel);
    }

    @Test
    public void leavingAndTheGamesEndLeaveTheChannel() {
        RtcEngine engine = startEngine();
        AgoraApi.joinChannel(7, "room1", 1, "");
        AgoraApi.LevelChannel();
        assertNull(engine.channel);
        AgoraApi.joinChannel(7, "room1", 1, "");
        game.pause().stop().destroy();
        assertNull(engine.channel);
        assertTrue(engine.destroyed);
    }
}
