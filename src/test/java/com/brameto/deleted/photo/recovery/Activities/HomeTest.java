/*
 * Robolectric tests of the home screen and the plain screens it leads to. They check that each
 * home tile starts its screen and that the back-press dialog either stays or finishes. They also
 * check that the device-info screen formats battery, memory and storage figures, and that every
 * screen's back arrow finishes it. Each test takes its activities through the full lifecycle with
 * setup() and reads the results through Robolectric shadows.
 */
package com.brameto.deleted.photo.recovery.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.brameto.deleted.photo.recovery.BackupFeatures.ActivityBackupFiles;
import com.brameto.deleted.photo.recovery.BackupFeatures.ActivityFilesList;
import com.brameto.deleted.photo.recovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void tilesOpenTheirScreens() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Tiles and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] tiles = {R.id.img_scanFiles, R.id.img_recoveredMedia, R.id.img_mobileInfo, R.id.img_backupFiles};
        Class<?>[] screens = {ActivityScanFiles.class, ActivityRecoveredFiles.class, ActivityMobileInfo.class, ActivityBackupFiles.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void exitDialogNoStaysYesFinishes() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No must close the dialog without finishing the activity; the second back press then
        // opens a fresh dialog, which getLatestAlertDialog returns.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mobileInfoShowsDeviceFigures() {
        Context context = RuntimeEnvironment.getApplication();
        // These figures must be set on the shadows before the activity is built below.
        shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 GiB plus 512 MiB is 3.5 GiB; the expected "4 GB" means the screen rounds this value
        // instead of truncating it.
        memoryInfo.totalMem = 3L * 1024 * 1024 * 1024 + 512L * 1024 * 1024;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);

        ActivityMobileInfo info = Robolectric.buildActivity(ActivityMobileInfo.class).setup().get();
        File storage = Environment.getExternalStorageDirectory();
        assertEquals(Build.MODEL, text(info, R.id.tvMobileName));
        assertEquals("57 %", text(info, R.id.tvBattery));
        assertEquals("4 GB", text(info, R.id.tvRam));
        // Storage figures are expected truncated to whole GiB by integer division, e.g. 10.9 GiB
        // of free space shows as "10 GB".
        assertEquals(storage.getTotalSpace() / (1024 * 1024 * 1024) + " GB", text(info, R.id.tvTotalStorage));
        assertEquals(storage.getFreeSpace() / (1024 * 1024 * 1024) + " GB", text(info, R.id.tvFreeStorage));
    }

    @Test
    public void backArrowsReturnToThePreviousScreen() {
        // Extras for the screens that are started with data: a category for the selection and
        // detailed screens, and an empty file list for the backup list.
        Intent category = new Intent().putExtra("activityName", "photos");
        Intent files = new Intent().putParcelableArrayListExtra("fileList", new ArrayList<>());
        // The back arrow's id differs between screens, backImage on some and imgBack on others, so
        // each call names its own.
        assertBackArrowFinishes(Robolectric.buildActivity(ActivityMobileInfo.class).setup().get(), R.id.backImage);
        assertBackArrowFinishes(Robolectric.buildActivity(ActivityScanFiles.class).setup().get(), R.id.imgBack);
        assertBackArrowFinishes(Robolectric.buildActivity(ActivitySelectFilesToRecover.class, category).setup().get(), R.id.imgBack);
        assertBackArrowFinishes(Robolectric.buildActivity(ActivityRecoveredFiles.class).setup().get(), R.id.imgBack);
        assertBackArrowFinishes(Robolectric.buildActivity(ActivityRecoveredFilesDetailed.class, category).setup().get(), R.id.backImage);
        assertBackArrowFinishes(Robolectric.buildActivity(ActivityBackupFiles.class).setup().get(), R.id.imgBack);
        assertBackArrowFinishes(Robolectric.buildActivity(ActivityFilesList.class, files).setup().get(), R.id.backImage);
    }

    private static void assertBackArrowFinishes(Activity activity, int arrow) {
        activity.findViewById(arrow).performClick();
        // The class name is the failure message, so a failing screen is named in the report.
        assertTrue(activity.getClass().getSimpleName(), activity.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
