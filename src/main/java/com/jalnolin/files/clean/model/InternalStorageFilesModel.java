package com.jalnolin.files.clean.model;

/**
 * One file or folder found by a walk of the storage, as the search and large-file lists show it.
 */
public class InternalStorageFilesModel {

    private String fileName;
    private String filePath;
    private boolean isDir;
    private boolean isCheckboxVisible;
    private boolean isSelected;
    private String mineType;
    private long length;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public void setCheckboxVisible(boolean checkboxVisible) {
        isCheckboxVisible = checkboxVisible;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The MIME type, from the file's extension.
     */
    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
