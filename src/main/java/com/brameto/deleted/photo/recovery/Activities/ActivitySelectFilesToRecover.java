/*
 * Lists files found by walking the whole external storage tree, filtered by the category passed in
 * the launching intent, in a three-column grid where the user can tick files and copy them into a
 * recovery folder. onCreate starts the scan on a background thread, which fills
 * allFiles_modelClasses. Only after the scan ends is the adapter built on the UI thread, so until
 * then the select-all button does nothing and a recover tap sees an unfinished list. A recover tap
 * gathers the selected paths and hands them to RestoreDirPath, which copies the files in the
 * background. When the copy ends, RestoreDirPath shows an interstitial ad, then reports the
 * outcome and clears the selection.
 */
package com.brameto.deleted.photo.recovery.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brameto.deleted.photo.recovery.Adapters.AllFiles_Adapters;
import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.Constants.Constants;
import com.brameto.deleted.photo.recovery.Interfaces.IntertialCallBacks;
import com.brameto.deleted.photo.recovery.ModelClass.AllFiles_ModelClass;
import com.brameto.deleted.photo.recovery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ActivitySelectFilesToRecover extends AppCompatActivity {
    RecyclerView allFiles_RecyclerView;
    AllFiles_Adapters allFiles_adapters;
    /**
     * One list shared by the scan thread, the adapter and the selection methods; load_files
     * appends each item unselected and nothing here removes items.
     */
    ArrayList<AllFiles_ModelClass> allFiles_modelClasses = new ArrayList<>();
    boolean flagSelectAll = false;
    /**
     * Value of the "activityName" extra; load_files matches it against "photos", "videos",
     * "audios" and "documents", and any other value lists no files.
     */
    String category;


    Button SelectAllFiles, RecoverFiles;
    /**
     * Only RestoreDirPath changes its visibility: shown after a fully successful copy, hidden
     * after any failure.
     */
    ConstraintLayout fileSendingDialog;
    TextView tv_title;
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_files_to_recover);

        // Loads a small native ad into the banner container; it does not depend on the file list.
        FrameLayout adContainer = findViewById(R.id.adBanner);
        AdsManager.getInstance().showAdmobNative(this, adContainer, R.layout.admob_native_small);

        category = getIntent().getStringExtra("activityName");

        allFiles_RecyclerView = findViewById(R.id.video_list);
        SelectAllFiles = findViewById(R.id.SelectAllFiles);
        // The view with id ShareFiles serves as the recover button.
        RecoverFiles = findViewById(R.id.ShareFiles);
        fileSendingDialog = findViewById(R.id.fileSendingDialog);
        tv_title = findViewById(R.id.tvTitle);
        img_back = findViewById(R.id.imgBack);

        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        allFiles_RecyclerView.setLayoutManager(gridLayoutManager);

        // The recursive scan can visit every file on storage, so it runs off the main thread. The
        // adapter is created afterwards on the UI thread, so it receives the completed list.
        Executors.newSingleThreadExecutor().execute(() -> {
            load_files(Environment.getExternalStorageDirectory());

            runOnUiThread(() -> {
                allFiles_adapters = new AllFiles_Adapters(this, allFiles_modelClasses, ActivitySelectFilesToRecover.this, category);
                allFiles_RecyclerView.setAdapter(allFiles_adapters);
                // With category "photos" the title reads "photos Recovered".
                tv_title.setText(category + " Recovered");
            });
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SelectAllFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAndUnSelectAllFiles();
            }
        });

        RecoverFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectedItemList();
            }
        });

    }


    /**
     * Collects the paths of selected items in list order and starts one copy task for them; with
     * none selected it only shows a toast. Any exception while gathering or starting is logged and
     * swallowed.
     */
    public void getSelectedItemList() {

        try {
            ArrayList<String> mItemList = new ArrayList<>();
            for (AllFiles_ModelClass mModelItems : allFiles_modelClasses) {
                if (mModelItems.isSelected()) {
                    mItemList.add(mModelItems.getFile_path());
                }
            }
            if (mItemList.size() == 0) {
                Toast.makeText(this, "No Files Selected ", Toast.LENGTH_SHORT).show();
            } else {


                new RestoreDirPath(mItemList).execute();


            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "runAAAAA: " + e);
        }


    }

    /**
     * Runs copyAllFiles for one fixed list of paths on the AsyncTask background thread and reports
     * on the UI thread. Each recover tap with a selection creates its own task.
     */
    public class RestoreDirPath extends AsyncTask<Void, Integer, Boolean> {
        private final ArrayList<String> selectedFiles;

        public RestoreDirPath(ArrayList<String> selectedFiles) {
            this.selectedFiles = selectedFiles;
        }


        public Boolean doInBackground(Void... voids) {
            return copyAllFiles(this.selectedFiles);
        }


        /**
         * The toast, the cleared selection and the dialog visibility all wait for the interstitial
         * callback; restored is false if at least one copy threw.
         */
        public void onPostExecute(final Boolean restored) {
            AdsManager.getInstance().showAdmobInterstitial(ActivitySelectFilesToRecover.this, new IntertialCallBacks() {
                @Override
                public void callBackIntertialAd() {
                    Toast.makeText(ActivitySelectFilesToRecover.this, restored ? "Restoring Completed" : "Some Files Could Not Be Restored", Toast.LENGTH_LONG).show();
                    unSelectAllFiles();

                    fileSendingDialog.setVisibility(restored ? View.VISIBLE : View.GONE);
                }
            });


        }


    }

    /**
     * Chooses the action from the first item's state alone. An empty list, or one the scan is
     * still filling before the adapter exists, does nothing.
     */
    public void selectAndUnSelectAllFiles() {
        if (allFiles_adapters != null && allFiles_modelClasses.size() > 0) {
            if (allFiles_modelClasses.get(0).isSelected()) {

                flagSelectAll = true;
                unSelectAllFiles();

            } else {
                selectAllFiles();
            }
        }
    }

    /**
     * Depth-first walk: each subdirectory is entered as soon as it is met, so a folder's contents
     * come before its later siblings. listFiles gives null for unreadable folders, which are
     * skipped. Suffix tests are case-sensitive, so "clip.MP4" is not listed as a video.
     */
    void load_files(File directory) {

        File[] allFiles = directory.listFiles();
        if (allFiles != null) {

            for (int f = 0; f < allFiles.length; f++) {

                // file is dir
                if (allFiles[f].isDirectory()) {
                    load_files(allFiles[f]);
                } else {
                    // The photos category applies no extension test, so every regular file found
                    // is listed.
                    if (category.equals("photos")) {
                        allFiles_modelClasses.add(new AllFiles_ModelClass(allFiles[f].getPath(), false));
                    } else if (category.equals("videos")) {

                        if (allFiles[f].getName().endsWith(".mp4") || allFiles[f].getName().endsWith(".flv") || allFiles[f].getName().endsWith(".mkv")) {
                            allFiles_modelClasses.add(new AllFiles_ModelClass(allFiles[f].getPath(), false));
                        }
                    } else if (category.equals("audios")) {
                        if (allFiles[f].getName().endsWith(".mp3")) {
                            allFiles_modelClasses.add(new AllFiles_ModelClass(allFiles[f].getPath(), false));
                        }

                    } else if (category.equals("documents")) {
                        if (allFiles[f].getName().endsWith(".pdf") || allFiles[f].getName().endsWith(".doc") || allFiles[f].getName().endsWith(".docx") || allFiles[f].getName().endsWith(".rtf") || allFiles[f].getName().endsWith(".wps") || allFiles[f].getName().endsWith(".txt")) {
                            allFiles_modelClasses.add(new AllFiles_ModelClass(allFiles[f].getPath(), false));
                        }
                    }
                }

            }
        }

    }

    /**
     * Each file is copied into the recovery directory under its bare name. Two sources with the
     * same name in different folders land on one path, and the later one overwrites the earlier.
     * Returns false when any file failed to copy.
     */
    private boolean copyAllFiles(ArrayList<String> selectedFiles) {
        boolean restored = true;
        File recoveryDir = new File(Constants.DIR_PATH_RECOVERY);
        // The mkdirs result is not checked; if the folder cannot be made, each FileOutputStream
        // throws and restored becomes false.
        recoveryDir.mkdirs();

        for (int i = 0; i < selectedFiles.size(); i++) {

            String sourcePath = selectedFiles.get(i);
            String fileName = new File(sourcePath).getName();
            // For example "/storage/emulated/0/DCIM/a.jpg" becomes the recovery folder path plus
            // "/a.jpg".
            String destinationPath = recoveryDir.getAbsolutePath() + File.separator + fileName;
            // Try-with-resources closes both streams even when a copy fails midway, which can
            // leave a partial destination file.
            try (InputStream inputStream = new FileInputStream(sourcePath);
                 OutputStream outputStream = new FileOutputStream(destinationPath)) {
                // A 2500-byte file is read as 1024, 1024 and 452 bytes, then -1; writing only
                // bytesRead bytes keeps stale buffer bytes out of the last chunk.
                byte[] buffer = new byte[1024];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }


            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
                restored = false;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                restored = false;
            }
        }
        return restored;
    }

    /**
     * Clears every item through the adapter, redraws, and restores the button's "Select All" look;
     * needs allFiles_adapters to be set.
     */
    public void unSelectAllFiles() {

        allFiles_adapters.selectAllItem(false);
        allFiles_adapters.notifyDataSetChanged();
        SelectAllFiles.setText("Select All");
        SelectAllFiles.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
        SelectAllFiles.setBackgroundResource(R.drawable.bg_lightgray);
    }

    /**
     * Marks every item and switches the button to "Clear All", so the next tap through
     * selectAndUnSelectAllFiles clears them.
     */
    public void selectAllFiles() {

        allFiles_adapters.selectAllItem(true);
        allFiles_adapters.notifyDataSetChanged();
        SelectAllFiles.setText("Clear All");
        SelectAllFiles.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        SelectAllFiles.setBackgroundResource(R.drawable.bg_darkgray);

    }
}
