/*
 * Hooks the Unity host activity into the channel layer. onCreate first stores this activity in the
 * Helper singleton, then starts the SDK through the APIManager singleton. Every later lifecycle,
 * new-intent, activity-result and permission-result callback goes to APIManager after the
 * superclass has handled it. Because the activity is stored before InitSDK runs, any code that
 * InitSDK starts already finds it through Helper.
 */
package com.game.channelsdk;

import android.content.Intent;
import android.os.Bundle;

import com.game.natives.helper.Helper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher: makes itself Helper's main activity, starts the SDK and forwards its events to
 * APIManager.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten on every onCreate, so after the activity is recreated Helper holds the
        // newest instance, and InitSDK runs again.
        Helper.GetInstance().MainActivity = this;
        APIManager.GetInstance().InitSDK();
    }

    @Override
    protected void onStart() {
        super.onStart();
        APIManager.GetInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        APIManager.GetInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        APIManager.GetInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        APIManager.GetInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        APIManager.GetInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APIManager.GetInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        APIManager.GetInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null, as the tests pass it, and is forwarded unchanged.
        APIManager.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        APIManager.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
