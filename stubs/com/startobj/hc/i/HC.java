// Stand-in for the channel SDK (sign-in, billing, share), which no registry serves. It keeps the
// callback handed to init and records every call with its arguments, in order. As billing it
// answers every payment unpaid; nothing else answers by itself.
package com.startobj.hc.i;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.startobj.hc.c.HCCallback;
import com.startobj.hc.m.RoleModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HC {
    private static final HC instance = new HC();
    public static final List<List<Object>> calls = new ArrayList<>();
    public HCCallback callback;

    public static HC getInstance() {
        return instance;
    }

    private void record(Object... call) {
        calls.add(Arrays.asList(call));
    }

    public void init(Activity activity, String[] permissions, HCCallback callback) {
        this.callback = callback;
        record("init", activity, permissions, callback);
    }

    public void onCreate(Activity activity, Intent intent) {
        record("onCreate", activity, intent);
    }

    public void login(Activity activity) {
        record("login", activity);
    }

    public void logout() {
        record("logout");
    }

    public void hideBallMenu() {
        record("hideBallMenu");
    }

    public void exit(Activity activity) {
        record("exit", activity);
    }

    public void pay(Activity activity, RoleModel role, HashMap<String, String> params) {
        record("pay", activity, role, params);
        callback.payFailure("unpaid");
    }

    public void loginRole(Activity activity, RoleModel role) {
        record("loginRole", activity, role);
    }

    public void createRole(Activity activity, RoleModel role) {
        record("createRole", activity, role);
    }

    public void upgradeRole(Activity activity, RoleModel role) {
        record("upgradeRole", activity, role);
    }

    public void shareFacebook(List<Bitmap> bitmaps, ArrayList<String> paths, String url, String text, String title, String type) {
        record("shareFacebook", bitmaps, paths, url, text, title, type);
    }

    public void shareLine(String path, String text, String type) {
        record("shareLine", path, text, type);
    }

    public void onStart() {
        record("onStart");
    }

    public void onRestart(Activity activity) {
        record("onRestart", activity);
    }

    public void onPause(Activity activity) {
        record("onPause", activity);
    }

    public void onResume(Activity activity) {
        record("onResume", activity);
    }

    public void onStop(Activity activity) {
        record("onStop", activity);
    }

    public void onDestroy(Activity activity) {
        record("onDestroy", activity);
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent", intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult", requestCode, resultCode, data);
    }
}
