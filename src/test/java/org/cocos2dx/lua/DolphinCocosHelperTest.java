/*
 * Exercises the update path against Robolectric's storage states. The cache path follows the
 * external storage state, and the running APK is copied byte for byte into a huoyidownload folder.
 * installApk opens the APK through the app's FileProvider with the package MIME type; an empty or
 * missing path gives -1 and starts nothing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

public class DolphinCocosHelperTest extends AppTest {
    @Test
    public void updateCopiesTheApkAndStartsItsInstaller() throws Exception {
        // With mounted storage, getCacheSavePath uses the app's external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String cache = DolphinCocosHelper.getCacheSavePath();
        assertEquals(activity.getExternalFilesDir(null).getPath(), cache);

        // The running app's own APK serves as a real package file to copy and install.
        String own = DolphinCocosHelper.getCurrentApkPath();
        String copy = DolphinCocosHelper.copyApkToExternal(own);
        assertTrue(copy.startsWith(cache + "/huoyidownload/"));
        assertArrayEquals(Files.readAllBytes(Paths.get(own)), Files.readAllBytes(Paths.get(copy)));

        assertEquals(0, DolphinCocosHelper.installApk(copy));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // A content URI from the provider authority rather than a file path, because Android 7 and
        // later reject file URIs passed to another app in an intent.
        assertEquals("content", install.getData().getScheme());
        assertEquals("org.cocos2dx.lua.ApolloFileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Without external storage the APK is installed from the internal cache, and the app's
        // data directory stays closed to others.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        cache = DolphinCocosHelper.getCacheSavePath();
        assertEquals(activity.getCacheDir().getPath(), cache);
        Path dataDir = activity.getFilesDir().getParentFile().toPath();
        // rwx--x--x lets others pass through the data directory but not list it; the install must
        // leave these bits as they are.
        Files.setPosixFilePermissions(dataDir, PosixFilePermissions.fromString("rwx--x--x"));
        // Files.copy without REPLACE_EXISTING throws if update.apk already exists; the provider
        // must also cover the internal cache for the install to start.
        Path apk = Files.copy(Paths.get(own), Paths.get(cache, "update.apk"));
        assertEquals(0, DolphinCocosHelper.installApk(apk.toString()));
        assertEquals("rwx--x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(dataDir)));
        assertEquals("org.cocos2dx.lua.ApolloFileprovider", shadowOf(activity).getNextStartedActivity().getData().getAuthority());
    }

    @Test
    public void installRejectsAnEmptyOrMissingPath() {
        // An empty path and a path with no file both give -1, and neither starts an activity.
        assertEquals(-1, DolphinCocosHelper.installApk(""));
        assertEquals(-1, DolphinCocosHelper.installApk(activity.getCacheDir() + "/none.apk"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
