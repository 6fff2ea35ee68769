// Stand-in for the Xiaomi game SDK's sign-in and billing, which cannot be reached here. Init keeps
// the app info and reports init finished and splash end. miLogin signs in a guest account made for
// that login with code 0; a test may set the code and account of the next login. miUniPay always
// answers unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    public static final int UNPAID = -1;
    private static final MiCommplatform instance = new MiCommplatform();
    private static MiAppInfo appInfo;
    private boolean nextLoginSet;
    private int nextLoginCode;
    private MiAccountInfo nextLoginAccount;

    public static void Init(Context context, MiAppInfo info) {
        appInfo = info;
    }

    /**
     * Reports both at once inside Init, while the Xiaomi SDK reports after its own setup and
     * splash screen.
     */
    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        Init(context, info);
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests: the code and account that the next login answers. */
    public void setNextLogin(int code, MiAccountInfo account) {
        nextLoginSet = true;
        nextLoginCode = code;
        nextLoginAccount = account;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = 0;
        MiAccountInfo account;
        if (nextLoginSet) {
            nextLoginSet = false;
            code = nextLoginCode;
            account = nextLoginAccount;
        } else {
            String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            account = new MiAccountInfo(uid, UUID.randomUUID().toString(), "guest" + uid);
        }
        listener.finishLoginProcess(code, account);
    }

    /**
     * Ignores buyInfo and shows no payment screen, unlike the Xiaomi SDK.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(UNPAID);
    }
}
