/*
 * Scans the device's external image collection through the MediaStore on a background task and
 * publishes the images it finds in a static list, then broadcasts that the scan is done. Each
 * start command clears the completion flag, cancels any earlier scan and starts a new
 * AsyncTaskRunner, whose doInBackground calls getAllImagesData and whose onPostExecute sets
 * isImageComplate and sends the broadcast. The list and flags are static, so other components read
 * them directly without binding, for as long as the process lives.
 */
package com.jalnolin.files.clean.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class LoadDataService extends Service {

    private String TAG = "LOAD_DATA_SERVICE";
    Context context;
    Utils utils;

    /**
     * Static fields outlive any one service instance, so screens can poll them and read the list
     * after the service has stopped.
     */
    public static int imageCount;
    public static boolean isDuplicateImageLoadComplate;
    public static boolean isImageComplate;
    public static ArrayList<MediaFileListModel> arrImageList = new ArrayList<MediaFileListModel>();
    /**
     * Kept static so a later start command, even on a newly created service instance, can still
     * reach and cancel the scan already running.
     */
    private static AsyncTaskRunner loadTask;

    public LoadDataService() {
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        utils = new Utils();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android O and later, a service started as a foreground service must call
        // startForeground, and stopForeground(true) then drops the notification at once while the
        // service keeps running.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, utils.startMyOwnForeground(context));
            stopForeground(true);
        }

        // Cleared before the task starts, so readers polling the flag see false until the new
        // scan's onPostExecute sets it again. A scan still running from an earlier start is
        // cancelled, so its onPostExecute neither sets the flag nor broadcasts while this scan,
        // queued behind it on the serial executor, fills the list.
        isImageComplate = false;
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new AsyncTaskRunner();
        loadTask.execute();

        return super.onStartCommand(intent, flags, startId);
    }

    public void getAllImagesData() {
        // A new list replaces the old one rather than clearing it, so anyone still holding the
        // previous reference keeps the previous scan's results.
        arrImageList = new ArrayList<MediaFileListModel>();

        Cursor cursor;
        int column_index_data, column_index_folder_name;
        int column_index_title;
        int column_size;
        int column_index_id;

        String PathOfImage = null;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID};

        // Rows arrive newest first by date taken, so the list keeps that order.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, "datetaken DESC");

        if (cursor != null) {
            int count = cursor.getCount();
            File fileR = null;

            // Walks rows by position; an empty cursor gives count 0 and leaves the list empty.
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);

                column_index_data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                PathOfImage = cursor.getString(column_index_data);

                column_index_title = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                String fileName = cursor.getString(column_index_title);
                // A missing title becomes an empty name, so later uses of the name do not meet
                // null.
                if (fileName == null) {
                    fileName = "";
                }

                column_index_folder_name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                String folderName = cursor.getString(column_index_folder_name);

                // File length
                column_size = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                long size = cursor.getLong(column_size);

                column_index_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                long imageId = cursor.getLong(column_index_id);

                try {
                    // new File throws NullPointerException when the path column is null, which the
                    // catch below handles.
                    fileR = new File(PathOfImage);
                } catch (Exception e) {
                    // A row without a path has no file; the previous row's file must not stand
                    // in for it.
                    fileR = null;
                    e.printStackTrace();
                }

                MediaFileListModel imageList = new MediaFileListModel();
                imageList.setFilePath(PathOfImage);

                // Only rows whose file still exists on disk are kept, so media entries for deleted
                // files are dropped.
                if (fileR != null && fileR.exists()) {
                    imageList = new MediaFileListModel();
                    imageList.setFilePath(PathOfImage);
                    imageList.setFileName(fileName);
                    // File type is the text after the last dot, e.g. "/sdcard/DCIM/a.jpg" gives
                    // "jpg"; with no dot, lastIndexOf gives -1, so the whole path is used.
                    imageList.setFileType(PathOfImage.substring(PathOfImage.lastIndexOf(".") + 1));
                    imageList.setType(1);
                    // The recorded created time is the file's last-modified time, formatted with
                    // Utils.strDateFormat.
                    imageList.setFileCreatedTime(Utils.getDate(fileR.lastModified(), Utils.strDateFormat));
                    imageList.setFolderName(folderName);
                    imageList.setLength(size);
                    imageList.setId(imageId);

                    arrImageList.add(imageList);
                }
            }
            cursor.close();
        }
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Returning null on an exception and an empty string on success lets onPostExecute
            // tell the two apart.
            try {
                Log.d("load data ----->", " start");
                getAllImagesData();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("load data ----->", " end");
            // Runs on the main thread after doInBackground, and also after a failed scan, whose
            // result is null. The flag is set before the broadcast so receivers already see true;
            // "completed" is false when the scan failed.
            isImageComplate = true;

            Intent localIntent = new Intent("LoardDataComplete");
            localIntent.putExtra("completed", result != null);
            sendBroadcast(localIntent);
        }
    }

    public Bitmap getImageBitmap(String path) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeFile(path, option);
        // decodeFile gives null for a missing, unreadable or non-image file.
        if (bmp == null) {
            return null;
        }
        // Copies the whole decoded bitmap, from the top-left corner to its full width and height.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
    }

    public void getImageHash() {

    }

    /**
     * Runs getImageHash off the main thread, swallows any exception, and always reports
     * completion.
     */
    private class DuplicateImagesAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                getImageHash();
            } catch (Exception e) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Like the image scan, the flag is set before the broadcast; receivers of this shared
            // action get "completed" as true whatever happened in the background step.
            isDuplicateImageLoadComplate = true;

            Intent localIntent = new Intent("LoardDataComplete");
            localIntent.putExtra("completed", true);
            sendBroadcast(localIntent);
        }
    }
}
