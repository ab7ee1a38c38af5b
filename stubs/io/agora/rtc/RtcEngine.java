/*
 * Stand-in for the Agora voice engine, whose engine is native Android code that cannot load on this
 * JVM. It keeps what it is told (channel, role, mute, speaker, volume, token) and answers through
 * the event handler that it was created with, as the engine does: a join gives onJoinChannelSuccess,
 * a registration onLocalUserRegistered. No audio is sent or received.
 */
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.models.ClientRoleOptions;

public class RtcEngine {
    private static RtcEngine engine;

    public final String appId;
    public final IRtcEngineEventHandler handler;
    public int channelProfile;
    public int clientRole;
    public int audienceLatencyLevel;
    public int playbackSignalVolume = 100;
    public boolean speakerphone;
    public boolean localAudioMuted;
    public String channel;
    public int uid;
    public String token;
    public boolean destroyed;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /** One engine at a time, as the SDK has: a second create gives the same engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (engine == null) {
            engine = new RtcEngine(appId, handler);
        }
        return engine;
    }

    public static synchronized void destroy() {
        if (engine != null) {
            engine.destroyed = true;
            engine = null;
        }
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setClientRole(int role, ClientRoleOptions options) {
        clientRole = role;
        audienceLatencyLevel = options.audienceLatencyLevel;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        playbackSignalVolume = volume;
        return 0;
    }

    /** uid 0 lets the engine pick one, as the service does. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        this.token = token;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (channelName.hashCode() & 0x7fffffff);
        handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /** The service gives the account a uid of its own; here one made from the account. */
    public int registerLocalUserAccount(String appId, String userAccount) {
        handler.onLocalUserRegistered(userAccount.hashCode() & 0x7fffffff, userAccount);
        return 0;
    }

    public int renewToken(String newToken) {
        token = newToken;
        return 0;
    }
}
