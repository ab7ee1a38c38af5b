/*
 * Stand-in for the Agora voice SDK's client role options: the audience's latency level.
 */
package io.agora.rtc.models;

public class ClientRoleOptions {
    public int audienceLatencyLevel;
}
