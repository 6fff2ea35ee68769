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
import java.nio.file.Paths;

public class DolphinCocosHelperTest extends AppTest {
    @Test
    public void updateCopiesTheApkAndStartsItsInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String cache = DolphinCocosHelper.getCacheSavePath();
        assertEquals(activity.getExternalFilesDir(null).getPath(), cache);

        String own = DolphinCocosHelper.getCurrentApkPath();
        String copy = DolphinCocosHelper.copyApkToExternal(own);
        assertTrue(copy.startsWith(cache + "/huoyidownload/"));
        assertArrayEquals(Files.readAllBytes(Paths.get(own)), Files.readAllBytes(Paths.get(copy)));

        assertEquals(0, DolphinCocosHelper.installApk(copy));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("org.cocos2dx.lua.ApolloFileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cacheIsTheInternalCacheWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(activity.getCacheDir().getPath(), DolphinCocosHelper.getCacheSavePath());
    }

    @Test
    public void installRejectsAnEmptyOrMissingPath() {
        assertEquals(-1, DolphinCocosHelper.installApk(""));
        assertEquals(-1, DolphinCocosHelper.installApk(activity.getCacheDir() + "/none.apk"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
