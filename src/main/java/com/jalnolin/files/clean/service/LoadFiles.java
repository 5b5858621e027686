/*
 * Builds lists of the device's photos, music, videos, apk files, documents and archives by
 * querying MediaStore, keeping only rows whose path exists on disk. Each kept row becomes a
 * MediaFileListModel through getFileDetail, is posted to the ScanObserver on the UI thread, and is
 * added to the matching instance list. Each MediaStore loader then hands its list to
 * LoadCompletedListener.oFileListFetchCompleted. getFileList runs all seven loaders in turn on a
 * pooled AsyncTask and, if not cancelled, delivers one count entry per category to
 * onFileCountListCompleted on the UI thread. The list fields are shared state that every load
 * clears and refills, so setObserver should be called before a scan starts.
 */
package com.jalnolin.files.clean.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.AllListFilesAdapter;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.model.MediaTypeModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An instance is tied to the Activity given to the constructor. Each list field holds the result
 * of the latest load of its category, and that list is emptied and refilled in place rather than
 * replaced.
 */
public class LoadFiles {

    /**
     * Each instance has its own lists, made by the constructor, so a scan of one instance never
     * fills or clears the lists of another.
     */
    public ArrayList<MediaFileListModel> arrImageAllList;
    public ArrayList<MediaFileListModel> arrMusicAllList;
    public ArrayList<MediaFileListModel> arrVideoAllList;
    /**
     * Unlike its neighbours it holds plain strings taken from FileManager.getNextDir rather than
     * models, and it is never passed to oFileListFetchCompleted.
     */
    public ArrayList<String> arrDownloadAllList;
    public ArrayList<MediaFileListModel> arrApkAllList;
    public ArrayList<MediaFileListModel> arrDocumentAllList;
    public ArrayList<MediaFileListModel> arrZipArchiveAllList;
    public ArrayList<MediaFileListModel> arrMoreAllList;

    /**
     * Private and never reassigned in this class, so it stays ALL and getImagesList always takes
     * the unfiltered query.
     */
    private AppEnum.ImageType imageType = AppEnum.ImageType.ALL;
    private String TAG;
    Context mContext;
    FileManager mFileMag;
    private LinearLayout noMediaLayout;
    private RecyclerView recyclerView;
    private AllListFilesAdapter imagesListAdapter;
    private Utils utils;
    /**
     * May be null. Every post reads this field when the runnable runs on the UI thread, not when
     * it is queued, so changing the observer during a scan redirects the callbacks that have not
     * yet run.
     */
    private ScanObserver fileScanner;
    /**
     * May be null, in which case the loaders and onPostExecute skip the callbacks and only fill
     * the lists.
     */
    private LoadCompletedListener loadCompletedListener;
    private String mParamFRAGMENT_TYPE_PARAM;
    private String apkType = "";
    /**
     * Same object as mContext, cast once in the constructor. The loaders use it to post observer
     * callbacks with runOnUiThread.
     */
    private final Activity mainActivity;

    /**
     * Reused across scans. It is cleared and refilled under the instance lock in doInBackground,
     * and this same object is what onPostExecute hands to onFileCountListCompleted.
     */
    private List<MediaTypeModel> arrFileMediaTypeList = new ArrayList<>();
    /**
     * The most recent scan task, kept so stopFileLoading can cancel it. Each getFileList call
     * replaces it with a new task.
     */
    private AsyncTask<Void, Void, List<MediaTypeModel>> dataLoads;


    /**
     * Creates every list up front, so the loaders and callers can clear and read the list fields
     * before any scan has run.
     */
    public LoadFiles(Context context, LoadCompletedListener loadCompletedListener) {
        TAG = "LOAD_FILES";
        mContext = context;
        this.loadCompletedListener = loadCompletedListener;
        utils = new Utils();
        // A context that is not an Activity makes this cast throw ClassCastException, so no
        // instance can be built from an application or service context.
        mainActivity = (Activity) context;
        arrFileMediaTypeList = new ArrayList<>();
        arrImageAllList = new ArrayList<MediaFileListModel>();
        arrMusicAllList = new ArrayList<MediaFileListModel>();
        arrVideoAllList = new ArrayList<MediaFileListModel>();
        arrDownloadAllList = new ArrayList<String>();
        arrApkAllList = new ArrayList<MediaFileListModel>();
        arrDocumentAllList = new ArrayList<MediaFileListModel>();
        arrZipArchiveAllList = new ArrayList<MediaFileListModel>();
        arrMoreAllList = new ArrayList<MediaFileListModel>();
    }

    /**
     * Only stores its four arguments in fields. It starts no load and touches none of the lists.
     */
    public void setImageParams(String param_FRAGMENT_TYPE, RecyclerView recyclerView, LinearLayout noMediaLayout, AllListFilesAdapter objAdapter) {
        mParamFRAGMENT_TYPE_PARAM = param_FRAGMENT_TYPE;
        this.recyclerView = recyclerView;
        this.noMediaLayout = noMediaLayout;
        imagesListAdapter = objAdapter;
    }

    /**
     * Does nothing when no scan has been started, or when the last one is still pending or has
     * already finished.
     */
    public void stopFileLoading() {
        if (dataLoads != null) {
            // The task is only cancelled while it is running. After cancel, AsyncTask skips
            // onPostExecute, so no count list is delivered. The loaders never check isCancelled,
            // so a cancelled scan runs on to its end; a new scan waits for it in doInBackground.
            if (dataLoads.getStatus() == AsyncTask.Status.RUNNING) {
                dataLoads.cancel(true);
            }
        }
    }

    /**
     * get File Type List
     */
    public void getFileList(AppEnum.FileType fileType) {
        // Cancelling a running earlier scan here keeps its onPostExecute from delivering a stale
        // count list after this scan's list.
        stopFileLoading();
        // The anonymous task keeps a reference to this LoadFiles, and through it the Activity,
        // until the task finishes.
        dataLoads = new AsyncTask<Void, Void, List<MediaTypeModel>>() {
            ProgressDialog progressDialog;

            // Runs on a pool thread. Every loader it calls posts fileFound through runOnUiThread,
            // so observer callbacks arrive while this method is still working.
            @Override
            protected List<MediaTypeModel> doInBackground(Void... params) {
                // One scan of this instance at a time: a scan started while a cancelled one still
                // runs waits here, then clears the counts, so repeated loads do not append a
                // second set of counts.
                synchronized (LoadFiles.this) {
                    arrFileMediaTypeList.clear();
                    // The loaders run in sequence on the background thread. Each one except
                    // getDownloadList calls oFileListFetchCompleted from this thread. The counts
                    // below are read only after all seven have finished. getVideoList, which tells
                    // the observer that the search finished, runs last.
                    getImagesList();
                    getAudioList();
                    getDownloadList();
                    getApkList();
                    getDocsList();
                    getZipList();
                    getVideoList();

                    // Entries are added in a fixed order: photo, music, video, download, apk,
                    // document, archive. Each count is the size of the matching list at this point.
                    arrFileMediaTypeList.add(new MediaTypeModel(mContext.getResources().getString(R.string.Photo), R.drawable.icn_photo, String.valueOf(arrImageAllList.size()), AppEnum.NavigationType.PHOTO));
                    arrFileMediaTypeList.add(new MediaTypeModel(mContext.getResources().getString(R.string.Music), R.drawable.icn_music, String.valueOf(arrMusicAllList.size()), AppEnum.NavigationType.MUSIC));
                    arrFileMediaTypeList.add(new MediaTypeModel(mContext.getResources().getString(R.string.Video), R.drawable.icn_video, String.valueOf(arrVideoAllList.size()), AppEnum.NavigationType.VIDEO));
                    arrFileMediaTypeList.add(new MediaTypeModel(mContext.getResources().getString(R.string.Download), R.drawable.icn_download, String.valueOf(arrDownloadAllList.size()), AppEnum.NavigationType.DOWNLOAD));
                    arrFileMediaTypeList.add(new MediaTypeModel(mContext.getResources().getString(R.string.Apk), R.drawable.icn_apk, String.valueOf(arrApkAllList.size()), AppEnum.NavigationType.APK));
                    arrFileMediaTypeList.add(new MediaTypeModel(mContext.getResources().getString(R.string.Document), R.drawable.icn_document, String.valueOf(arrDocumentAllList.size()), AppEnum.NavigationType.DOCUMENT));
                    arrFileMediaTypeList.add(new MediaTypeModel(mContext.getResources().getString(R.string.Archive), R.drawable.icn_archive, String.valueOf(arrZipArchiveAllList.size()), AppEnum.NavigationType.ARCHIVE));
                    return arrFileMediaTypeList;
                }
            }

            // Runs on the UI thread and only for a task that was not cancelled. It passes the
            // instance list, which is the same object doInBackground returned as fileLists.
            @Override
            protected void onPostExecute(List<MediaTypeModel> fileLists) {
                super.onPostExecute(fileLists);
                // An exception thrown by the listener is printed and dropped here, so it does not
                // escape into the UI thread's message loop.
                try {
                    if (loadCompletedListener != null) {
                        loadCompletedListener.onFileCountListCompleted(arrFileMediaTypeList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The thread-pool executor lets the scan run beside other AsyncTasks instead of queuing
        // behind them on the default serial executor. That is also why two scans of one instance
        // can overlap and need the lock in doInBackground.
        dataLoads.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * get image files and show in view
     */
    public ArrayList<MediaFileListModel> getImagesList() {
        // Clearing first means the list holds only this run's rows. It is also the list a caller
        // got from an earlier call, so that caller's list empties too.
        arrImageAllList.clear();
        String strImagePath = "";
        Cursor cursor;
        if (imageType == AppEnum.ImageType.ALL) {
            // No selection, so every image row is read, sorted descending on DATE_MODIFIED.
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA}, null, null, "LOWER(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + ") DESC");
        } else if (imageType == AppEnum.ImageType.CAMERA) {
            // CAMERA keeps only rows whose path contains a /DCIM/ folder, e.g.
            // "/storage/emulated/0/DCIM/Camera/a.jpg".
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA}, MediaStore.Images.ImageColumns.DATA + " like '%/DCIM/%'", null, "LOWER(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + ") DESC");
        } else {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA}, null, null, "LOWER(" + MediaStore.Images.ImageColumns.TITLE + ") DESC");
            // This query keeps only paths with no /DCIM/ segment, the complement of the CAMERA
            // branch.
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA}, MediaStore.Images.ImageColumns.DATA + " not like '%/DCIM/%'", null, "LOWER(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + ") DESC");
        }
        // A null cursor skips the loop, but the listener below is still called, with the empty
        // list.
        if (cursor != null) {
            // moveToFirst returns false on an empty cursor, so the do-while body never runs for
            // zero rows.
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException if DATA is not in the
                    // cursor, and nothing in this method catches it.
                    strImagePath = cursor.getString(cursor.
                            getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    // MediaStore can still list files that have been deleted from disk, so rows
                    // without a path or a file are skipped.
                    if (strImagePath != null && new File(strImagePath).exists()) {
                        final MediaFileListModel mediaFileListModel = getFileDetail(cursor, AppEnum.FileType.PHOTO, strImagePath);
                        try {
                            // fileFound is queued, not called, so the observer may receive this
                            // model before it is added to the list below. The model is declared
                            // final so that the runnable can capture it.
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fileScanner != null) {
                                        fileScanner.fileFound(mediaFileListModel);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        arrImageAllList.add(mediaFileListModel);
                    }
                } while (cursor.moveToNext());
            }
            // Closed after the loop and before the listener call, so the listener never sees an
            // open cursor.
            cursor.close();
        }

        // This try covers only the listener call, so a listener exception is printed and the list
        // is still returned.
        try {
            if (loadCompletedListener != null) {
                loadCompletedListener.oFileListFetchCompleted(arrImageAllList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrImageAllList;
    }

    /**
     * get Music Files
     *
     * @return ArrayList<MediaFileListModel>
     */
    public ArrayList<MediaFileListModel> getAudioList() {
        // Same flow as getImagesList, but the rows are sorted ascending on lower-cased TITLE and
        // there is no try around the listener call.
        arrMusicAllList.clear();
        // _ID is in the projection because getFileDetail reads it for MUSIC rows to set the audio
        // link. The other loaders' projections lack it.
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                        MediaStore.Audio.AudioColumns.DATA,
                        MediaStore.Audio.AudioColumns.SIZE
                }, null, null,
                "LOWER(" + MediaStore.Audio.AudioColumns.TITLE + ") ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String strAudioPath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    if (strAudioPath != null && new File(strAudioPath).exists()) {
                        final MediaFileListModel mediaFileListModel = getFileDetail(cursor, AppEnum.FileType.MUSIC, strAudioPath);

                        try {
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fileScanner != null) {
                                        fileScanner.fileFound(mediaFileListModel);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }

                        arrMusicAllList.add(mediaFileListModel);
                    }
                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        // Unlike getImagesList, an exception from the listener is not caught here and leaves this
        // method.
        if (loadCompletedListener != null) {
            loadCompletedListener.oFileListFetchCompleted(arrMusicAllList);
        }
        return arrMusicAllList;
    }

    /**
     * get Video Files
     *
     * @return ArrayList<MediaFileListModel>
     */
    public ArrayList<MediaFileListModel> getVideoList() {
        // Same flow as getImagesList with no filter, except that the observer's searchFinished is
        // posted once the cursor has been read.
        arrVideoAllList.clear();
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.VideoColumns.DISPLAY_NAME,
                        MediaStore.Video.VideoColumns.DATA}, null, null,
                "LOWER("
                        + MediaStore.Video.VideoColumns.DATE_MODIFIED + ") DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String strVideoPath = cursor.getString(cursor.
                            getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    if (strVideoPath != null && new File(strVideoPath).exists()) {
                        final MediaFileListModel mediaFileListModel = getFileDetail(cursor, AppEnum.FileType.VIDEO, strVideoPath);
                        try {
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fileScanner != null) {
                                        fileScanner.fileFound(mediaFileListModel);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }

                        arrVideoAllList.add(mediaFileListModel);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            try {
                // searchFinished is sent only from here, after videos, and only when the video
                // cursor is non-null. getFileList runs this loader last, so it comes after every
                // fileFound. Like fileFound, it is posted to the UI thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fileScanner != null) {
                            fileScanner.searchFinished();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
        // Called even when the cursor was null. In that case searchFinished was not posted, but
        // the empty list still reaches the listener.
        if (loadCompletedListener != null) {
            loadCompletedListener.oFileListFetchCompleted(arrVideoAllList);
        }
        return arrVideoAllList;
    }

    /**
     * File from Downloaded Folder
     */
    public ArrayList<String> getDownloadList() {
        // Makes no MediaStore query and sends nothing to the observer or listener. It lists the
        // Download folder under the internal storage path returned by Utils.StoragePath, through
        // FileManager.getNextDir called with true.
        arrDownloadAllList.clear();
        // A new FileManager is made on every call and kept in the field.
        mFileMag = new FileManager();
        String pathFolder;
        pathFolder = Utils.StoragePath(mContext, Utils.STORAGE_PATH_INTERNAL) + "/Download";
        arrDownloadAllList.addAll(mFileMag.getNextDir(pathFolder, true));
        return arrDownloadAllList;
    }


    /**
     * get Apk Files
     *
     * @return ArrayList<MediaFileListModel>
     */
    public ArrayList<MediaFileListModel> getApkList() {
        // Reads the DATA column of every row in the external Files table and keeps apk files by
        // testing each path's ending in Java, not in the query.
        arrApkAllList.clear();
        Uri uri;
        Cursor cursor;
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        uri = MediaStore.Files.getContentUri("external");
        // The Images DATE_MODIFIED constant is used to sort the Files table. Both inherit it from
        // MediaColumns, so it names the same column.
        cursor = mContext.getContentResolver().query(uri, projection, null, null, "LOWER(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + ") DESC");


        if (cursor != null) {
            String filePath;
            // contains uses a case-sensitive endsWith, so "/sdcard/app.apk" is kept while
            // "/sdcard/APP.APK" is not.
            String EXTENSIONS[] = {".apk"};
            if (cursor.moveToFirst()) {
                // One try covers the whole loop. An exception stops the scan, keeps the items
                // already added, and the cursor is still closed below.
                try {
                    do {
                        // getColumnIndex returns -1 when the column is missing. getString(-1) then
                        // throws, and the surrounding try ends the scan.
                        int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        filePath = cursor.getString(pathColumn);
                        if (filePath != null) {
                            // get files with extension in EXTENSIONS.
                            if (contains(EXTENSIONS, filePath)) {
                                if (new File(filePath).exists()) {
                                    final MediaFileListModel mediaFileListModel = getFileDetail(cursor, AppEnum.FileType.APK, filePath);
                                    try {
                                        mainActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (fileScanner != null) {
                                                    fileScanner.fileFound(mediaFileListModel);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    arrApkAllList.add(mediaFileListModel);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        if (loadCompletedListener != null) {
            loadCompletedListener.oFileListFetchCompleted(arrApkAllList);
        }
        return arrApkAllList;
    }

    /**
     * get Doc Files
     *
     * @return ArrayList<MediaFileListModel>
     */

    public ArrayList<MediaFileListModel> getDocsList() {
        // Same suffix filter over the whole Files table as getApkList, with a long list of
        // document endings and type DOCUMENT.
        arrDocumentAllList.clear();
        Uri uri;
        Cursor cursor;
        // sendBroadcast returns at once, so the query below does not wait for any media scan the
        // broadcast may start.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, MediaStore.Files.getContentUri("external")));
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        uri = MediaStore.Files.getContentUri("external");
        cursor = mContext.getContentResolver().query(uri, projection, null, null, "LOWER(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + ") DESC");


        if (cursor != null) {
            String filePath;
            // Matching is by path ending only. "/sdcard/report.docx" ends with ".docx" and is
            // kept, and "/sdcard/build.in" is kept by ".in".
            String EXTENSIONS[] = {".pdf", ".xml", ".html", ".asm", ".text/x-asm", ".def", ".in", ".rc", ".list", ".pl", ".prop", ".properties", ".rc", ".xls", ".xlsx", ".ppt", ".pptx", ".doc", ".docx", ".msg", ".odt", ".pages", ".rtf", ".txt", ".wpd", ".wps"};
            if (cursor.moveToFirst()) {
                try {
                    do {
                        int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        filePath = cursor.getString(pathColumn);
                        if (filePath != null) {
                            // get files with extension in EXTENSIONS.
                            if (contains(EXTENSIONS, filePath)) {
                                if (new File(filePath).exists()) {
                                    final MediaFileListModel mediaFileListModel = getFileDetail(cursor, AppEnum.FileType.DOCUMENT, filePath);

                                    mainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (fileScanner != null) {
                                                fileScanner.fileFound(mediaFileListModel);
                                            }
                                        }
                                    });

                                    arrDocumentAllList.add(mediaFileListModel);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        if (loadCompletedListener != null) {
            loadCompletedListener.oFileListFetchCompleted(arrDocumentAllList);
        }
        return arrDocumentAllList;
    }

    /**
     * Get Zip Folder Files
     *
     * @return ArrayList<MediaFileListModel>
     */
    public ArrayList<MediaFileListModel> getZipList() {
        // Same Files-table suffix filter as getDocsList, for archive endings, with type ARCHIVE.
        arrZipArchiveAllList.clear();
        Uri uri;
        Cursor cursor;
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, MediaStore.Files.getContentUri("external")));
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        uri = MediaStore.Files.getContentUri("external");
        // This sort uses the raw DATE_MODIFIED column, without the LOWER wrapper the other Files
        // queries use.
        cursor = mContext.getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");


        if (cursor != null) {
            String filePath;
            String EXTENSIONS[] = {".zip", ".rar", ".7z"};
            // Here an empty cursor is caught by getCount before moveToFirst is tried, and no try
            // surrounds the loop, so a failing row stops the method with an exception.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        filePath = cursor.getString(pathColumn);
                        if (filePath != null) {
                            if (contains(EXTENSIONS, filePath)) {
                                if (new File(filePath).exists()) {
                                    final MediaFileListModel mediaFileListModel = getFileDetail(cursor, AppEnum.FileType.ARCHIVE, filePath);
                                    try {
                                        mainActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (fileScanner != null) {
                                                    fileScanner.fileFound(mediaFileListModel);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    arrZipArchiveAllList.add(mediaFileListModel);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        if (loadCompletedListener != null) {
            loadCompletedListener.oFileListFetchCompleted(arrZipArchiveAllList);
        }
        return arrZipArchiveAllList;
    }

    /**
     * Check Extention
     *
     * @param EXTENSIONS
     * @param file
     * @return Boolean
     */
    boolean contains(String EXTENSIONS[], String file) {
        // Returns on the first matching suffix, and an empty array gives false. With {".zip",
        // ".rar", ".7z"}, "/sdcard/b.rar" is true at the second entry and "/sdcard/b.tar" is
        // false. file must not be null, and every caller checks that first.
        for (String ext : EXTENSIONS) {
            if (file.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }


    /**
     * get Installed apk from device
     */
    public ArrayList<MediaFileListModel> getInstalledApkList() {
        // Installed apps are collected into arrMoreAllList, which no other loader or count uses.
        arrMoreAllList.clear();
        // Runs on the caller's thread and is not part of getFileList. It posts fileFound for each
        // app but never calls the listener or searchFinished.
        PackageManager pm = mContext.getPackageManager();
        // Flags 0 asks for basic package info only. versionCode, versionName and applicationInfo
        // are all included in it.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            String packageName = p.applicationInfo.packageName;
            // Only packages that have a launcher entry are kept, which leaves out most
            // background-only system packages.
            if (pm.getLaunchIntentForPackage(packageName) != null) {
                final MediaFileListModel mediaFileListModel = new MediaFileListModel();
                String name = p.applicationInfo.loadLabel(pm).toString();
                p.applicationInfo.loadIcon(pm);
                // The model's path is the app's public apk file, so the size below is that file's
                // length.
                String appPath = p.applicationInfo.publicSourceDir;
                mediaFileListModel.setFileName(name);
                mediaFileListModel.setFilePath(appPath);
                mediaFileListModel.setAppPackageName(packageName);
                mediaFileListModel.setAppVersionCode(String.valueOf(p.versionCode));
                mediaFileListModel.setAppVersionName(p.versionName);
                File file = new File(appPath);
                try {
                    // Same size rule as getFileDetail: integer kilobytes, then integer megabytes
                    // from 1024 KB up. A 25,000,000-byte apk gives 24414 KB and then "23 MB".
                    long fsize = file.length() / 1024;
                    if (fsize >= 1024) {
                        fsize = fsize / 1024;
                        mediaFileListModel.setFileSize(fsize + " MB");
                    } else {
                        mediaFileListModel.setFileSize(fsize + " KB");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "InstalledApps" marks models from this method. getFileDetail marks apk files
                // found on storage with "AllAppFiles".
                mediaFileListModel.setApkType("InstalledApps");
                try {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fileScanner != null) {
                                fileScanner.fileFound(mediaFileListModel);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("Error", e.getMessage());
                }
                arrMoreAllList.add(mediaFileListModel);
            }
        }
        return arrMoreAllList;
    }

    /**
     * Check is system App or User defined App
     *
     * @param pkgInfo
     * @return true or false
     */
    public boolean isSystemApp(PackageInfo pkgInfo) {
        // Tests only the FLAG_SYSTEM bit of the flags field, and every other bit is ignored. The
        // method is a plain check on the given PackageInfo and queries nothing.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Should be set before getFileList, or the early fileFound posts of a scan will find no
     * observer and be dropped.
     */
    public void setObserver(ScanObserver fileScanner) {
        this.fileScanner = fileScanner;
    }

    /**
     * Call Back after Load All Files
     */
    public interface LoadCompletedListener {
        /**
         * Called once per loader, on the thread that ran it, with the instance's list. The next
         * load clears that same list, so a receiver that needs the items later must copy them.
         */
        void oFileListFetchCompleted(List<MediaFileListModel> allFileList);

        /**
         * Called on the UI thread once per getFileList scan that was not cancelled, with seven
         * entries in a fixed order. The list object is reused and cleared by the next scan.
         */
        void onFileCountListCompleted(List<MediaTypeModel> allFileList);
    }

    /**
     * Both methods are invoked only through runOnUiThread, so implementations run on the UI
     * thread.
     */
    public interface ScanObserver {
        /**
         * Every object passed here by this class is a MediaFileListModel.
         */
        void fileFound(Object file);

        /**
         * Posted only by getVideoList, and only when its cursor was not null.
         */
        void searchFinished();
    }

    /**
     * Method use to generate file details Model
     *
     * @param fileType
     * @param mediaFilePath
     * @return {@link MediaFileListModel}
     */
    public MediaFileListModel getFileDetail(Cursor cursor, AppEnum.FileType fileType, String mediaFilePath) {
        // The cursor is read only for MUSIC, to get _ID. The other types use only the path, and so
        // does every field other than the audio link and the apk details.
        File mediaFile = null;
        MediaFileListModel mediaFileModel = null;

        mediaFile = new File(mediaFilePath);
        mediaFileModel = new MediaFileListModel();
        mediaFileModel.setFileName(mediaFile.getName());
        mediaFileModel.setFilePath(mediaFilePath);
        // File.length returns 0 for a missing or unreadable file, so such a file gets length 0 and
        // "0 KB".
        mediaFileModel.setLength(mediaFile.length());

        try {
            // Integer division both times. 1,048,575 bytes gives 1023, so "1023 KB". 3,500,000
            // bytes gives 3417 KB, which is at least 1024, so 3417 / 1024 = 3 and "3 MB".
            long fsize = mediaFile.length() / 1024;
            if (fsize >= 1024) {
                fsize = fsize / 1024;
                mediaFileModel.setFileSize(fsize + " MB");
            } else {
                mediaFileModel.setFileSize(fsize + " KB");
            }
            // A missing file has lastModified 0, so its date is the epoch start rather than an
            // error.
            Date lastModified = new Date(mediaFile.lastModified());
            mediaFileModel.setFileCreatedTime(Utils.getDate(lastModified.getTime(), Utils.strDateFormat));
            mediaFileModel.setFileCreatedTimeDatel(lastModified);

        } catch (Exception e) {
            // Any exception in the size or date step leaves the size as "unknown" and leaves the
            // created time unset.
            mediaFileModel.setFileSize("unknown");
        }

        // The type is the text after the last dot of the file name. "/sdcard/Music/song.mp3"
        // gives "mp3". A name with no dot has no type: "/sdcard/my.dir/notes" gives "".
        StringBuffer mediaFileName = new StringBuffer(mediaFile.getName());
        mediaFileModel.setFileType(mediaFileName.lastIndexOf(".") < 0 ? "" : mediaFileName.substring(mediaFileName.lastIndexOf(".") + 1));

        if (fileType == AppEnum.FileType.MUSIC) {
            try {
                // The empty catch leaves the audio link unset when _ID cannot be read.
                mediaFileModel.setAudioLink(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            } catch (Exception ex) {
            }

        } else if (fileType == AppEnum.FileType.APK) {
            try {
                // getPackageArchiveInfo returns null for a file that cannot be parsed as a
                // package. The null check then leaves the package name and version fields unset.
                PackageInfo pi = mContext.getPackageManager().getPackageArchiveInfo(mediaFilePath, 0);
                if (pi != null) {
                    mediaFileModel.setAppPackageName(pi.packageName);
                    mediaFileModel.setAppVersionCode(String.valueOf(pi.versionCode));
                    mediaFileModel.setAppVersionName(pi.versionName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mediaFilePath.startsWith("smb://")) {
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_apk);
            }
            // Every APK model from this method gets this tag, even when the package info could not
            // be read.
            mediaFileModel.setApkType("AllAppFiles");
        }
        return mediaFileModel;
    }

    /**
     * Builds a file details model from a path alone.
     */
    public MediaFileListModel getFileDetailNew(String path) {
        // Fills the same name, path, length, size, date and type fields as getFileDetail, but has
        // no cursor and no per-type extras such as the audio link or package data.
        File mediaFile = null;
        MediaFileListModel mediaFileModel = null;
        mediaFile = new File(path);
        mediaFileModel = new MediaFileListModel();
        mediaFileModel.setFileName(mediaFile.getName());
        mediaFileModel.setFilePath(path);
        mediaFileModel.setLength(mediaFile.length());

        try {
            long fsize = mediaFile.length() / 1024;
            if (fsize >= 1024) {
                fsize = fsize / 1024;
                mediaFileModel.setFileSize(fsize + " MB");
            } else {
                mediaFileModel.setFileSize(fsize + " KB");
            }
            Date lastModified = new Date(mediaFile.lastModified());
            mediaFileModel.setFileCreatedTime(Utils.getDate(lastModified.getTime(), Utils.strDateFormat));
            mediaFileModel.setFileCreatedTimeDatel(lastModified);

        } catch (Exception e) {
            mediaFileModel.setFileSize("unknown");
        }
        StringBuffer mediaFileName = new StringBuffer(mediaFile.getName());
        mediaFileModel.setFileType(mediaFileName.lastIndexOf(".") < 0 ? "" : mediaFileName.substring(mediaFileName.lastIndexOf(".") + 1));
        return mediaFileModel;
    }

    /**
     * Builds a details model for an apk file, including its icon.
     */
    private MediaFileListModel getApkDetail(String path) {
        // Unlike getFileDetail, it sets no length, stores the date as Date.toString text instead
        // of Utils.getDate formatting, and also sets an icon bitmap.
        File mediaFile = null;
        Bitmap bitmapIcon = null;
        MediaFileListModel mediaFileModel = null;
        mediaFile = new File(path);
        mediaFileModel = new MediaFileListModel();
        mediaFileModel.setFileName(mediaFile.getName());
        mediaFileModel.setFilePath(path);

        try {
            long fsize = mediaFile.length() / 1024;
            if (fsize >= 1024) {
                fsize = fsize / 1024;
                mediaFileModel.setFileSize(fsize + " MB");
            } else {
                mediaFileModel.setFileSize(fsize + " KB");
            }
            Date lastModified = new Date(mediaFile.lastModified());
            mediaFileModel.setFileCreatedTime((lastModified.toString()));
            mediaFileModel.setFileCreatedTimeDatel(lastModified);

        } catch (Exception e) {
            mediaFileModel.setFileSize("unknown");
        }

        StringBuffer mediaFileName = new StringBuffer(mediaFile.getName());
        mediaFileModel.setFileType(mediaFileName.lastIndexOf(".") < 0 ? "" : mediaFileName.substring(mediaFileName.lastIndexOf(".") + 1));


        try {
            // A null result from getPackageArchiveInfo makes the next line throw
            // NullPointerException. The empty catch absorbs it and leaves the three app fields
            // unset.
            PackageInfo pi = mContext.getPackageManager().getPackageArchiveInfo(path, 0);
            mediaFileModel.setAppPackageName(pi.packageName);
            mediaFileModel.setAppVersionCode(String.valueOf(pi.versionCode));
            mediaFileModel.setAppVersionName(pi.versionName);
        } catch (Exception e) {

        }

        if (path.startsWith("smb://")) {
            bitmapIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_apk);
        } else {
            // This step is used to extract icon from apk file
            try {
                bitmapIcon = Utils.parsePackageIcon(mContext, path);
                // parsePackageIcon can return null without throwing, so both that result and an exception
                // fall back to the default icon.
                if (bitmapIcon == null) {
                    bitmapIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_apk);
                }
            } catch (Exception e) {
                bitmapIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_apk);
            }
        }
        mediaFileModel.setMediaBitmap(bitmapIcon);

        return mediaFileModel;
    }

    /**
     * An inner, not static, class, so each instance holds a reference to the LoadFiles that made
     * it. It pairs a file path with its category.
     */
    public class MyAsyncTaskParams {
        public String strFilePath;
        public AppEnum.FileType fileType;

        public MyAsyncTaskParams(String strFilePath, AppEnum.FileType fileType) {
            this.strFilePath = strFilePath;
            this.fileType = fileType;
        }
    }

    /**
     * Static, so it holds no LoadFiles reference. It groups a string, a bitmap and a model in one
     * object.
     */
    private static class LoadResult {
        String fso;
        Bitmap result;
        MediaFileListModel mediaFileListModel;
    }
}
