/*
 * Lists the files saved under the recovery directory for one category in a three-column grid. The
 * category arrives as the "activityName" extra; load_files walks the directory tree depth-first,
 * filters files by extension for that category, appends matches to allFiles_modelClasses and sets
 * the title. The list is filled after the adapter is attached, all within onCreate on the main
 * thread, and an empty result reveals the "no files" text.
 */
package com.brameto.deleted.photo.recovery.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brameto.deleted.photo.recovery.Adapters.AllFiles_Adapters;
import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.Constants.Constants;
import com.brameto.deleted.photo.recovery.ModelClass.AllFiles_ModelClass;
import com.brameto.deleted.photo.recovery.R;

import java.io.File;
import java.util.ArrayList;

public class ActivityRecoveredFilesDetailed extends AppCompatActivity {


    RecyclerView allFiles_RecyclerView;
    AllFiles_Adapters allFiles_adapters;
    String category;
    /**
     * Shared by load_files, which appends to it, and the adapter, which receives it at
     * construction.
     */
    ArrayList<AllFiles_ModelClass> allFiles_modelClasses = new ArrayList<>();
    TextView tv_title;
    ImageView img_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovered_files_detailed);

        FrameLayout adNativeContainer = findViewById(R.id.adNative);
        AdsManager.getInstance().showAdmobNative(ActivityRecoveredFilesDetailed.this, adNativeContainer,R.layout.admob_native_small);

        // Must be one of the four names load_files compares against for any file to be added or
        // the title to change.
        category=getIntent().getStringExtra("activityName");

    allFiles_RecyclerView = findViewById(R.id.video_list);
    tv_title=findViewById(R.id.tvTitle);
    img_back=findViewById(R.id.backImage);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

        allFiles_RecyclerView.setLayoutManager(gridLayoutManager);
    allFiles_adapters = new AllFiles_Adapters(this, allFiles_modelClasses, this,category);
        allFiles_RecyclerView.setAdapter(allFiles_adapters);
    // The scan runs synchronously here, so a large recovery folder delays the first drawing of
    // this screen.
    load_files(new File(Constants.DIR_PATH_RECOVERY));

    TextView txt_no_videos = findViewById(R.id.txt_no_videos);
                // The empty text is only ever made visible, never hidden again, since this check
                // runs once after the scan.
                if (allFiles_modelClasses.size() == 0) {
        txt_no_videos.setVisibility(View.VISIBLE);
          }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        }

    void load_files(File directory) {
        // listFiles returns null when the path is not a directory or cannot be read, in which case
        // this level adds nothing.
        File[] all_cont = directory.listFiles();
        if (all_cont != null) {
            for (int i = 0; i < all_cont.length; i++) {
                if (all_cont[i].isDirectory()) {
                    // Files from subfolders are added in the order listFiles returns them, which
                    // is not guaranteed to be sorted.
                    load_files(all_cont[i]);
                } else {
                    // Photos accept every file with no extension check, unlike the other three
                    // categories.
                    if (category.equals("photos")) {
                        allFiles_modelClasses.add(new AllFiles_ModelClass(all_cont[i].getPath(), false));
                        // The title is set per file, so it changes only if at least one file
                        // exists; in an empty tree it keeps its layout value even for a valid
                        // category.
                        tv_title.setText("Images Recovered");
                    }
                    else if(category.equals("videos"))
                    {
                        // endsWith is case-sensitive, so "clip.mp4" is added while "clip.MP4" is
                        // skipped.
                        if (all_cont[i].getName().endsWith(".mp4") || all_cont[i].getName().endsWith(".flv") || all_cont[i].getName().endsWith(".mkv")) {
                            allFiles_modelClasses.add(new AllFiles_ModelClass(all_cont[i].getPath(), false));
                        }
                        tv_title.setText("Videos Recovered");
                    }
                    else if(category.equals("audios"))
                    {
                        if (all_cont[i].getName().endsWith(".mp3")) {
                            allFiles_modelClasses.add(new AllFiles_ModelClass(all_cont[i].getPath(), false));
                        }
                        tv_title.setText("Audios Recovered");
                    }
                    else if(category.equals("documents"))
                    {
                        // Documents match six extensions: "notes.txt" and "report.docx" are added,
                        // while "report.DOCX" or "sheet.xls" are not.
                        if (all_cont[i].getName().endsWith(".pdf") || all_cont[i].getName().endsWith(".doc") || all_cont[i].getName().endsWith(".docx") || all_cont[i].getName().endsWith(".rtf")|| all_cont[i].getName().endsWith(".wps")|| all_cont[i].getName().endsWith(".txt")) {
                            allFiles_modelClasses.add(new AllFiles_ModelClass(all_cont[i].getPath(), false));
                        }
                        tv_title.setText("Documents Recovered");
                    }

                }
            }
        }
    }
    }
