/*
 * Stand-in for the Agora voice SDK's constants (its engine is native Android code that cannot load
 * here); only the values that AgoraApi uses.
 */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int AUDIENCE_LATENCY_LEVEL_LOW_LATENCY = 1;
}
