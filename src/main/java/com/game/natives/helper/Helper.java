/*
 * Process-wide singleton that keeps the game's current activity and a callback set from outside.
 * Static helpers send a method name and text to the Unity object named by UNITY_OBJECT, and write
 * errors to the log under TAG. GetInstance creates the instance lazily, with no locking.
 */
package com.game.natives.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.game.channelsdk.callback.AlwaysCallback;
import com.unity3d.player.UnityPlayer;

/**
 * The game's native bridge: holds the main activity, passes messages to Unity and logs.
 */
public class Helper {
    public static final String TAG = "Helper";
    /**
     * The Unity object whose methods receive the messages.
     */
    public static final String UNITY_OBJECT = "NativeHelper";

    private static Helper _Instance;

    public static Helper GetInstance() {
        if (_Instance == null) {
            _Instance = new Helper();
        }
        return _Instance;
    }

    public Activity MainActivity;

    AlwaysCallback mAlwaysCallback;

    public void setmAlwaysCallback(AlwaysCallback callback) {
        mAlwaysCallback = callback;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks permissions and reads grantResults at the same index, so both arrays must be the
        // same length; each permission logs one debug line, such as
        // "android.permission.RECORD_AUDIO denied".
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.d(TAG, permissions[i] + (granted ? " granted" : " denied"));
        }
    }

    public static void SendMessage2Unity(String method, String message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message);
    }

    public static void LogError(String message) {
        Log.e(TAG, message);
    }
}
