// Stand-in for Tencent's statistics SDK, which cannot be reached here: it records nothing.
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static void setAppKey(String appKey) {
    }

    public static void initUserAction(Context context) {
    }
}
