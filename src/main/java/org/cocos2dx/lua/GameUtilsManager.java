/*
 * Static helpers that Lua calls to exit the game, open a URL, read launch parameters and the push
 * token, locate the device and measure a notch, all through the AppActivity stored by init. State
 * lives in static fields between calls. parseLaunchParams fills launchParams for
 * getLastLaunchParams, and MiAppApplication supplies the push token. tryGetLocation must run
 * before the latitude and longitude getters, which report -9999 until a location is found.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;

public class GameUtilsManager {
    private static AppActivity mContext;
    private static int luaCallbackFunction = -999;
    /**
     * Starts as "" and is only ever set to "" or a non-null query, so getLastLaunchParams never
     * returns null.
     */
    private static String launchParams = "";
    /**
     * Stays "" until setPushDeviceToken is called, which MiAppApplication does when push
     * registration succeeds.
     */
    private static String pushDeviceToken = "";
    private static Location loc;

    private static String TAG = "GameUtilsManager";

    public static void init(AppActivity context){
        mContext = context;
    }

    public static void doGameExit(int luaCallback){
        System.exit(0);
    }

    public static void doOpenWeb(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    public static String getLastLaunchParams(){
        Log.i(TAG, "getLastLaunchParams:" + launchParams);
        return launchParams;
    }

    public static String getPushDeviceToken(){
        return pushDeviceToken;
    }

    public static void setPushDeviceToken(String token){
        pushDeviceToken = token;
    }

    public static void parseLaunchParams(){
        // Reads the data URI of the intent the activity currently holds. For a URI whose query is
        // a=1&b=2, launchParams becomes a=1&b=2; the scheme, host, port and path are only logged.
        Uri uri = mContext.getIntent().getData();

        if (uri != null) {
            String url = uri.toString();
            Log.i(TAG, "url: " + url);

            String scheme = uri.getScheme();
            Log.i(TAG, "scheme: " + scheme);

            String host = uri.getHost();
            Log.i(TAG, "host: " + host);

            int port = uri.getPort();
            Log.i(TAG, "host: " + port);

            String path = uri.getPath();
            Log.i(TAG, "path: " + path);

            String query = uri.getQuery();
            Log.i(TAG, "query: " + query);

            if (query != null){
                launchParams = query;
            }
            else{
                launchParams = "";
            }

            Log.i(TAG, "launchParams: " + launchParams);
        } else {
            launchParams = "";
        }
    }

    public static void clearLaunchParams(){
        launchParams = "";
    }

    public static void tryGetLocation(){
        // Cleared first, so a failed attempt leaves the getters returning -9999 rather than an
        // earlier location.
        loc = null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        String locationProvider = null;
        //获取所有可用的位置提供器
        List<String> providers = lm.getProviders(true);
        // The network provider is preferred over GPS when both are enabled, and any other provider
        // is ignored.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        }

        // With no usable provider, the user is told and sent to the location settings on the UI
        // thread, and loc stays null.
        if (locationProvider == null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "系统检测到未开启GPS定位服务,请开启",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(intent);
                }
            });
            return;
        }

        // Goes on when either the fine or the coarse permission is granted. The user is sent to
        // AppActivity.openSetting only when both are missing.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "系统检测到未开启GPS定位服务,请开启",
                            Toast.LENGTH_SHORT).show();

                    AppActivity.openSetting();
                }
            });
            return;
        }
        // Only the cached last fix is read and no updates are requested, so loc can still be null
        // when the provider has no fix yet.
        loc = lm.getLastKnownLocation(locationProvider);
    }

    public static double getLocationLatitude(){
        if (loc != null){
            return loc.getLatitude();
        }
        // -9999 lies outside every valid latitude and longitude, so Lua can tell an absent
        // location apart from real coordinates.
        return -9999;
    }

    public static double getLocationLongitude(){
        if (loc != null){
            return loc.getLongitude();
        }
        return -9999;
    }

    /**
     * Returns the notch height divided by the screen width in pixels. Checks run in order and the
     * first match returns; for example, the fixed 80-pixel height on a 1080-pixel-wide screen
     * gives 80 / 1080, about 0.074.
     */
    public static float getNotchScreenCutSize(){
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        float scale_h = 0;

        // The system dimen named "notch_height" takes priority over every other check.
        int resourceId = mContext.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            // 刘海屏高度
            int notchHeight = mContext.getResources().getDimensionPixelSize(resourceId);
            // 高度占比
            scale_h = (float) notchHeight / width;
            return scale_h;
        }

        // 判断是否为oppo的刘海屏
        boolean isNotchOppo = mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (isNotchOppo) {
            // Devices reporting this system feature get a fixed height of 80 pixels.
            scale_h = (float) 80 / width;
            return scale_h;
        }

        // 判断是否为vivo的刘海屏
        try {
            // 获取VivoFeatureUtil类
            Class<?> VivoFeatureUtil = mContext.getClassLoader().loadClass("android.util.FtFeature");

            // 获取VivoFeatureUtil的isFeatureSupport方法
            Method method = VivoFeatureUtil.getMethod("isFeatureSupport", int.class);
            // Once this class and method are found, their answer is final: false returns 0 without
            // trying the next check.
            boolean isLiuHaiScreen = (boolean) method.invoke(VivoFeatureUtil, 0x00000020);
            if (isLiuHaiScreen) {
                scale_h = (float) 80 / width;
                return scale_h;
            }
            else {
                return 0;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "isFeatureSupport ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isFeatureSupport NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "isFeatureSupport Exception");
        }

        // 判断是否为华为的刘海屏
        try {
            int[] ret = {0, 0};
            Class<?> HwNotchSizeUtil = mContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);

            // 公式计算
            scale_h = (float) ret[1] / width;
            return scale_h;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSize Exception");
        }

        return 0;
    }
}
