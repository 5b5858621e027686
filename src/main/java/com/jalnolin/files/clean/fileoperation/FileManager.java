package com.jalnolin.files.clean.fileoperation;

import android.app.Activity;
import android.app.AlertDialog;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.HFile;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The state of a folder browser: the current folder, whose entries are listed by name, folders
 * first. Hidden entries (names starting with ".") are left out.
 */
public class FileManager {

    private String currentDir = "";

    /**
     * Absolute path of the current folder, without a trailing slash.
     */
    public String getCurrentDir() {
        return currentDir;
    }

    /**
     * The current folder as the path bar shows it.
     */
    public String getCurrentDirPath() {
        return currentDir;
    }

    /**
     * Enters a folder, given by its absolute path or by its name in the current folder, and
     * returns its entries.
     */
    public ArrayList<String> getNextDir(String path, boolean isFullPath) {
        String dir = isFullPath ? path : currentDir + "/" + path;
        if (dir.length() > 1 && dir.endsWith("/")) {
            dir = dir.substring(0, dir.length() - 1);
        }
        currentDir = dir;
        return listEntries(new File(dir));
    }

    /**
     * Goes up to the parent folder and returns its entries.
     */
    public ArrayList<String> getPreviousDir() {
        String parent = new File(currentDir).getParent();
        if (parent != null) {
            currentDir = parent;
        }
        return listEntries(new File(currentDir));
    }

    public boolean isSmb() {
        return currentDir.startsWith("smb://");
    }

    /**
     * Absolute paths of the entries under dir whose names hold name, ignoring case.
     */
    public ArrayList<String> searchInDirectory(String dir, String name) {
        ArrayList<String> found = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                    found.add(file.getPath());
                }
                if (file.isDirectory()) {
                    found.addAll(searchInDirectory(file.getPath(), name));
                }
            }
        }
        return found;
    }

    /**
     * Unpacks every entry of the zip file into destDir.
     */
    public void extractZipFiles(String zipPath, String destDir) {
        extractZipFilesFromDir(zipPath, "", destDir);
    }

    /**
     * Unpacks the entries of the zip file that lie under dirInZip ("" for all) into destDir.
     */
    public void extractZipFilesFromDir(String zipPath, String dirInZip, String destDir) {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().startsWith(dirInZip)) {
                    continue;
                }
                File target = new File(destDir, entry.getName().substring(dirInZip.length()));
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    FileUtil.copyStream(in, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name, path, size and date of one file or folder.
     */
    public static void showFileDetailsDialog(Activity activity, HFile hFile) {
        File file = hFile.getFile();
        String message = "Name: " + file.getName()
                + "\nPath: " + file.getPath()
                + "\nSize: " + Utils.bytesToHuman(sizeOf(file))
                + "\nModified: " + Utils.getDate(file.lastModified(), Utils.strDateFormat);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.Details)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private ArrayList<String> listEntries(File dir) {
        ArrayList<String> folders = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (!entry.getName().startsWith(".")) {
                    (entry.isDirectory() ? folders : files).add(entry.getName());
                }
            }
        }
        Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        folders.addAll(files);
        return folders;
    }
}
