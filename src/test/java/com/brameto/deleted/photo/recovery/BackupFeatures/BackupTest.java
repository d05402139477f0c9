/*
 * Robolectric tests of Google Drive backup: signing in, creating the backup folder once, uploading
 * picked files, listing the folder, saving a file to the local backup folder and deleting files.
 * Before each test, a fresh screen is signed in by answering its sign-in request with an account
 * name. The static Drive service and folder id are reset first because they outlive a single
 * screen. Pick results are answered the same way with file: or content: Uris, and background work
 * is awaited through the toasts it shows.
 */
package com.brameto.deleted.photo.recovery.BackupFeatures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.brameto.deleted.photo.recovery.Activities.RecoveryTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.MimeTypeFilter;
import androidx.recyclerview.widget.RecyclerView;

import com.brameto.deleted.photo.recovery.Constants.Constants;
import com.brameto.deleted.photo.recovery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Counts sign-ins across tests so each test gets a new account name.
     */
    private static int accounts;
    private ActivityBackupFiles backup;

    /** Each test signs in as its own account, whose Drive starts empty. */
    @Before
    public void signIn() throws InterruptedException {
        // These fields are static, so without this reset a test would start with the previous
        // test's service and folder.
        ActivityBackupFiles.serviceGoogleDrive = null;
        ActivityBackupFiles.idOfFile = "";
        backup = Robolectric.buildActivity(ActivityBackupFiles.class).setup().get();
        answerSignIn(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user" + (++accounts) + "@example.com"));
        waitForToast("Signed In");
    }

    private void answerSignIn(Intent result) {
        // The sign-in screen was started for a result; replying to that same intent delivers the
        // account.
        Intent signIn = shadowOf(backup).getNextStartedActivityForResult().intent;
        shadowOf(backup).receiveResult(signIn, Activity.RESULT_OK, result);
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** A picker's provider: the data column of content://picker/NAME is NAME on external storage. */
    public static class PickerProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Built with the projection the caller asked for, so a column lookup by that name
            // finds the one column; the single row holds the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private void pick(Uri picked) {
        backup.findViewById(R.id.layoutUploadFiles).performClick();
        Intent picker = shadowOf(backup).getNextStartedActivityForResult().intent;
        // The started intent is a chooser; the content intent carrying the allowed MIME types is
        // wrapped in its EXTRA_INTENT.
        Intent content = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        // matches returns the first matching type or null, so non-null means JPEG photos are among
        // the types that can be picked.
        assertNotNull("photos can be picked", MimeTypeFilter.matches("image/jpeg", content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        shadowOf(backup).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static File write(String name, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void upload(String name, String content) throws Exception {
        pick(Uri.fromFile(write(name, content)));
        waitForToast("Uploaded Successfully");
    }

    private ActivityFilesList listed() throws InterruptedException {
        // Each call removes one queued intent, so the loop ends only once the queue is empty.
        while (shadowOf(backup).getNextStartedActivity() != null) {
            // drops the sign-in and picker screens started before
        }
        backup.findViewById(R.id.layoutShowFiles).performClick();
        // The list screen starts only after the listing finishes in the background, hence the
        // wait; peek leaves the intent queued for the next line.
        waitUntil(() -> shadowOf(backup).peekNextStartedActivity() != null);
        ActivityFilesList list = Robolectric.buildActivity(ActivityFilesList.class, shadowOf(backup).getNextStartedActivity()).setup().get();
        // Idling lays out the rows so that view holders exist for their positions.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static RecyclerView rows(ActivityFilesList list) {
        return list.findViewById(R.id.id_file_list);
    }

    private static String rowName(ActivityFilesList list, int position) {
        return ((TextView) rows(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvFileName)).getText().toString();
    }

    private void createFolder() throws InterruptedException {
        backup.findViewById(R.id.layoutCreateFolder).performClick();
        waitForToast("Folder Created");
    }

    @Test
    public void signInGivesDriveServiceAndFailureSaysSo() throws InterruptedException {
        assertNotNull(ActivityBackupFiles.serviceGoogleDrive);
        backup.findViewById(R.id.buttonSignIn).performClick();
        answerSignIn(new Intent());
        waitForToast("Unable to SignIn");
    }

    @Test
    public void folderIsCreatedOnce() throws InterruptedException {
        createFolder();
        backup.findViewById(R.id.layoutCreateFolder).performClick();
        waitForToast("Folder Already Present");
    }

    @Test
    public void uploadStoresThePickedFile() throws Exception {
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        createFolder();
        ActivityBackupFiles.idOfFile = ""; // as in a new run, which knows the folder by name only
        write("report.xlsx", "cells");
        // A content: Uri makes the path lookup go through the provider's data column instead of a
        // file: path.
        pick(Uri.parse("content://picker/report.xlsx"));
        waitForToast("Uploaded Successfully");
        assertEquals(View.GONE, backup.findViewById(R.id.progressBar).getVisibility());
        ActivityFilesList list = listed();
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("report.xlsx", rowName(list, 0));
    }

    @Test
    public void pickWithoutLocalFileIsNotUploaded() throws Exception {
        // No provider answers this authority, so no local path is found and nothing is uploaded.
        pick(Uri.parse("content://nowhere/1"));
        waitForToast("Cannot upload file to server");

        // With the service cleared, even a file with a local path is refused until a new sign-in.
        ActivityBackupFiles.serviceGoogleDrive = null;
        pick(Uri.fromFile(write("unsigned.xlsx", "x")));
        waitForToast("Please Sign In First");
        assertEquals(View.GONE, backup.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void listShowsTheFolderFilesByName() throws Exception {
        createFolder();
        upload("one.xlsx", "1");
        upload("two.xlsx", "2");
        ActivityBackupFiles.idOfFile = ""; // as in a new run
        ActivityFilesList list = listed();
        assertEquals(2, rows(list).getAdapter().getItemCount());
        // Rows are expected in upload order, which here is also name order.
        assertEquals("one.xlsx", rowName(list, 0));
        assertEquals("two.xlsx", rowName(list, 1));
    }

    @Test
    public void saveWritesTheBackupAndRefusesEscapingNames() throws Exception {
        // Makes sure the external storage root exists; the backup folder inside it is left to the
        // save.
        new File(Constants.DIR_PATH_BACKUP).getParentFile().mkdirs();
        createFolder();
        upload("saved.xlsx", "saved bytes");
        ActivityFilesList list = listed();
        rows(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.saveFile).performClick();
        waitForToast("Downloaded Successfully");
        assertArrayEquals("saved bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(Constants.DIR_PATH_BACKUP, "saved.xlsx").toPath()));

        // Uses the real file id with the name "../x", which would resolve to the backup folder's
        // parent; the save must refuse it and write nothing there.
        ModelClassGoogleDrives escaping = new ModelClassGoogleDrives();
        escaping.setIdOfFile(list.modelClassGoogleDrivesArrayList.get(0).getIdOfFile());
        escaping.setNameOfFile("../x");
        ArrayList<ModelClassGoogleDrives> files = new ArrayList<>();
        files.add(escaping);
        ActivityFilesList bad = Robolectric.buildActivity(ActivityFilesList.class, new Intent().putParcelableArrayListExtra("fileList", files)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        rows(bad).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.saveFile).performClick();
        assertEquals("Unable to Download", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(new File(Constants.DIR_PATH_BACKUP).getParentFile(), "x").exists());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        createFolder();
        upload("gone.xlsx", "bye");
        upload("gone too.xlsx", "bye");
        upload("kept.xlsx", "hi");
        ActivityFilesList list = listed();
        // Both taps come before any wait, so they address the first two rows as first listed.
        rows(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delFile).performClick();
        rows(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delFile).performClick();
        // Waits until at most one row is left, that is, until both deletions have reached the
        // list.
        waitUntil(() -> rows(list).getAdapter().getItemCount() < 2);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("kept.xlsx", list.modelClassGoogleDrivesArrayList.get(0).getNameOfFile());
        // Listing again from Drive confirms the deletions happened there, not only in the adapter.
        ActivityFilesList relisted = listed();
        assertEquals(1, rows(relisted).getAdapter().getItemCount());
        assertEquals("kept.xlsx", rowName(relisted, 0));
    }

    @Test
    public void signOutSaysSo() throws InterruptedException {
        backup.findViewById(R.id.buttonSignOut).performClick();
        waitForToast("SignOut");
    }
}
