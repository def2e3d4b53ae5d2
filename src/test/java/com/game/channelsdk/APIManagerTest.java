/*
 * Robolectric tests of APIManager against stubs in which HC records every SDK call and UnityPlayer
 * records every message to Unity, in order. Each test resets both, then launches MainActivity so
 * that InitSDK gives HC its callback. It then either calls an APIManager method and checks the
 * recorded SDK call, or fires that callback by hand and checks the JSON answer Unity received.
 */
package com.game.channelsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.game.natives.helper.Helper;
import com.startobj.hc.c.HCCallback;
import com.startobj.hc.i.HC;
import com.startobj.hc.m.RoleModel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {
    /**
     * Body of a role event without braces, spliced in after EventName: names go under "String" and
     * numbers under "Int". The role tests expect every value as a string in RoleModel, e.g.
     * serverID 2 as "2".
     */
    private static final String ROLE = "\"String\":{\"serverName\":\"S1\",\"roleName\":\"Hero\"},"
            + "\"Int\":{\"serverID\":2,\"roleID\":7,\"roleLevel\":3,\"rechargeCount\":60,\"vipLevel\":1}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private APIManager api;
    private HCCallback sdk;

    @Before
    public void start() {
        // Both singletons outlive a test and these lists are static, so without this reset earlier
        // calls would shift index checks such as HC.calls.get(0). HC keeps its instance, but the
        // next init replaces its callback.
        APIManager._Instance = null;
        HC.calls.clear();
        UnityPlayer.messages.clear();
        // setup() drives create, start and resume, so before a test body runs HC.calls already
        // holds init and onCreate, followed by whatever the lifecycle forwarding records.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        api = APIManager.GetInstance();
        // The callback that APIManager gave HC.init; calling its methods plays the SDK's replies.
        sdk = HC.getInstance().callback;
    }

    private static JSONObject cmd(String json) throws Exception {
        return new JSONObject(json);
    }

    /** The last command echoed to Unity's NativeCallback. */
    private static JSONObject answer() throws Exception {
        List<String> message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // Every answer must go to the NativeCallback method of Helper.UNITY_OBJECT; the third
        // element is the JSON text.
        assertEquals(Arrays.asList(Helper.UNITY_OBJECT, "NativeCallback"), message.subList(0, 2));
        return new JSONObject(message.get(2));
    }

    private static List<Object> lastCall() {
        return HC.calls.get(HC.calls.size() - 1);
    }

    private static List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (List<Object> call : HC.calls) names.add(call.get(0));
        return names;
    }

    @Test
    public void startInitialisesHcWithPermissionsThenForwardsOnCreate() {
        assertTrue(activity.getApplication() instanceof GameApplication);
        assertSame(activity, Helper.GetInstance().MainActivity);
        List<Object> init = HC.calls.get(0);
        assertEquals("init", init.get(0));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, (String[]) init.get(2));
        // onCreate must come directly after init, with the launching intent.
        assertEquals(Arrays.asList("onCreate", activity, activity.getIntent()), HC.calls.get(1));
    }

    @Test
    public void loginAnswersWithTheChannelValuesOrTheError() throws Exception {
        api.Login(cmd("{\"cmd\":\"Login\"}"));
        assertEquals(Arrays.asList("login", activity), lastCall());
        HashMap<String, Object> user = new HashMap<>();
        user.put("sign", "s1");
        user.put("openid", "o1");
        user.put("timestamp", "123");
        sdk.loginSuccess(user);
        // sign becomes channelToken, openid becomes channelUserID and timestamp becomes
        // channelTimestamp, with token empty and res "0". Comparing whole strings also fixes the
        // order in which keys are added, because Android's JSONObject keeps insertion order.
        assertEquals("{\"cmd\":\"Login\",\"res\":\"0\",\"channelToken\":\"s1\",\"token\":\"\","
                + "\"channelUserID\":\"o1\",\"channelTimestamp\":\"123\"}", answer().toString());

        api.Login(cmd("{\"cmd\":\"Login\"}"));
        // A failed login answers the same cmd with res "1" and the message under error.
        sdk.loginFailure("denied");
        assertEquals("{\"cmd\":\"Login\",\"res\":\"1\",\"error\":\"denied\"}", answer().toString());
    }

    @Test
    public void logoutAnswersAtOnceThenLogsOutOfHc() throws Exception {
        api.Logout(cmd("{\"cmd\":\"Logout\"}"));
        assertEquals("0", answer().getString("res"));
        assertEquals(Arrays.asList("logout"), lastCall());
    }

    @Test
    public void switchAccountIsAnsweredOnlyWhenHcSwitches() throws Exception {
        api.SwitchAccount(cmd("{\"cmd\":\"SwitchAccount\"}"));
        // SwitchAccount alone sends Unity nothing; the answer comes only from the switchAccount
        // callback, which also hides the ball menu.
        assertTrue(UnityPlayer.messages.isEmpty());
        sdk.switchAccount();
        assertEquals("{\"cmd\":\"SwitchAccount\",\"res\":\"0\"}", answer().toString());
        assertEquals(Arrays.asList("hideBallMenu"), lastCall());
    }

    @Test
    public void rechargePaysForTheEnteredRoleAndAnswersEachOutcome() throws Exception {
        // EnterGame gives APIManager a role; the RoleModel passed to loginRole is kept to compare
        // with the one pay receives.
        api.GameEventRecord(cmd("{\"EventName\":\"EnterGame\"," + ROLE + "}"));
        RoleModel role = (RoleModel) lastCall().get(2);
        api.Recharge(cmd("{\"itemID\":\"gems60\",\"CPOrderID\":\"order-1\",\"itemPrice\":6}"));
        Map<String, String> params = new HashMap<>();
        params.put("product_id", "gems60");
        params.put("callback", "order-1");
        // itemID becomes product_id and CPOrderID becomes callback; itemPrice is not passed. The
        // stub RoleModel has no equals, so this matches only if pay gets the very object.
        assertEquals(Arrays.asList("pay", activity, role, params), lastCall());
        // res "1" here comes from the stub pay, which fails every payment at once with "unpaid";
        // paySuccess then answers "0" and payCancel answers "2".
        assertEquals("1", answer().getString("res"));
        sdk.paySuccess();
        assertEquals("0", answer().getString("res"));
        sdk.payCancel();
        assertEquals("2", answer().getString("res"));
    }

    @Test
    public void gameEventsReportTheRoleToHcAndOthersSendNothing() throws Exception {
        api.GameEventRecord(cmd("{\"EventName\":\"CreateRole\"," + ROLE + "}"));
        assertEquals("createRole", lastCall().get(0));
        RoleModel role = (RoleModel) lastCall().get(2);
        // Every value arrives as a string; CreateRole sets remainder to "0" even though ROLE
        // carries rechargeCount 60.
        assertEquals(Arrays.asList("2", "S1", "7", "Hero", "3", "1", "0"), Arrays.asList(role.serverid,
                role.servername, role.roleid, role.rolename, role.rolelevel, role.viplevel, role.remainder));

        api.GameEventRecord(cmd("{\"EventName\":\"EnterGame\"," + ROLE + "}"));
        assertEquals("loginRole", lastCall().get(0));
        // LevelUp carries only Int fields: roleLevel 5, rechargeCount 60 and vipLevel 2 become
        // rolelevel "5", remainder "60" and viplevel "2".
        api.GameEventRecord(cmd("{\"EventName\":\"LevelUp\",\"Int\":{\"roleLevel\":5,\"rechargeCount\":60,\"vipLevel\":2}}"));
        role = (RoleModel) lastCall().get(2);
        assertEquals("upgradeRole", lastCall().get(0));
        assertEquals(Arrays.asList("5", "60", "2"), Arrays.asList(role.rolelevel, role.remainder, role.viplevel));

        int calls = HC.calls.size();
        for (String name : new String[]{"Register", "Purchase", "Login", "GetOrder", "Unknown"}) {
            api.GameEventRecord(cmd("{\"EventName\":\"" + name + "\",\"String\":{},\"Int\":{},\"Boolean\":{}}"));
        }
        // The other event names, including an unknown one, make no SDK call and send Unity
        // nothing.
        assertEquals(calls, HC.calls.size());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void shareSendsEachPlatformItsFormAndAnswersEachOutcome() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        // A real 4x3 PNG, so the Facebook path has a file to decode into a bitmap.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = image.getPath();
        api.Share(cmd("{\"platform\":\"facebook\",\"sharetype\":1,\"title\":\"T\",\"titleUrl\":\"http://t\","
                + "\"textContent\":\"X\",\"musicUrl\":\"http://m\",\"imagePath\":\"" + path + "\"}"));
        List<Object> call = lastCall();
        // Facebook gets titleUrl as url, textContent as text and title as title; sharetype 1 gives
        // type "image". Index 2, the path list, is not checked.
        assertEquals(Arrays.asList("shareFacebook", "http://t", "X", "T", "image"),
                Arrays.asList(call.get(0), call.get(3), call.get(4), call.get(5), call.get(6)));
        assertEquals(3, ((Bitmap) ((List<?>) call.get(1)).get(0)).getHeight());

        api.Share(cmd("{\"platform\":\"facebook\",\"musicUrl\":\"http://m\",\"imagePath\":\"" + path + ".missing\"}"));
        call = lastCall();
        // Without sharetype and with a missing image it is a link share: empty bitmap and path
        // lists, musicUrl as url, and empty text and title.
        assertEquals(Arrays.asList("shareFacebook", new ArrayList<>(), new ArrayList<>(), "http://m", "", "", "link"), call);
        File text = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false);  // as on a device: no bitmap from bad data
        api.Share(cmd("{\"platform\":\"facebook\",\"musicUrl\":\"http://m\",\"imagePath\":\"" + text.getPath() + "\"}"));
        // A file that exists but does not decode gives the same link call as a missing one.
        assertEquals(call, lastCall());

        api.Share(cmd("{\"platform\":\"line\",\"sharetype\":1,\"textContent\":\"X\",\"imagePath\":\"" + path + "\"}"));
        // Line gets the image path itself, not a bitmap.
        assertEquals(Arrays.asList("shareLine", path, "X", "image"), lastCall());

        int calls = HC.calls.size();
        api.Share(cmd("{\"cmd\":\"Share\",\"platform\":\"twitter\"}"));
        // Other platforms make no SDK call, yet the command is kept. The share callbacks echo its
        // cmd and platform, put the failure text under errormsg, and answer "2" for a cancel and
        // "0" for a success.
        assertEquals(calls, HC.calls.size());
        sdk.shareFailure("offline");
        assertEquals("{\"cmd\":\"Share\",\"platform\":\"twitter\",\"res\":\"1\",\"errormsg\":\"offline\"}", answer().toString());
        sdk.shareCancel();
        assertEquals("2", answer().getString("res"));
        sdk.shareSuccess("done");
        assertEquals("0", answer().getString("res"));
    }

    @Test
    public void quitAppAsksHcToExit() throws Exception {
        api.QuitApp(cmd("{\"cmd\":\"QuitApp\"}"));
        assertEquals(Arrays.asList("exit", activity), lastCall());
    }

    @Test
    public void getQuitmodeAnswersOne() throws Exception {
        api.GetQuitmode(cmd("{\"cmd\":\"GetQuitmode\"}"));
        assertEquals(1, answer().getInt("quitMode"));
    }

    @Test
    public void activityEventsReachHcAndNewIntentsOnlyAfterLogin() throws Exception {
        HC.calls.clear();
        controller.pause().stop().restart();
        activity.onActivityResult(5, 6, null);
        // No Login has run yet, so this intent is not forwarded: no onNewIntent appears before
        // login.
        controller.newIntent(new Intent("before"));
        api.Login(cmd("{}"));
        Intent intent = new Intent("after");
        controller.newIntent(intent);
        // Permission results are logged by Helper under TAG, not passed to HC, so they add no
        // name.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onActivityResult",
                "login", "onNewIntent", "onDestroy"), names());
        assertEquals(Arrays.asList("onActivityResult", 5, 6, null), HC.calls.get(4));
        assertSame(intent, HC.calls.get(6).get(1));
        assertEquals(Manifest.permission.RECORD_AUDIO + " denied",
                ShadowLog.getLogsForTag(Helper.TAG).get(0).msg);
    }

    @Test
    public void getImeiNeedsReadPhoneState() {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Without READ_PHONE_STATE getIMEI returns an empty string; once the permission is granted
        // it returns the device id.
        assertEquals("", APIManager.getIMEI(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", APIManager.getIMEI(activity));
    }

    @Test
    public void nullCommandsAreLoggedNotThrown() {
        APIManager.JsonAddValue(null, "res", "0");
        APIManager.NativeCallback(null);
        // Each null call logs one error under Helper.TAG instead of throwing, and
        // NativeCallback(null) sends Unity nothing.
        assertEquals(2, ShadowLog.getLogsForTag(Helper.TAG).size());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
