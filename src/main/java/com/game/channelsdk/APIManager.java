/*
 * Connects the game's JSON commands to the HC SDK and sends the results back through
 * NativeCallback. Login, Recharge, Share and SwitchAccount each keep their command object in a
 * field. The HCCallback registered in InitSDK later writes "res" (0 success, 1 failure, 2 cancel)
 * and other keys into that same object and sends it back. CreateRole and EnterGame build
 * mRoleEntity, which LevelUp updates and Recharge passes to pay, so one of them must run first.
 * The on* methods forward activity lifecycle events to HC using Helper's MainActivity.
 */
package com.game.channelsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.channelsdk.callback.AlwaysCallback;
import com.game.natives.helper.Helper;
import com.startobj.hc.c.HCCallback;
import com.startobj.hc.i.HC;
import com.startobj.hc.m.RoleModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class APIManager {
    protected static APIManager _Instance;

    /**
     * Lazily creates one shared instance on the first call and returns it on every later call.
     */
    public static APIManager GetInstance() {
        if (_Instance == null) {
            _Instance = new APIManager();
        }
        return _Instance;
    }

    boolean isInitFinish = false;

    String mSourceName = "";

    public void InitSDK() {
        //设置始终回调用
        Helper.GetInstance().setmAlwaysCallback(new AlwaysCallback());
        // The cast fails with ClassCastException unless the application is a GameApplication; a
        // missing "source" key yields "".
        mSourceName = ((GameApplication) Helper.GetInstance().MainActivity.getApplication()).GetPlatformInfo().optString("source", "");
        // grantPermission is set by its field initializer during construction, so it is already
        // filled when InitSDK passes it here. The callbacks below are registered only in this
        // call, so commands sent before InitSDK get no reply.
        HC.getInstance().init(Helper.GetInstance().MainActivity, grantPermission, new HCCallback() {

            @Override
            public void loginSuccess(HashMap<String, Object> t) {
                // The casts throw ClassCastException if the SDK puts a non-String value under
                // these keys.
                String sign = (String) t.get("sign");
                String openid = (String) t.get("openid");
                String timestamp = (String) t.get("timestamp");
                JsonAddValue(mLoginCMD, "res", "0");
                // The SDK's sign is returned as channelToken and openid as channelUserID, while
                // "token" is always sent empty.
                JsonAddValue(mLoginCMD, "channelToken", sign);
                JsonAddValue(mLoginCMD, "token", "");
                JsonAddValue(mLoginCMD, "channelUserID", openid);
                JsonAddValue(mLoginCMD, "channelTimestamp", timestamp);
                NativeCallback(mLoginCMD);
            }

            @Override
            public void loginFailure(String msg) {
                JsonAddValue(mLoginCMD, "res", "1");
                // The failure text goes under "error", so the game should check "res" before
                // reading the success keys.
                JsonAddValue(mLoginCMD, "error", msg);
                NativeCallback(mLoginCMD);
            }

            @Override
            public void switchAccount() {
                // If SwitchAccount never stored a command, mSwitchAccountCMD is null. JsonAddValue
                // and NativeCallback then catch the NullPointerException and only log it, so the
                // game gets no reply.
                JsonAddValue(mSwitchAccountCMD, "res", "0");
                HC.getInstance().hideBallMenu();
                NativeCallback(mSwitchAccountCMD);
            }

            @Override
            public void exit() {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void paySuccess() {
                JsonAddValue(mRechargeCMD, "res", "0");
                NativeCallback(mRechargeCMD);
            }

            @Override
            public void payFailure(String msg) {
                JsonAddValue(mRechargeCMD, "res", "1");
                NativeCallback(mRechargeCMD);
            }

            @Override
            public void payCancel() {
                JsonAddValue(mRechargeCMD, "res", "2");
                NativeCallback(mRechargeCMD);
            }

            @Override
            public void queryH5Success(String s) {

            }

            @Override
            public void queryH5Failure() {

            }

            @Override
            public void shareSuccess(String s) {
                JsonAddValue(shareCMD, "res", "0");
                NativeCallback(shareCMD);
            }

            @Override
            public void shareCancel() {
                JsonAddValue(shareCMD, "res", "2");
                NativeCallback(shareCMD);
            }

            @Override
            public void shareFailure(String s) {
                JsonAddValue(shareCMD, "res", "1");
                // The failure text goes under "errormsg", not "error" as on login failure.
                JsonAddValue(shareCMD, "errormsg", s);
                NativeCallback(shareCMD);
                Log.d("shareFailure:", s);
            }

        });
        // Runs after init, with the activity's launch intent, so the SDK sees how the activity was
        // started.
        HC.getInstance().onCreate(Helper.GetInstance().MainActivity, Helper.GetInstance().MainActivity.getIntent());
    }

    private String[] grantPermission = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * The request code passed to requestPermissions; onRequestPermissionsResult forwards every
     * code to Helper unchanged.
     */
    public static final int REQUEST_READ_PHONE_STATE = 99999;

    private void RequestPermissions() {
        // Runtime permissions exist only from API 23 (M), so older devices need no request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (Helper.GetInstance().MainActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Helper.GetInstance().MainActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Helper.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static, unlike the other command fields, so it is shared by all APIManager instances.
     */
    static JSONObject mRechargeCMD;

    /**
     * Only itemID (as product_id) and CPOrderID (as callback) go into the pay parameters, together
     * with the role from the last CreateRole or EnterGame. The payment result later arrives
     * through paySuccess, payFailure or payCancel, which write into mRechargeCMD.
     */
    public void Recharge(JSONObject cmd) {
        mRechargeCMD = cmd;
        String cpprivateInfo = cmd.optString("cpprivateInfo");
        Double itemPrice = cmd.optDouble("itemPrice");
        String cpOrderId = cmd.optString("CPOrderID");
        String userSN = cmd.optString("userSN");
        String itemName = cmd.optString("itemName");
        String itemId = cmd.optString("itemID");
        Double amount = itemPrice * 100;
        HashMap<String, String> payParams = new HashMap<>();
        payParams.put("product_id", itemId);
        payParams.put("callback", cpOrderId);
        HC.getInstance().pay(
                Helper.GetInstance().MainActivity,
                mRoleEntity,
                payParams);
    }


    public void GameEventRecord(JSONObject cmd) {
        // A missing EventName becomes "", which matches no case. Like any unknown name, it is
        // ignored without a reply.
        String eventName = cmd.optString("EventName", "");
        switch (eventName) {
            case "EnterGame":
                EnterGame(cmd);
                break;
            case "LevelUp":
                LevelUp(cmd);
                break;
            case "CreateRole":
                CreateRole(cmd);
                break;
            case "Register":
                Register(cmd);
                break;
            case "Purchase":
                Purchase(cmd);
                break;
            case "Login":
                LoginEvent(cmd);
                break;
            case "GetOrder":
                GetOrderEvent(cmd);
                break;
        }
    }

    RoleModel mRoleEntity;

    private void LevelUp(JSONObject cmd) {
        // optJSONObject returns null when "Int" is absent, and the optInt calls below would then
        // throw NullPointerException.
        JSONObject intJson = cmd.optJSONObject("Int");
        Integer roleLevel = intJson.optInt("roleLevel", 1);
        Integer rechargeAmount = intJson.optInt("rechargeCount", 0);
        Integer vipLevel = intJson.optInt("vipLevel", 0);
        // Changes the existing mRoleEntity in place, so the server and role name from CreateRole
        // or EnterGame are kept. For example, {"Int":{"roleLevel":12}} gives rolelevel "12",
        // remainder "0" and viplevel "0".
        mRoleEntity.setRolelevel(roleLevel.toString());
        // The rechargeCount value is stored as the role's remainder.
        mRoleEntity.setRemainder(rechargeAmount.toString());
        mRoleEntity.setViplevel(vipLevel.toString());
        HC.getInstance().upgradeRole(Helper.GetInstance().MainActivity, mRoleEntity);
    }

    private void CreateRole(JSONObject cmd) {
        JSONObject stringJson = cmd.optJSONObject("String");
        JSONObject intJson = cmd.optJSONObject("Int");
        JSONObject boolJson = cmd.optJSONObject("Boolean");
        // Needs both the "Int" and "String" objects. Missing keys fall back to serverID 1,
        // roleLevel 1 and 0 for the other ints.
        Integer serverId = intJson.optInt("serverID", 1);
        Integer roleId = intJson.optInt("roleID", 0);
        Integer roleLevel = intJson.optInt("roleLevel", 1);
        Integer rechargeAmount = intJson.optInt("rechargeCount", 0);
        Integer vipLevel = intJson.optInt("vipLevel", 0);
        Integer guildId = intJson.optInt("guildID", 0);
        Integer roleCreateTime = intJson.optInt("roleCreateTime", 0);
        Integer roleGender = intJson.optInt("roleGender", 0);
        String serverName = stringJson.optString("serverName", "");
        String roleName = stringJson.optString("roleName", "");
        // Replaces any earlier role; remainder always starts at "0" here, whatever rechargeCount
        // says.
        mRoleEntity = new RoleModel();
        mRoleEntity.setServerid(serverId.toString());
        mRoleEntity.setServername(serverName);
        mRoleEntity.setRoleid(roleId.toString());
        mRoleEntity.setRolename(roleName);
        mRoleEntity.setRolelevel(roleLevel.toString());
        mRoleEntity.setViplevel(vipLevel.toString());
        mRoleEntity.setRemainder("0");
        HC.getInstance().createRole(Helper.GetInstance().MainActivity, mRoleEntity);
    }

    private void EnterGame(JSONObject cmd) {
        JSONObject stringJson = cmd.optJSONObject("String");
        JSONObject intJson = cmd.optJSONObject("Int");
        JSONObject boolJson = cmd.optJSONObject("Boolean");
        Integer serverId = intJson.optInt("serverID", 1);
        Integer roleId = intJson.optInt("roleID", 0);
        Integer roleLevel = intJson.optInt("roleLevel", 1);
        Integer rechargeAmount = intJson.optInt("rechargeCount", 0);
        Integer vipLevel = intJson.optInt("vipLevel", 0);
        Integer guildId = intJson.optInt("guildID", 0);
        Integer roleCreateTime = intJson.optInt("roleCreateTime", 0);
        Integer roleGender = intJson.optInt("roleGender", 0);
        String serverName = stringJson.optString("serverName", "");
        String roleName = stringJson.optString("roleName", "");
        // Reads the same fields as CreateRole and builds a fresh role, but reports it through
        // loginRole instead of createRole.
        mRoleEntity = new RoleModel();
        mRoleEntity.setServerid(serverId.toString());
        mRoleEntity.setServername(serverName);
        mRoleEntity.setRoleid(roleId.toString());
        mRoleEntity.setRolename(roleName);
        mRoleEntity.setRolelevel(roleLevel.toString());
        mRoleEntity.setViplevel(vipLevel.toString());
        mRoleEntity.setRemainder("0");
        HC.getInstance().loginRole(Helper.GetInstance().MainActivity, mRoleEntity);
    }

    public static String getIMEI(Context context) {
        String ret = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the method returns "" rather than calling getDeviceId.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            ret = tm.getDeviceId();
            if (ret == null || ret.isEmpty()) {
                return "";
            }
        } catch (Exception e) {
            // If an exception is thrown before the assignment, ret is still "" when returned.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Each lifecycle forwarder passes Helper's MainActivity, except onStart and onActivityResult,
     * which pass none.
     */
    public void onStart() {
        HC.getInstance().onStart();
    }

    public void onRestart() {
        HC.getInstance().onRestart(Helper.GetInstance().MainActivity);
    }

    public void onPause() {
        HC.getInstance().onPause(Helper.GetInstance().MainActivity);
    }

    public void onResume() {
        HC.getInstance().onResume(Helper.GetInstance().MainActivity);
    }

    public void onStop() {
        HC.getInstance().onStop(Helper.GetInstance().MainActivity);
    }

    public void onDestroy() {
        HC.getInstance().onDestroy(Helper.GetInstance().MainActivity);
    }

    public void onNewIntent(Intent intent) {
        // The intent is forwarded only once Login has stored a command; before any login request
        // it is dropped.
        if (mLoginCMD != null) HC.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HC.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void NativeCallback(JSONObject cmd) {
        // Any exception, including a null cmd, is logged and not rethrown, so callers never see a
        // failure.
        try {
            Helper.SendMessage2Unity("NativeCallback", cmd.toString());
        } catch (Exception e) {
            Helper.LogError(e.toString());
        }
    }

    public static void JsonAddValue(JSONObject cmd, String key, Object val) {
        try {
            // JSONObject.put throws JSONException for a null key or a non-finite number; that
            // error is only logged, and cmd keeps its old value for the key.
            cmd.put(key, val);
        } catch (Exception e) {
            Helper.LogError(e.toString());
        }
    }

    public void Register(JSONObject cmd) {
        JSONObject stringJson = cmd.optJSONObject("String");
        JSONObject intJson = cmd.optJSONObject("Int");
        JSONObject boolJson = cmd.optJSONObject("Boolean");
        String method = stringJson.optString("method", "mobile");
        Boolean is_success = boolJson.optBoolean("is_success", false);
        String registerUid = stringJson.optString("account", "");
    }

    //支付分析
    public void Purchase(JSONObject cmd) {
        JSONObject stringJson = cmd.optJSONObject("String");
        JSONObject intJson = cmd.optJSONObject("Int");
        JSONObject boolJson = cmd.optJSONObject("Boolean");
        String content_type = stringJson.optString("content_type", null);
        String content_name = stringJson.optString("content_name", null);
        String content_id = stringJson.optString("content_id", null);
        Integer content_num = intJson.optInt("content_num", 1);
        String payment_channel = stringJson.optString("payment_channel", "zhifubao");
        String currency = stringJson.optString("currency", "CNY");
        Boolean is_success = boolJson.optBoolean("is_success", false);
        Integer currency_amount = intJson.optInt("currency_amount", 0);
    }

    public void LoginEvent(JSONObject cmd) {
        JSONObject boolJson = cmd.optJSONObject("Boolean");
        Boolean is_success = boolJson.optBoolean("is_success", false);
    }

    // 登录
    public void Login(JSONObject cmd) {
        // The command must be stored before login starts, because loginSuccess and loginFailure
        // write their results into mLoginCMD.
        mLoginCMD = cmd;
        HC.getInstance().login(Helper.GetInstance().MainActivity);
    }

    public void GetQuitmode(JSONObject cmd) {
        // Replies at once on the same object with quitMode 1.
        JsonAddValue(cmd, "quitMode", 1);
        Log.d("GetQuitmode", "quitMode1");
        NativeCallback(cmd);
    }

    //登出
    public void Logout(JSONObject cmd) {
        // The game is told "res" 0 before HC's logout runs, so the reply does not depend on how
        // logout turns out.
        JsonAddValue(cmd, "res", "0");
        NativeCallback(cmd);
        HC.getInstance().logout();
    }

    JSONObject mLoginCMD;
    JSONObject mSwitchAccountCMD = null;
    JSONObject shareCMD;

    //切换账号
    public void SwitchAccount(JSONObject cmd) {
        // Only stores the command; the reply is sent later by the switchAccount callback.
        mSwitchAccountCMD = cmd;
    }

    //退出游戏
    public void QuitApp(JSONObject cmd) {
        // No reply is sent to the game from this method.
        HC.getInstance().exit(Helper.GetInstance().MainActivity);
    }

    //分享
    public void Share(JSONObject cmd) throws FileNotFoundException {
        shareCMD = cmd;
        // Only sharetype 1 selects the image style; any other value, including a missing one (0),
        // selects link.
        int sharetype = shareCMD.optInt("sharetype", 0);
        String platform = shareCMD.optString("platform", "");
        String title = shareCMD.optString("title", "");
        String titleUrl = shareCMD.optString("titleUrl", "");
        String textContent = shareCMD.optString("textContent", "");
        String imagePath = shareCMD.optString("imagePath", "");
        String url = shareCMD.optString("musicUrl", "");
        Log.d("Share:", platform);
        List<Bitmap> bitmaps = new ArrayList<>();
        // An empty path shares no image. A missing or unreadable file, or one that is not an image,
        // is logged and the share goes ahead without the image.
        if (!imagePath.isEmpty()) {
            try (FileInputStream inputStream = new FileInputStream(imagePath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap == null) throw new IOException("not an image");
                bitmaps.add(bitmap);
                Log.d("Bitmap:", String.valueOf(bitmap.getHeight()));
            } catch (IOException ex) {
                Log.d("Share:", "no image");
            }
        }
        // Always empty; it is passed to shareFacebook as the second list argument.
        ArrayList<String> arrayList = new ArrayList<>();
        if (platform.equals("facebook")) {
            // Facebook image shares use titleUrl, while link shares use the "musicUrl" value as
            // the link.
            if (sharetype == 1)
                HC.getInstance().shareFacebook(bitmaps, arrayList, titleUrl, textContent, title, "image");
            else
                HC.getInstance().shareFacebook(bitmaps, arrayList, url, textContent, title, "link");
        } else if (platform.equals("line")) {
            // Line shares get the raw imagePath, even when it is empty or the bitmap failed to
            // load above. Platform values other than "facebook" and "line" share nothing and send
            // no reply.
            if (sharetype == 1)
                HC.getInstance().shareLine(imagePath, textContent, "image");
            else
                HC.getInstance().shareLine(imagePath, textContent, "link");
        }
    }

    //SDK配置文件
    public String GetExtrasConfig(String json) {
        // Ignores its argument and always returns "".
        return "";
    }

    public boolean NeedRunOnUiThread() {
        return true;
    }

    public String GetSDKName() {
        return "xipu";
    }

    public void GetOrderEvent(JSONObject cmd) {
    }
}
