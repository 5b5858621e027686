/*
 * Scans the DCIM/Camera folder in internal storage on a background AsyncTask and publishes the
 * result through static fields. Each start resets the flag and name list, cancels any earlier task
 * and runs a new one that fills arrCameraStringList with entry names and arrCameraImageList with
 * one model per regular file. On finishing it sets isCameraLoadComplete and broadcasts
 * "CameraDataComplete", so readers should use the shared lists only after either signal.
 */
package com.jalnolin.files.clean.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AllMediaCountService extends Service {

    Utils utils;
    FileManager mFileMag;

    /**
     * Set false in onStartCommand and true in onPostExecute, both on the main thread.
     */
    public static boolean isCameraLoadComplete = false;

    /**
     * Cleared and refilled in place by the background task, so a held reference changes during a
     * load.
     */
    public static ArrayList<MediaFileListModel> arrCameraImageList = new ArrayList<>();
    public static ArrayList<String> arrCameraStringList = new ArrayList<>();
    /**
     * Static so a later start can cancel the task left by an earlier one.
     */
    private static AsyncTaskRunner loadTask;

    Context context;

    @Override
    public void onCreate() {
        // create the service
        context = getApplicationContext();
        utils = new Utils();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android O on, the service enters the foreground with notification id 2 and leaves
        // it at once, removing the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2,  utils.startMyOwnForeground(context));
            stopForeground(true);
        }
        utils = new Utils();
        // Each start launches another task, and readers polling isCameraLoadComplete wait for it.
        // A task still running from an earlier start is cancelled, so its onPostExecute neither
        // sets the flag nor broadcasts while this one, queued behind it, refills the list.
        isCameraLoadComplete = false;
        arrCameraStringList = new ArrayList<>();
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new AllMediaCountService.AsyncTaskRunner();
        loadTask.execute();
        return super.onStartCommand( intent, flags, startId );
    }

    /**
     * Runs on the AsyncTask worker thread. Replaces the name list with a copy of getNextDir's
     * result for the camera folder, then adds a model only for names that are regular files,
     * skipping subfolders.
     */
    public void getCameraData() {

        mFileMag = new FileManager();
        String mCameraFullPath = Utils.StoragePath(AllMediaCountService.this, Utils.STORAGE_PATH_INTERNAL) + "/DCIM/Camera";

        arrCameraStringList = new ArrayList<>(mFileMag.getNextDir(mCameraFullPath, true));

        arrCameraImageList.clear();

        if (arrCameraStringList != null && arrCameraStringList.size() > 0) {
            String mPath = mFileMag.getCurrentDir();
            // Updating Camera Image List
            for (int j = 0; j < arrCameraStringList.size(); j++) {
                String fileName = arrCameraStringList.get(j);
                // For example, name "a.jpg" with current directory "/s/DCIM/Camera" gives
                // "/s/DCIM/Camera/a.jpg".
                File f = new File(mPath + "/" + fileName);

                if (f.isFile()) {
                    arrCameraImageList.add(
                            new MediaFileListModel(
                                    f.getPath(),
                                    f.length(),
                                    Utils.getDate(f.lastModified(), Utils.strDateFormat)));
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.d("Camera Data Service"," START ");
                getCameraData();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // An empty string marks success, distinct from the null failure result.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Camera Load Data ----->","  END ");
            isCameraLoadComplete = true;

            // CameraDataService sends the same action, so receivers cannot tell which one
            // finished. "completed" is false when the listing failed (a null result).
            Intent intent = new Intent("CameraDataComplete");
            intent.putExtra("completed", result != null);
            sendBroadcast(intent);
       }
    }
}
