/*
 * Opens a file path with an ACTION_VIEW intent, using a FileProvider content URI on Android 7.0
 * and above and a file URI below. If zip options are on and an adapter has been set, a .zip path
 * first gets a dialog with two choices. "Extract here" unpacks it through the adapter into the
 * FileManager's current folder; "Open" views it like any other file.
 */
package com.jalnolin.files.clean.fileoperation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalnolin.files.clean.adapter.InternalStorageListAdapter;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;

/**
 * Opens files in the apps that handle their type. With zip options on, a .zip may instead be
 * extracted into the folder the browser shows.
 */
public class OpenFiles {

    private final Activity activity;
    private FileManager fileManager;
    private InternalStorageListAdapter adapter;
    /**
     * Off by default, so open views every file directly until enableZipOptions(true) is called.
     */
    private boolean zipOptions = false;

    public OpenFiles(Activity activity) {
        this.activity = activity;
    }

    /**
     * The browser whose current folder receives extracted files; the adapter may be null.
     */
    public void setHandler(FileManager fileManager, InternalStorageListAdapter adapter) {
        this.fileManager = fileManager;
        this.adapter = adapter;
    }

    public void enableZipOptions(boolean enable) {
        zipOptions = enable;
    }

    public void open(String path) {
        File file = new File(path);
        // The path is lowercased first, so "A.ZIP" also matches. With no adapter set, a zip is
        // simply viewed.
        if (zipOptions && adapter != null && path.toLowerCase().endsWith(".zip")) {
            new AlertDialog.Builder(activity)
                    .setTitle(file.getName())
                    .setItems(new CharSequence[]{"Extract here", "Open"}, (dialog, which) -> {
                        // which is the index in the items array: 0 is "Extract here" and 1 is
                        // "Open".
                        if (which == 0) {
                            // The current folder is read at tap time, not when open was called.
                            adapter.unZipFile(path, fileManager.getCurrentDir());
                        } else {
                            view(file);
                        }
                    })
                    .show();
        } else {
            view(file);
        }
    }

    private void view(File file) {
        String mimeType = FileUtil.getMimeType(file.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, Utils.STORAGE_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
