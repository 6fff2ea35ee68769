/*
 * Drives AuthorityManager's location-permission flow through the activity's real callbacks and
 * checks the {"errorCode":n} answers Lua receives. Robolectric stands in for the system: shadows
 * grant the permission or flag a rationale, and the tests feed dialog answers and returns from
 * settings back through onRequestPermissionsResult, onActivityResult or receiveResult. Across the
 * tests, the handle gets 0 when granted, -1 at once after an earlier denial, and nothing while a
 * request or a visit to settings is still open.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.FutureTask;

public class AuthorityManagerTest extends AppTest {
    /**
     * Fine location is a dangerous permission, so Robolectric reports it denied until a test
     * grants it.
     */
    private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Asserts the button's label before tapping it, so a swapped positive and negative button
     * fails the test instead of taking the other path; idle() then runs what the tap posted.
     */
    private static void clickDialogButton(int which, String text) {
        Button button = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which);
        assertEquals(text, button.getText().toString());
        button.performClick();
        idle();
    }

    @Test
    public void withCheckingOffNothingReachesLua() throws Exception {
        AuthorityManager.setShouldCheck(false);
        // Lua calls in on the GL thread, which has no Looper.
        FutureTask<Void> glCall = new FutureTask<>(() -> AuthorityManager.checkAuthority(1, PERMISSION, "定位"), null);
        new Thread(glCall).start();
        // get() waits for the thread and rethrows, wrapped in ExecutionException, anything
        // checkAuthority threw there, for example from work that needs a Looper.
        glCall.get();
        // Runs what the off-thread call posted to the main thread; the toast only exists after
        // this.
        idle();
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), luaCalls());
    }

    @Test
    public void grantedPermissionGivesErrorCodeZero() {
        AuthorityManager.setShouldCheck(true);
        // Granted before the check, so no request is made, and Lua gets 0 at once.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        AuthorityManager.checkAuthority(2, PERMISSION, "定位");
        assertEquals(List.of("2: {\"errorCode\":0}"), luaCalls());
        assertTrue(AuthorityManager.getIsGranted());
    }

    @Test
    public void firstDenialAsksTheSystemAndTheGrantReachesLua() {
        AuthorityManager.setShouldCheck(true);
        // Neither granted nor flagged for a rationale, so the manager asks the system with
        // REQ_CODE_NO_RETRY, and Lua hears nothing until the result arrives.
        AuthorityManager.checkAuthority(3, PERMISSION, "定位");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AuthorityDefine.REQ_CODE_NO_RETRY, request.requestCode);
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
        assertEquals(List.of(), luaCalls());
        assertFalse(AuthorityManager.getIsGranted());

        // Plays the system dialog's answer; AppActivity passes grantResults[0] on, and handle 3 is
        // answered only now.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("3: {\"errorCode\":0}"), luaCalls());
    }

    @Test
    public void earlierDenialGivesMinusOneOnceAndShowsTheSettingsDialog() {
        AuthorityManager.setShouldCheck(true);
        // The rationale flag marks an earlier denial: the manager answers -1 at once and shows its
        // settings dialog instead of asking the system.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        AuthorityManager.checkAuthority(4, PERMISSION, "定位");
        assertEquals(List.of("4: {\"errorCode\":-1}"), luaCalls());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The handle is released, so coming back from settings calls no Lua.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        activity.onActivityResult(AuthorityDefine.REQ_CODE_ALWAYS_RETRY, Activity.RESULT_CANCELED, null);
        // The whole list is compared, so both a second answer and a late 0 for handle 4 would fail
        // here.
        assertEquals(List.of("4: {\"errorCode\":-1}"), luaCalls());
    }

    @Test
    public void deniedResultOpensAppSettingsAndTheReturnRechecks() {
        AuthorityManager.setShouldCheck(true);
        AuthorityManager.checkAuthority(5, PERMISSION, "定位");
        // A system denial leads to the settings dialog, whose negative button carries the label
        // 前往.
        activity.onRequestPermissionsResult(AuthorityDefine.REQ_CODE_NO_RETRY, new String[]{PERMISSION},
                new int[]{PackageManager.PERMISSION_DENIED});
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE, "前往");
        // The settings screen is started for a result with REQ_CODE_ALWAYS_RETRY, so its return
        // comes back through onActivityResult.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AuthorityDefine.REQ_CODE_ALWAYS_RETRY, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:org.cocos2dx.lua", settings.intent.getDataString());
        // Nothing reaches Lua while the user is away in settings.
        assertEquals(List.of(), luaCalls());

        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        // receiveResult delivers to onActivityResult with the request code the intent was started
        // with, so the recheck runs, finds the new grant, and answers 0 for handle 5.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("5: {\"errorCode\":0}"), luaCalls());
    }

    @Test
    public void normalAlertRetriesTheRequest() {
        // The request made after 确定 names PERMISSION although checking is off, so the permission
        // given to checkAuthority is kept even when the check is refused.
        AuthorityManager.setShouldCheck(false);
        AuthorityManager.checkAuthority(6, PERMISSION, "定位");
        AuthorityManager.showNormalAlert();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "确定");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AuthorityDefine.REQ_CODE_NO_RETRY, request.requestCode);
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
    }
}
