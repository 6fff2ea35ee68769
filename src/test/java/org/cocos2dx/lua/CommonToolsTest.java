/*
 * Checks that the clipboard text reaches Lua under the given id, and that after clearing, or with
 * nothing ever copied, Lua still gets a call with an empty string rather than no call.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;

import org.junit.Test;

import java.util.List;

public class CommonToolsTest extends AppTest {
    @Test
    public void clipTextReachesLuaAndClearEmptiesIt() {
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, "邀请码 8866"));
        CommonTools.getClipBoardTxt(3);
        CommonTools.clearClipBoardTxt();
        CommonTools.getClipBoardTxt(4);
        assertEquals(List.of("3: 邀请码 8866", "4: "), luaCalls());
    }

    @Test
    public void emptyClipboardGivesEmptyString() {
        CommonTools.getClipBoardTxt(5);
        assertEquals(List.of("5: "), luaCalls());
    }
}
