/*
 * Holds one downloaded file's name, path, date text and file type, set in the constructor and
 * changeable through plain setters.
 */
package com.jalnolin.files.clean.model;

import com.jalnolin.files.clean.utils.AppEnum;

public class DownloadDetailModel {

    String strFileName;
    String strFilePath;
    /**
     * The date is kept as text exactly as the caller supplies it; nothing here parses or formats
     * it.
     */
    String strFileDate;
    AppEnum.FileType fileType;


    public DownloadDetailModel(String strFileName, String strFilePath, String strFileDate, AppEnum.FileType fileType) {
        this.strFileName = strFileName;
        this.strFilePath = strFilePath;
        this.strFileDate = strFileDate;
        this.fileType = fileType;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrFilePath() {
        return strFilePath;
    }

    public void setStrFilePath(String strFilePath) {
        this.strFilePath = strFilePath;
    }

    public String getStrFileDate() {
        return strFileDate;
    }

    public void setStrFileDate(String strFileDate) {
        this.strFileDate = strFileDate;
    }

    public AppEnum.FileType getFileType() {
        return fileType;
    }

    public void setFileType(AppEnum.FileType fileType) {
        this.fileType = fileType;
    }
}
