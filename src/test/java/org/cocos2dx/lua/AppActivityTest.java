package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class AppActivityTest extends AppTest {
    @Override
    protected Intent launchIntent() {
        // Overrides AppTest's plain MAIN intent, so the setup() in startApp already sees this
        // link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/room?room=123&from=qq"));
    }

    @Test
    public void startGivesLuaTheLaunchQueryAndTheSplashEnd() {
        assertEquals("room=123&from=qq", GameUtilsManager.getLastLaunchParams());
        assertTrue(MiAppApplication.miSplashEnd);
    }
}
