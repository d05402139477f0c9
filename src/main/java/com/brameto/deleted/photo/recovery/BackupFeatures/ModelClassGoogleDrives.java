/*
 * Carries a Drive file's id and name. It implements Parcelable so a list of these can travel in an
 * Intent extra between activities.
 */
package com.brameto.deleted.photo.recovery.BackupFeatures;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassGoogleDrives implements Parcelable
{
    public static final Creator<ModelClassGoogleDrives> CREATOR = new Creator<ModelClassGoogleDrives>() {
        @Override
        public ModelClassGoogleDrives createFromParcel(Parcel in) {
            return new ModelClassGoogleDrives(in);
        }

        @Override
        public ModelClassGoogleDrives[] newArray(int size) {
            return new ModelClassGoogleDrives[size];
        }
    };

    private String idOfFile;
    private String nameOfFile;

    public ModelClassGoogleDrives(){
    }

    /**
     * Reads the fields in the order writeToParcel writes them, id then name. Changing one order
     * without the other would swap the two values.
     */
    private ModelClassGoogleDrives(Parcel in) {
        idOfFile = in.readString();
        nameOfFile = in.readString();
    }

    public String getIdOfFile() {
        return idOfFile;
    }

    public void setIdOfFile(String idOfFile) {
        this.idOfFile = idOfFile;
    }

    public String getNameOfFile() {
        return nameOfFile;
    }

    public void setNameOfFile(String nameOfFile) {
        this.nameOfFile = nameOfFile;
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idOfFile);
        dest.writeString(nameOfFile);
    }
}
