/*
 * Runs TencentManager's QQ sign-in, sharing, group joining and chat against the QQ SDK stubs. QQ
 * counts as installed or not through the package manager shadow. Without QQ, every job stops at
 * the same toast. Shares report 0 on success and -1 on missing fields, a missing image file or too
 * few comma-separated fields.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class TencentManagerTest extends AppTest {
    private void installQQ() {
        PackageInfo qq = new PackageInfo();
        // Only the package name is set, and that is enough for the installed check to pass.
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
    }

    @Test
    public void withoutQQEveryQQJobAsksToInstallIt() {
        TencentManager.shareToQQ("t,s,https://example.com,https://example.com/i.png,app", 1);
        TencentManager.shareImgToQQ("/none.png", 2);
        TencentManager.shareToQZone("t,s,https://example.com,https://example.com/i.png", 3);
        TencentManager.joinQQGroup("key");
        TencentManager.sendMessageToQQ("10001");
        // None of the five calls reaches Lua or starts an activity; each shows the same toast,
        // five in all.
        assertEquals(List.of(), luaCalls());
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("QQ未安装,请先安装QQ"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginGivesLuaTheProfileWithTokenAndOpenId() throws Exception {
        // Login needs no installed QQ; the stub signs in at once, so the profile, token and openid
        // arrive in one Lua call.
        TencentManager.doAuthLogin(4);
        List<String> calls = luaCalls();
        assertEquals(1, calls.size());
        // The answer is the profile object with accessToken and openId added to it.
        JSONObject profile = new JSONObject(calls.get(0).substring("4: ".length()));
        assertTrue(profile.has("nickname"));
        assertFalse(profile.getString("accessToken").isEmpty());
        assertFalse(profile.getString("openId").isEmpty());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesGiveZeroWhenCompleteAndMinusOneWhenFieldsAreMissing() throws Exception {
        installQQ();
        File image = new File(activity.getCacheDir(), "shot.png");
        assertTrue(image.createNewFile());
        TencentManager.shareToQQ("标题,摘要,https://example.com,https://example.com/i.png,app", 1);
        // Idling after each share runs whatever it posted before the next share starts.
        idle();
        TencentManager.shareImgToQQ(image.getPath(), 2);
        idle();
        TencentManager.shareToQZone("标题,摘要,https://example.com,https://example.com/i.png", 3);
        idle();
        // An empty title and target URL fail the stub's check for req_type 1, so Lua gets -1.
        TencentManager.shareToQQ(",摘要,,https://example.com/i.png,app", 4);
        idle();
        // A path with no file behind it fails the req_type 5 check.
        TencentManager.shareImgToQQ(activity.getCacheDir() + "/none.png", 5);
        idle();
        // Two fields instead of five still end in -1 for Lua, not in an exception.
        TencentManager.shareToQQ("too,few", 6);
        assertEquals(List.of("1: 0", "2: 0", "3: 0", "4: -1", "5: -1", "6: -1"), luaCalls());
    }

    @Test
    public void joiningAGroupStartsTheIntentWithTheKey() {
        installQQ();
        TencentManager.joinQQGroup("abc123");
        // The key ends the data URI URL-encoded: k=abc123 appears as k%3Dabc123.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("k%3Dabc123"));
    }

    @Test
    public void messageToAnEmptyNumberShowsTheError() {
        installQQ();
        TencentManager.sendMessageToQQ("10001");
        // A numeric number gets 0 from the WPA stub and shows no toast.
        assertNull(ShadowToast.getLatestToast());
        TencentManager.sendMessageToQQ("");
        // An empty number gets -1, which the toast shows after error:.
        assertEquals("抱歉,联系客服出现了错误~. error:-1", ShadowToast.getTextOfLatestToast());
    }
}
