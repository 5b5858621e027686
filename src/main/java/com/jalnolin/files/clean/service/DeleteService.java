/*
 * A foreground service that deletes a list of paths on a pool thread. It broadcasts
 * DeleteCompleted with started before the task is queued. When done, it sends DeleteCompleted with
 * completed and a message, plus the app-local RefreshListDelete, and then stops.
 */
package com.jalnolin.files.clean.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the files and folders in FILE_PATHS in the foreground. It sends "DeleteCompleted" with
 * "started" when it begins and with "completed" and "delete_msg" when done, and the app-local
 * "RefreshListDelete".
 */
public class DeleteService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Uses notification id 6, different from the copy service's 5.
        startForeground(6, new Utils().startMyOwnForeground(this));
        ArrayList<String> paths = intent == null ? null : intent.getStringArrayListExtra("FILE_PATHS");
        // The started broadcast is sent on the main thread before the task is queued, so it goes
        // out before the completed one.
        sendBroadcast(new Intent("DeleteCompleted").putExtra("started", true));
        // A missing FILE_PATHS gives an empty list. With nothing to delete, the result stays true
        // and the success message is sent.
        new DeleteTask(paths == null ? new ArrayList<>() : paths, startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        private final ArrayList<String> paths;
        private final int startId;

        DeleteTask(ArrayList<String> paths, int startId) {
            this.paths = paths;
            this.startId = startId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            FileUtil.FileOperation = true;
            boolean deleted = true;
            for (String path : paths) {
                // Each path is tried even after an earlier failure; the result is true only if
                // every delete succeeded.
                deleted &= FileUtil.deleteFile(new File(path));
            }
            FileUtil.FileOperation = false;
            return deleted;
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            String message = getString(deleted ? R.string.Msg_Delete_Successfully : R.string.Msg_Operation_Unsuccesful);
            // A global broadcast. The next one goes only through LocalBroadcastManager, to
            // receivers registered with it in this app.
            sendBroadcast(new Intent("DeleteCompleted").putExtra("completed", true).putExtra("delete_msg", message));
            LocalBroadcastManager.getInstance(DeleteService.this).sendBroadcast(new Intent(GlobalConstants.BROADCAST_REFRESH_LIST_DELETE));
            stopForeground(true);
            // stopSelf(startId) leaves the service running if a newer start has arrived.
            stopSelf(startId);
        }
    }
}
