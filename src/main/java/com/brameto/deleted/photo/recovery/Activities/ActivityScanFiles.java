/*
 * Lets the user pick a file category to scan, shows a progress overlay, and after a fixed delay
 * opens ActivitySelectFilesToRecover with the category in the "activityName" extra. Quick scan,
 * photos and videos first pass through an interstitial via AdsManager and start the delay only
 * from its callback, while audios and documents start it at once. Quick scan and photos send the
 * same "photos" value, so they lead to the same next screen.
 */
package com.brameto.deleted.photo.recovery.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.Interfaces.IntertialCallBacks;
import com.brameto.deleted.photo.recovery.R;

public class ActivityScanFiles extends AppCompatActivity {
    ImageView imgBack;
    /**
     * Overlay shown while the delay runs and hidden once the next screen has been started.
     */
    ConstraintLayout fileSendingDialog;
    ConstraintLayout constrainQuickScan,constrainPhotos,constrainVideos,constrainAudios,constrainDocuments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_files);

        FrameLayout adNativeContainer = findViewById(R.id.adBanner);
        AdsManager.getInstance().showFacebookNativeAd(ActivityScanFiles.this, adNativeContainer,R.layout.fb_native_small);
        fileSendingDialog=findViewById(R.id.fileSendingDialog);
        imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        constrainQuickScan=findViewById(R.id.constrainQuickScan);
        constrainQuickScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdsManager.getInstance().showAdmobInterstitial(ActivityScanFiles.this, new IntertialCallBacks() {
                    @Override
                    public void callBackIntertialAd() {
                        // Sends the same category as the photos button below.
                        startScanActivity("photos");
                    }
                });
            }
        });
        constrainPhotos=findViewById(R.id.constrainPhotos);
        constrainPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdsManager.getInstance().showAdmobInterstitial(ActivityScanFiles.this, new IntertialCallBacks() {
                    @Override
                    public void callBackIntertialAd() {
                        startScanActivity("photos");
                    }
                });
            }
        });
        constrainVideos=findViewById(R.id.constrainVideos);
        constrainVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Videos use the Facebook interstitial; the other ad-gated options use AdMob.
                AdsManager.getInstance().showFacebookInterstitial(ActivityScanFiles.this, new IntertialCallBacks() {
                    @Override
                    public void callBackIntertialAd() {
                        startScanActivity("videos");
                    }
                });
            }
        });
        constrainAudios=findViewById(R.id.constrainAudios);
        constrainAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audios and documents skip the interstitial and begin the delay immediately.
                startScanActivity("audios");
            }
        });
        constrainDocuments=findViewById(R.id.constrainDocuments);
        constrainDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanActivity("documents");
            }
        });

    }

    /**
     * Each call posts its own delayed task, so tapping two options during the wait starts the next
     * screen twice, once per category, in tap order.
     */
    public void startScanActivity(String activityName) {
        fileSendingDialog.setVisibility(View.VISIBLE);
        // The no-argument Handler binds to the current thread's Looper, here the main thread, so
        // run() executes on the UI thread and may update views.
        Handler handler=new Handler();
        // The delay is 15000 ms, counted from the tap or, for ad-gated options, from the ad
        // callback.
        handler.postDelayed(new Runnable(){

            public void run(){
                Intent intent=new Intent(ActivityScanFiles.this, ActivitySelectFilesToRecover.class);
                intent.putExtra("activityName",""+activityName);
                startActivity(intent);
                // The overlay is hidden right after startActivity is called, so it is gone when
                // the user returns to this screen.
                fileSendingDialog.setVisibility(View.GONE);
            }
        }, 15000);

    }


}
