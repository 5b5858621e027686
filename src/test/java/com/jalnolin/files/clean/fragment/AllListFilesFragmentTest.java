/*
 * Tests the per-kind file lists that Screens.open shows in MainActivity's frameLayout, over a
 * booted internal and sd tree. Each list is checked for rows, opening a file, selection and footer
 * actions (delete, copy, move, rename, details), the no-data view, and a refresh broadcast. open()
 * must run first in each test: it sets activity, root and list, and it waits for the adapter,
 * which every later lookup needs. Row positions follow file age, so modification times are set in
 * boot.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Music, Video, Apk, Document and Archive lists (AllListFilesFragment), each job from its start. */
@RunWith(RobolectricTestRunner.class)
public class AllListFilesFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File internal, sd;
    private MainActivity activity;
    private View root;
    private RecyclerView list;

    @Before
    public void boot() throws Exception {
        internal = tmp.newFolder("internal");
        sd = tmp.newFolder("sd");
        Device.boot(internal, sd, true);
        // Each list kind has two files, plus a jpg that none of these lists shows.
        String[] files = {"Music/one.mp3", "Music/two.mp3", "Movies/clip.mp4", "Movies/film.mp4", "Download/app.apk", "Download/tool.apk",
                "Documents/report.pdf", "Documents/notes.txt", "Documents/a.zip", "Download/b.zip", "Pictures/p.jpg"};
        for (int i = 0; i < files.length; i++) {
            // Each later entry is 1,000,000 ms older, for example one.mp3 at 1,600,000,000,000 and
            // two.mp3 at 1,599,999,000,000. The lists show the newer file first, which is why
            // report.pdf comes before notes.txt. File contents are "x" plus the index, so tool.apk
            // (index 5) holds "x5", which is 2 bytes.
            Screens.file(internal, files[i], "x" + i).setLastModified(1_600_000_000_000L - i * 1000_000L);
        }
        // Backup exists on sd so that it can be picked as a move target.
        Screens.file(sd, "Backup/n.dat", "n");
    }

    private void open(AppEnum.NavigationType type) {
        activity = Screens.open(type);
        root = activity.findViewById(R.id.frameLayout);
        list = root.findViewById(R.id.rvCommonList);
        // The adapter is set only once the list has loaded.
        Screens.until(() -> list.getAdapter() != null);
    }

    private String name(int i) {
        return Screens.text(Screens.row(list, i, 0), R.id.txtFileName);
    }

    /**
     * Looks rows up by name because copies and moves change their positions. Returns null when no
     * row has that name.
     */
    private View row(String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name(i).equals(name)) {
                return Screens.row(list, i, R.id.loutMain);
            }
        }
        return null;
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void listsEachKindAndOpensIt() {
        // Each entry holds the list kind, the expected MIME type, and its two files from newest to
        // oldest.
        Object[][] kinds = {{AppEnum.NavigationType.MUSIC, "audio/mpeg", "Music/one.mp3", "Music/two.mp3"},
                {AppEnum.NavigationType.VIDEO, "video/mp4", "Movies/clip.mp4", "Movies/film.mp4"},
                {AppEnum.NavigationType.APK, "application/vnd.android.package-archive", "Download/app.apk", "Download/tool.apk"},
                {AppEnum.NavigationType.DOCUMENT, "application/pdf", "Documents/report.pdf", "Documents/notes.txt"},
                {AppEnum.NavigationType.ARCHIVE, "application/zip", "Documents/a.zip", "Download/b.zip"}};
        for (Object[] kind : kinds) {
            open((AppEnum.NavigationType) kind[0]);
            assertEquals("2 Items", Screens.text(root, R.id.txtItemCount));
            for (int i = 0; i < 2; i++) {
                View item = Screens.row(list, i, 0);
                File file = new File(internal, (String) kind[2 + i]);
                assertEquals(file.getPath(), Screens.text(item, R.id.txtFilePath));
                assertEquals(Utils.getDate(file.lastModified(), Utils.strDateFormat), Screens.text(item, R.id.txtFileDate));
                assertNotNull(((ImageView) item.findViewById(R.id.imgFileType)).getDrawable());
            }
            Screens.row(list, 0, R.id.loutMain).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(kind[1], view.getType());
            // The file is opened through a URI from the app's own STORAGE_AUTHORITY, not by a raw
            // path.
            assertEquals(Utils.STORAGE_AUTHORITY, view.getData().getAuthority());
        }
    }

    @Test
    public void selection() {
        open(AppEnum.NavigationType.MUSIC);
        // A long press starts selection with 1 of the 2 rows.
        Screens.row(list, 0, R.id.loutMain).performLongClick();
        assertEquals("1/ 2 Selected", Screens.text(root, R.id.txtSelectedCount));
        assertEquals(View.VISIBLE, root.findViewById(R.id.loutFooter).getVisibility());
        Screens.row(list, 1, R.id.loutMain).performClick();
        assertEquals("2/ 2 Selected", Screens.text(root, R.id.txtSelectedCount));
        // With more than one row selected, Rename and Details are both disabled. Dropping back to
        // one selected row enables Details.
        assertFalse(Screens.footer(root, "Rename").isEnabled() || Screens.footer(root, "Details").isEnabled());
        Screens.row(list, 1, R.id.loutMain).performClick();
        assertTrue(Screens.footer(root, "Details").isEnabled());
        // The first tap selects the remaining row. The second tap clears the selection and hides
        // the footer.
        root.findViewById(R.id.imgSelectAll).performClick();
        assertEquals("2/ 2 Selected", Screens.text(root, R.id.txtSelectedCount));
        root.findViewById(R.id.imgSelectAll).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.loutFooter).getVisibility());
        // A footer action with nothing selected only shows a toast.
        Screens.footer(root, "Move").performClick();
        assertEquals("Select at least one file", ShadowToast.getTextOfLatestToast());
    }

    /** The long press is consumed, so the click that the finger's lifting would give does not follow it. */
    @Test
    public void longPressIsConsumed() {
        open(AppEnum.NavigationType.MUSIC);
        // performLongClick returns true only when the listener consumed the event.
        assertTrue(Screens.row(list, 0, R.id.loutMain).performLongClick());
        assertEquals("1/ 2 Selected", Screens.text(root, R.id.txtSelectedCount));
    }

    /** The progress dialog of a screen that is finishing is never built; asking it about progress does not crash. */
    @Test
    public void progressDialogOfAFinishingScreen() {
        open(AppEnum.NavigationType.MUSIC);
        activity.finish();
        CustomProgressDialog dialog = new CustomProgressDialog(activity);
        dialog.setProgress(50);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteGoesThroughTheServiceAndRefreshes() {
        // film.mp4 is the older video, so it sits at row 1. It is deleted through the confirm
        // dialog's actionDelete button.
        open(AppEnum.NavigationType.VIDEO);
        Screens.row(list, 1, R.id.loutMain).performLongClick();
        Screens.footer(root, "Delete").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionDelete).performClick();
        assertTrue(Screens.until(() -> list.getAdapter().getItemCount() == 1));
        assertFalse(new File(internal, "Movies/film.mp4").exists());
        assertEquals("clip.mp4", name(0));
    }

    @Test
    public void copyAndMove() {
        open(AppEnum.NavigationType.DOCUMENT);
        Screens.row(list, 0, R.id.loutMain).performLongClick();
        Screens.footer(root, "Copy").performClick();
        // In paste, 0 leads to internal storage and 1 leads to sd, as the checked paths show. The
        // copy gets a _copy suffix and the original stays.
        Screens.paste(fragment(), 0, "Download");
        // The copy is itself a document, so the list grows from 2 to 3.
        assertTrue(Screens.until(() -> list.getAdapter().getItemCount() == 3));
        assertTrue(new File(internal, "Download/report_copy.pdf").exists() && new File(internal, "Documents/report.pdf").exists());
        assertEquals("1 File  copied successfully", ShadowToast.getTextOfLatestToast());

        row("notes.txt").performLongClick();
        Screens.footer(root, "Move").performClick();
        Screens.paste(fragment(), 1, "Backup");
        // The move's toast is the signal that it is done. The row then shows the sd path.
        assertTrue(Screens.until(() -> "1 File moved successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(sd, "Backup/notes.txt").exists());
        assertFalse(new File(internal, "Documents/notes.txt").exists());
        assertEquals(new File(sd, "Backup/notes.txt").getPath(), Screens.text(row("notes.txt"), R.id.txtFilePath));
    }

    @Test
    public void rename() {
        open(AppEnum.NavigationType.ARCHIVE);
        Screens.row(list, 0, R.id.loutMain).performLongClick();
        Screens.footer(root, "Rename").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtRename);
        // The rename box starts with the name without its extension.
        assertEquals("a", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.dialogOk).performClick();
        assertEquals("Enter a name", String.valueOf(name.getError()));
        name.setText("report");
        // After this, Documents holds report.zip, so renaming a.zip to "report" collides with it.
        new File(internal, "Documents/report.pdf").renameTo(new File(internal, "Documents/report.zip"));
        dialog.findViewById(R.id.dialogOk).performClick();
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());

        // The row stays selected after the refused rename, so Rename can be pressed again.
        Screens.footer(root, "Rename").performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText("kept");
        dialog.findViewById(R.id.dialogOk).performClick();
        assertTrue(new File(internal, "Documents/kept.zip").exists());
        // report.zip is also an archive, so the list now holds 3 rows, including kept.zip.
        assertTrue(Screens.until(() -> list.getAdapter().getItemCount() == 3 && row("kept.zip") != null));
    }

    @Test
    public void details() {
        open(AppEnum.NavigationType.APK);
        Screens.row(list, 1, R.id.loutMain).performLongClick();
        Screens.footer(root, "Details").performClick();
        String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        File tool = new File(internal, "Download/tool.apk");
        // The 2 B size comes from tool.apk's two-byte content "x5".
        assertTrue(message, message.contains("tool.apk") && message.contains(tool.getPath()) && message.contains("2 B")
                && message.contains(Utils.getDate(tool.lastModified(), Utils.strDateFormat)));
    }

    @Test
    public void anEmptyListTakesARefreshAndAnEmptiedOneShowsNoData() throws Exception {
        // With both zips gone, the archive list loads empty and shows no-data.
        new File(internal, "Documents/a.zip").delete();
        new File(internal, "Download/b.zip").delete();
        activity = Screens.open(AppEnum.NavigationType.ARCHIVE);
        root = activity.findViewById(R.id.frameLayout);
        list = root.findViewById(R.id.rvCommonList);
        View noData = root.findViewById(R.id.loutNoData);
        assertTrue(Screens.until(() -> noData.getVisibility() == View.VISIBLE));
        Screens.file(internal, "Download/c.zip", "c");
        // The "RefreshListCopy" local broadcast reloads the list, which then finds c.zip.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("RefreshListCopy"));
        assertTrue(Screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, list.getVisibility());
        Screens.row(list, 0, R.id.loutMain).performLongClick();
        Screens.footer(root, "Delete").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionDelete).performClick();
        // Deleting the last row hides the list and shows no-data again.
        assertTrue(Screens.until(() -> noData.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE));
    }

    @Test
    public void aCopyWithAFailedItemIsNotShownAsDone() throws Exception {
        // A pre-made report_copy.pdf makes copying report.pdf collide.
        Screens.file(internal, "Download/report_copy.pdf", "taken");
        open(AppEnum.NavigationType.DOCUMENT);
        row("report.pdf").performLongClick();
        row("notes.txt").performClick();
        Screens.footer(root, "Copy").performClick();
        Screens.paste(fragment(), 0, "Download");
        // A single failed item makes the whole copy report failure. notes.txt is still copied, and
        // the existing report_copy.pdf keeps its content "taken".
        assertTrue(Screens.until(() -> "Fail to copy files".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(internal, "Download/notes_copy.txt").exists());
        assertEquals("taken", new String(java.nio.file.Files.readAllBytes(new File(internal, "Download/report_copy.pdf").toPath())));
    }
}
