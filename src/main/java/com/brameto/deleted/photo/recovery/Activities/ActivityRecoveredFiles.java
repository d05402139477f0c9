/*
 * Menu of four recovered-file categories; each button opens the same detail screen and tells it
 * which category to list through the "activityName" extra. The values "photos", "videos", "audios"
 * and "documents" must match the strings ActivityRecoveredFilesDetailed compares against, or that
 * screen adds no files and keeps the title from its layout.
 */
package com.brameto.deleted.photo.recovery.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.R;

public class ActivityRecoveredFiles extends AppCompatActivity {
    ImageView recoveredImages,recoveredVideos,recoveredAudios,recoveredDocuments,imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovered_files);

        FrameLayout adNativeContainer = findViewById(R.id.adNative);
        // The native ad is loaded into its container with the small Facebook layout before the
        // buttons are bound.
        AdsManager.getInstance().showFacebookNativeAd(ActivityRecoveredFiles.this, adNativeContainer,R.layout.fb_native_small);


        recoveredImages=findViewById(R.id.recoveredImages);
        recoveredImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecoveredActivity("photos");
            }
        });
        recoveredVideos=findViewById(R.id.recoveredVideos);
        recoveredVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecoveredActivity("videos");
            }
        });
        recoveredAudios=findViewById(R.id.recoveredAudios);
        recoveredAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecoveredActivity("audios");
            }
        });
        recoveredDocuments=findViewById(R.id.recoveredDocuments);
        recoveredDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecoveredActivity("documents");
            }
        });
        imgBack =findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Concatenating with an empty string turns a null argument into the text "null"; the listeners
     * here pass only the four fixed category names.
     */
    public void startRecoveredActivity(String activityName) {
        Intent intent=new Intent(ActivityRecoveredFiles.this,ActivityRecoveredFilesDetailed.class);
        // The key must stay "activityName", since the detail screen reads that exact key.
        intent.putExtra("activityName",""+activityName);
        startActivity(intent);
    }
}
