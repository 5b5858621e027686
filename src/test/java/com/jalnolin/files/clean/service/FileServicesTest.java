/*
 * Tests that start CopyService and DeleteService directly. run builds the intent with the extras
 * the app sends, creates the service and delivers one start command, then polls the global
 * broadcasts until the last one no longer carries "started" and returns them. Every file holds its
 * relative name as text, so the content shows which copy survived.
 */
package com.jalnolin.files.clean.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class FileServicesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /** Another file system, as the SD card is on a device (/dev/shm here). */
    @Rule public TemporaryFolder card = new TemporaryFolder(new File("/dev/shm").isDirectory() ? new File("/dev/shm") : null);
    /**
     * in is the internal root, and local collects the actions of local broadcasts received by the
     * receiver that setUp registers.
     */
    File in;
    List<String> local = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        in = tmp.newFolder("internal");
        // No card root is passed to the boot. The card rule only provides a folder on another file
        // system for the move.
        Device.boot(in, null, true);
        // Dest/a.pdf already exists, so copying or moving a.pdf into Dest meets a taken name.
        for (String f : new String[]{"Docs/Sub/c.txt", "Docs/b.txt", "a.pdf", "Dest/a.pdf"}) write(in, f);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { local.add(i.getAction()); }
        }, new IntentFilter("RefreshListDelete"));
    }

    static void write(File root, String name) throws IOException {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), name.getBytes());
    }

    /** Starts the service with the extras the app sends and returns the broadcasts it sent. */
    static List<Intent> run(Class<? extends Service> service, boolean move, String dir, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getPath());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), service).putExtra("FILE_PATHS", paths).putExtra("MODE", 0)
                .putExtra("COPY_DIRECTORY", dir).putExtra("move", move).putExtra("ServiceType", "show");
        // Clearing the list first means only this run's broadcasts are read.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Flags are 0 and the start id is 1.
        Robolectric.buildService(service, i).create().startCommand(0, 1);
        List<Intent> sent = new ArrayList<>();
        assertTrue(Device.runUntil(() -> {
            sent.clear();
            sent.addAll(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
            // A run ends when the newest broadcast has no "started" extra. For example, a delete
            // first sends started and then the completed message.
            return !sent.isEmpty() && !sent.get(sent.size() - 1).hasExtra("started");
        }, 10000));
        return sent;
    }

    static String text(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void copyAndMoveNestedFoldersAndLeaveATakenName() throws IOException {
        File dest = new File(in, "Dest"), sd = card.newFolder("sd");
        // Docs is copied into Dest with its nested folders, and the source stays in place.
        List<Intent> sent = run(CopyService.class, false, dest.getPath(), new File(in, "Docs"));
        assertEquals("RefreshListCopy", sent.get(0).getAction());
        assertEquals("Copied successfully", sent.get(0).getStringExtra("copy_msg"));
        assertEquals("Docs/Sub/c.txt", text(new File(dest, "Docs/Sub/c.txt")));
        assertTrue(new File(in, "Docs/b.txt").isFile());

        // Moving to the card folder crosses file systems. The source folder is gone afterwards and
        // the files arrive with their content.
        sent = run(CopyService.class, true, sd.getPath(), new File(in, "Docs"));
        assertEquals("Moved successfully", sent.get(0).getStringExtra("copy_msg"));
        assertEquals("Docs/Sub/c.txt", text(new File(sd, "Docs/Sub/c.txt")));
        assertFalse(new File(in, "Docs").exists());

        // Both copy and move into a taken name fail. The file in Dest keeps its content, and the
        // source a.pdf stays.
        for (boolean move : new boolean[]{false, true}) {
            sent = run(CopyService.class, move, dest.getPath(), new File(in, "a.pdf"));
            assertEquals("Operation unsuccessful", sent.get(0).getStringExtra("copy_msg"));
            assertEquals("Dest/a.pdf", text(new File(dest, "a.pdf")));
            assertTrue(new File(in, "a.pdf").isFile());
        }
    }

    @Test
    public void deleteRemovesNestedFoldersAndReportsAFailure() {
        List<Intent> sent = run(DeleteService.class, false, null, new File(in, "Docs"), new File(in, "a.pdf"));
        // One broadcast starts the delete and one completes it, and the single local
        // RefreshListDelete follows.
        assertEquals(2, sent.size());
        assertEquals("DeleteCompleted", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("started", false));
        assertTrue(sent.get(1).getBooleanExtra("completed", false));
        assertEquals("Deleted successfully", sent.get(1).getStringExtra("delete_msg"));
        assertEquals(List.of("RefreshListDelete"), local);
        // Only Dest is left at the root.
        assertArrayEquals(new String[]{"Dest"}, in.list());

        // Deleting a file that does not exist reports failure in the completing broadcast.
        sent = run(DeleteService.class, false, null, new File(in, "gone.txt"));
        assertEquals("Operation unsuccessful", sent.get(1).getStringExtra("delete_msg"));
    }
}
