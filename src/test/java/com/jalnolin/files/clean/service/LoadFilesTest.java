/*
 * Checks the media loaders in LoadFiles and LoadFilesImages against files written into temporary
 * folders that Device.boot mounts as internal storage and, in one test, an SD card, with the media
 * provider answering their queries. The first test reads each kind's list directly and checks both
 * membership and order across both volumes. The others start a scan with getFileList, which
 * returns before the scan ends, and pump the main looper through Device.runUntil until the
 * listeners report. KeptCursors replaces the provider with one that records every cursor, so a
 * test can check that the loader closed what it opened.
 */
package com.jalnolin.files.clean.service;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.model.MediaTypeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Device;
import host.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The loaders' media queries (kinds, both volumes, sort orders) as the device's media provider answers them. */
@RunWith(RobolectricTestRunner.class)
public class LoadFilesTest {
    /**
     * Gives each test fresh folders; newFolder fails on a name already made in the same test, so
     * "internal" can be created only once per test, whether by boot or by the first test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Joins the names in list order with commas, so one assertEquals checks both which files came
     * back and their order; an empty list gives an empty string.
     */
    private static String names(List<MediaFileListModel> list) {
        List<String> names = new ArrayList<>();
        for (MediaFileListModel model : list) {
            names.add(model.getFileName());
        }
        return String.join(",", names);
    }

    @Test
    public void eachKindInItsOrderFromBothVolumes() throws Exception {
        File internal = tmp.newFolder("internal"), sd = tmp.newFolder("sd");
        Device.boot(internal, sd, true);
        // An "sd:" prefix puts the file on the SD card and other paths go under internal storage;
        // the array index also sets each file's age, so the order here decides the expected sorts.
        String[] files = {"Pictures/old.jpg", "sd:Backup/mid.jpg", "DCIM/Camera/new.png", "Music/b.mp3", "Music/A.mp3", "sd:c.mp3",
                "Movies/v.mp4", "Documents/r.pdf", "Documents/x.txt", "Download/a.apk", "z1.zip", "sd:z2.zip"};
        for (int i = 0; i < files.length; i++) {
            File f = files[i].startsWith("sd:") ? new File(sd, files[i].substring(3)) : new File(internal, files[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
            // Each later file is 1,000,000 ms newer: old.jpg at index 0, mid.jpg at 1 and new.png
            // at 2, which is why the images come back new, mid, old. Every file holds one byte, so
            // only date and name can tell the orders apart.
            f.setLastModified(1_600_000_000_000L + i * 1000_000L);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener is enough here, because these getters return their lists directly.
        LoadFiles loadFiles = new LoadFiles(activity, null);
        // Images, documents and archives come newest first across both volumes (x.txt at index 8
        // before r.pdf at 7, and z2.zip at 11 from the card before z1.zip at 10), while audio
        // comes by name.
        assertEquals("new.png,mid.jpg,old.jpg", names(loadFiles.getImagesList()));
        assertEquals("A.mp3,b.mp3,c.mp3", names(loadFiles.getAudioList()));
        assertEquals("v.mp4", names(loadFiles.getVideoList()));
        assertEquals("x.txt,r.pdf", names(loadFiles.getDocsList()));
        assertEquals("a.apk", names(loadFiles.getApkList()));
        assertEquals("z2.zip,z1.zip", names(loadFiles.getZipList()));
        // The images-only loader must give the same files in the same order as LoadFiles.
        assertEquals("new.png,mid.jpg,old.jpg", names(new LoadFilesImages(activity, null).getImagesList()));
    }

    /** The device's media provider, keeping each cursor it hands out. */
    public static class KeptCursors extends MediaStoreStandIn {
        /**
         * Static so that the test can read the cursors after the provider instance Robolectric
         * creates has answered; tests clear it first, so that earlier queries don't count.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Delegates, so the loader gets the usual results; only the record is added.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /**
     * Boots internal storage only, with permissions granted, writes each named one-byte file and
     * returns a fully set-up activity to serve as the loaders' context; it calls
     * newFolder("internal"), so use it at most once per test.
     */
    private Activity boot(String... files) throws Exception {
        File internal = tmp.newFolder("internal");
        Device.boot(internal, null, true);
        for (String name : files) {
            File f = new File(internal, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String countText(List<MediaTypeModel> list) {
        List<String> counts = new ArrayList<>();
        for (MediaTypeModel model : list) {
            counts.add(model.getStrItemCount());
        }
        return String.join(",", counts);
    }

    @Test
    public void theAudioLoaderClosesItsCursor() throws Exception {
        Activity activity = boot("Music/a.mp3");
        // Registered after boot, so it replaces the media provider that boot set up; in the
        // reverse order the recording provider would go unused.
        Robolectric.setupContentProvider(KeptCursors.class, "media");
        KeptCursors.cursors.clear();
        new LoadFiles(activity, null).getAudioList();
        // Exactly one query runs for audio, and its cursor must be closed by the time getAudioList
        // returns.
        assertEquals(1, KeptCursors.cursors.size());
        assertTrue(KeptCursors.cursors.get(0).isClosed());
    }

    @Test
    public void theObserverHearsSearchFinishedLastOnTheUiThread() throws Exception {
        // Five files give five fileFound calls plus one searchFinished, hence six entries, with
        // "finished" last at index 5.
        Activity activity = boot("Pictures/p.jpg", "Movies/v.mp4", "Download/a.apk", "r.pdf", "z.zip");
        // Synchronized because fileFound may run on the scan's thread while the test thread reads
        // the list.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // A one-element array, so the anonymous listener can set the flag that the waiting lambda
        // reads.
        boolean[] done = {false};
        LoadFiles loadFiles = new LoadFiles(activity, new LoadFiles.LoadCompletedListener() {
            public void oFileListFetchCompleted(List<MediaFileListModel> list) {
            }

            public void onFileCountListCompleted(List<MediaTypeModel> list) {
                done[0] = true;
            }
        });
        loadFiles.setObserver(new LoadFiles.ScanObserver() {
            public void fileFound(Object file) {
                heard.add(((MediaFileListModel) file).getFileName());
            }

            public void searchFinished() {
                // Records a different text off the main looper, so a failing assertion shows that
                // the thread was wrong, not just the order.
                heard.add(Looper.myLooper() == Looper.getMainLooper() ? "finished" : "finished off the UI thread");
            }
        });
        loadFiles.getFileList(null);
        // Pumps the main looper and background work until onFileCountListCompleted sets done, for
        // up to ten seconds.
        assertTrue(Device.runUntil(() -> done[0], 10000));
        assertEquals(6, heard.size());
        assertEquals("finished", heard.get(5));
    }

    @Test
    public void aSecondScanStartedDuringAScanLeavesBothCountsRight() throws Exception {
        // Both scans see the same five files, so their seven counts must match; any state the
        // scans shared would show up as doubled or missing counts.
        Activity activity = boot("Pictures/p.jpg", "Music/a.mp3", "Movies/v.mp4", "Download/d.txt", "r.pdf");
        String[] counts = new String[2];
        LoadFiles[] second = new LoadFiles[1];
        LoadFiles first = new LoadFiles(activity, new LoadFiles.LoadCompletedListener() {
            public void oFileListFetchCompleted(List<MediaFileListModel> list) {
                // Only the first fetch callback starts the second scan, so exactly two scans run.
                if (second[0] == null) {
                    // As Home's next refresh does, while this scan runs.
                    second[0] = new LoadFiles(activity, new LoadFiles.LoadCompletedListener() {
                        public void oFileListFetchCompleted(List<MediaFileListModel> list) {
                        }

                        public void onFileCountListCompleted(List<MediaTypeModel> list) {
                            counts[1] = countText(list);
                        }
                    });
                    // Starts the second scan on the UI thread from inside the first scan's fetch
                    // callback, so the two scans overlap.
                    activity.runOnUiThread(() -> second[0].getFileList(null));
                }
            }

            public void onFileCountListCompleted(List<MediaTypeModel> list) {
                counts[0] = countText(list);
            }
        });
        first.getFileList(null);
        // Waits for both count callbacks, because either scan may finish first.
        assertTrue(Device.runUntil(() -> counts[0] != null && counts[1] != null, 10000));
        assertEquals("1,1,1,1,0,2,0", counts[0]);
        assertEquals("1,1,1,1,0,2,0", counts[1]);
    }
}
