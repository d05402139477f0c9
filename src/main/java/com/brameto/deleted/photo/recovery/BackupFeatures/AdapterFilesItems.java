/*
 * Binds each Drive file entry to a row showing its name, a download button and a delete button.
 * Download first shows an interstitial ad; in the ad's callback it resolves a local path under the
 * backup directory and downloads the file there. Delete removes the file on Drive and then from
 * the shared list. Both go through the static ActivityBackupFiles.serviceGoogleDrive, which is set
 * by the time this screen opens, since ActivityFilesList is only started after a list fetch
 * through it.
 */
package com.brameto.deleted.photo.recovery.BackupFeatures;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brameto.deleted.photo.recovery.AdsManager.AdsManager;
import com.brameto.deleted.photo.recovery.Constants.Constants;
import com.brameto.deleted.photo.recovery.Interfaces.IntertialCallBacks;
import com.brameto.deleted.photo.recovery.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AdapterFilesItems extends RecyclerView.Adapter<AdapterFilesItems.viewholder>{
    public Context context;
    public Activity activity;
    /**
     * The same list instance the activity holds, so deletions change it in place.
     */
    private ArrayList<ModelClassGoogleDrives> modelClassGoogleDrives;
    public AdapterFilesItems(Context context, ArrayList<ModelClassGoogleDrives> modelClassGoogleDrives, Activity activity)
    {
        this.modelClassGoogleDrives = modelClassGoogleDrives;
        this.context=context;
        this.activity=activity;
        // Ensures the backup directory exists before any download targets it; mkdir creates only
        // the last directory, not any missing parents.
        File folder = new File(Constants.DIR_PATH_BACKUP);
        if (!folder.exists()){
            folder.mkdir();
        }
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_files_items, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position)
    {
        holder.tvFileName.setText(modelClassGoogleDrives.get(position).getNameOfFile());
        // The download waits for the interstitial callback, so the file is fetched only after the
        // ad flow calls back.
        holder.saveFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AdsManager.getInstance().showAdmobInterstitial(activity, new IntertialCallBacks() {
                    @Override
                    public void callBackIntertialAd() {
                        // Resolves the name inside the backup directory. A null result means the
                        // name would lead outside it or its path could not be resolved, and then
                        // nothing is downloaded.
                        File target = resolveBackupFile(modelClassGoogleDrives.get(position).getNameOfFile());
                        if (target == null) {
                            Toast.makeText(context, "Unable to Download", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Runs on the service's worker thread. The listeners run back on the main
                        // thread, and the Boolean result picks the toast.
                        ActivityBackupFiles.serviceGoogleDrive.downloadFileFromDrive(target, modelClassGoogleDrives.get(position).getIdOfFile())
                                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        if (aBoolean) { Toast.makeText(context, "Downloaded Successfully", Toast.LENGTH_SHORT).show(); } else{ Toast.makeText(context, "Unable to Download", Toast.LENGTH_SHORT).show(); } } }) .addOnFailureListener(
                                                new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        Toast.makeText(context, "Error While Downloading", Toast.LENGTH_SHORT).show();
                                                    } });
                    }
                });
            }
        });

        holder.delFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelClassGoogleDrives deleted = modelClassGoogleDrives.get(position);
                // A null file id makes the service return false without calling Drive, which shows
                // the failure toast.
                ActivityBackupFiles.serviceGoogleDrive.deleteFileFromFolder(deleted.getIdOfFile())
                        .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                                  @Override
                                                  public void onSuccess(Boolean aBoolean)
                                                  {
                                                      if (aBoolean){
                                                          Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                                          // The row is removed from the list shared with
                                                          // ActivityFilesList by its item, as an earlier
                                                          // deletion may have moved it since the tap.
                                                          // notifyDataSetChanged then rebinds every row, so
                                                          // each listener picks up its new position.
                                                          modelClassGoogleDrives.remove(deleted);
                                                          notifyDataSetChanged();
                                                      }
                                                      else {
                                                          Toast.makeText(context, "Unable to Delete", Toast.LENGTH_SHORT).show();
                                                      }
                                                  }
                                              }
                        )
                        .addOnFailureListener(e -> Toast.makeText(context, "Error While Deleting", Toast.LENGTH_SHORT).show());
            }
        });


    }

    @Override
    public int getItemCount() {
        // Sized from the shared list, so the count shrinks as soon as a deleted entry is removed.
        return modelClassGoogleDrives.size();
    }

    /**
     * Builds the target from the backup directory and the Drive name, then compares canonical
     * paths. It returns the file only when its canonical path starts with the directory's
     * canonical path plus a separator. With a directory at /d/B, the name a.xlsx gives /d/B/a.xlsx
     * and is returned, while ../a.xlsx gives /d/a.xlsx and yields null. The added separator stops
     * a sibling such as /d/BX from matching. An IOException also yields null.
     */
    private static File resolveBackupFile(String name) {
        File target = new File(Constants.DIR_PATH_BACKUP, name);
        try {
            String basePath = new File(Constants.DIR_PATH_BACKUP).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (target.getCanonicalPath().startsWith(prefix)) {
                return target;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Holds the three views of one row, looked up once when the row is inflated.
     */
    class viewholder extends RecyclerView.ViewHolder {
        TextView tvFileName;
        ImageButton saveFile,delFile;
        public viewholder(@NonNull View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            saveFile=itemView.findViewById(R.id.saveFile);
            delFile=itemView.findViewById(R.id.delFile);
        }
    }
}
