/*
 * Checks one runtime permission for Lua and answers a stored Lua function with a JSON string
 * holding an errorCode field. checkAuthority stores the callback id, permission name and message
 * in static fields, which onHandleResult, getIsGranted and recheckPermission reuse later. init
 * must supply the activity first. A granted permission answers 0 at once. A permission whose
 * rationale should be shown opens the settings dialog and answers -1. Otherwise the system request
 * starts and no answer is sent yet. Checks run only after setShouldCheck(true) or
 * recheckPermission.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限检测类
 */

public class AuthorityManager {
    private static final String TAG = "AuthorityManager";
    // lua参数1，权限名
    private static String luaPermissionName;
    // lua参数2，显示提示语
    private static String luaShowMessage = "";
    // 回调lua
    private static int luaCallback_permission = -999;
    // 标识是否需要检查权限
    private static boolean shouldCheck = false;
    /**
     * This is the dialog owner, and it launches the settings screen. The dialog, check and request
     * methods all dereference it, so init must be called before them.
     */
    private static Activity mContext;

    public static void init(Activity ctx) {
        mContext = ctx;
    }

    /**
     * 显示提示框，确定后重新申请权限，取消则退出
     */
    public static void showNormalAlert() {
        Log.d(TAG, "showNormalAlert: 显示提示框");
        try {
            // Dialogs must be built on the UI thread. The surrounding try only catches failures
            // while posting, not failures inside the runnable, which runs later.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                            .setTitle("提示框")
                            .setMessage("缺少用户设备信息将无法进入游戏")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the name stored by the last checkAuthority call with
                                    // the no-retry request code, so the outcome arrives as an
                                    // ordinary permission result.
                                    ActivityCompat.requestPermissions(mContext, new String[]{luaPermissionName}, AuthorityDefine.REQ_CODE_NO_RETRY);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ends the whole process, not only the activity.
                                    System.exit(0);
                                }
                            });
                    // Not cancelable, so back or an outside tap cannot dismiss it and the user has
                    // to pick a button.
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对话框，询问用户前往设置界面修改权限
     */
    public static void showGoAlert() {
        Log.d(TAG, "showNormalAlert: 显示前往提示框");
        try {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                            .setTitle("需要授权")
                            .setMessage("应用需要相应权限才能正常工作，请到应用设置页更改应用的授权")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNegativeButton("前往", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mContext instanceof Activity) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                        // Opens this app's system details page.
                                        // REQ_CODE_ALWAYS_RETRY tells the activity's result
                                        // callback that the user is returning from there.
                                        mContext.startActivityForResult(intent, AuthorityDefine.REQ_CODE_ALWAYS_RETRY);
                                    }
                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查授权
     * 回调lua的错误码：0 ：允许 -1：未授权，需到设置界面开启
     * @param functionID     回调Lua函数id
     * @param permissionName 请求的权限名，如"android.permission.READ_EXTERNAL_STORAGE"
     * @param showMessage    询问用户开启权限的提示语句
     */
    public static void checkAuthority(int functionID, String permissionName, String showMessage) {
        // The arguments are stored before any check, so recheckPermission and onHandleResult can
        // reuse them even when this call returns early.
        luaCallback_permission = functionID;
        luaPermissionName = permissionName;
        luaShowMessage = showMessage;
        //请求的权限名
        Log.d(TAG, "checkAuthority:请求的权限名： " + luaPermissionName);
        // When checks are off or no name is given, Lua gets no answer and the callback id stays
        // stored for a later recheckPermission.
        if(luaPermissionName == null || !shouldCheck) {
            // Lua calls this on the GL thread, so the toast is shown on the UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,"参数异常", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        //获取到权限状态
        int curPerStatus = ContextCompat.checkSelfPermission(mContext, permissionName);

        // For example, an already granted permission answers {"errorCode":0} immediately and
        // releases the callback id.
        if(curPerStatus == PackageManager.PERMISSION_GRANTED){
            // 说明已经获得了权限，授权成功的回调lua
            try {
                // 表示允许
                JSONObject json = new JSONObject();
                json.put("errorCode", 0);
                //明确回调,允许使用，就ok
                callbackLua(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(curPerStatus == PackageManager.PERMISSION_DENIED) {
            //-1，没有授予这个权限
            //如果返回true，表示应用没有被授予权限，并且之前请求过这项权限被拒绝了
            boolean should = ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissionName);

            // The rationale flag is true after an earlier refusal that did not choose never to ask
            // again. That case opens the settings dialog and answers -1 right away, without
            // waiting for the user's choice.
            if(should){
                Log.d(TAG, "checkAuthority: 显示权限作用框，提示用户");
                //之前被拒绝过，提示用户到设置界面重新授权
                showGoAlert();
                JSONObject json = new JSONObject();
                try {
                    json.put("errorCode", -1);
                    callbackLua(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //-1，第一次直接请求申请权限
                Log.d(TAG, "checkAuthority:第一次直接请求，否则自定义界面开启权限");
                // No answer is sent here. The callback id stays stored until onHandleResult or a
                // later check answers.
                ActivityCompat.requestPermissions(mContext,
                        new String[]{permissionName},
                        AuthorityDefine.REQ_CODE_NO_RETRY);
            }
        }
    }

    /**
     * While this is false, checkAuthority only shows the toast and returns.
     */
    public static void setShouldCheck(boolean should) {
        shouldCheck = should;
    }

    public static void callbackLua(JSONObject json) {
        // -999 means no Lua function was registered. The id is released right after the call and
        // set back to -999.
        if(luaCallback_permission != -999) {
            //传回lua的是一个json封装的string
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_permission, json.toString());
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_permission);
            luaCallback_permission = -999;
        }
    }

    /**
     * Compares the argument with PERMISSION_GRANTED (0), so callers pass a grant status, not a
     * request code. A grant answers 0 and releases the callback. Any other value shows the
     * settings dialog, sends nothing and leaves the callback stored.
     */
    public static void onHandleResult(int errorCode) {
        if(errorCode == PackageManager.PERMISSION_GRANTED) {  //权限已授予，回调：0
            Log.d(TAG, "onHandleResult: 权限开启了");
            try {
                JSONObject json = new JSONObject();
                json.put("errorCode", 0);
                callbackLua(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //先提示，再去设置界面开启
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, luaPermissionName)) {
                showGoAlert();
            } else {
                showGoAlert();
            }
        }
    }

    /**
     * 这个权限是不是已经被手机授予了
     */
    public static boolean getIsGranted() {
        // With no name stored there is nothing to check, so this reports granted.
        if(luaPermissionName == null) {
            return true;
        }
        // Reads the live status, so it reflects changes made in the settings screen since the last
        // check.
        return ContextCompat.checkSelfPermission(mContext, luaPermissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 重新检查权限
     */
    public static void recheckPermission() {
        Log.d(TAG, "recheckPermission: 重新检测权限");
        // Turns checks on, then repeats the last request with the stored id, name and message. If
        // that request was already answered, the id is -999 and callbackLua sends nothing.
        shouldCheck = true;
        checkAuthority(luaCallback_permission, luaPermissionName, luaShowMessage);
    }
}
