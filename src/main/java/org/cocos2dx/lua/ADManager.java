/*
 * Requests a rewarded video from TTAdSdk and sends Lua one string code through a stored Lua
 * function id, posted to the GL thread. init must run first, because the Activity that posts the
 * callbacks comes from it. loadVideoAD clears the completion flag and stores the id. The listener
 * then sets the flag, and the close or error event sends the code.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ADManager {
	private static String TAG ="ADManager";
	private static AppActivity mContext;
	/**
	 * -999 marks that no Lua function is registered. It is restored once the id has been released.
	 */
	private static int mLuaCallback = -999;
	private static boolean mVideoCompleted;

	public static void init(AppActivity ctx){
		mContext = ctx;
	}

	private static void callbackLua(final String code) {
		if(mLuaCallback != -999) {
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {

					// This is checked again on the GL thread because an earlier queued runnable
					// may already have released the id, so only the first queued code reaches Lua.
					if(mLuaCallback != -999){
					   Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaCallback, code);
					   Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaCallback);
					   mLuaCallback = -999;
					}
				}
			});
		}
	}

	public static void loadVideoAD(String appId, final String adId, int luaCallback) {
		mVideoCompleted = false;
		mLuaCallback = luaCallback;
		// Lua receives 0 when the video played to its end, 2 when it was closed before, -1 when
		// it could not be loaded.
		TTAdSdk.loadRewardVideoAd(mContext, appId, adId, new TTAdSdk.RewardVideoListener() {
			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "loadVideoAD " + adId + ": " + code + " " + message);
				callbackLua("-1");
			}

			@Override
			public void onVideoComplete() {
				mVideoCompleted = true;
			}

			@Override
			public void onAdClose() {
				callbackLua(mVideoCompleted ? "0" : "2");
			}
		});
	}

	public static void requestPermissionIfNecessary() {
		TTAdSdk.requestPermissionIfNecessary(mContext);
	}
}
