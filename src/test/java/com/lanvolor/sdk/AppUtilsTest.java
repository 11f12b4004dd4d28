/*
 * Robolectric tests of AppUtils helpers: dp to pixel conversion, the orientation check, string
 * storage in the data preferences, manifest lookups, and the process name that decides the WebView
 * data directory suffix.
 */
package com.lanvolor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "440dpi")
    public void dpToPxRoundsToNearestPixel() {
        // At 440dpi the density is 440/160 = 2.75, so 350dp is 962.5px, which rounds to 963.
        assertEquals(963, AppUtils.dpToPx(app, 350));
    }

    @Test
    public void isLandscapeFollowsConfiguration() {
        assertFalse(AppUtils.isLandscape(app));
        // The + prefix adds land to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(AppUtils.isLandscape(app));
    }

    @Test
    public void storedStringsRoundTripAndEmptyIsNotWritten() {
        assertEquals("", AppUtils.loadString(app, "level"));
        AppUtils.saveString(app, "level", "3");
        // An empty value is not written, so the earlier "3" survives; a key that was never saved
        // loads as the empty string.
        AppUtils.saveString(app, "level", "");
        assertEquals("3", AppUtils.loadString(app, "level"));
        assertEquals("3", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("level", null));
    }

    @Test
    public void versionAndAppNameComeFromManifest() {
        assertEquals("1.0.0", AppUtils.getVersionName(app));
        assertEquals(app.getString(R.string.app_name), AppUtils.getAppName(app));
    }

    @Test
    public void webViewSuffixIsSetOnlyOutsideTheMainProcess() throws Exception {
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        // By default the running process is listed under the package name, so it counts as the
        // main process and no suffix is set.
        assertEquals("com.lanvolor.sdk", AppUtils.getProcessName(app));
        AppUtils.setWebViewDataDirectorySuffix(app);
        assertNull(ReflectionHelpers.callStaticMethod(factory, "getDataDirectorySuffix"));

        // An entry with this process's pid but a :remote name makes getProcessName return that
        // name, and the suffix then becomes that full name.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.lanvolor.sdk:remote";
        other.pid = android.os.Process.myPid();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        assertEquals("com.lanvolor.sdk:remote", AppUtils.getProcessName(app));
        AppUtils.setWebViewDataDirectorySuffix(app);
        assertEquals("com.lanvolor.sdk:remote", ReflectionHelpers.callStaticMethod(factory, "getDataDirectorySuffix"));
    }
}
