package com.game.channelsdk.callback;

/**
 * The callback that APIManager.InitSDK installs on Helper, which keeps it.
 */
public class AlwaysCallback {
}
