/*
 * Wraps a signed-in Drive client and runs each Drive request as a Task on one shared single-thread
 * executor, so requests from one instance run one at a time in the order submitted. It finds or
 * creates a folder named FOLDER_NAME, lists and uploads .xlsx files in it, and downloads or
 * deletes files by id. List and upload take the folder id from ActivityBackupFiles.idOfFile; when
 * that is empty, they queue a lookup first and store the found id back through a main-thread
 * listener.
 */
package com.brameto.deleted.photo.recovery.BackupFeatures;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ServiceGoogleDrive
{
    /**
     * With a single thread, a task that awaits another task queued earlier on it cannot block
     * forever, because the earlier task has already run by the time the later one starts.
     */
    Executor executor = Executors.newSingleThreadExecutor();
    Drive googleDrive;
    String FOLDER_NAME = "Photo recovery";


    public ServiceGoogleDrive(Drive googleDrive) {
        this.googleDrive = googleDrive;
    }



    /**
     * Lists folders that are not in the trash and returns the id of the first one named
     * FOLDER_NAME, or an empty string when none matches, so callers test isEmpty rather than null.
     * A request error fails the task.
     */
    public Task<String> checkFolderExist()
    {
        return Tasks.call(executor, () -> {
            FileList fileList = googleDrive.files().list()
                    .setQ("mimeType='application/vnd.google-apps.folder' and trashed=false")
                    .execute();
            for (File file: fileList.getFiles()) {
                if (file.getName().equals(FOLDER_NAME))
                    return file.getId();
            }
            return "";
        });

    }

    public Task<String> createNewFolder()
    {
        return Tasks.call(executor, () -> {
            // The new folder goes in the Drive root, under the same name checkFolderExist searches
            // for, so a later lookup finds it.
            File fileMetaData = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType("application/vnd.google-apps.folder")
                    .setName(FOLDER_NAME);
            File myFolder = googleDrive.files().create(fileMetaData).execute();
            // Turns a null response into an IOException, so callers see a failed task rather than
            // a null id.
            if (myFolder == null) { throw new IOException("Null result when requesting Folder creation."); }
            return myFolder.getId();
        });
    }


    public Task<ArrayList<ModelClassGoogleDrives>> getlistOfFiles()
    {
        ArrayList<ModelClassGoogleDrives> list = new ArrayList<>();
        // A lookup runs on the one thread ahead of the list task, which takes the id from it, as
        // the listener below sets idOfFile only later, on the main thread.
        Task<String> folderId = ActivityBackupFiles.idOfFile.isEmpty() ? checkFolderExist() : Tasks.forResult(ActivityBackupFiles.idOfFile);

        if (ActivityBackupFiles.idOfFile.isEmpty()) {

            folderId.addOnSuccessListener(id -> {
                ActivityBackupFiles.idOfFile = id;
            })
                    .addOnFailureListener(e -> Log.e("TAG", "Couldn't create file.", e)); }

        // Tasks.await throws if the folder lookup failed, which fails this task too.
        return Tasks.call(executor, () -> {
            // Lists only non-trashed .xlsx files whose parent is the backup folder.
            FileList result = googleDrive.files().list()
                    .setQ("mimeType = 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' and trashed=false and parents = '" + Tasks.await(folderId) + "' ")
                    .setSpaces("drive")
                    .execute();
            // Copies each Drive file's id and name into a model; an empty folder gives an empty
            // list.
            for (int i = 0; i < result.getFiles().size();i++) {
                ModelClassGoogleDrives modelClassGoogleDrives = new ModelClassGoogleDrives();
                modelClassGoogleDrives.setIdOfFile(result.getFiles().get(i).getId());
                modelClassGoogleDrives.setNameOfFile(result.getFiles().get(i).getName());
                list.add(modelClassGoogleDrives);
            } return list;
        });
    }


    public Task<Boolean> uploadFileToDrive(String filePath)
    {
        // Taken by the upload task for the same reason as in getlistOfFiles.
        Task<String> folderId = ActivityBackupFiles.idOfFile.isEmpty() ? checkFolderExist() : Tasks.forResult(ActivityBackupFiles.idOfFile);
        if (ActivityBackupFiles.idOfFile.isEmpty()) {
            folderId.addOnSuccessListener(id -> {
                ActivityBackupFiles.idOfFile = id;
            }).addOnFailureListener(e -> Log.e("TAG", "Couldn't create file.", e));
        }
        return Tasks.call(executor, () -> {
            // The Drive name is the last part of the local path, and the upload is always typed as
            // an .xlsx spreadsheet, whatever the content.
            java.io.File file = new java.io.File(filePath);
            File metadata = new File();
            metadata.setName(file.getName());
            metadata.setParents(Collections
                    .singletonList(Tasks.await(folderId)));

            metadata.setMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            FileContent mediaContent = new FileContent("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", file);
            // Asks Drive to return only the new file's id in the response.
            File uploaded = googleDrive.files().create(metadata, mediaContent)
                    .setFields("id")
                    .execute();
            System.out.println("File ID: " + uploaded.getId());
            return false;
        });
    }


    /**
     * Streams the file content into the given local file. Try-with-resources closes the stream
     * even when the download throws, and the exception then fails the task.
     */
    public Task<Boolean> downloadFileFromDrive(java.io.File fileSavingPath, String id) { return Tasks.call(executor, new Callable<Boolean>() { @Override public Boolean call()throws Exception { try (FileOutputStream outputStream = new FileOutputStream(fileSavingPath)) {
        googleDrive.files().get(id).executeMediaAndDownloadTo(outputStream); }
        return true; } }); }


    /**
     * Deletes the file on Drive by id. A null id returns false without making a request, and a
     * Drive error fails the task.
     */
    public Task<Boolean> deleteFileFromFolder(String id) {
        return Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (id != null){
                    googleDrive.files().delete(id).execute();
                    return true;
                }
                return false;
            }
        });
    }
}
