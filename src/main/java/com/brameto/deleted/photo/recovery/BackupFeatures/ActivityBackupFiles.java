/*
 * Signs a user into a Google account with the Drive file scope, then lets them find or create a
 * backup folder, list its files, upload a picked file, and sign out. Sign-in starts as soon as the
 * screen is created. Its result builds a Drive client, wraps it in ServiceGoogleDrive and stores
 * it in a static field; the folder, list and upload actions need that field, and AdapterFilesItems
 * reads it too. The static idOfFile holds the backup folder id once it is known, so
 * ServiceGoogleDrive can skip its folder lookup. Drive calls return Tasks whose listeners run on
 * the main thread and report through toasts.
 */
package com.brameto.deleted.photo.recovery.BackupFeatures;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Routes every tap on its six controls through onClick. Sign-in results and file-picker results
 * both arrive in onActivityResult and are told apart by request code.
 */
public class ActivityBackupFiles extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Request code for the sign-in prompt. It must differ from 100, the code used for the file
     * picker, or onActivityResult would mix up the two results.
     */
    private static final int REQUEST_SIGN_IN = 1;
    Button signInButton,signOutButton;
    ImageView layoutCreateFolder, layoutShowFiles, layoutUploadFiles,backButton;
    GoogleSignInClient googleSignInClient;
    ProgressBar bar;
    FrameLayout frameLayout;
    /**
     * Id of the backup folder on Drive, or empty while it is unknown. createFolderInDrive and the
     * lookups in ServiceGoogleDrive set it; once it is non-empty, list and upload calls use it
     * directly instead of searching.
     */
    static String idOfFile = "";
    /**
     * Null until a sign-in result succeeds. It is static so the file list adapter can reach the
     * same Drive client after a new activity starts.
     */
    static ServiceGoogleDrive serviceGoogleDrive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_files);
        // Starts the account prompt before the views are bound. The result arrives later in
        // onActivityResult, so nothing below depends on it.
        funSignIn();
        signInButton = findViewById(R.id.buttonSignIn);
        layoutCreateFolder = findViewById(R.id.layoutCreateFolder);
        layoutShowFiles = findViewById(R.id.layoutShowFiles);
        layoutUploadFiles = findViewById(R.id.layoutUploadFiles);
        signOutButton = findViewById(R.id.buttonSignOut);
        bar = findViewById(R.id.progressBar);
        backButton=findViewById(R.id.imgBack);
        frameLayout=findViewById(R.id.adNative);
        // Must follow the findViewById calls, because it sets listeners on the fields they fill.
        initialization();
        AdsManager.getInstance().showAdmobBanner(this, frameLayout);
      }

    /**
     * Asks for the basic profile, the email and the Drive file scope, then launches the account
     * picker under REQUEST_SIGN_IN. It is called on create and again by the sign-in button, and
     * each call replaces googleSignInClient.
     */
    public void funSignIn()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE)).requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_SIGN_IN:
                if (resultCode == RESULT_OK && data != null)
                {
                    // Decodes the signed-in account from the result asynchronously. A cancelled
                    // prompt fails the resultCode check and shows nothing.
                    GoogleSignIn.getSignedInAccountFromIntent(data)
                            .addOnSuccessListener(googleSignInAccount -> {
                                // The credential asks for the same Drive file scope requested at
                                // sign-in and is bound to the chosen account, so Drive requests
                                // are made as that user.
                                GoogleAccountCredential googleAccountCredential = GoogleAccountCredential
                                        .usingOAuth2(getApplicationContext(), Collections
                                                .singleton(DriveScopes.DRIVE_FILE));

                                googleAccountCredential.setSelectedAccount(googleSignInAccount.getAccount());
                                Drive googleDriveService = new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        googleAccountCredential
                                )
                                        .setApplicationName("Drive API Migration")
                                        .build();

                                // Replacing the static service points later actions, including
                                // those in the file list adapter, at this account.
                                serviceGoogleDrive = new ServiceGoogleDrive(googleDriveService);
                                Toast.makeText(this, "Signed In", Toast.LENGTH_SHORT).show();
                            })
                            .addOnFailureListener(e -> Toast.makeText(ActivityBackupFiles.this, "Unable to SignIn", Toast.LENGTH_SHORT).show());
                }
                break;

            // Result of the picker opened by funUploadFile. The progress bar stays visible until
            // the upload task succeeds or fails, and is hidden at once when no one is signed in.
            case 100:
                // A closed picker gives null data, and returning here also skips the super call at
                // the end.
                if (data == null){
                    return;
                }
                bar.setVisibility(View.VISIBLE);
                // MyUtills turns the picked content Uri into a file path. A null or empty path is
                // treated as a file that cannot be uploaded.
                String filePath = MyUtills.getFile(this, data.getData());
                if (filePath == null || filePath.equals("")) {
                    bar.setVisibility(View.GONE);
                    Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                } else {
                        if (serviceGoogleDrive != null){
                        // The upload runs on the service's worker thread, and either listener
                        // hides the progress bar again.
                        serviceGoogleDrive.uploadFileToDrive(filePath)
                                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        bar.setVisibility(View.GONE);
                                        Toast.makeText(ActivityBackupFiles.this, "Uploaded Successfully", Toast.LENGTH_SHORT).show();
                                    } })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        bar.setVisibility(View.GONE);
                                        Toast.makeText(ActivityBackupFiles.this, "Unable Upload", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        bar.setVisibility(View.GONE);
                        Toast.makeText(this, "Please Sign In First", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Passed on for both request codes and for any others, except when the picker returned
        // null data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks for an existing backup folder first and creates one only when the lookup returns an
     * empty id, so a second tap reuses the folder made by the first. Either path stores the id in
     * idOfFile. When no account is signed in, it does nothing and shows no message.
     */
    public void createFolderInDrive()
    {
        if (serviceGoogleDrive != null){
            serviceGoogleDrive.checkFolderExist()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String folderId) {
                            // checkFolderExist returns an empty string, not null, when no folder
                            // of that name exists.
                            if (folderId.isEmpty())
                            {
                                serviceGoogleDrive.createNewFolder()
                                        .addOnSuccessListener(new OnSuccessListener<String>() {
                                            @Override
                                            public void onSuccess(String createdId)
                                            {
                                                idOfFile = createdId;
                                                Toast.makeText(ActivityBackupFiles.this, "Folder Created", Toast.LENGTH_SHORT).show();
                                            } })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                Toast.makeText(ActivityBackupFiles.this, "Couldn't Create File.", Toast.LENGTH_SHORT).show();
                                            } });
                            } else {
                                idOfFile = folderId;
                                Toast.makeText(ActivityBackupFiles.this, "Folder Already Present", Toast.LENGTH_SHORT).show();
                            }
                        } })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(ActivityBackupFiles.this, "Couldn't Create File.", Toast.LENGTH_SHORT).show();
                        } });
        }
    }

    /**
     * Fetches the folder's file list before opening ActivityFilesList, so the new screen receives
     * the list ready-made as a Parcelable extra. No screen opens when the fetch fails or when no
     * one is signed in.
     */
    public void getFilesFromFolder()
    {
        if (serviceGoogleDrive != null){
            Intent intent = new Intent(this, ActivityFilesList.class);
            serviceGoogleDrive.getlistOfFiles().addOnSuccessListener(new OnSuccessListener<ArrayList<ModelClassGoogleDrives>>() {
                @Override
                public void onSuccess(ArrayList<ModelClassGoogleDrives> modelClassGoogleDrives)
                {
                    // The key must match the one ActivityFilesList reads in onCreate.
                    intent.putParcelableArrayListExtra("fileList", modelClassGoogleDrives);
                    startActivity(intent);
                } })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(ActivityBackupFiles.this, "Unable to access Folder data.", Toast.LENGTH_SHORT).show();
                        } });
        }
    }

    /**
     * Opens a file chooser whose result comes back to onActivityResult under request code 100.
     * Samsung devices get the My Files pick action with its own CONTENT_TYPE extra. Other devices
     * get ACTION_GET_CONTENT limited to openable, local files of any type.
     */
    public void funUploadFile()
    {
        Intent intent = null;
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
            intent.putExtra("CONTENT_TYPE", "*/*");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        } else {
            String[] mimeTypes = {"*/*"};
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), 100);
    }

    /**
     * Signs the Google client out when one exists. The complete listener runs whether sign-out
     * succeeds or fails, and on failure the failure listener runs as well.
     */
    public void funSignOut() {
        if (googleSignInClient != null) {
            googleSignInClient.signOut()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Toast.makeText(ActivityBackupFiles.this, "SignOut", Toast.LENGTH_SHORT).show();
                        } })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(ActivityBackupFiles.this, "Unable to SignOut", Toast.LENGTH_SHORT).show();
                        } });
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the view ids registered in initialization; any other id is ignored.
        switch (v.getId()) {
            case R.id.buttonSignIn:
                funSignIn();
                break;

            case R.id.layoutCreateFolder:
                createFolderInDrive();
                break;

            case R.id.layoutShowFiles:
                getFilesFromFolder();
                break;

            case R.id.layoutUploadFiles:
                funUploadFile();
                break;

            case R.id.buttonSignOut:
                funSignOut();
                break;

            case R.id.imgBack:
                onBackPressed();
                break;

        }
    }

    /**
     * Registers this activity as the click handler for the six controls that onClick handles.
     */
    public void initialization()
    {
        signInButton.setOnClickListener(this);
        layoutCreateFolder.setOnClickListener(this);
        layoutShowFiles.setOnClickListener(this);
        layoutUploadFiles.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
}
