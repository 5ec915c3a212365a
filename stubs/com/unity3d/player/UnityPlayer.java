// Stand-in for the Unity engine's player: the engine is not rebuilt. Each message that a script
// would receive is written to the log under "Unity", so a run shows what the game gets.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
