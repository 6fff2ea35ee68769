/*
 * Connects Lua game code to the QQ SDK for login with a profile fetch, sharing to QQ or QZone,
 * joining a QQ group and opening a chat. init must run first: it stores the activity and creates
 * mTencent, and the other methods use both. doAuthLogin and the share methods store a Lua function
 * handle in a static field. A static listener later calls that handle on the GL thread and then
 * releases it. Login runs through loginListener, initOpenidAndToken, a UserInfo request and
 * infoListener before the profile reaches Lua; each share reports 0, -1 or 2 through
 * shareListener.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.utils.ThreadManager;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用QQ的管理类
 */
public class TencentManager {

    private static final String TAG = "TencentManager";

    //工具
    public static Tencent mTencent;
    /**
     * Replaced by a new UserInfo on each successful login, built from the token that was just
     * stored.
     */
    public static UserInfo mInfo;
    /**
     * Shared by shareImgToQQ and shareToQZone; their posted Runnables read it when they run, not
     * when the Bundle is built.
     */
    public static Bundle params;

    //全局上下文
    public static Cocos2dxActivity mContext;

    //cocos2dlua使用定义回调使用
    private static int luaCallbackFunction = -999;
    /**
     * -999 means no callback is stored; shareListener skips calling Lua while it holds this value.
     */
    private static int luaShareCallbackFunction = -999;

    /**
     * mTencent is assigned later, inside a Runnable on the UI thread, so calls that use it depend
     * on that Runnable having already run.
     */
    public static void init(Cocos2dxActivity context) {
        mContext = context;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
            }
        });

    }

    /**
     * The handle is not called by loginListener itself: infoListener calls it once the profile
     * arrives, then releases it. On login error or cancel, BaseUiListener does nothing, so Lua is
     * never called.
     */
    public static void doAuthLogin(int _luaCallbackFunction) {
        luaCallbackFunction = _luaCallbackFunction;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.login(mContext, "all", loginListener);
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * getString throws when any of the three keys is missing; the exception is swallowed and
     * mTencent keeps its previous token and openid. A token is only stored when all three values
     * are non-empty.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans every installed package and returns true on the first package whose name matches
     * either QQ client, ignoring case; flags 0 asks for no extra package details.
     */
    public static boolean isQQClientAvailable() {
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The key is appended as the last, unencoded value of the percent-encoded inner URL.
     */
    public static void joinQQGroup(String key) {
        Log.d(TAG, "joinQQGroup: " + key);
        if (!isQQClientAvailable()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "QQ未安装,请先安装QQ", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // This try only covers posting the Runnable; an exception from startActivity is thrown
            // later on the UI thread, so it needs its own catch inside the Runnable.
            try {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                        try {
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareToQQ(String rawParams, int _luaShareCallbackFunction) {
        if (!isQQClientAvailable()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "QQ未安装,请先安装QQ", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            try {
                // Stored before parsing, so a bad rawParams still replaces any earlier share
                // callback.
                luaShareCallbackFunction = _luaShareCallbackFunction;

                //0：标题　1:摘要　2:targetURL  3:网络图片地址 4:自定义应用名称
                String[] params = rawParams.split(",");
                for (int i = 0; i < params.length; i++) {
                    Log.d(TAG, "onClickShareImage: " + params[i]);
                }

                // A final local Bundle, so the posted Runnable sends exactly this call's values.
                final Bundle shareParams = new Bundle();

                shareParams.putInt("req_type", 1);
                // With fewer than five fields, the indexing throws; the catch below reports it to
                // Lua as an error, and nothing is shared. split also drops trailing empty fields,
                // so "T,S,u,i," counts as four.
                shareParams.putString("title", params[0]);
                shareParams.putString("summary", params[1]);
                shareParams.putString("targetUrl", params[2]);
                shareParams.putString("imageUrl", params[3]);
                shareParams.putString("appName", params[4]);

                // The share starts on the SDK's main-thread handler; its outcome arrives at
                // shareListener.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.shareToQQ(mContext, shareParams, shareListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // shareListener ignores the UiError argument, so null is enough to make it send -1
                // to Lua on the GL thread.
                shareListener.onError(null);
            }
        }
    }

    public static void shareImgToQQ(String localImgUrl, int _luaShareCallbackFunction) {
        if (!isQQClientAvailable()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "QQ未安装,请先安装QQ", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            try {
                // An exception here is only printed; unlike the other two share methods, Lua gets
                // no -1.
                luaShareCallbackFunction = _luaShareCallbackFunction;
                params = new Bundle();
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", localImgUrl);

                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.shareToQQ(mContext, params, shareListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 快速与QQ互联，分享文字和图片
     */
    public static void shareToQZone(String rawParams, int _luaShareCallbackFunction) {
        if (!isQQClientAvailable()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "QQ未安装,请先安装QQ", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            try {
                luaShareCallbackFunction = _luaShareCallbackFunction;
                // Needs at least four fields (title, summary, targetUrl, image URL); a fifth field
                // is not used here. With fewer, the indexing throws and Lua receives -1 through
                // the catch.
                String[] params = rawParams.split(",");
                for (int i = 0; i < params.length; i++) {
                    Log.d(TAG, "shareToQZone: " + params[i]);
                }
                // The local String[] params shadows the static Bundle field, so the class name is
                // needed to reach the field.
                TencentManager.params = new Bundle();
                TencentManager.params.putInt("req_type", 1);
                TencentManager.params.putString("title", params[0]);
                TencentManager.params.putString("summary", params[1]);
                TencentManager.params.putString("targetUrl", params[2]);
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(params[3]);
                // Unlike shareToQQ, the image goes in as a one-element list.
                TencentManager.params.putStringArrayList("imageUrl", imageUrls);

                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.shareToQzone(mContext, TencentManager.params, shareListener);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                shareListener.onError(null);
            }
        }
    }

    /**
     * 发起消息到QQ
     *
     * @param qq 对方QQ号
     */
    public static void sendMessageToQQ(final String qq) {
        if (!isQQClientAvailable()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "QQ未安装,请先安装QQ", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // A new QQAuth is created on every call. startWPAConversation returns 0 on success;
            // any other code is shown in the toast.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QQAuth auth = QQAuth.createInstance("YOUR_QQ_APP_ID", mContext);
                    WPA wpa = new WPA(mContext, auth.getQQToken());
                    int result = wpa.startWPAConversation(mContext, qq, "");
                    if (result != 0) {
                        Toast.makeText(mContext, "抱歉,联系客服出现了错误~. error:" + result, Toast.LENGTH_LONG).show();
                    } else {
                        Log.d(TAG, "SendMessageToQQ: success...");
                    }
                }
            });
        }
    }

    /**
     * Drops null and empty JSON responses before doComplete, so subclasses only handle non-empty
     * results; error and cancel are ignored.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentP", "doComplete");
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }


    /**
     * Order matters: initOpenidAndToken must store the token and openid before getQQToken, so that
     * UserInfo requests the profile with the new credentials.
     */
    public static IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(final JSONObject values) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "授权成功", Toast.LENGTH_LONG).show();
                    TencentManager.initOpenidAndToken(values);

                    mInfo = new UserInfo(mContext, mTencent.getQQToken());
                    mInfo.getUserInfo(infoListener);
                }
            });
        }
    };


    //qq用户信息回调
    public static IUiListener infoListener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            // Only shows the error code; the stored Lua login handle is neither called nor
            // released here.
            Toast.makeText(mContext, e.errorCode + "--------------", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Object response) {

            final JSONObject jsonObj = (JSONObject) response;

            Log.e("compliste--------------", jsonObj.toString());

            try {
                // Adds the credentials to the profile JSON, so Lua gets the profile fields plus
                // accessToken and openId in one string.
                jsonObj.put("accessToken", mTencent.getAccessToken());
                jsonObj.put("openId", mTencent.getOpenId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Serialized here, and the final String is captured by the Runnable; Lua functions are
            // called on the GL thread.
            final String result = jsonObj.toString();

            /**
             * 传递数据到cocos2dx
             */
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, result);
                    // Released after one call, so each login needs a fresh handle from
                    // doAuthLogin.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                }
            });


        }

        @Override
        public void onCancel() {
        }

    };

    public static Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject response = (JSONObject) msg.obj;
                    response.has("nickname");
                    break;
            }
        }
    };


    /**
     * 分享反馈回调
     */
    public static IUiListener shareListener = new IUiListener() {
        // Maps each outcome to a string code for Lua: "0" on success, "-1" on error, "2" on
        // cancel. Each handler calls the stored handle once and releases it.
        @Override
        public void onComplete(Object o) {
            Log.d(TAG, "onComplete: 分享成功");

            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    //回调lua函数
                    if (luaShareCallbackFunction != -999) {
                        // Success is reported as "0".
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShareCallbackFunction, String.valueOf(0));
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaShareCallbackFunction);
                    }
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "onError: 分享失败");

            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    //回调lua函数
                    if (luaShareCallbackFunction != -999) {
                        // Errors, including those forced by the catch blocks of the share methods,
                        // are reported as "-1".
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShareCallbackFunction, String.valueOf(-1));
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaShareCallbackFunction);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel: 分享取消");

            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    //回调lua函数
                    if (luaShareCallbackFunction != -999) {
                        // A user cancel is reported as "2".
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShareCallbackFunction, String.valueOf(2));
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaShareCallbackFunction);
                    }
                }
            });
        }
    };

}
