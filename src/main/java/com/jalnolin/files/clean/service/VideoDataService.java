/*
 * Loads videos the same way as the music service: each start resets the completion flag, cancels
 * any earlier AsyncTask load and queues a new one that reads MediaStore video rows into static
 * collections. Rows whose file still exists become MediaFileListModel entries grouped by bucket
 * name; each non-empty group becomes a FolderData in videobuckets with bucket path, summed size
 * and directory modification time, and videoCount totals the groups. The videos list holds only
 * entries from a named bucket other than Camera. deleteVideo removes one entry from the date map,
 * its bucket and the videos list.
 */
package com.jalnolin.files.clean.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalnolin.files.clean.model.FolderData;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.utils.Permission;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Loads videos from MediaStore into static collections grouped by bucket name. Readers poll
 * isVideoLoadComplete to know when they are filled.
 */
public class VideoDataService extends Service {

    /**
     * Looked up by date strings in deleteVideo; the load task only resets it to an empty map.
     */
    public static LinkedHashMap<String, ArrayList<MediaFileListModel>> videoDataHashMap = new LinkedHashMap<>();
    /**
     * Excludes videos whose bucket is null, empty or named Camera, so it can hold fewer entries
     * than videoCount counts.
     */
    public static ArrayList<MediaFileListModel> videos = new ArrayList<>();
    /**
     * Bucket name to videos in first-seen order; videobuckets is built from it after the scan.
     */
    public static LinkedHashMap<String, ArrayList<MediaFileListModel>> videobucketimagesDataHashMap = new LinkedHashMap<>();
    /**
     * Holds FolderData objects typed as Object; deleteVideo casts elements back.
     */
    public static ArrayList<Object> videobuckets = new ArrayList<>();
    Context context;
    Utils utils;
    public static boolean isVideoLoadComplete = false;
    public static int videoCount = 0;
    private static AsyncTaskRunner loadTask;

    public VideoDataService() {
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        utils = new Utils();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = utils.startMyOwnForeground(context);
            // Id 2 differs from the music service's 3, so the two services' notifications do not
            // replace each other.
            int notificationId = 2;
            startForeground(notificationId, notification);
            stopForeground(true);
        }

        // The flag stays false when the permission is missing, because no load task is started.
        // A load still running from an earlier start is cancelled, so its onPostExecute does not
        // set the flag while the new load, queued behind it on the serial executor, runs.
        isVideoLoadComplete = false;
        // Only the date map and the videos list are emptied here; videobuckets and the bucket map
        // keep earlier results until doInBackground replaces them.
        videoDataHashMap = new LinkedHashMap<>();
        videos = new ArrayList<>();

        if (Permission.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (loadTask != null) {
                loadTask.cancel(false);
            }
            loadTask = new AsyncTaskRunner();
            loadTask.execute();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the same two date formats and Today and Yesterday substitution as the music service's
     * deleteSong to find the key holding the video, then removes the video from its bucket and
     * from videos.
     */
    public static void deleteVideo(long lastModified, MediaFileListModel video) {
        SimpleDateFormat monthDate = new SimpleDateFormat("MMM dd,yyyy-a");
        SimpleDateFormat monthDate1 = new SimpleDateFormat("EEEE, MMM dd yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastModified);
        String monthDate2 = monthDate.format(cal.getTime());
        String monthDate3 = monthDate1.format(cal.getTime());
        if (monthDate1.format(cal.getTime()).equalsIgnoreCase(monthDate1.format(Calendar.getInstance().getTime()))) {
            monthDate2 = "Today";
            monthDate3 = "Today";
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.DATE, -1);
        if (monthDate1.format(cal.getTime()).equalsIgnoreCase(monthDate1.format(cal1.getTime()))) {
            monthDate2 = "Yesterday";
            monthDate3 = "Yesterday";
        }

        if (videoDataHashMap.containsKey(monthDate2)) {
            deleteFromMap(video, monthDate2);
        } else if (videoDataHashMap.containsKey(monthDate3)) {
            deleteFromMap(video, monthDate3);
        }

        // The load task never sets a folder name on its entries, so for them the bucket name comes
        // from the parent directory, e.g. /sdcard/Movies/a.mp4 gives Movies.
        FolderData folderData = new FolderData();
        if (TextUtils.isEmpty(video.getFolderName())) {
            File f = new File(video.getFilePath());
            folderData.setBucketName(f.getParentFile().getName());
        } else {
            folderData.setBucketName(video.getFolderName());
        }


        // Lookup goes through FolderData.equals, so whether contains finds the loaded bucket
        // depends on how that method compares.
        if (videobuckets.contains(folderData)) {
            int bucketPosition = videobuckets.indexOf(folderData);
            ArrayList<MediaFileListModel> videoList = ((FolderData) videobuckets.get(bucketPosition)).getImagesData();
            if (videoList.contains(video)) {
                videoList.remove(video);
            }
            // A bucket left empty is removed from videobuckets so it no longer appears as a
            // folder.
            if (((FolderData) videobuckets.get(bucketPosition)).getImagesData().size() == 0) {
                videobuckets.remove(bucketPosition);
            }
        }

        videos.remove(video);

    }

    /**
     * Removes video from the list under the given key, then drops the key when the list is empty
     * or stores the list back otherwise.
     */
    static void deleteFromMap(MediaFileListModel video, String monthDate2) {
        ArrayList<MediaFileListModel> videoList = videoDataHashMap.get(monthDate2);
        if (videoList.contains(video)) {
            videoList.remove(video);
        }

        if (videoList == null || videoList.size() == 0) {

            videoDataHashMap.remove(monthDate2);
        } else {

            videoDataHashMap.put(monthDate2, videoList);
        }

        for (int i = 0; i < videoList.size(); i++) {
            MediaFileListModel imagesData = videoList.get(i);
            imagesData.getType();
        }

    }


    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The serial executor runs one load at a time, so a load from an earlier start has
            // finished writing before these are replaced, and every collection and the count
            // start empty for this load.
            videobuckets = new ArrayList<>();
            videobucketimagesDataHashMap = new LinkedHashMap<>();
            videoDataHashMap = new LinkedHashMap<>();
            videos = new ArrayList<>();
            videoCount = 0;
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
            // Rows are sorted by DATE_TAKEN, so buckets are added to the map in the order of their
            // most recently taken video.
            Cursor c = getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        String imagePath = c.getString(c.getColumnIndex(projection[0]));
                        String imageName = c.getString(c.getColumnIndex(projection[1]));
                        // DATE_MODIFIED is read as text and stored unformatted as the created
                        // time; MediaStore keeps it in seconds since the epoch.
                        String imageDate = c.getString(c.getColumnIndex(projection[2]));
                        String folderName = c.getString(c.getColumnIndex(projection[3]));
                        String videoDuration = c.getString(c.getColumnIndex(projection[4]));
                        // Size is read by position 5, matching SIZE's place in the projection.
                        long videoLength = c.getLong(5);
                        File f = new File(imagePath);
                        MediaFileListModel mediaFileListModel = new MediaFileListModel();
                        mediaFileListModel.setFilePath(imagePath);
                        // Rows whose file is missing are skipped, so they are counted nowhere.
                        if (f.exists()) {

                            MediaFileListModel imagesData = new MediaFileListModel();
                            imagesData.setFilePath(imagePath);
                            imagesData.setFileName(imageName);
                            imagesData.setFileType(imagePath.substring(imagePath.lastIndexOf(".") + 1));
                            imagesData.setType(2);
                            imagesData.setDuration(videoDuration);
                            imagesData.setFileCreatedTime(imageDate);
                            imagesData.setLength(videoLength);

                            // The empty check ignores case but "Camera" must match exactly; a
                            // video failing this test is left out of videos yet still joins its
                            // bucket below.
                            if (folderName != null && !folderName.equalsIgnoreCase("") && !folderName.equals("Camera")) {

                                videos.add(imagesData);
                            }


                            // A null folderName is a valid key, so videos without a bucket name
                            // share one group.
                            if (videobucketimagesDataHashMap.containsKey(folderName)) {

                                ArrayList<MediaFileListModel> bucketVideos = videobucketimagesDataHashMap.get(folderName);
                                bucketVideos.add(imagesData);
                                videobucketimagesDataHashMap.put(folderName, bucketVideos);

                            } else {

                                ArrayList<MediaFileListModel> bucketVideos = new ArrayList<>();
                                bucketVideos.add(imagesData);
                                videobucketimagesDataHashMap.put(folderName, bucketVideos);

                            }
                        }
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                } finally {
                    c.close();
                }
            }


            Set<String> arrKeys = videobucketimagesDataHashMap.keySet();
            ArrayList<String> bucketNames = new ArrayList<>();
            bucketNames.addAll(arrKeys);

            for (int i = 0; i < bucketNames.size(); i++) {
                ArrayList<MediaFileListModel> bucketVideos = videobucketimagesDataHashMap.get(bucketNames.get(i));
                // Every group is created holding a video, so this test passes for each key and
                // get(0) below has an element.
                if (bucketVideos != null && bucketVideos.size() > 0) {
                    videoCount = videoCount + bucketVideos.size();
                    FolderData folder = new FolderData();
                    folder.setBucketName(bucketNames.get(i));
                    folder.setImagesData(bucketVideos);
                    // The bucket path is the parent of the first video's path; File.lastModified
                    // returns 0 when that directory does not exist.
                    File f = new File(Utils.getParentPath(bucketVideos.get(0).getFilePath()));
                    folder.setBuckedPath(Utils.getParentPath(bucketVideos.get(0).getFilePath()));
                    // Sizes are summed as a double, e.g. videos of 1,000,000 and 2,500,000 bytes
                    // give 3,500,000.0.
                    double length = 0;
                    for (MediaFileListModel mediaFileModel : bucketVideos) {
                        length = length + mediaFileModel.getLength();
                    }
                    folder.setLength(length);
                    folder.setLastModified(f.lastModified());
                    videobuckets.add(folder);
                } else {
                    ArrayList<MediaFileListModel> tepList1 = new ArrayList<>();
                }
            }


            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask skips onPostExecute for a cancelled task, so a load replaced by a newer
            // start never sets the flag.
            isVideoLoadComplete = true;
        }
    }


}
