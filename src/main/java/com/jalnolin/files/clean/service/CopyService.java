/*
 * A foreground service that copies or moves a list of paths into one folder on a pool thread, then
 * broadcasts a result message and stops. Each onStartCommand reads FILE_PATHS, COPY_DIRECTORY and
 * move and starts its own CopyTask. FileUtil.FileOperation is set to true for the length of the
 * copy loop.
 */
package com.jalnolin.files.clean.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies the files and folders in FILE_PATHS into COPY_DIRECTORY in the foreground, moving them
 * when "move" is set. An entry whose name is taken in the target folder is left alone. When done
 * it sends "RefreshListCopy" with "copy_msg".
 */
public class CopyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs first, before any extras are read, since a started foreground
        // service must call it promptly.
        startForeground(5, new Utils().startMyOwnForeground(this));
        // A null intent or a missing extra becomes an empty list, so the task still runs and
        // reports.
        ArrayList<String> paths = intent == null ? null : intent.getStringArrayListExtra("FILE_PATHS");
        String directory = intent == null ? null : intent.getStringExtra("COPY_DIRECTORY");
        boolean move = intent != null && intent.getBooleanExtra("move", false);
        // THREAD_POOL_EXECUTOR lets tasks from several starts run side by side instead of queuing
        // on the serial executor.
        new CopyTask(paths == null ? new ArrayList<>() : paths, directory, move, startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Not sticky: if the process is killed, the copy is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class CopyTask extends AsyncTask<Void, Void, Boolean> {
        private final ArrayList<String> paths;
        private final String directory;
        private final boolean move;
        /**
         * Passed to stopSelf, so this task stops the service only if no later start has arrived.
         */
        private final int startId;

        CopyTask(ArrayList<String> paths, String directory, boolean move, int startId) {
            this.paths = paths;
            this.directory = directory;
            this.move = move;
            this.startId = startId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // With no target folder, nothing is copied and the failure message is sent.
            if (directory == null) {
                return false;
            }
            FileUtil.FileOperation = true;
            boolean copied = true;
            for (String path : paths) {
                File source = new File(path);
                File target = new File(directory, source.getName());
                // &= keeps the loop going after a failure, so every path is tried and one failure
                // makes the whole result false. For example, results true, false, true give false.
                copied &= move ? FileUtil.moveFile(source, target) : FileUtil.copyFile(source, target);
            }
            FileUtil.FileOperation = false;
            return copied;
        }

        @Override
        protected void onPostExecute(Boolean copied) {
            // Failure takes priority. Otherwise the move flag picks the move or the copy success
            // message.
            int message = !copied ? R.string.Msg_Operation_Unsuccesful : move ? R.string.Msg_Move_Successfully : R.string.Msg_Copy_Successfully;
            // The localized message travels in "copy_msg".
            sendBroadcast(new Intent(GlobalConstants.BROADCAST_REFRESH_LIST_COPY).putExtra("copy_msg", getString(message)));
            stopForeground(true);
            stopSelf(startId);
        }
    }
}
