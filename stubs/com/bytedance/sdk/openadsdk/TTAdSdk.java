// Stand-in for the CSJ ad SDK's rewarded video, which is not rebuilt here. A load fails for an
// empty app id or ad id; otherwise the video plays to its end and closes. It reports on the main
// thread, and the permission request asks for nothing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    public interface RewardVideoListener {
        void onError(int code, String message);

        void onVideoComplete();

        void onAdClose();
    }

    public static void loadRewardVideoAd(Context context, final String appId, final String codeId,
                                         final RewardVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
                    listener.onError(40006, "empty app id or ad id");
                    return;
                }
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }

    public static void requestPermissionIfNecessary(Context context) {
    }
}
