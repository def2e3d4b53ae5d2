/*
 * Runs one session the way Unity would. It launches MainActivity, sends Login and replies as the
 * SDK with a signed-in user. It then enters a role, recharges, shares, asks the quit mode and logs
 * out. Finally it prints every message Unity received and every call the SDK stub recorded, in
 * order. It asserts nothing.
 */
package com.game.channelsdk;

import com.startobj.hc.i.HC;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Plays Unity's part: starts MainActivity as Android does, sends the game's commands and prints
 * what reached Unity and the channel SDK. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        APIManager api = APIManager.GetInstance();

        api.Login(new JSONObject("{\"cmd\":\"Login\"}"));
        // The user signs in on the SDK's screen.
        HashMap<String, Object> user = new HashMap<>();
        user.put("sign", "sign-abc");
        user.put("openid", "user-42");
        user.put("timestamp", "1781000000");
        // Plays the SDK's reply through the callback that the launch installed; Unity then gets
        // Login's answer with these values.
        HC.getInstance().callback.loginSuccess(user);

        api.GameEventRecord(new JSONObject("{\"EventName\":\"EnterGame\","
                + "\"String\":{\"serverName\":\"S1\",\"roleName\":\"Hero\"},"
                + "\"Int\":{\"serverID\":1,\"roleID\":7,\"roleLevel\":3,\"vipLevel\":1}}"));
        // The stub pay fails at once, so the printed Recharge answer carries res "1".
        api.Recharge(new JSONObject("{\"cmd\":\"Recharge\",\"itemID\":\"gems60\",\"CPOrderID\":\"order-1\",\"itemPrice\":6}"));
        // The Line share passes this path to the SDK unchanged.
        api.Share(new JSONObject("{\"cmd\":\"Share\",\"platform\":\"line\",\"imagePath\":\"/sdcard/shot.png\",\"textContent\":\"Play!\"}"));
        api.GetQuitmode(new JSONObject("{\"cmd\":\"GetQuitmode\"}"));
        api.Logout(new JSONObject("{\"cmd\":\"Logout\"}"));

        System.out.println("Messages that reached Unity [object, method, message]:");
        for (List<String> message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
        System.out.println("Calls that reached the channel SDK:");
        for (List<Object> call : HC.calls) {
            System.out.println("  " + Arrays.deepToString(call.toArray()));
        }
    }
}
