// Stand-in for the Unity engine's player: UnitySendMessage writes what the game would receive to
// the Android log (tag "Unity"), so that a run can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
