// Stand-in for the QQ SDK's profile request (see com.tencent.tauth.Tencent): answers a profile for
// the token's openid, or an error when the token is not signed in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers inside the call with only ret and nickname; the QQ SDK fetches the profile over the
     * network.
     */
    public void getUserInfo(IUiListener listener) {
        String openId = token.getOpenId();
        if (openId == null || token.getAccessToken() == null) {
            listener.onError(new UiError(100030, "not signed in"));
            return;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("ret", 0);
            profile.put("nickname", "QQ" + openId.substring(0, Math.min(6, openId.length())));
            listener.onComplete(profile);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }
}
