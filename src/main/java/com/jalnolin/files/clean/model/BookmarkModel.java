package com.jalnolin.files.clean.model;

/**
 * One favourite: the file or folder it points at, and when it was added (milliseconds as text).
 */
public class BookmarkModel {

    private String fileName;
    private String filePath;
    private boolean isDirectory;
    private String fileCreatedTime;

    public BookmarkModel(String fileName, String filePath, boolean isDirectory, String fileCreatedTime) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.isDirectory = isDirectory;
        this.fileCreatedTime = fileCreatedTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getFileCreatedTime() {
        return fileCreatedTime;
    }
}
