package com.jalnolin.files.clean.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers shared by the screens and services.
 */
public class FileUtil {

    /**
     * True while a copy, move or delete runs; the details dialog waits for it.
     */
    public static boolean FileOperation = false;

    /**
     * The MIME type for the file's extension, or null when it has none or is unknown.
     */
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf(".");
        if (dot < 0 || dot < path.lastIndexOf("/")) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * Renames a file or folder; false when the target exists or the rename fails.
     */
    public static boolean renameFile(File from, File to, Context context) {
        return !to.exists() && from.renameTo(to);
    }

    /**
     * Moves a file, or a folder with everything in it, renaming it where possible and copying it
     * across storage volumes otherwise; false when the target exists or it could not be moved.
     */
    public static boolean moveFile(File src, File dst) {
        if (dst.exists()) {
            return false;
        }
        if (src.renameTo(dst)) {
            return true;
        }
        return copyFile(src, dst) && deleteFile(src);
    }

    /**
     * Copies a file, or a folder with everything in it; false when the target exists or a read or
     * write fails.
     */
    public static boolean copyFile(File src, File dst) {
        if (!src.exists() || dst.exists()) {
            return false;
        }
        if (src.isDirectory()) {
            if (!dst.mkdirs()) {
                return false;
            }
            String[] children = src.list();
            if (children != null) {
                for (String child : children) {
                    if (!copyFile(new File(src, child), new File(dst, child))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            dst.delete();
            return false;
        }
        dst.setLastModified(src.lastModified());
        return true;
    }

    /**
     * Copies everything left in the input to the output.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
