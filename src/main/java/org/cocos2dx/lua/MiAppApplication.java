/*
 * Application subclass whose onCreate initialises MiCommplatform with the app id and key, then
 * registers for push messages. The splash-end callback sets the static miSplashEnd flag. A
 * successful push registration hands the device token to GameUtilsManager, where Lua can read it.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MiAppApplication extends Application {
    private static final String TAG = "MiAppApplication";
    public static MiAppInfo appInfo;

    /**
     * Set to true once the splash-end callback fires, and never reset to false here.
     */
    public static boolean miSplashEnd = false;
    @Override
    public void onCreate() {
        super.onCreate();
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int retnCode) {
                Log.i("Demo","Init success");
            }

            //小米闪屏结束回调
            @Override
            public void onMiSplashEnd() {
                miSplashEnd = true;
            }
        });

        initUMPush();
    }

    private void initUMPush() {
        // The push SDK is configured with MyConstants.UM_MESSAGE_SECRET before the agent
        // registers. A registration failure is only logged and leaves the stored token empty.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, MyConstants.UM_MESSAGE_SECRET);
        // 友盟推送
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "deviceToken 注册成功：-------->  " + deviceToken);
                GameUtilsManager.setPushDeviceToken(deviceToken);
            }
            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "deviceToken 注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
    }
}
