// Stand-in for the Unity engine: each message sent to a scene is recorded as
// [gameObject, method, message], in order.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityPlayer {
    public static final List<List<String>> messages = new ArrayList<>();

    /**
     * Records only; Unity invokes the named object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(Arrays.asList(gameObject, method, message));
    }
}
