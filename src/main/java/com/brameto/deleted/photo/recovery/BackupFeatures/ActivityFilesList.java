/*
 * Shows the Drive files passed in by ActivityBackupFiles as a vertical list, with a banner ad and
 * a back button. The list comes from the fileList extra and is handed to AdapterFilesItems, which
 * downloads or deletes entries and removes deleted ones from that same list.
 */
package com.brameto.deleted.photo.recovery.BackupFeatures;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.R;

import java.util.ArrayList;

public class ActivityFilesList extends AppCompatActivity {

    RecyclerView recyclerView;
    AdapterFilesItems adapterFilesItems;
    ArrayList<ModelClassGoogleDrives> modelClassGoogleDrivesArrayList = new ArrayList<>();
    ImageView backImage;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        recyclerView = findViewById(R.id.id_file_list);
        backImage = findViewById(R.id.backImage);
        frameLayout=findViewById(R.id.bannerAd);
        AdsManager.getInstance().showFacebookSmartBanner(this, frameLayout);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Replaces the empty initial list with the one from the extra, whose key must match
        // getFilesFromFolder. The activity is passed to the adapter as both its context and its
        // activity.
        modelClassGoogleDrivesArrayList = getIntent().getParcelableArrayListExtra("fileList");
        adapterFilesItems = new AdapterFilesItems(this, modelClassGoogleDrivesArrayList,this);
        recyclerView.setAdapter(adapterFilesItems);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
