// Stand-in for the cocos2d-x engine's activity, which this project does not rebuild: there is no
// GL thread here, so runOnGLThread runs the runnable on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
