/*
 * Tests the large-files screen using sparse files, whose length is set without writing data, so
 * sizes of tens of megabytes cost no disk writes. A file is listed only if it is visible and
 * strictly larger than Utils.TenMBEquivalentBytes, so files of exactly that size, files inside
 * hidden folders and hidden files are not listed. Other tests check the row text and sizes, the
 * view intent from a tap, and removal through the footer's first action and the delete sheet. The
 * list fills in asynchronously, so the checks wait with Device.runUntil.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import host.Device;

import static com.jalnolin.files.clean.fragment.BookmarkFragmentTest.open;
import static com.jalnolin.files.clean.fragment.BookmarkFragmentTest.row;
import static com.jalnolin.files.clean.fragment.BookmarkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LargeFilesListFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * RandomAccessFile.setLength extends the new file to size bytes; parent folders are created
     * first.
     */
    static File sparse(File dir, String path, long size) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    /**
     * Counts the adapter's items only while the list is visible, so a hidden list with an old
     * adapter counts as 0.
     */
    static int rows(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvLargeFilesList);
        return rv.getVisibility() == View.VISIBLE ? rv.getAdapter().getItemCount() : 0;
    }

    @Test
    public void largeFilesListOpenAndDelete() throws Exception {
        File internal = tmp.newFolder("internal"), sd = tmp.newFolder("sd");
        Device.boot(internal, sd, true);
        // One byte over the limit: the assertion below shows it as "10.0 MB".
        File big = sparse(internal, "Movies/big.mp4", Utils.TenMBEquivalentBytes + 1);
        sparse(sd, "backup.zip", 3 * Utils.TenMBEquivalentBytes);
        MainActivity a = open(AppEnum.NavigationType.LARGE_FILES);
        // The scan finishes in the background, so the test waits up to 5000 ms for both rows.
        assertTrue(Device.runUntil(() -> rows(a) == 2, 5000));
        View first = row(a, R.id.rvLargeFilesList, 0);
        assertEquals(big.getPath(), text(first, R.id.txtFilePath));
        assertEquals("10.0 MB", text(first, R.id.txtFileSize));
        assertEquals("30.0 MB", text(row(a, R.id.rvLargeFilesList, 1), R.id.txtFileSize));

        first.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());

        row(a, R.id.rvLargeFilesList, 0).performLongClick();
        // The first footer action opens the delete sheet; its delete button must both remove the
        // file and refresh the list to one row.
        row(a, R.id.rvFooterList, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.actionDelete).performClick();
        assertTrue(Device.runUntil(() -> !big.exists() && rows(a) == 1, 5000));
        assertEquals(new File(sd, "backup.zip").getPath(), text(row(a, R.id.rvLargeFilesList, 0), R.id.txtFilePath));
        // The sheet is dismissed once the delete has run.
        assertFalse(sheet.isShowing());
    }

    /** The long press is consumed, so the click that the finger's lifting would give does not follow it. */
    @Test
    public void longPressIsConsumed() throws Exception {
        File internal = tmp.newFolder("internal");
        Device.boot(internal, tmp.newFolder("sd"), true);
        sparse(internal, "big.bin", 2 * Utils.TenMBEquivalentBytes);
        MainActivity a = open(AppEnum.NavigationType.LARGE_FILES);
        assertTrue(Device.runUntil(() -> rows(a) == 1, 5000));
        assertTrue(row(a, R.id.rvLargeFilesList, 0).findViewById(R.id.loutMain).performLongClick());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loutFooter).getVisibility());
    }

    @Test
    public void onlyVisibleEntriesOverTenMegabytesCount() throws Exception {
        File internal = tmp.newFolder("internal"), sd = tmp.newFolder("sd");
        Device.boot(internal, sd, true);
        // Exactly at the limit, so not listed.
        sparse(internal, "exact.bin", Utils.TenMBEquivalentBytes);
        sparse(internal, ".cache/hidden.bin", 2 * Utils.TenMBEquivalentBytes);
        sparse(sd, ".big.iso", 2 * Utils.TenMBEquivalentBytes);
        MainActivity a = open(AppEnum.NavigationType.LARGE_FILES);
        // The empty layout shows only after the scan finds nothing, so the test waits for it
        // before checking that there are no rows.
        assertTrue(Device.runUntil(() -> a.findViewById(R.id.loutNoData).getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, rows(a));
    }
}
