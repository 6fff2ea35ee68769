/*
 * Covers GameUtilsManager's launch query, web opening, location and notch size against
 * Robolectric's intent, location manager and package manager shadows. The location tests fix the
 * order of checks: with no provider enabled it opens the location settings. An enabled provider
 * without permission opens this app's details page. With permission it reads the last known fix,
 * and -9999 stands for no fix.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

public class GameUtilsManagerTest extends AppTest {
    @Test
    public void launchParamsAreEmptyWithoutQueryAndCleared() {
        // The default MAIN launch carries no data, so the parse at startup left an empty string,
        // not null.
        assertEquals("", GameUtilsManager.getLastLaunchParams());
        // setIntent replaces the intent that parseLaunchParams reads; only the part after '?' is
        // kept, here code=9.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?code=9")));
        GameUtilsManager.parseLaunchParams();
        assertEquals("code=9", GameUtilsManager.getLastLaunchParams());
        GameUtilsManager.clearLaunchParams();
        assertEquals("", GameUtilsManager.getLastLaunchParams());
    }

    @Test
    public void openWebStartsAViewIntentForTheUrl() {
        GameUtilsManager.doOpenWeb("https://example.com/notice");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/notice", intent.getDataString());
    }

    @Test
    public void locationWithoutProviderOrPermissionOpensSettings() {
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        // With GPS off, no provider that tryGetLocation checks is enabled, so the first call opens
        // the location settings.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GameUtilsManager.tryGetLocation();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once a provider is enabled, the missing permission is what stops the call, so it opens
        // this app's details page instead.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GameUtilsManager.tryGetLocation();
        Intent appSettings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:org.cocos2dx.lua", appSettings.getDataString());
        // Neither call read a fix, so the latitude stays at -9999.
        assertEquals(-9999, GameUtilsManager.getLocationLatitude(), 0);
    }

    @Test
    public void locationGivesTheLastKnownFixOrMinus9999() {
        // Coarse permission is enough to read a fix; with none recorded yet, both values stay
        // -9999.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        GameUtilsManager.tryGetLocation();
        assertEquals(-9999, GameUtilsManager.getLocationLatitude(), 0);
        assertEquals(-9999, GameUtilsManager.getLocationLongitude(), 0);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // simulateLocation also makes this the last known GPS fix, which the next tryGetLocation
        // reads.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        GameUtilsManager.tryGetLocation();
        assertEquals(31.23, GameUtilsManager.getLocationLatitude(), 1e-9);
        assertEquals(121.47, GameUtilsManager.getLocationLongitude(), 1e-9);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void notchIsEightyPixelsOverTheWidthOnlyWithTheFeatureFlag() {
        // Without the feature flag, the size is 0 on any screen.
        assertEquals(0f, GameUtilsManager.getNotchScreenCutSize(), 0);
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // w360dp at xxhdpi (3x) is 1080 pixels wide, so the fixed 80-pixel cut comes back as
        // 80/1080, about 0.074 of the width.
        assertEquals(80f / 1080, GameUtilsManager.getNotchScreenCutSize(), 1e-6);
    }
}
