/*
 * Stand-in for the Agora voice SDK's event handler: the events that AgoraApi listens to, which the
 * stand-in engine (or a test, as the service would) raises.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = 1;
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onLocalUserRegistered(int uid, String userAccount) {
    }

    public void onRequestToken() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onAudioRouteChanged(int routing) {
    }
}
