package com.jalnolin.files.clean.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolin.files.clean.R;

import java.io.File;

/**
 * Tells whether the app may write in a folder before a file operation starts.
 */
public class MainActivityHelper {

    private final Context context;

    public MainActivityHelper(Context context) {
        this.context = context;
    }

    /**
     * 0 when the folder can be written directly, 1 when it is on the SD card and access to the card
     * has been granted, 2 when permission is missing, and -1 when there is no such folder.
     */
    public int checkFolder(File folder, Context context) {
        if (folder == null || !folder.isDirectory()) {
            return -1;
        }
        if (folder.canWrite()) {
            return 0;
        }
        String sdCardPath = Utils.StoragePath(context != null ? context : this.context, Utils.STORAGE_PATH_EXTERNAL);
        if (!TextUtils.isEmpty(sdCardPath) && folder.getAbsolutePath().startsWith(sdCardPath)
                && PreferencesUtils.getSharedPreferenceUri(R.string.key_internal_uri_extsdcard_input) != null) {
            return 1;
        }
        return 2;
    }
}
