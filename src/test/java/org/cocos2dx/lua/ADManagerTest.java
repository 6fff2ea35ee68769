/*
 * Checks that a rewarded video reports 0 to Lua when watched to the end, and -1 when the stub
 * cannot load it because the ad id is empty.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class ADManagerTest extends AppTest {
    @Test
    public void rewardedVideoGivesZeroWhenWatchedAndMinusOneWhenItCannotLoad() {
        ADManager.loadVideoAD(MyConstants.CSJ_APP_ID, "945000001", 11);
        idle();
        ADManager.loadVideoAD(MyConstants.CSJ_APP_ID, "", 12);
        assertEquals(List.of("11: 0", "12: -1"), luaCalls());
    }
}
