/*
 * Robolectric tests of the splash screen. After the simulated delay, its progress bar gives way to
 * a start button. Depending on the access and permissions a test grants, the start button leads to
 * home, to the all-files access settings or to the app-settings dialog. The privacy-policy link is
 * checked both with and without an activity able to open it.
 */
package com.brameto.deleted.photo.recovery.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.brameto.deleted.photo.recovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Storage permissions that the tests grant or deny together.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private ActivitySplash startedSplash() {
        // Registers a primary external volume before the screen is built.
        ShadowEnvironment.addExternalDir("primary");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.tapstart).getVisibility());
        // Four seconds of simulated time are enough for the start button to replace the progress
        // bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tapstart).getVisibility());
        return splash;
    }

    @Test
    public void startOpensHomeWhenAccessAndPermissionsAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivitySplash splash = startedSplash();
        splash.findViewById(R.id.tapstart).performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithoutAllFilesAccessOpensItsSettings() {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Marks all-files access as not granted for this app's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivitySplash splash = startedSplash();
        splash.findViewById(R.id.tapstart).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.getAction());
        // The settings intent must name this app as a package: URI so the system opens this app's
        // own access toggle.
        assertEquals("package:" + splash.getPackageName(), intent.getDataString());
    }

    @Test
    public void permanentDenialShowsAppSettingsDialog() {
        ActivitySplash splash = startedSplash();
        splash.findViewById(R.id.tapstart).performClick();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both storage permissions come back denied under request code 123; the expected result is
        // the app-settings dialog, which the permissions library shows through its holder
        // activity.
        splash.onRequestPermissionsResult(123, STORAGE, denied);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void privacyPolicyOpensPageOrSaysError() {
        ActivitySplash splash = startedSplash();
        splash.findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNotNull(intent.getData());

        // With activity checks on, Robolectric throws when no activity can handle an intent, so
        // the same click must now end in the "Error" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.findViewById(R.id.tvPrivacyPolicy).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
