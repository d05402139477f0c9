package com.brameto.deleted.photo.recovery.Constants;

import android.os.Environment;

/**
 * Folders on the primary external volume: where recovered files are copied and where Drive
 * backups are saved.
 */
public class Constants {
    public static final String DIR_PATH_RECOVERY = Environment.getExternalStorageDirectory() + "/Recovered Files";
    public static final String DIR_PATH_BACKUP = Environment.getExternalStorageDirectory() + "/Backup Files";
}
