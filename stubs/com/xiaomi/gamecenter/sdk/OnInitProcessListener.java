// Stand-in for the Xiaomi game SDK's init listener (see MiCommplatform).
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int retnCode);

    void onMiSplashEnd();
}
