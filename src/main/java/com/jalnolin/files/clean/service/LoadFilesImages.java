/*
 * Queries MediaStore for images, keeps those whose file still exists on disk, and turns each into
 * a MediaFileListModel holding name, path, size text, modification date and extension.
 * setImageType picks the filter before getImagesList runs: all images, only paths containing
 * /DCIM/, or only paths without it. Each image found is posted to the ScanObserver from
 * setObserver on the UI thread while the cursor is read, and the finished list goes to the
 * LoadCompletedListener. The result list is a static field shared by all instances, cleared at the
 * start of each getImagesList call.
 */
package com.jalnolin.files.clean.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.model.MediaTypeModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadFilesImages {

    private String TAG = "LOAD_FILES";
    Context mContext;
    private Utils utils;
    private LoadCompletedListener loadCompletedListener;
    /**
     * Static, so all instances share it; each constructor call replaces it with a new list, and
     * each getImagesList call clears and refills whichever list is current.
     */
    public static ArrayList<MediaFileListModel> arrImageAllList;
    /**
     * The constructor casts the context to Activity, so passing any other Context throws
     * ClassCastException; runOnUiThread needs the Activity to deliver observer callbacks.
     */
    private final Activity mainActivity;
    /**
     * Defaults to ALL, so without a setImageType call getImagesList returns every external image.
     */
    private AppEnum.ImageType imageType = AppEnum.ImageType.ALL;
    private ScanObserver fileScanner;

    public LoadFilesImages(Context context, LoadCompletedListener loadCompletedListener) {
        this.mContext = context;
        this.loadCompletedListener = loadCompletedListener;
        utils = new Utils();
        mainActivity = (Activity) mContext;
        arrImageAllList = new ArrayList<>();
    }

    /**
     * Runs on the calling thread: the query and the file checks happen here, while observer
     * callbacks are only posted to the UI thread and may arrive after this method returns. The
     * returned list is the same static object handed to the listener.
     */
    public ArrayList<MediaFileListModel> getImagesList() {
        arrImageAllList.clear();
        Cursor c1;
        if (imageType == AppEnum.ImageType.ALL) {

            // No selection, so every image in external storage is returned, most recently modified
            // first.
            c1 = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            }, null, null, "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC");

        } else if (imageType == AppEnum.ImageType.CAMERA) {
            // The LIKE pattern matches any path with a DCIM directory segment, e.g.
            // /storage/emulated/0/DCIM/Camera/a.jpg, so this selects camera-folder images.
            c1 = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            }, "_data like " + "'%/DCIM/%'" + "", null, "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED
                    + ") DESC");
        } else {
            c1 = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            }, null, null, "LOWER(" + MediaStore.Images.Media.TITLE + ") DESC");

            // The cursor from this query is the one read below: images whose path has no /DCIM/
            // segment, most recently modified first.
            c1 = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            }, "_data not like " + "'%/DCIM/%'" + "", null, "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED
                    + ") DESC");
        }
        // query can return null; then nothing is read and the listener still receives the cleared,
        // empty list.
        if (c1 != null) {
            if (c1.moveToFirst()) {
                do {
                    String imagePath = c1.getString(c1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // A MediaStore row can outlive its file. Rows without a path, or whose path
                    // no longer exists, are skipped.
                    if (imagePath != null && new File(imagePath).exists()) {
                        // PHOTO matches neither the MUSIC nor the APK branch of getFileDetail, so
                        // only the file-based fields are filled and the cursor is not read there.
                        MediaFileListModel imageListModel = getFileDetail(c1, AppEnum.FileType.PHOTO, imagePath);
                        try {
                            // The anonymous Runnable captures this row's model, so each posted
                            // callback reports its own image even though the loop moves on before
                            // the callback runs.
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fileScanner != null) {
                                        fileScanner.fileFound(imageListModel);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.d("Error", e.getMessage());
                        }
                        arrImageAllList.add(imageListModel);
                    }
                } while (c1.moveToNext());
            }
            c1.close();

        }
        // Exceptions thrown by the listener are caught and printed, so the list is still returned
        // to the caller.
        try {
            if (loadCompletedListener != null) {
                loadCompletedListener.onImageListFetchCompleted(arrImageAllList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrImageAllList;
    }


    /**
     * True when path ends with any entry of exts. The match is a plain, case-sensitive suffix
     * test, so "a.JPG" does not match ".jpg", and an empty exts array gives false.
     */
    boolean contains(String[] exts, String path) {
        for (String ext : exts) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the same file-based fields as getFileDetail from a path alone, with no cursor and
     * none of the MUSIC or APK fields.
     */
    public MediaFileListModel getFileDetailNew(String filePath) {
        File file = new File(filePath);
        MediaFileListModel mediaDataModel = new MediaFileListModel();
        mediaDataModel.setFileName(file.getName());
        mediaDataModel.setFilePath(filePath);
        // File.length returns 0 for a missing file, so a bad path yields "0 KB" here rather than
        // the "unknown" set in the catch.
        mediaDataModel.setLength(file.length());
        try {
            // Sizes are truncated to whole units: 1,572,864 bytes gives 1536 KB, which is at least
            // 1024, so 1536 / 1024 = "1 MB"; 900,000 bytes gives "878 KB".
            long unFormettedSize = file.length() / 1024;
            if (unFormettedSize >= 1024)
                mediaDataModel.setFileSize(unFormettedSize / 1024 + " MB");
            else
                mediaDataModel.setFileSize(unFormettedSize + " KB");
            Date date = new Date(file.lastModified());
            mediaDataModel.setFileCreatedTime(Utils.getDate(date.getTime(), Utils.strDateFormat));
            mediaDataModel.setFileCreatedTimeDatel(date);
        } catch (Exception ignore) {
            mediaDataModel.setFileSize("unknown");
        }

        // The extension is the text after the last dot; with no dot, lastIndexOf returns -1 and
        // the whole path is kept, so "/sdcard/README" is stored unchanged.
        mediaDataModel.setFileType(filePath.substring(filePath.lastIndexOf(".") + 1));

        return mediaDataModel;
    }

    public void setObserver(ScanObserver scanner) {
        fileScanner = scanner;
    }

    public void setImageType(AppEnum.ImageType imageType) {
        this.imageType = imageType;
    }

    public interface ScanObserver {
        void fileFound(Object file);

        void searchFinished();
    }

    /**
     * Fills the common fields from the file on disk, then adds type-specific data: the audio _ID
     * from the cursor for MUSIC, or package name and version from the archive for APK. The cursor
     * is only read for MUSIC, so callers of other types may pass any cursor.
     */
    public MediaFileListModel getFileDetail(Cursor fileCursor, AppEnum.FileType fileType, String filePath) {
        File file = new File(filePath);
        MediaFileListModel mediaDataModel = new MediaFileListModel();
        mediaDataModel.setFileName(file.getName());
        mediaDataModel.setFilePath(filePath);
        mediaDataModel.setLength(file.length());
        try {
            long unFormettedSize = file.length() / 1024;
            if (unFormettedSize >= 1024)
                mediaDataModel.setFileSize(unFormettedSize / 1024 + " MB");
            else
                mediaDataModel.setFileSize(unFormettedSize + " KB");
            Date date = new Date(file.lastModified());
            mediaDataModel.setFileCreatedTime(Utils.getDate(date.getTime(), Utils.strDateFormat));
            mediaDataModel.setFileCreatedTimeDatel(date);
        } catch (Exception ignore) {
            mediaDataModel.setFileSize("unknown");
        }

        mediaDataModel.setFileType(filePath.substring(filePath.lastIndexOf(".") + 1));

        if (fileType == AppEnum.FileType.MUSIC) {
            // If the cursor lacks an _ID column, getColumnIndex gives -1 and the read throws; the
            // empty catch leaves the audio link unset.
            try {
                mediaDataModel.setAudioLink(fileCursor.getLong(fileCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            } catch (Exception e) {
            }
        }
        if (fileType == AppEnum.FileType.APK) {
            try {
                // getPackageArchiveInfo returns null for a file it cannot parse; the resulting
                // NullPointerException is caught and printed, and the package fields stay unset.
                PackageInfo pInfo = mContext.getPackageManager().getPackageArchiveInfo(filePath, 0);
                mediaDataModel.setAppPackageName(pInfo.packageName);
                mediaDataModel.setAppVersionCode(String.valueOf(pInfo.versionCode));
                mediaDataModel.setAppVersionName(pInfo.versionName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (filePath.startsWith("smb://")) {
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_apk);
            }
            // Set for every APK, whether or not its package info could be read.
            mediaDataModel.setApkType("AllAppFiles");
        }
        return mediaDataModel;
    }

    /**
     * Of the two callbacks, this class calls only onImageListFetchCompleted, passing the shared
     * static list.
     */
    public interface LoadCompletedListener {
        void onLoadCompleted(List<MediaTypeModel> fileDataList);

        void onImageListFetchCompleted(List<MediaFileListModel> mediaFileListModels);
    }

}
