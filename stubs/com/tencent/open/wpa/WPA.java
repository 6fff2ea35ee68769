// Stand-in for the QQ SDK's customer-service chat (see com.tencent.tauth.Tencent): 0 for a QQ
// number, non-zero for an empty or non-numeric one.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {
    public WPA(Context context, QQToken token) {
    }

    public int startWPAConversation(Activity activity, String uin, String sigExt) {
        return uin != null && uin.matches("[0-9]+") ? 0 : -1;
    }
}
