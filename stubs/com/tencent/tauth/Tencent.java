// Stand-in for the QQ SDK's sign-in and sharing, which cannot be reached here. login signs in with
// a token and openid made for that login. A share completes when the Bundle holds what its
// req_type needs (1: title and targetUrl; 5: an existing imageLocalUrl file), else it errs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Answers at once and ignores scope; the QQ SDK opens QQ or a web page and returns the result
     * through the activity result.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            json.put("expires_in", "7776000");
            json.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Completes inside the call; the QQ SDK hands the share to QQ and reports back through the
     * activity result.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        int type = params.getInt("req_type");
        boolean ok = type == 1 && !TextUtils.isEmpty(params.getString("title"))
                && !TextUtils.isEmpty(params.getString("targetUrl"))
                || type == 5 && params.getString("imageLocalUrl") != null
                && new File(params.getString("imageLocalUrl")).isFile();
        if (ok) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(-6, "share parameters missing for req_type " + type));
        }
    }
}
