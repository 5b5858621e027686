package com.jalnolin.files.clean.utils;

import android.content.Context;

import java.io.File;

/**
 * A file handle with a mode: 0 for a local file, 1 for a file on an SMB share.
 */
public class HFile {

    private final Context context;
    private int mode;
    private String path;

    public HFile(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFile() {
        return getFile().isFile();
    }

    public File getFile() {
        return new File(path);
    }
}
