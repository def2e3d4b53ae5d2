/*
 * Application class that supplies platform information. GetPlatformInfo returns a new, empty
 * JSONObject on each call, and APIManager.InitSDK reads its "source" key.
 */
package com.game.channelsdk;

import android.os.Handler;

import com.startobj.tsdk.osdk.OSDKApplication;

import org.json.JSONObject;

public class GameApplication extends OSDKApplication {

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        //此处的mPlatform为渠道信息的key
        String mPlatform = GetPlatformInfo().optString("source", "");
    }

    public JSONObject GetPlatformInfo() {
        return new JSONObject();
    }

}
