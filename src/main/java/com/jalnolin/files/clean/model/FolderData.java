/*
 * Groups the media files of one bucket with its path, total length and last-modified time.
 * Identity rests on bucketName alone. Sets and list lookups therefore treat two instances with the
 * same name as one bucket, even when their paths or contents differ.
 */
package com.jalnolin.files.clean.model;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The videos of one bucket (folder). Two buckets are equal when their names are.
 */
public class FolderData {

    private String bucketName;
    private String buckedPath;
    private ArrayList<MediaFileListModel> imagesData = new ArrayList<>();
    private double length;
    private long lastModified;

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBuckedPath(String buckedPath) {
        this.buckedPath = buckedPath;
    }

    public ArrayList<MediaFileListModel> getImagesData() {
        return imagesData;
    }

    public void setImagesData(ArrayList<MediaFileListModel> imagesData) {
        this.imagesData = imagesData;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two null names compare equal. hashCode reads the same field, so
        // equal buckets hash alike.
        return o instanceof FolderData && Objects.equals(bucketName, ((FolderData) o).bucketName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bucketName);
    }
}
