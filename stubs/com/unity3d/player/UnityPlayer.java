/*
 * Stand-in for the Unity engine's receiving end (the engine itself is not rebuilt here): it prints
 * each message that the game's Android side hands back, and keeps it for whoever looks.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message received, as "object.method(message)". */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        received.add(line);
        System.out.println("[engine] " + line);
    }
}
