package com.brameto.deleted.photo.recovery.ModelClass;

/**
 * One file of a grid: its path and whether it is selected.
 */
public class AllFiles_ModelClass {
    private final String file_path;
    private boolean selected;

    public AllFiles_ModelClass(String file_path, boolean selected) {
        this.file_path = file_path;
        this.selected = selected;
    }

    public String getFile_path() {
        return file_path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
