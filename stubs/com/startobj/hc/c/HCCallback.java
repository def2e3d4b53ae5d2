// Stand-in for the channel SDK's callback (sign-in, billing, share): the callbacks APIManager overrides.
package com.startobj.hc.c;

import java.util.HashMap;

public interface HCCallback {
    void loginSuccess(HashMap<String, Object> t);

    void loginFailure(String msg);

    void switchAccount();

    void exit();

    void paySuccess();

    void payFailure(String msg);

    void payCancel();

    void queryH5Success(String s);

    void queryH5Failure();

    void shareSuccess(String s);

    void shareCancel();

    void shareFailure(String s);
}
