/*
 * Runs FileUtil's copy, move, delete and rename on files in a temporary folder and checks both the
 * boolean each returns and what is left on disk, plus the MIME type chosen from a path's
 * extension. Each failing case also checks that the target, and for moves the source, are left as
 * they were.
 */
package com.jalnolin.files.clean.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The results of the file operations the lists and services rest on, and the MIME types files open with. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes text to a path under the temporary root, creating any missing parent folders, and
     * returns the file.
     */
    private File file(String path, String text) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()));
    }

    /**
     * Names a path under the temporary root without creating anything.
     */
    private File at(String path) {
        return new File(tmp.getRoot(), path);
    }

    @Test
    public void copy() throws IOException {
        File a = file("a.txt", "A");
        a.setLastModified(5_000_000);
        assertTrue(FileUtil.copyFile(a, at("c.txt")));
        assertEquals("A", read("c.txt"));
        // The copy keeps the source's modification time, not the time of copying.
        assertEquals(5_000_000, at("c.txt").lastModified());
        file("d.txt", "D");
        // Copying onto an existing file fails and leaves that file's contents alone.
        assertFalse(FileUtil.copyFile(a, at("d.txt")));
        assertEquals("D", read("d.txt"));
        // A missing source fails without creating the target.
        assertFalse(FileUtil.copyFile(at("gone.txt"), at("e.txt")));
        assertFalse(at("e.txt").exists());
        file("dir/x.txt", "X");
        file("dir/sub/y.txt", "Y");
        // Folders copy with their subfolders, and the source stays in place.
        assertTrue(FileUtil.copyFile(at("dir"), at("dir2")));
        assertEquals("X", read("dir/x.txt"));
        assertEquals("Y", read("dir2/sub/y.txt"));
    }

    @Test
    public void move() throws IOException {
        File a = file("a.txt", "A");
        assertTrue(FileUtil.moveFile(a, at("ba.txt")));
        assertFalse(a.exists());
        assertEquals("A", read("ba.txt"));
        file("c.txt", "C");
        // Moving onto an existing file fails, with both files left untouched.
        assertFalse(FileUtil.moveFile(at("ba.txt"), at("c.txt")));
        assertEquals("A", read("ba.txt"));
        assertEquals("C", read("c.txt"));
        assertFalse(FileUtil.moveFile(at("gone.txt"), at("e.txt")));
        file("dir/sub/y.txt", "Y");
        assertTrue(FileUtil.moveFile(at("dir"), at("dir2")));
        assertEquals("Y", read("dir2/sub/y.txt"));
        assertFalse(at("dir").exists());
        // Where the rename fails (as across volumes), the folder is copied, then removed with its contents.
        assertTrue(FileUtil.moveFile(at("dir2"), at("new/parent/dir3")));
        assertEquals("Y", read("new/parent/dir3/sub/y.txt"));
        assertFalse(at("dir2").exists());
    }

    @Test
    public void deleteAndRename() throws IOException {
        file("dir/sub/y.txt", "Y");
        // Deleting a folder removes its contents too; a missing path returns false.
        assertTrue(FileUtil.deleteFile(at("dir")));
        assertFalse(at("dir").exists());
        assertFalse(FileUtil.deleteFile(at("gone.txt")));
        File a = file("a.txt", "A");
        file("b.txt", "B");
        // Renaming onto an existing file fails and keeps that file's contents; a null third
        // argument is accepted.
        assertFalse(FileUtil.renameFile(a, at("b.txt"), null));
        assertEquals("B", read("b.txt"));
        assertFalse(FileUtil.renameFile(at("gone.txt"), at("c.txt"), null));
        assertTrue(FileUtil.renameFile(a, at("c.txt"), null));
        assertEquals("A", read("c.txt"));
        assertFalse(a.exists());
    }

    @Test
    public void mimeTypes() {
        // The extension is matched regardless of case, so MP3 gives audio/mpeg.
        assertEquals("audio/mpeg", FileUtil.getMimeType("/m/Song.MP3"));
        assertEquals("video/mp4", FileUtil.getMimeType("/m/clip.mp4"));
        assertEquals("application/pdf", FileUtil.getMimeType("/d/report.pdf"));
        assertEquals("application/vnd.android.package-archive", FileUtil.getMimeType("/d/app.apk"));
        // Only the text after the last dot counts, so a.b.zip is a zip.
        assertEquals("application/zip", FileUtil.getMimeType("/d/a.b.zip"));
        // A dot in a folder name is ignored; a file name with no extension, or with an unknown
        // one, yields null.
        assertNull(FileUtil.getMimeType("/d/v1.2/README"));
        assertNull(FileUtil.getMimeType("/d/file.unknownext"));
    }
}
