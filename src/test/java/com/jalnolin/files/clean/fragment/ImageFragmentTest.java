/*
 * Tests the Photos and Camera screens end to end. Before each test, three images with descending
 * modification times are written to internal storage, along with a non-image mp3 in internal
 * storage and a text file on the SD card, so Camera counts 1 item and Photos counts 3. The tests
 * cover switching between grid and list, selection counts and which footer actions are enabled,
 * copy and move through the destination picker, delete, rename with its checks, the details
 * dialog, and clashes with names that already exist. Screens supplies the opening, row, footer,
 * picker and waiting helpers.
 */
package com.jalnolin.files.clean.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.material.tabs.TabLayout;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos and Camera (ImageFragment), each job from its start. */
@RunWith(RobolectricTestRunner.class)
public class ImageFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Storage roots that boot creates again for each test.
     */
    private File internal, sd;
    /**
     * Set by open; every call replaces activity, root and list, so references taken before a
     * reopen point to the old screen.
     */
    private MainActivity activity;
    private View root;
    private RecyclerView list;

    @Before
    public void boot() throws Exception {
        internal = tmp.newFolder("internal");
        sd = tmp.newFolder("sd");
        Device.boot(internal, sd, true);
        // Times step down by 1000 s from a to b to c, giving a fixed order: a.jpg is row 0, b.png
        // row 1 and c.jpg row 2 in the assertions below.
        Screens.file(internal, "DCIM/Camera/a.jpg", "a").setLastModified(1_600_003_000_000L);
        Screens.file(internal, "Pictures/b.png", "bb").setLastModified(1_600_002_000_000L);
        Screens.file(internal, "Pictures/c.jpg", "ccc").setLastModified(1_600_001_000_000L);
        Screens.file(internal, "Music/s.mp3", "s");
        Screens.file(sd, "Backup/n.txt", "n");
    }

    private void open(AppEnum.NavigationType type) {
        activity = Screens.open(type);
        root = activity.findViewById(R.id.frameLayout);
        list = root.findViewById(R.id.rvImageList);
    }

    /**
     * Returns the square cell layout in row i, the part of a grid item that takes taps and long
     * presses.
     */
    private View image(int i) {
        return Screens.row(list, i, R.id.rlSquareLout);
    }

    /**
     * The fragment held in frameLayout, whose child fragment manager holds the copy/move picker
     * that Screens.picker looks up.
     */
    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void listsSwitchesViewAndOpensImage() {
        open(AppEnum.NavigationType.CAMERA);
        assertEquals("1 Items", Screens.text(root, R.id.txtItemCount));
        open(AppEnum.NavigationType.PHOTO);
        assertEquals("3 Items", Screens.text(root, R.id.txtItemCount));
        // GridLayoutManager extends LinearLayoutManager, so the list-view check also rules out the
        // grid type explicitly.
        root.findViewById(R.id.imgListView).performClick();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager && !(list.getLayoutManager() instanceof GridLayoutManager));
        // An id of 0 makes Screens.row return the whole row view.
        assertEquals("b.png", Screens.text(Screens.row(list, 1, 0), R.id.txtImageName));
        root.findViewById(R.id.imgGridView).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        image(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // Tapping an image starts a view intent for a content URI under the app's storage
        // authority, with a wildcard image type.
        assertEquals(Utils.STORAGE_AUTHORITY, view.getData().getAuthority());
    }

    @Test
    public void selection() {
        open(AppEnum.NavigationType.PHOTO);
        // A long press starts selection with that one image and shows the footer; Rename is
        // enabled while exactly one image is selected.
        image(0).performLongClick();
        assertEquals("1/ 3 Selected", Screens.text(root, R.id.txtSelectedCount));
        assertEquals(View.VISIBLE, root.findViewById(R.id.loutFooter).getVisibility());
        assertTrue(Screens.footer(root, "Rename").isEnabled());
        image(1).performClick();
        assertEquals("2/ 3 Selected", Screens.text(root, R.id.txtSelectedCount));
        // With two images selected, both Rename and Details are disabled.
        assertFalse(Screens.footer(root, "Rename").isEnabled() || Screens.footer(root, "Details").isEnabled());
        // Tapping a selected image again deselects it.
        image(1).performClick();
        assertEquals("1/ 3 Selected", Screens.text(root, R.id.txtSelectedCount));
        root.findViewById(R.id.imgSelectAll).performClick();
        assertEquals("3/ 3 Selected", Screens.text(root, R.id.txtSelectedCount));
        // A second tap on select-all clears the selection and hides the footer.
        root.findViewById(R.id.imgSelectAll).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.loutFooter).getVisibility());
        // The footer view can still be clicked while hidden, and with nothing selected Copy only
        // shows a toast.
        Screens.footer(root, "Copy").performClick();
        assertEquals("Select at least one file", ShadowToast.getTextOfLatestToast());
    }

    /** The long press is consumed, so the click that the finger's lifting would give does not follow it. */
    @Test
    public void longPressIsConsumed() {
        open(AppEnum.NavigationType.PHOTO);
        assertTrue(image(0).performLongClick());
        assertEquals("1/ 3 Selected", Screens.text(root, R.id.txtSelectedCount));
    }

    @Test
    public void copyMoveAndNo() {
        open(AppEnum.NavigationType.PHOTO);
        image(0).performLongClick();
        Screens.footer(root, "Copy").performClick();
        // Tab 0 is internal storage. Copying a.jpg into Pictures adds a fourth photo and keeps the
        // original.
        Screens.paste(fragment(), 0, "Pictures");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.until(() -> Screens.text(root, R.id.txtItemCount).equals("4 Items")));
        assertEquals("Copied successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(internal, "Pictures/a.jpg").exists() && new File(internal, "DCIM/Camera/a.jpg").exists());

        // Row 3 is c.jpg, which stays the oldest photo after the copy.
        image(3).performLongClick();
        Screens.footer(root, "Move").performClick();
        // Tab 1 is the SD card. Answering No leaves c.jpg where it is; the same steps answered Yes
        // then move it.
        Screens.paste(fragment(), 1, "Backup");
        Screens.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(internal, "Pictures/c.jpg").exists());
        image(3).performLongClick();
        Screens.footer(root, "Move").performClick();
        Screens.paste(fragment(), 1, "Backup");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.until(() -> "Moved successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(sd, "Backup/c.jpg").exists());
        assertFalse(new File(internal, "Pictures/c.jpg").exists());

        // Booting again without an SD folder leaves the picker with a single storage tab.
        Device.boot(internal, null, true);
        open(AppEnum.NavigationType.PHOTO);
        image(0).performLongClick();
        Screens.footer(root, "Copy").performClick();
        assertEquals(1, ((TabLayout) Screens.picker(fragment()).getView().findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void delete() {
        open(AppEnum.NavigationType.PHOTO);
        // Row 1 is b.png.
        image(1).performLongClick();
        Screens.footer(root, "Delete").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Turning the recycle-bin option on relabels the action to Move; the second tap turns it
        // off, so the action deletes the file.
        sheet.findViewById(R.id.selectRecycleBin).performClick();
        assertEquals("Move", Screens.text(sheet.getWindow().getDecorView(), R.id.actionDelete));
        sheet.findViewById(R.id.selectRecycleBin).performClick();
        sheet.findViewById(R.id.actionDelete).performClick();
        assertFalse(new File(internal, "Pictures/b.png").exists());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.until(() -> Screens.text(root, R.id.txtItemCount).equals("2 Items")));
    }

    @Test
    public void rename() throws Exception {
        open(AppEnum.NavigationType.PHOTO);
        // Row 2 is c.jpg. The rename field shows the name without its extension, and the extension
        // is kept, so "b" clashes only because the test first creates b.jpg; b.png alone would not
        // clash.
        image(2).performLongClick();
        Screens.footer(root, "Rename").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtRename);
        assertEquals("c", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.dialogOk).performClick();
        assertEquals("Enter a name", String.valueOf(name.getError()));
        name.setText("b");
        Screens.file(internal, "Pictures/b.jpg", "taken");
        dialog.findViewById(R.id.dialogOk).performClick();
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        name.setText("trip");
        dialog.findViewById(R.id.dialogOk).performClick();
        assertTrue(new File(internal, "Pictures/trip.jpg").exists());
        root.findViewById(R.id.imgListView).performClick();
        // After the rename Photos holds a, b.png, b.jpg and trip.jpg, so four rows; the loop only
        // checks that one of them is trip.jpg, in any position.
        assertTrue(Screens.until(() -> list.getAdapter().getItemCount() == 4));
        boolean shown = false;
        for (int i = 0; i < 4; i++) {
            shown |= Screens.text(Screens.row(list, i, 0), R.id.txtImageName).equals("trip.jpg");
        }
        assertTrue(shown);
    }

    @Test
    public void details() {
        open(AppEnum.NavigationType.PHOTO);
        image(2).performLongClick();
        Screens.footer(root, "Details").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        File c = new File(internal, "Pictures/c.jpg");
        // c.jpg holds the three bytes "ccc", so its size reads "3 B"; the whole message is passed
        // as the failure text.
        assertTrue(message, message.contains("c.jpg") && message.contains(c.getPath()) && message.contains("3 B")
                && message.contains(Utils.getDate(c.lastModified(), Utils.strDateFormat)));
    }

    @Test
    public void copyOrMoveOntoATakenNameIsNotShownAsDone() throws Exception {
        // These pre-placed a.jpg files get the oldest time, so Photos lists a.jpg (DCIM), b.png,
        // c.jpg, then Pictures/a.jpg.
        Screens.file(internal, "Pictures/a.jpg", "taken").setLastModified(1_600_000_000_000L);
        Screens.file(sd, "Backup/a.jpg", "taken").setLastModified(1_600_000_000_000L);
        open(AppEnum.NavigationType.PHOTO);
        image(0).performLongClick();
        Screens.footer(root, "Copy").performClick();
        Screens.paste(fragment(), 0, "Pictures");
        RecyclerView.Adapter<?> before = list.getAdapter();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // The adapter is compared by identity to wait until the list has been rebuilt after the
        // failed copy; the existing file keeps its "taken" contents.
        assertTrue(Screens.until(() -> list.getAdapter() != before && "Operation unsuccessful".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("taken", new String(java.nio.file.Files.readAllBytes(new File(internal, "Pictures/a.jpg").toPath())));

        image(0).performLongClick();
        // Selects a.jpg and c.jpg. c.jpg moves to the SD card, while a.jpg clashes with
        // Backup/a.jpg and stays, so the whole job is reported as unsuccessful.
        image(2).performClick();
        Screens.footer(root, "Move").performClick();
        Screens.paste(fragment(), 1, "Backup");
        // Clearing the toast history stops the wait from matching the identical toast from the
        // copy above.
        ShadowToast.reset();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.until(() -> "Operation unsuccessful".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(sd, "Backup/c.jpg").exists() && new File(internal, "DCIM/Camera/a.jpg").exists());
    }
}
