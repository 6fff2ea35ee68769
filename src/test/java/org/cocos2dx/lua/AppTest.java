/*
 * Before each test, builds AppActivity through Robolectric so that onCreate and every manager's
 * init have run. Tests then call the static managers directly and compare luaCalls() with the
 * answers they expect. Only log lines under the Cocos2dxLuaJavaBridge tag that start with "call "
 * count as answers to Lua.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the system does and reads what Lua received through the bridge's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppActivity activity;

    @Before
    public void startApp() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // started before the test body.
        activity = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup().get();
    }

    /**
     * Subclasses override this to launch from a link; the default has no data, so the launch query
     * starts out empty.
     */
    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN);
    }

    /** Runs what is posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each Lua call so far, as "functionId: value". */
    protected static List<String> luaCalls() {
        // Idles first, so results that the SDK stubs post to the main thread are already logged
        // when the log is read.
        idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith("call ")) {
                // Cuts the five characters of "call ", so "call 11: 0" becomes "11: 0".
                calls.add(item.msg.substring(5));
            }
        }
        return calls;
    }
}
