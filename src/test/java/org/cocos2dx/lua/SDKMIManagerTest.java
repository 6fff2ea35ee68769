/*
 * Drives Xiaomi sign-in and payment through the SDK stub and reads the JSON array or code sent to
 * Lua. A normal login gives [code, uid, session, name] and no toast. A cancelled one gives only
 * [code] plus a toast. A payment passes the stub's answer straight on, after the order string has
 * been parsed.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SDKMIManagerTest extends AppTest {
    @Test
    public void loginGivesLuaCodeUidSessionAndName() throws Exception {
        SDKMIManager.doMILogin(7);
        List<String> calls = luaCalls();
        assertEquals(1, calls.size());
        JSONArray login = new JSONArray(calls.get(0).substring("7: ".length()));
        assertEquals(0, login.getInt(0));
        assertFalse(login.getString(1).isEmpty());
        assertFalse(login.getString(2).isEmpty());
        // Lua receives 啦啦啦 as the name, although the stub's account is named guest followed by its
        // uid.
        assertEquals("啦啦啦", login.getString(3));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cancelledLoginShowsItAndGivesLuaTheCode() {
        // With no account, the array holds only the code, so the account is read only when the
        // login succeeds.
        MiCommplatform.getInstance().setNextLogin(-12, null);
        SDKMIManager.doMILogin(8);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("8: [-12]"), luaCalls());
    }

    @Test
    public void paymentReachesLuaUnpaid() {
        // Ten comma-separated fields; the third, 600, is the amount and must parse as a number.
        SDKMIManager.doMIPay("order-1,user,600,0,1,10,party,role,r1,s1", 9);
        assertEquals(List.of("9: " + MiCommplatform.UNPAID), luaCalls());
    }

    @Test
    public void nonNumericAmountThrowsBeforePaying() {
        // The amount is parsed before the SDK is called, so the exception comes first and nothing
        // reaches Lua.
        assertThrows(NumberFormatException.class,
                () -> SDKMIManager.doMIPay("order-1,user,six,0,1,10,party,role,r1,s1", 10));
        assertEquals(List.of(), luaCalls());
    }
}
