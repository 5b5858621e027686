/*
 * Tests FileManager listing and directory history, recursive name search and zip extraction. It
 * also covers Operations.rename callbacks, BackgroundWorkAction search and copy runs, and
 * AudioVideoThumbnailCreator's audio artwork cache. Every test works over a fresh temporary tree
 * made in setUp, where each file's content is its own relative path.
 */
package com.jalnolin.files.clean.fileoperation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.HFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    /**
     * JUnit builds a new test instance for each test, so every test starts with a fresh
     * FileManager and its navigation history.
     */
    FileManager fm = new FileManager();

    @Before
    public void setUp() throws IOException {
        root = tmp.newFolder("root");
        // ".hidden" is a hidden file, and "Alpha/.x" is a hidden folder, so Alpha looks empty when
        // listed but still holds a searchable photo.
        for (String f : new String[]{"b.txt", "A.txt", ".hidden", "zeta/Photo.JPG", "Alpha/.x/photo.png", "alpha2/x.txt"}) {
            File file = new File(root, f);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), f.getBytes());
        }
    }

    @Test
    public void listsFoldersFirstWithoutHiddenAndNavigates() {
        // Folders come before files, and each group is sorted ignoring case: Alpha, alpha2, zeta,
        // then A.txt, b.txt. .hidden is left out. The trailing slash is given, but getCurrentDir
        // reports the path without it.
        assertEquals(List.of("Alpha", "alpha2", "zeta", "A.txt", "b.txt"), fm.getNextDir(root.getPath() + "/", true));
        assertEquals(root.getPath(), fm.getCurrentDir());
        // A relative name with false is resolved against the current directory. Alpha's only child
        // is the hidden .x, so the list is empty.
        assertEquals(List.of(), fm.getNextDir("Alpha", false));
        assertEquals(root.getPath() + "/Alpha", fm.getCurrentDirPath());
        // getPreviousDir returns to root and lists it again.
        assertEquals(List.of("Alpha", "alpha2", "zeta", "A.txt", "b.txt"), fm.getPreviousDir());
        assertEquals(root.getPath(), fm.getCurrentDir());
        // Going back from "/" stays at "/".
        fm.getNextDir("/", true);
        fm.getPreviousDir();
        assertEquals("/", fm.getCurrentDir());
        // A folder that does not exist lists as empty.
        assertEquals(List.of(), fm.getNextDir(root.getPath() + "/missing", true));
    }

    @Test
    public void searchFindsNamesAtAnyDepthIgnoringCase() {
        // Unlike listing, search enters the hidden .x folder and ignores case. The results are
        // sorted because their order is not fixed.
        List<String> found = fm.searchInDirectory(root.getPath(), "PHOTO");
        found.sort(null);
        assertEquals(List.of(root + "/Alpha/.x/photo.png", root + "/zeta/Photo.JPG"), found);
        assertEquals(List.of(), fm.searchInDirectory(root + "/missing", "a"));
    }

    @Test
    public void extractsAllOrOneFolderOfAZip() throws IOException {
        File zip = new File(root, "z.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // "dir/" is an explicit directory entry with no data. Each file's content is its own
            // entry name.
            for (String e : new String[]{"top.txt", "dir/", "dir/in.txt", "dir/deep/d.txt"}) {
                out.putNextEntry(new ZipEntry(e));
                if (!e.endsWith("/")) out.write(e.getBytes());
            }
        }
        fm.extractZipFiles(zip.getPath(), root + "/all");
        assertEquals("dir/deep/d.txt", new String(Files.readAllBytes(new File(root, "all/dir/deep/d.txt").toPath())));
        assertTrue(new File(root, "all/top.txt").isFile());
        // Only entries under "dir/" are extracted, with that prefix stripped, so part holds deep
        // and in.txt but no top.txt.
        fm.extractZipFilesFromDir(zip.getPath(), "dir/", root + "/part");
        assertEquals(List.of("deep", "in.txt"), fm.getNextDir(root + "/part", true));
        // A text file is not a zip, so nothing is extracted and the target folder is never
        // created.
        fm.extractZipFiles(root + "/b.txt", root + "/bad");
        assertFalse(new File(root, "bad").exists());
    }

    @Test
    public void renameReportsATakenNameSuccessAndFailure() {
        List<String> calls = new ArrayList<>();
        Operations.ErrorCallBack cb = new Operations.ErrorCallBack() {
            public void launchSAF(HFile f) {}
            public void launchSAF(HFile o, HFile n) {}
            public void done(HFile f, boolean ok) { calls.add("done " + ok + " " + f.getFile().getName()); }
            public void exists(HFile f) { calls.add("exists " + f.getFile().getName()); }
        };
        // A.txt already exists, so only exists is reported and b.txt stays.
        Operations.rename(file("b.txt"), file("A.txt"), false, RuntimeEnvironment.getApplication(), cb);
        // done reports success with the new file, c.txt.
        Operations.rename(file("b.txt"), file("c.txt"), false, RuntimeEnvironment.getApplication(), cb);
        // b.txt was already renamed away, so this rename fails and done reports false.
        Operations.rename(file("b.txt"), file("d.txt"), false, RuntimeEnvironment.getApplication(), cb);
        assertEquals(List.of("exists A.txt", "done true c.txt", "done false d.txt"), calls);
        assertTrue(new File(root, "c.txt").isFile());
    }

    @Test
    public void backgroundWorkReportsASearchAndClosesEveryDialog() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets fm's current directory to root. The search below returns paths under it.
        fm.getNextDir(root.getPath(), true);
        List<String> found = new ArrayList<>();
        // The query goes to execute, and the results reach the list through the found::addAll
        // callback.
        new BackgroundWorkAction(a, AppEnum.BackgroundWorkType.SEARCH_TYPE, null, fm, found::addAll).execute("photo");
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(Device.runUntil(() -> !found.isEmpty() && !search.isShowing(), 5000));
        found.sort(null);
        assertEquals(List.of(root + "/Alpha/.x/photo.png", root + "/zeta/Photo.JPG"), found);
        // Only checks that a copy run with no listener still closes its dialog.
        new BackgroundWorkAction(a, AppEnum.BackgroundWorkType.COPY_TYPE, null, fm, null).execute();
        Dialog copy = ShadowDialog.getLatestDialog();
        assertTrue(Device.runUntil(() -> !copy.isShowing(), 5000));
    }

    /** A small audio file whose artwork lookup fails, after one whose lookup works, gets no artwork. */
    @Test
    public void failedAudioThumbnailIsNotTheOneBefore() throws IOException {
        Device.boot(root, null, true);
        Files.write(new File(root, "a.mp3").toPath(), "a".getBytes());
        long id;
        // The MediaStore id of a.mp3 is looked up so that the first model links to real media.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{root + "/a.mp3"}, null)) {
            c.moveToFirst();
            id = c.getLong(0);
        }
        // a links to a real media row. b gets id + 1000, which matches no row, so its artwork
        // lookup fails.
        MediaFileListModel a = new MediaFileListModel(root + "/a.mp3", 1, ""), b = new MediaFileListModel(root + "/b.txt", 3, "");
        a.setAudioLink(id);
        b.setAudioLink(id + 1000);
        List<Object> done = new ArrayList<>();
        AudioVideoThumbnailCreator creator = new AudioVideoThumbnailCreator(8, 8);
        creator.setFileType("Audio");
        creator.createNewThumbnail(List.of(a, b), new Handler(Looper.getMainLooper(), m -> done.add(m.obj)), RuntimeEnvironment.getApplication());
        // run() is called on the test thread, so all work is done before the looper is idled.
        creator.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message reaches the handler, and its obj is 0.
        assertEquals(List.of(0), done);
        assertNotNull(creator.getCachedBitmap(root + "/a.mp3"));
        // The failed lookup for b caches nothing, rather than keeping a's bitmap.
        assertNull(creator.getCachedBitmap(root + "/b.txt"));
    }

    /**
     * Builds an HFile for a name directly under root.
     */
    HFile file(String name) {
        HFile f = new HFile(RuntimeEnvironment.getApplication());
        f.setPath(root + "/" + name);
        return f;
    }
}
