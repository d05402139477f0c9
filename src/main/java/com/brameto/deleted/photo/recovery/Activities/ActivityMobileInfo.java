/*
 * Reads device facts once in onCreate and shows them as text: model name, battery percentage,
 * total RAM, and free and total external storage, the sizes in whole gigabytes. Values are not
 * refreshed while the screen stays open.
 */
package com.brameto.deleted.photo.recovery.Activities;

import android.app.ActivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.R;

import java.io.File;

public class ActivityMobileInfo extends AppCompatActivity {
    TextView tvBattery,tvRam,tvMobileName,tvTotalStorage,tvFreeStorage;
    ImageView img_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_info);

        FrameLayout adNativeContainer =findViewById(R.id.adNative);
        AdsManager.getInstance().showFacebookSmartBanner(ActivityMobileInfo.this,adNativeContainer);

        tvMobileName=findViewById(R.id.tvMobileName);
        tvRam=findViewById(R.id.tvRam);
        tvBattery=findViewById(R.id.tvBattery);
        tvFreeStorage=findViewById(R.id.tvFreeStorage);
        tvTotalStorage=findViewById(R.id.tvTotalStorage);

        tvMobileName.setText(Build.MODEL);
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage, shown with a
        // trailing " %".
        int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        tvBattery.setText(batLevel+" %");
        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        showRam(memInfo.totalMem);

        // Sizes come from the primary external storage root; getFreeSpace and getTotalSpace report
        // bytes for the partition that holds it.
        File file=Environment.getExternalStorageDirectory();
        long freeStorage=file.getFreeSpace();
        long totalStorage=file.getTotalSpace();
        showStorage(freeStorage,totalStorage);

        img_back =findViewById(R.id.backImage);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showStorage(long freeStorage, long totalStorage) {
        // The divisor 1,073,741,824 fits in an int and is widened for the long division, which
        // truncates: 6,000,000,000 free bytes shows as 5 GB.
        long freeGb=freeStorage/(1024*1024*1024);
        long totalGb=totalStorage/(1024*1024*1024);
            tvFreeStorage.setText(freeGb+" GB");
            tvTotalStorage.setText(totalGb+" GB");

    }

    private void showRam(long totalRam) {
        // Truncates and then adds one, so 3,900,000,000 bytes shows as 4 GB, and exactly
        // 4,294,967,296 bytes shows as 5 GB.
        long ramGb=totalRam/(1024*1024*1024)+1;
        tvRam.setText(ramGb+" GB");
    }
}
