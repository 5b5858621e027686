package com.jalnolin.files.clean.fileoperation;

import android.content.Context;

import com.jalnolin.files.clean.utils.HFile;

/**
 * File operations that report back through a callback.
 */
public class Operations {

    /**
     * Renames oldFile to newFile on the calling thread. A target that exists already is reported
     * through exists, any other outcome through done.
     */
    public static void rename(HFile oldFile, HFile newFile, boolean rootMode, Context context, ErrorCallBack errorCallBack) {
        if (newFile.getFile().exists()) {
            errorCallBack.exists(newFile);
            return;
        }
        errorCallBack.done(newFile, oldFile.getFile().renameTo(newFile.getFile()));
    }

    public interface ErrorCallBack {
        /**
         * Access to the file's storage must be granted first.
         */
        void launchSAF(HFile file);

        void launchSAF(HFile oldFile, HFile newFile);

        void done(HFile file, boolean success);

        void exists(HFile file);
    }
}
