/*
 * Home screen that routes to four feature screens and wraps most navigation in ad calls. A banner
 * is placed once in onCreate, while the four button listeners are bound in onResume through
 * initialized(), so they are re-attached each time the screen returns to the foreground. Recovered
 * media, mobile info and the back press go ahead only when AdsManager invokes the
 * IntertialCallBacks callback, so the next screen or the exit dialog depends on that callback
 * firing. The exit dialog is kept in mydialog, which its own "No" button reads to dismiss it.
 */
package com.brameto.deleted.photo.recovery.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.BackupFeatures.ActivityBackupFiles;
import com.brameto.deleted.photo.recovery.Interfaces.IntertialCallBacks;
import com.brameto.deleted.photo.recovery.R;

import java.util.Objects;

public class ActivityMain extends AppCompatActivity {
    ImageView recoveryScan,recoveredMedia,mobileInfo,backupFiles;
    /**
     * Holds the most recently built exit dialog; it is reassigned on every back press and read by
     * the "No" listener, so that listener dismisses whichever dialog was created last.
     */
    AlertDialog mydialog;
    AlertDialog.Builder mBuilder;
    /**
     * Request code matched in onRequestPermissionsResult; any other code falls through to the
     * superclass.
     */
    private final int REQUEST_CODE_PERMISSIONS = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Add banner ad ui and ad show code
        FrameLayout adNativeContainer = findViewById(R.id.bannerAd);
        AdsManager.getInstance().showAdmobBanner(ActivityMain.this, adNativeContainer);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here rather than in onCreate means each resume looks the views up again and
        // replaces their click listeners, so each button keeps one listener.
        initialized();
    }

    private void initialized() {
        recoveryScan = findViewById(R.id.img_scanFiles);
        recoveryScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMain.this, ActivityScanFiles.class);
                startActivity(intent);
            }
        });
        recoveredMedia = findViewById(R.id.img_recoveredMedia);
        recoveredMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The recovered-files screen opens from inside the ad callback, not right after
                // this call, so navigation waits for AdsManager to call back.
                AdsManager.getInstance().showAdmobInterstitial(ActivityMain.this, new IntertialCallBacks() {
                    @Override
                    public void callBackIntertialAd() {
                        Intent intent = new Intent(ActivityMain.this, ActivityRecoveredFiles.class);
                        startActivity(intent);
                    }
                });

            }
        });
        mobileInfo = findViewById(R.id.img_mobileInfo);
        mobileInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through the Facebook interstitial instead of AdMob; the mobile info screen
                // likewise opens only from the callback.
                AdsManager.getInstance().showFacebookInterstitial(ActivityMain.this, new IntertialCallBacks() {
                    @Override
                    public void callBackIntertialAd() {
                        Intent intent = new Intent(ActivityMain.this, ActivityMobileInfo.class);
                        startActivity(intent);
                    }
                });
            }
        });
        backupFiles = findViewById(R.id.img_backupFiles);
        backupFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMain.this, ActivityBackupFiles.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                // Only the first grant result is read, so a request covering several permissions
                // is reported as granted when the first one alone is granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back does not close the screen directly; the activity
        // ends only through the dialog's Yes button.
        showQuitDialog();
    }

    private void showQuitDialog() {
        AdsManager.getInstance().showAdmobInterstitial(this, new IntertialCallBacks() {
            @Override
            public void callBackIntertialAd() {
                // Builder and dialog are created fresh inside the callback each time, so repeated
                // back presses build new dialogs rather than reusing one.
                mBuilder = new AlertDialog.Builder(ActivityMain.this);
                View mView = getLayoutInflater().inflate(R.layout.alertdialogbox_exit, null);

                FrameLayout adNativeContainer = mView.findViewById(R.id.fb_native_exit);
                // The native ad goes into the dialog's own container; the view is inflated with a
                // null parent because the dialog window becomes its parent.
                AdsManager.getInstance().showAdmobNative(ActivityMain.this, adNativeContainer, R.layout.admob_native_small);

                TextView btnyes = mView.findViewById(R.id.btn_yes);
                btnyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing the activity ends the home screen; the dialog is not dismissed
                        // first.
                        ActivityMain.this.finish();
                    }
                });
                TextView btnno = mView.findViewById(R.id.btn_no);
                btnno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.dismiss();
                    }
                });
                mBuilder.setView(mView);
                mydialog = mBuilder.create();
                // Both branches give the dialog window a transparent background so the custom
                // layout's own shape shows instead of the default dialog frame; the newer branch
                // only adds a null check on the window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    Objects.requireNonNull(mydialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                else
                    mydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mydialog.show();
            }
        });

    }

}
