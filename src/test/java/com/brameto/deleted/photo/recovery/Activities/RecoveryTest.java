/*
 * Robolectric tests of scanning, selecting and restoring files, and of browsing restored ones.
 * They run against five small files written to the emulated external storage before each test. The
 * scan works off the main thread, so the tests poll with waitUntil, which also runs the main
 * looper so that posted results reach the views. The selection screen is reached either through
 * the scan tiles or built directly with a category extra. The photos scan is expected to list
 * every file, and each other category only its own file types.
 */
package com.brameto.deleted.photo.recovery.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brameto.deleted.photo.recovery.Constants.Constants;
import com.brameto.deleted.photo.recovery.ModelClass.AllFiles_ModelClass;
import com.brameto.deleted.photo.recovery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    /**
     * External storage root, shared by the setup and the path checks.
     */
    private File root;

    @Before
    public void writeFiles() throws IOException {
        root = Environment.getExternalStorageDirectory();
        // One file per category plus a text file at the root, nested at different depths, so a
        // scan has to walk subfolders to find them all.
        for (String name : new String[]{"DCIM/Camera/a.jpg", "Movies/clips/b.mp4", "Music/c.mp3", "Documents/work/d.pdf", "notes.txt"}) {
            File file = new File(root, name);
            // Parent folders are created first because Files.write does not create them.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and draining the main looper each round, then asserts
     * the condition, so a timeout fails the test instead of hanging.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ActivitySelectFilesToRecover scanned(String category) throws InterruptedException {
        Intent intent = new Intent().putExtra("activityName", category);
        ActivitySelectFilesToRecover select = Robolectric.buildActivity(ActivitySelectFilesToRecover.class, intent).setup().get();
        // Waits for the adapter field, which these tests treat as the sign that the scan's results
        // reached the screen.
        waitUntil(() -> select.allFiles_adapters != null);
        return select;
    }

    private static TreeSet<String> names(List<AllFiles_ModelClass> items) {
        TreeSet<String> names = new TreeSet<>();
        for (AllFiles_ModelClass item : items) {
            names.add(new File(item.getFile_path()).getName());
        }
        return names;
    }

    @Test
    public void scanTilesShowOverlayThenOpenResults() {
        ActivityScanFiles scan = Robolectric.buildActivity(ActivityScanFiles.class).setup().get();
        int[] tiles = {R.id.constrainQuickScan, R.id.constrainPhotos, R.id.constrainVideos, R.id.constrainAudios, R.id.constrainDocuments};
        // Quick scan and the photos tile both open the photos category.
        String[] categories = {"photos", "photos", "videos", "audios", "documents"};
        View overlay = scan.findViewById(R.id.fileSendingDialog);
        for (int i = 0; i < tiles.length; i++) {
            scan.findViewById(tiles[i]).performClick();
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // Nothing starts in the first 14 s of simulated time and the next screen starts within
            // the following second, so the overlay's delay lies between 14 and 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
            assertNull(shadowOf(scan).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent started = shadowOf(scan).getNextStartedActivity();
            assertEquals(ActivitySelectFilesToRecover.class.getName(), started.getComponent().getClassName());
            assertEquals(categories[i], started.getStringExtra("activityName"));
            assertEquals(View.GONE, overlay.getVisibility());
        }
    }

    @Test
    public void scanListsTheFilesOfTheCategory() throws InterruptedException {
        String[][] expected = {
                {"photos", "a.jpg", "b.mp4", "c.mp3", "d.pdf", "notes.txt"},
                {"videos", "b.mp4"},
                {"audios", "c.mp3"},
                {"documents", "d.pdf", "notes.txt"}};
        for (String[] category : expected) {
            ActivitySelectFilesToRecover select = scanned(category[0]);
            // Compared as sorted name sets, so the order in which the scan lists files does not
            // matter.
            assertEquals(new TreeSet<>(Arrays.asList(category).subList(1, category.length)), names(select.allFiles_modelClasses));
            assertEquals(category.length - 1, ((RecyclerView) select.findViewById(R.id.video_list)).getAdapter().getItemCount());
            assertEquals(category[0] + " Recovered", ((TextView) select.findViewById(R.id.tvTitle)).getText().toString());
        }
    }

    @Test
    public void cellsAndSelectAllToggleSelection() throws InterruptedException {
        ActivityController<ActivitySelectFilesToRecover> controller = Robolectric.buildActivity(ActivitySelectFilesToRecover.class, new Intent().putExtra("activityName", "photos")).create();
        ActivitySelectFilesToRecover select = controller.get();
        // Only create() has run, so the scan fills the list before the screen is started; this
        // loop spins on the real clock without running the looper.
        while (select.allFiles_modelClasses.isEmpty()) {
            Thread.sleep(10);
        }
        // Tapped while the scan still fills the list and before the grid has its adapter.
        select.findViewById(R.id.SelectAllFiles).performClick();
        // The rest of the lifecycle runs only after the early tap, so the grid gets its adapter
        // afterwards.
        controller.start().resume().visible();
        waitUntil(() -> select.allFiles_adapters != null);
        RecyclerView grid = select.findViewById(R.id.video_list);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        // One tap selects the first entry and shows its mark; a second tap on the re-bound cell
        // clears it again.
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.allFiles_modelClasses.get(0).isSelected());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelected).getVisibility());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelected).getVisibility());

        Button selectAll = select.findViewById(R.id.SelectAllFiles);
        selectAll.performClick();
        // The label flips between "Select All" and "Clear All" with each tap, and every entry's
        // flag follows it.
        assertEquals("Clear All", selectAll.getText().toString());
        for (AllFiles_ModelClass item : select.allFiles_modelClasses) {
            assertTrue(item.isSelected());
        }
        selectAll.performClick();
        assertEquals("Select All", selectAll.getText().toString());
        assertEquals(0, names(selectedOf(select)).size());
    }

    private static List<AllFiles_ModelClass> selectedOf(ActivitySelectFilesToRecover select) {
        List<AllFiles_ModelClass> selected = new ArrayList<>();
        for (AllFiles_ModelClass item : select.allFiles_modelClasses) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Test
    public void recoverCopiesTheSelectedFiles() throws Exception {
        ActivitySelectFilesToRecover select = scanned("documents");
        select.findViewById(R.id.ShareFiles).performClick();
        // With nothing selected, restoring only shows a toast.
        assertEquals("No Files Selected", ShadowToast.getTextOfLatestToast().trim());

        select.findViewById(R.id.SelectAllFiles).performClick();
        select.findViewById(R.id.ShareFiles).performClick();
        waitUntil(() -> ShadowToast.showedToast("Restoring Completed"));
        for (String name : new String[]{"Documents/work/d.pdf", "notes.txt"}) {
            File source = new File(root, name);
            // Copies land flat in the recovery folder under the source's name, so nested sources
            // lose their folders.
            File copy = new File(Constants.DIR_PATH_RECOVERY, source.getName());
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        }
        // A completed restore clears every selection and resets the button label.
        assertEquals(0, selectedOf(select).size());
        assertEquals("Select All", ((Button) select.findViewById(R.id.SelectAllFiles)).getText().toString());

        // Resetting the toasts keeps the earlier "Restoring Completed" from satisfying the check
        // below.
        ShadowToast.reset();
        // The overlay is hidden by hand before the second restore, so its visibility afterwards
        // shows what the failed restore left.
        select.findViewById(R.id.fileSendingDialog).setVisibility(View.GONE);
        select.findViewById(R.id.SelectAllFiles).performClick();
        // Deleting a selected source makes one copy fail. That must give the partial-failure toast
        // and no success toast, and still hide the overlay.
        assertTrue(new File(root, "notes.txt").delete());
        select.findViewById(R.id.ShareFiles).performClick();
        waitUntil(() -> ShadowToast.showedToast("Some Files Could Not Be Restored"));
        assertFalse(ShadowToast.showedToast("Restoring Completed"));
        assertEquals(View.GONE, select.findViewById(R.id.fileSendingDialog).getVisibility());
    }

    @Test
    public void recoveredTilesOpenTheirCategory() throws IOException {
        File recovery = new File(Constants.DIR_PATH_RECOVERY);
        // listFiles returns null when the folder does not exist yet, hence the empty array.
        File[] old = recovery.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        recovery.mkdirs();
        for (String name : new String[]{"a.jpg", "b.mp4", "d.pdf"}) {
            Files.write(new File(recovery, name).toPath(), new byte[]{1, 2, 3});
        }
        ActivityRecoveredFiles recovered = Robolectric.buildActivity(ActivityRecoveredFiles.class).setup().get();
        int[] tiles = {R.id.recoveredImages, R.id.recoveredVideos, R.id.recoveredAudios, R.id.recoveredDocuments};
        String[] titles = {"Images Recovered", "Videos Recovered", "Audios Recovered", "Documents Recovered"};
        // Expected counts per tile: the images tile lists all three files, videos and documents
        // one each, and audios none, in which case the empty-list text is shown.
        int[] counts = {3, 1, 0, 1};
        for (int i = 0; i < tiles.length; i++) {
            recovered.findViewById(tiles[i]).performClick();
            // Each tile's started intent is replayed to build the detailed screen, since
            // Robolectric does not start it on its own.
            Intent intent = shadowOf(recovered).getNextStartedActivity();
            ActivityRecoveredFilesDetailed detailed = Robolectric.buildActivity(ActivityRecoveredFilesDetailed.class, intent).setup().get();
            assertEquals(counts[i], ((RecyclerView) detailed.findViewById(R.id.video_list)).getAdapter().getItemCount());
            assertEquals(titles[i], ((TextView) detailed.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(counts[i] == 0 ? View.VISIBLE : View.GONE, detailed.findViewById(R.id.txt_no_videos).getVisibility());
        }
    }
}
