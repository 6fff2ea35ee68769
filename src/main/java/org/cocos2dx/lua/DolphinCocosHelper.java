/*
 * Finds storage paths and installs a downloaded APK through static methods that all use
 * AppActivity.ac as their context. copyApkToExternal copies a package into a timestamped file
 * under the external files directory and returns that path, which can then be passed to
 * installApk. Failures come back as the string "error" or a negative int code instead of as
 * exceptions.
 */
package org.cocos2dx.lua;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DolphinCocosHelper {
    private final static String TAG = "DolphinCocosHelper";
    /**
     * 获取缓存目录
     */
    public static String getCacheSavePath() {
        // 判断手机里有没有sdcard卡
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 返回Android/data/包名/files
            File cacheFile = AppActivity.ac.getExternalFilesDir(null);// 内部sd卡

            // Both branches create the directory when it is absent, so callers can write into the
            // returned path at once.
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            return cacheFile.getPath();
        } else {
            // 返回/data/包名/cache
            File file = AppActivity.ac.getCacheDir();
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getPath();
        }
    }

    /**
     * 获取当前运行的apk的路径
     */
    public static String getCurrentApkPath() {
        try{
            ApplicationInfo app = AppActivity.ac.getPackageManager().getApplicationInfo(AppActivity.ac.getPackageName(), 0);
            return app.sourceDir;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        // Returned only when the package lookup throws, so callers compare against this string
        // rather than checking for null.
        return "error";
    }

    public static boolean isFileExist(String path) {
        File t = new File(path);
        // A directory at the path counts as missing, so installApk rejects it with -1.
        if (t.exists() && t.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 将文件Copy到app自己目录
     */
    public static String copyApkToExternal(String path) {
        // Math.floor returns a double, so the seconds are appended in a double's text form. Two
        // copies made within the same second get the same name, and the later one overwrites the
        // earlier.
        String apkPostfix = Math.floor(System.currentTimeMillis() / 1000.0) + ".apk";
        // The trailing slash lets the file name be appended directly below.
        String apk_path = AppActivity.ac.getExternalFilesDir(null).getAbsolutePath() + "/huoyidownload/";

        File apkDir = new File(apk_path);
        if (!apkDir.exists()){
            apkDir.mkdirs();
        }

        // 开始copy
        apk_path += apkPostfix;
        // Copies the file in 1 KB chunks and returns the destination path, or "error" when the
        // copy fails.
        try (InputStream input = new FileInputStream(path);
             FileOutputStream output = new FileOutputStream(apk_path)){
            byte[] b = new byte[1024];
            int n;
            while ((n = input.read(b)) != -1){
                output.write(b, 0, n);
            }
            input.close();
            output.flush();
            output.close();
            return apk_path;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * Return codes: -1 for an empty path or no regular file, -2 when permissions cannot be
     * changed, -3 when no activity handles the install intent, and 0 otherwise.
     */
    public static int installApk(String path) {
        if(path == null || path.length() == 0) {
            return -1;
        }

        if (!isFileExist(path)){
            return -1;
        }
        File srcFile = new File(path);

        // Outside external storage, the file and each parent are made world-readable, and
        // directories world-traversable, up to but not including getFilesDir() or the app's data
        // directory. This lets the installer process read the file.
        if (!path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            String filesDir = AppActivity.ac.getFilesDir().getPath();
            String dataDir = AppActivity.ac.getFilesDir().getParent();
            String probDir = srcFile.getAbsolutePath();
            // For a file at dataDir/app_dl/x.apk, x.apk is made readable, then app_dl is made
            // readable and traversable. The loop stops at dataDir itself, because dataDir does not
            // start with dataDir plus "/". For a file under getFilesDir(), the loop stops at that
            // directory instead.
            while (probDir != null && (!filesDir.equals(probDir)) && probDir.startsWith(dataDir + "/")) {
                File f = new File(probDir);
                try {
                    f.setReadable(true, false);
                    if (f.isDirectory()) {
                        f.setExecutable(true, false);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                    return -2;
                }
                probDir = f.getParent();
            }
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri apkUri;
        // Below Android N a file URI is used. From N on, the URI is a FileProvider content URI,
        // whose authority must match a provider the app declares, and the intent also carries a
        // read grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            apkUri = Uri.fromFile(srcFile);
        } else {
            apkUri = FileProvider.getUriForFile(AppActivity.ac, AppActivity.ac.getPackageName()+".ApolloFileprovider" , srcFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        // 7.0 及以上为所有能处理该安装请求的应用授予读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ResolveInfo> resInfoList = AppActivity.ac.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                AppActivity.ac.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        try {
            AppActivity.ac.startActivity(intent);
            // The app ends its own process once the installer activity has been started, which
            // leaves the installer in front.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;

    }
}
