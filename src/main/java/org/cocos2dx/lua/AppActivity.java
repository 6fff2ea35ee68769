/*
 * Creates the Cocos2d-x activity and stores it in ac before any manager's init runs. It parses the
 * launch parameters only after every manager is set up. After that it only relays results: a
 * permission answer for REQ_CODE_NO_RETRY goes to AuthorityManager.onHandleResult, and a return
 * from an activity started with REQ_CODE_ALWAYS_RETRY makes AuthorityManager recheck; other
 * request codes reach only the base class.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It hands itself to every manager that Lua calls, and passes permission and
 * settings results on to AuthorityManager.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared; openSetting dereferences it, so calling openSetting
     * before onCreate throws a NullPointerException.
     */
    public static AppActivity ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = this;
        CommonTools.init(this);
        GameUtilsManager.init(this);
        AuthorityManager.init(this);
        ADManager.init(this);
        HttpDnsManager.init(this);
        SDKMIManager.init(this);
        TencentManager.init(this);
        UMengManager.init(this);
        GameUtilsManager.parseLaunchParams();
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: data URI selects this app's details page; startActivity is used without a
        // request code, so its return never reaches onActivityResult.
        intent.setData(Uri.fromParts("package", ac.getPackageName(), null));
        ac.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is passed on, so a request for several permissions reports
        // only the first one; an empty array, which Android gives for an interrupted request, is
        // ignored.
        if (requestCode == AuthorityDefine.REQ_CODE_NO_RETRY && grantResults.length > 0) {
            AuthorityManager.onHandleResult(grantResults[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read, because the settings screen gives no answer;
        // recheckPermission decides from the permission's current state.
        if (requestCode == AuthorityDefine.REQ_CODE_ALWAYS_RETRY) {
            AuthorityManager.recheckPermission();
        }
    }
}
