/*
 * Holds one media item for a list, filled mostly through setters after construction. The
 * no-argument constructor leaves every field at its default: null for objects and 0 for numbers.
 * The three-argument one sets only the path, length and display time. Getters exist for only some
 * fields, so the others are written here but never read back through this class.
 */
package com.jalnolin.files.clean.model;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * One media file in a list: its path and name, size, date and the kind-specific details (audio
 * id, apk package, video duration).
 */
public class MediaFileListModel {

    private String filePath;
    private String fileName;
    private String fileCreatedTime;
    /**
     * A Date form of the creation time, set apart from the display string. Nothing keeps the two
     * in step, so callers set both.
     */
    private Date fileCreatedTimeDate;
    /**
     * The numeric length, separate from the fileSize string; setting one does not update the
     * other.
     */
    private long length;
    private String fileSize;
    private String fileType;
    /**
     * The kind code read by getType; it stays 0 until setType is called.
     */
    private int type;
    private String folderName;
    private long id;
    private long audioLink;
    private String apkType;
    private String appPackageName;
    private String appVersionCode;
    private String appVersionName;
    /**
     * The bitmap is held with the model, so every model in a list keeps its bitmap in memory.
     */
    private Bitmap mediaBitmap;
    private String duration;

    public MediaFileListModel() {
    }

    /**
     * Leaves fileName null, so callers that show a name must also call setFileName.
     */
    public MediaFileListModel(String filePath, long length, String fileCreatedTime) {
        this.filePath = filePath;
        this.length = length;
        this.fileCreatedTime = fileCreatedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The date already formatted for display.
     */
    public String getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(String fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public void setFileCreatedTimeDatel(Date fileCreatedTimeDate) {
        this.fileCreatedTimeDate = fileCreatedTimeDate;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * 1 for an image, 2 for a video.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The MediaStore id of an audio file.
     */
    public long getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(long audioLink) {
        this.audioLink = audioLink;
    }

    public void setApkType(String apkType) {
        this.apkType = apkType;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setMediaBitmap(Bitmap mediaBitmap) {
        this.mediaBitmap = mediaBitmap;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
