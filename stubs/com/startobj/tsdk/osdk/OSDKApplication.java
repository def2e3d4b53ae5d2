// Stand-in for the channel SDK's application class: a plain Android Application.
package com.startobj.tsdk.osdk;

import android.app.Application;

public class OSDKApplication extends Application {
}
