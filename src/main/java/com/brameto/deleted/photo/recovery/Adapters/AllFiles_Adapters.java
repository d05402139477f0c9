/*
 * Binds a list of file entries to grid cells, showing each file's name, a picture and a selection
 * mark. The picture depends on the category string given at construction: a downsampled decode for
 * "photos", a video frame for "videos", and the placeholder for any other category or when no
 * picture can be made. Selection lives in the entries themselves, in the list the caller passed
 * in. A tap flips the entry's flag and redraws only that cell, while selectAllItem sets every flag
 * without redrawing.
 */
package com.brameto.deleted.photo.recovery.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brameto.deleted.photo.recovery.ModelClass.AllFiles_ModelClass;
import com.brameto.deleted.photo.recovery.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells of files. Photos and videos show a small picture of the file, audios and documents a
 * file placeholder. Tapping a cell toggles its selection.
 */
public class AllFiles_Adapters extends RecyclerView.Adapter<AllFiles_Adapters.viewholder> {
    public Context context;
    public Activity activity;
    /**
     * Held by reference, not copied, so entries the caller adds or changes are what getItemCount
     * and binding see.
     */
    private final ArrayList<AllFiles_ModelClass> allFiles_modelClasses;
    private final String category;

    public AllFiles_Adapters(Context context, ArrayList<AllFiles_ModelClass> allFiles_modelClasses, Activity activity, String category) {
        this.context = context;
        this.allFiles_modelClasses = allFiles_modelClasses;
        this.activity = activity;
        this.category = category;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_all_files, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        AllFiles_ModelClass item = allFiles_modelClasses.get(position);
        // Shows only the last path segment, e.g. "/sdcard/DCIM/a.jpg" becomes "a.jpg".
        holder.tvFileName.setText(new File(item.getFile_path()).getName());
        Bitmap picture = null;
        if ("photos".equals(category)) {
            picture = decodeSmall(item.getFile_path());
        } else if ("videos".equals(category)) {
            picture = ThumbnailUtils.createVideoThumbnail(item.getFile_path(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        // Both branches set an image because cells are recycled; without the placeholder a cell
        // could keep the previous file's picture.
        if (picture != null) {
            holder.imgFile.setImageBitmap(picture);
        } else {
            holder.imgFile.setImageResource(R.drawable.ic_file);
        }
        holder.imgSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so it toggles the entry the cell currently
        // shows; the position is read at click time because the cell may have moved since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return allFiles_modelClasses.size();
    }

    /**
     * Changes only the flags; cells already on screen keep their old marks until the caller
     * notifies the adapter.
     */
    public void selectAllItem(boolean selected) {
        for (AllFiles_ModelClass item : allFiles_modelClasses) {
            item.setSelected(selected);
        }
    }

    /**
     * Decodes the image at about 200 pixels on its longer side; null when it is no image.
     */
    private static Bitmap decodeSmall(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the longer side divided by 200, at least 1. A 4000x3000 photo gives
        // 20, which the decoder rounds down to 16, for about 250 by 190 pixels. A 150-pixel image,
        // or a file that is no image (bounds of -1), gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    class viewholder extends RecyclerView.ViewHolder {
        ImageView imgFile, imgSelected;
        TextView tvFileName;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            imgFile = itemView.findViewById(R.id.imgFile);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            imgSelected = itemView.findViewById(R.id.imgSelected);
        }
    }
}
