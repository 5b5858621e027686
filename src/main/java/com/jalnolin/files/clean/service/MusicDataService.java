/*
 * Started service that loads audio from MediaStore on a background AsyncTask into static
 * collections other code reads directly: a flat song list, a map from album name to songs, and a
 * list of MusicAlbum entries with total sizes. Each start resets isSongLoadComplate, cancels any
 * earlier load and queues a new one; onPostExecute sets the flag once the album list and songCount
 * are built. deleteSong removes one song from the map, the album list and the flat list so they
 * stay in step after a file is deleted. On Android O and later the service briefly enters the
 * foreground with a notification.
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

import com.jalnolin.files.clean.model.Music;
import com.jalnolin.files.clean.model.MusicAlbum;
import com.jalnolin.files.clean.utils.Permission;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MusicDataService extends Service {

    /**
     * Holds MusicAlbum objects typed as Object; deleteSong casts elements back to MusicAlbum.
     */
    public static List<Object> musicAlbumList = new ArrayList<>();
    public static List<Music> musicList = new ArrayList<>();
    Context context;
    Utils utils;
    /**
     * Keys are album names in first-seen order; because rows arrive newest first, albums are
     * ordered by their most recently modified song.
     */
    public static LinkedHashMap<String, ArrayList<Music>> musicDataHashMap = new LinkedHashMap<>();
    public static boolean isSongLoadComplate = false;
    /**
     * Total of the song lists of all albums, summed after the scan has grouped every row.
     */
    public static int songCount = 0;
    private static AsyncTaskRunner loadTask;

    public MusicDataService() {
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        utils = new Utils();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground followed at once by stopForeground(true) enters and leaves the
        // foreground state and removes notification 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = utils.startMyOwnForeground(context);
            int notificationId = 3;
            startForeground(notificationId, notification);
            stopForeground(true);
        }

        // The flag stays false when the permission is missing, because no load task is started.
        // A load still running from an earlier start is cancelled, so its onPostExecute does not
        // set the flag while the new load, queued behind it on the serial executor, runs.
        isSongLoadComplate = false;
        // Only the flat list is emptied here; the album map and album list keep their earlier
        // contents until doInBackground replaces them.
        musicList = new ArrayList<>();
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
     * Computes the keys the song would have under two formats, "MMM dd,yyyy-a" and "EEEE, MMM dd
     * yyyy", with both replaced by Today or Yesterday when lastModified falls on the current or
     * previous calendar day, and removes the song under the first key the map holds. The load task
     * keys musicDataHashMap by album name, so this step removes something only when an album name
     * equals one of these strings.
     */
    public static void deleteSong(long lastModified, Music song) {
        SimpleDateFormat monthDate = new SimpleDateFormat("MMM dd,yyyy-a");
        SimpleDateFormat monthDate1 = new SimpleDateFormat("EEEE, MMM dd yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastModified);
        String monthDate2 = monthDate.format(cal.getTime());
        String monthDate3 = monthDate1.format(cal.getTime());
        // Both sides use the day-level format, so any time on the current date matches Today.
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

        if (musicDataHashMap.containsKey(monthDate2)) {
            deleteFromMap(song, monthDate2);
        } else if (musicDataHashMap.containsKey(monthDate3)) {
            deleteFromMap(song, monthDate3);
        }

        // Both branches set the same album name. Lookup then goes through MusicAlbum.equals, so
        // whether contains finds the loaded album depends on how that method compares.
        MusicAlbum folderData = new MusicAlbum();
        if (TextUtils.isEmpty(song.getAlbumName())) {
            folderData.setAlbumName(song.getAlbumName());
        } else {
            folderData.setAlbumName(song.getAlbumName());
        }


        if (musicAlbumList.contains(folderData)) {
            int bucketPosition = musicAlbumList.indexOf(folderData);
            List<Music> songs = ((MusicAlbum) musicAlbumList.get(bucketPosition)).getSongList();
            if (songs.contains(song)) {
                songs.remove(song);
            }
            // An album left without songs is removed, so it is not shown with a count of zero.
            if (((MusicAlbum) musicAlbumList.get(bucketPosition)).getSongList().size() == 0) {
                musicAlbumList.remove(bucketPosition);
            }
        }

        // Removal uses Music.equals; when no element matches, the list is unchanged.
        musicList.remove(song);

    }

    /**
     * Removes song from the list stored under the given key, then drops the key when the list is
     * empty or stores the list back otherwise.
     */
    static void deleteFromMap(Music song, String monthDate2) {
        ArrayList<Music> songs = musicDataHashMap.get(monthDate2);
        if (songs.contains(song)) {
            songs.remove(song);
        }

        if (songs == null || songs.size() == 0) {

            musicDataHashMap.remove(monthDate2);
        } else {

            musicDataHashMap.put(monthDate2, songs);
        }
    }


    /**
     * Inner, not static, so doInBackground can call the service's getContentResolver.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The serial executor runs one load at a time, so a load from an earlier start has
            // finished writing before these are replaced; readers see empty collections and a zero
            // count during a load rather than the previous results.
            musicAlbumList = new ArrayList<>();
            musicList = new ArrayList<>();
            musicDataHashMap = new LinkedHashMap<>();
            songCount = 0;
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};
            // Ordering by DATE_MODIFIED descending fixes the order of musicList and of the album
            // keys.
            Cursor c = getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        String songPath = c.getString(c.getColumnIndex(projection[0]));
                        String songTitle = c.getString(c.getColumnIndex(projection[1]));
                        long dateModified = c.getLong(c.getColumnIndex(projection[2]));
                        int songDuration = c.getInt(c.getColumnIndex(projection[3]));
                        // Columns 4 to 6 are read by position, which matches the projection order
                        // SIZE, ALBUM, ALBUM_ID.
                        long songSize = c.getLong(4);
                        String albumName = c.getString(5);
                        long albumId = c.getLong(6);
                        File f = new File(songPath);
                        new Music().setSongPath(songPath);
                        // Rows whose file no longer exists are skipped, so they reach none of the
                        // collections.
                        if (f.exists()) {

                            Music music = new Music();
                            music.setSongPath(songPath);
                            music.setSongTitle(songTitle);
                            music.setSongDuration(songDuration);
                            music.setLastModifiy(dateModified);
                            music.setSongSize(songSize);
                            music.setAlbumId(albumId);
                            music.setAlbumName(albumName);
                            // Same extension rule as elsewhere: "/music/a.mp3" gives "mp3", a path
                            // without a dot is kept whole.
                            music.setFileType(songPath.substring(songPath.lastIndexOf(".") + 1));

                            musicList.add(music);


                            // A null album name is a valid LinkedHashMap key, so songs without an
                            // album share one group.
                            if (musicDataHashMap.containsKey(albumName)) {

                                ArrayList<Music> albumSongs = musicDataHashMap.get(albumName);
                                albumSongs.add(music);
                                musicDataHashMap.put(albumName, albumSongs);

                            } else {

                                ArrayList<Music> albumSongs = new ArrayList<>();
                                albumSongs.add(music);
                                musicDataHashMap.put(albumName, albumSongs);

                            }
                        }
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                } finally {
                    c.close();
                }
            }


            // Keys are copied into a list so albums can be visited by index in insertion order.
            Set<String> arrKeys = musicDataHashMap.keySet();
            ArrayList<String> albumNames = new ArrayList<>();
            albumNames.addAll(arrKeys);

            for (int i = 0; i < albumNames.size(); i++) {
                ArrayList<Music> albumSongs = musicDataHashMap.get(albumNames.get(i));
                if (albumSongs != null) {
                    songCount = songCount + albumSongs.size();
                    MusicAlbum album = new MusicAlbum();
                    album.setAlbumName(albumNames.get(i));
                    // Each group was created holding a song, so get(0) has an element; the album
                    // takes the id of its newest song.
                    album.setAlbumId(albumSongs.get(0).getAlbumId());
                    album.setSongList(albumSongs);
                    long length = 0L;
                    for (Music music1 : albumSongs) {
                        // Sizes are summed in a long, e.g. songs of 3,000,000 and 4,500,000 bytes
                        // give an album length of 7,500,000.
                        length = length + music1.getSongSize();
                    }
                    album.setLength(length);
                    musicAlbumList.add(album);
                }

            }


            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, and AsyncTask skips it for a cancelled
            // task, so only the latest load sets the flag.
            isSongLoadComplate=true;
        }
    }

}
