package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

/**
 * Static Lua bridge for login and payment. init must run before doMILogin or doMIPay.
 */
public class SDKMIManager extends Activity {

    public static MiAppInfo appInfo = null;

    public static Cocos2dxActivity mContext;
    private static int luaLoginFunction = -999;
    private static int luaRechargeFunction = -999;

    public static void init(Cocos2dxActivity context){
        mContext = context;
        // 创建小米游戏全局信息
        appInfo = new MiAppInfo();
        // 设置游戏的AppId和AppKey
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        // 初始化小米游戏sdk
        MiCommplatform.Init(mContext, appInfo);
    }

    //********************小米登录功能
    public static void doMILogin(int luaCallback){
        luaLoginFunction = luaCallback;
        MiCommplatform.getInstance().miLogin(mContext, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int retCode, MiAccountInfo miAccountInfo) {
                // 未列出的返回码均提示登录失败
                String errMsg = "登录失败";
                // Codes 0 and -18006 count as success and show no toast. -12 shows "登录取消". Every
                // other code shows "登录失败".
                switch (retCode) {
                    case 0:
                        errMsg = null;
                        break;
                    case -18006:
                        errMsg = null;
                        break;
                    case -12:
                        errMsg = "登录取消";
                        break;
                    case -102:
                        errMsg = "登录失败";
                        break;
                }
                if(errMsg!=null)
                {
                    final String tipCopy = errMsg;
                    // Toasts must be shown on the UI thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, tipCopy, Toast.LENGTH_LONG).show();
                        }
                    });

                }

                // Lua receives a JSON array string such as [0,"123","abc","啦啦啦"]: the return
                // code, uid, session id, then a fixed string. Without account info, as when the
                // login is cancelled or fails, it holds the return code alone.
                JSONArray jsonBack = new JSONArray();
                jsonBack.put(retCode);
                if(miAccountInfo!=null) {
                    String uid = miAccountInfo.getUid();
                    String SessionId = miAccountInfo.getSessionId();
                    String Nikename = miAccountInfo.getNikename();
                    Log.i("aaaaa","=======================登录回来咯"+uid+","+Nikename);
                    ///进行登录成功后要做的事；

                    jsonBack.put(uid);
                    jsonBack.put(SessionId);
                    jsonBack.put("啦啦啦");
                }

                if (luaLoginFunction != -999){
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginFunction, String.valueOf(jsonBack));
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLoginFunction);
                        }
                    });

                }
            }
        });
    }
    //************小米支付功能
    public static void doMIPay(String rawParams, int luaCallback)
    {
        // rawParams needs at least 10 comma-separated fields: order id, user info, amount, balance,
        // vip, lv, party name, role name, role id and server name. Fewer fields throw
        // ArrayIndexOutOfBoundsException before payment starts. split drops trailing empty fields,
        // so they count as missing.
        String[]params=rawParams.split(",");
        for (int i = 0; i < params.length; i++) {
            System.out.println(params[i]);
        }
        luaRechargeFunction = luaCallback;
        final MiBuyInfo mBuyInfo = new MiBuyInfo();
        mBuyInfo.setCpOrderId(params[0]);
        mBuyInfo.setCpUserInfo(params[1]);
        // The amount must parse as an int, otherwise NumberFormatException is thrown here.
        mBuyInfo.setAmount(Integer.parseInt(params[2]));
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", params[3]);
        mBundle.putString("vip",params[4]);
        mBundle.putString("lv", params[5]);
        mBundle.putString("partyName", params[6]);
        mBundle.putString("roleName", params[7]);
        mBundle.putString("roleId", params[8]);
        mBundle.putString("serverName", params[9]);
        mBuyInfo.setExtraInfo(mBundle); // 设置额外信息
        try {
            MiCommplatform.getInstance().miUniPay(mContext, mBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(final int code) {
                    // The result code is sent to Lua as a string on the GL thread, and then the
                    // handle is released. Each result goes to the handle of its own doMIPay.
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, String.valueOf(code));
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
