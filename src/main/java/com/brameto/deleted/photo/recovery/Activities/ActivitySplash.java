/*
 * Splash screen that starts ad loading, reveals a start button after four seconds, and gates entry
 * to ActivityMain on storage access. On Android 11 (API level R) and later, all-files access comes
 * first. If it is missing, the tap only opens the system settings page for this package, and the
 * user must come back and tap again. With that access, or on older versions,
 * checkPermissionGranted checks the read and write storage permissions through EasyPermissions. It
 * then opens the main screen or requests them with code 123.
 */
package com.brameto.deleted.photo.recovery.Activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ActivitySplash extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    TextView start;
    ProgressBar simpleProgressBar;
    TextView privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AdsManager.getInstance().initializationOfSdkForAdmobAD(this);
        AdsManager.getInstance().loadAdmobInterstitial(this);
        AdsManager.getInstance().loadFacebookInterstitial(this);

        start = findViewById(R.id.tapstart);
        simpleProgressBar = findViewById(R.id.progressBar);
        // The start button stays hidden until this fixed 4000 ms delay fires, when the progress
        // bar is hidden instead; the delay does not wait for the ads to load.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                start.setVisibility(View.VISIBLE);
                simpleProgressBar.setVisibility(View.GONE);
            }
        }, 4000);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        checkPermissionGranted();
                    } else {
                        // Nothing here re-checks access when the user returns from settings, so
                        // continuing needs another tap.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } else {
                    checkPermissionGranted();
                }

            }
        });

        privacy = findViewById(R.id.tvPrivacyPolicy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicy(view);
            }
        });


    }

    /**
     * EasyPermissions calls this method again once every permission requested with code 123 is
     * granted, so a successful request goes straight to ActivityMain.
     */
    @AfterPermissionGranted(123)
    private void checkPermissionGranted() {
        // Both permissions must be held; if one is granted and one is missing, a request is still
        // made.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            startActivity(new Intent(this, ActivityMain.class));
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Give permissions to recover images", 123, perms);
        }
    }


    /**
     * Without this forwarding neither the callbacks below nor the rerun of checkPermissionGranted
     * would happen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated checkPermissionGranted already proceeds on success.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * A plain denial does nothing, so the next tap asks again; once the user has chosen not to be
     * asked, only the settings dialog leads to granting.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens the privacy policy page in a browser; if no app can handle the view intent, the
     * exception is caught and a short "Error" toast is shown.
     */
    public void PrivacyPolicy(View view) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse("https://policy-host.example/privacy-policy.html"));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
