/*
 * Robolectric tests that drive MainActivity's storage browser, its search entry and its copy/move
 * picker through real views. setUp builds a small file tree under an internal root and a card
 * root, and the helpers below share the fields in and sd. Each test opens an activity with open or
 * start, lays the RecyclerView out off-screen with laid so every row has a holder, then clicks
 * rows and footer buttons and checks the listed names, the path label and the files on disk.
 * Background work is awaited with Device.runUntil, passing a condition and a limit, and asserting
 * that it returned true.
 */
package com.jalnolin.files.clean.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.files.clean.SearchActivity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.dialog.CopyPasteDialog;
import com.jalnolin.files.clean.dialog.RenameDialog;
import com.jalnolin.files.clean.model.BookmarkModel;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.BookmarkUtils;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.HFile;
import com.jalnolin.files.clean.utils.AppEnum.NavigationBtnType;
import com.jalnolin.files.clean.utils.AppEnum.NavigationType;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
public class StorageBrowserTest {
    /**
     * Holds the internal root, which is made again for every test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /** The SD card is another file system, as on a device, where it is one (/dev/shm here). */
    @Rule public TemporaryFolder card = new TemporaryFolder(new File("/dev/shm").isDirectory() ? new File("/dev/shm") : null);
    /**
     * Both roots are set in setUp before each test, and tests use their paths as the expected
     * prefixes in path labels and bookmarks.
     */
    File in, sd;

    /**
     * The tests rely on this tree. The root lists as Docs, Download, a.pdf, so .hidden is not
     * shown and folders come before files. The card root holds only Backup.
     */
    @Before
    public void setUp() throws IOException {
        in = tmp.newFolder("internal");
        // The sd root sits under the card rule, so a move to it crosses file systems when /dev/shm
        // exists.
        sd = card.newFolder("sd");
        // Device.boot gets both roots before any file is written.
        Device.boot(in, sd, true);
        // Each file holds its own relative name as text. For example, a.pdf holds the 5 bytes
        // "a.pdf", which the detail test reads as "5 B".
        for (String f : new String[]{"Docs/Sub/c.txt", "Docs/b.txt", "a.pdf", ".hidden", "Download/d.txt"}) write(in, f);
        write(sd, "Backup/notes.txt");
        // These static flags are set before every test so that no test depends on what an earlier
        // one left. Back at the root is expected to finish the activity, and a copy is expected to
        // keep its source.
        MainActivity.isAllowSuperBackPress = true;
        InternalStorageFragment.delete_after_copy = false;
    }

    /**
     * Creates any missing parent folders. Files.write replaces an existing file's content, so a
     * second call with the same name rewrites it.
     */
    static void write(File root, String name) throws IOException {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), name.getBytes());
    }

    /**
     * The activity is given the navigation type and NAV_BACK, plus a path only when one is passed,
     * as bookmark exploring needs. setup() takes it through create, start and resume before it is
     * returned.
     */
    static MainActivity open(NavigationType type, String path) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, type)
                .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, NavigationBtnType.NAV_BACK);
        if (path != null) i.putExtra(GlobalConstants.BOOKMARK_PATH, path);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /**
     * RecyclerView binds holders only after measure and layout. A fixed 1080 by 8000 area is large
     * enough to bind every row of these short lists. Each helper lays the list out again, so rows
     * that change after a click are rebound.
     */
    static RecyclerView laid(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /**
     * Reads the file-name label of every adapter position in order. This needs the holder for each
     * position, which laid provides.
     */
    static List<String> names(View root) {
        RecyclerView rv = laid(root, R.id.rvInternalStorageList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtFileName)).getText().toString());
        return out;
    }

    static View row(View root, String name) {
        RecyclerView rv = laid(root, R.id.rvInternalStorageList);
        // The click target is the row's loutMain view, not the item view itself, and the position
        // comes from the name's index in the current list.
        return rv.findViewHolderForAdapterPosition(names(root).indexOf(name)).itemView.findViewById(R.id.loutMain);
    }

    /**
     * The Robolectric shadow reports the resource id the drawable was made from, so icons are
     * compared with R.drawable ids.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgFileType)).getDrawable()).getCreatedFromResId();
    }

    static String path(View root) {
        return ((TextView) root.findViewById(R.id.txtPathLocation)).getText().toString();
    }

    @Test
    public void browseEntersFoldersGoesBackAndLeavesAtTheRoot() {
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        View s = a.findViewById(R.id.frameLayout);
        // Folders come first, then files. .hidden does not appear.
        assertEquals(List.of("Docs", "Download", "a.pdf"), names(s));
        assertEquals(in.getPath(), path(s));
        View pdf = row(s, "a.pdf");
        // The date label is the file's last-modified time formatted with Utils.strDateFormat.
        assertEquals(Utils.getDate(new File(in, "a.pdf").lastModified(), Utils.strDateFormat), ((TextView) pdf.findViewById(R.id.txtFileDate)).getText().toString());
        assertEquals(R.drawable.icn_pdf, icon(pdf));
        assertEquals(R.drawable.icn_folder, icon(row(s, "Docs")));
        // Clicking a folder row enters it, and the list and the path label follow.
        row(s, "Docs").performClick();
        assertEquals(List.of("Sub", "b.txt"), names(s));
        assertEquals(in.getPath() + "/Docs", path(s));
        row(s, "Sub").performClick();
        assertEquals(List.of("c.txt"), names(s));
        a.onBackPressed();
        assertEquals(List.of("Sub", "b.txt"), names(s));
        // The second back goes from Docs to the root. Only a back pressed at the root finishes the
        // activity.
        a.onBackPressed();
        assertEquals(in.getPath(), path(s));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // DOWNLOAD opens the Download folder under the internal root, and EXTERNAL_STORAGE opens
        // the card root.
        s = open(NavigationType.DOWNLOAD, null).findViewById(R.id.frameLayout);
        assertEquals(List.of("d.txt"), names(s));
        s = open(NavigationType.EXTERNAL_STORAGE, null).findViewById(R.id.frameLayout);
        assertEquals(List.of("Backup"), names(s));
        // BOOKMARK_EXPLORE starts in the folder given as the bookmark path.
        a = open(NavigationType.BOOKMARK_EXPLORE, in.getPath() + "/Docs");
        assertEquals(List.of("Sub", "b.txt"), names(a.findViewById(R.id.frameLayout)));
        Toolbar bar = a.findViewById(R.id.toolBar);
        // Every ImageButton on the toolbar is clicked. The navigation button is one of them, and
        // afterwards the activity is finishing.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertTrue(a.isFinishing());
    }

    static View footer(View root, int pos) {
        return laid(root, R.id.rvFooterList).findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.loutMain);
    }

    /**
     * These are adapter positions in the footer list, so they must match that list's order.
     */
    static final int COPY = 0, MOVE = 1, DELETE = 2, FAVOURITE = 3, RENAME = 4, DETAIL = 5;

    /**
     * A long click starts the selection. Later plain clicks add rows to it instead of opening
     * them, as the delete test shows by removing both Docs and a.pdf.
     */
    static void select(View root, String... names) {
        row(root, names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) row(root, names[i]).performClick();
    }

    @Test
    public void searchOpensAFolderInTheBrowser() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edt = a.findViewById(R.id.edtSearch);
        RecyclerView results = a.findViewById(R.id.rvSearchList);
        // The text is set again on every poll until the results hold exactly one entry. "Doc"
        // matches Docs but not Download.
        assertTrue(Device.runUntil(() -> { edt.setText("Doc"); return results.getAdapter().getItemCount() == 1; }, 10000));
        // Clicking the folder result opens the browser inside the SearchActivity at that folder.
        laid(a.findViewById(android.R.id.content), R.id.rvSearchList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.loutMain).performClick();
        // Idling the main looper lets the posted fragment work finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View s = a.findViewById(R.id.frameLayout);
        assertEquals(List.of("Sub", "b.txt"), names(s));
        assertEquals(in.getPath() + "/Docs", path(s));
        row(s, "Sub").performClick();
        assertEquals(List.of("c.txt"), names(s));
        // Back returns from Sub to Docs, where the search opened the browser.
        a.onBackPressed();
        assertEquals(in.getPath() + "/Docs", path(s));
    }

    /**
     * frameLayout is the container that holds the browser fragment.
     */
    static View browser(MainActivity a) {
        return a.findViewById(R.id.frameLayout);
    }

    @Test
    public void openViewsAFileAndExtractsAZip() throws IOException {
        // The archive holds inner/x.txt with the text "x" and an empty y.txt, so extraction
        // creates a folder and a file.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(in, "Docs/arch.zip")))) {
            z.putNextEntry(new ZipEntry("inner/x.txt"));
            z.write("x".getBytes());
            z.putNextEntry(new ZipEntry("y.txt"));
        }
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        View s = browser(a);
        row(s, "a.pdf").performClick();
        // Opening a file starts an ACTION_VIEW intent with the PDF MIME type and a URI under the
        // app's storage authority.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Utils.STORAGE_AUTHORITY, view.getData().getAuthority());
        assertEquals("a.pdf", view.getData().getLastPathSegment());
        row(s, "Docs").performClick();
        row(s, "arch.zip").performClick();
        // Picks the first entry of the list dialog shown for the zip.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // After extraction, folders still come before files and names sort regardless of case. So
        // inner comes before Sub, and arch.zip, b.txt and y.txt follow.
        assertTrue(Device.runUntil(() -> names(s).equals(List.of("inner", "Sub", "arch.zip", "b.txt", "y.txt")), 10000));
        assertTrue(new File(in, "Docs/inner/x.txt").isFile());
    }

    @Test
    public void deleteRemovesTheSelectionAndRefreshes() {
        List<String> local = new ArrayList<>();
        // The local RefreshListDelete broadcast signals that the delete has finished and the list
        // can be checked.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { local.add(i.getAction()); }
        }, new IntentFilter("RefreshListDelete"));
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        View s = browser(a);
        select(s, "Docs", "a.pdf");
        footer(s, DELETE).performClick();
        // The delete waits for this button in the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionDelete).performClick();
        assertTrue(Device.runUntil(() -> !local.isEmpty(), 10000));
        // Only Download is left, because .hidden is not listed.
        assertEquals(List.of("Download"), names(s));
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(in, "Docs").exists());
        // Of the global broadcasts, the first carries the started flag and the second carries the
        // result message.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.get(0).getBooleanExtra("started", false));
        assertEquals("Deleted successfully", sent.get(1).getStringExtra("delete_msg"));
    }

    /**
     * Switches the pager to the tab and idles the looper. Neighbouring pages may also be attached
     * and visible, so the current one is found by its user-visible hint. If no fragment matches,
     * the AssertionError fails the test.
     */
    static View page(DialogFragment d, int page) {
        ViewPager pager = d.getDialog().findViewById(R.id.masterViewPager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : d.getChildFragmentManager().getFragments())
            if (f.isVisible() && f.getUserVisibleHint()) return f.getView();
        throw new AssertionError();
    }

    static View pane(DialogFragment d, int page, String name) {
        return row(page(d, page), name);
    }

    static void back(DialogFragment d) {
        // The key goes to the dialog, not the activity, so only the picker pane steps up a folder.
        // Only ACTION_DOWN is sent.
        d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Selects one row, presses the footer action and idles so that the dialog fragment is added.
     * It is then found by its tag in the browser fragment's child manager.
     */
    static DialogFragment picker(MainActivity a, View s, int action, String name) {
        select(s, name);
        footer(s, action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) getFragment(a).getChildFragmentManager().findFragmentByTag("FragmentDialog1");
    }

    @Test
    public void copyAndMovePasteIntoTheChosenPane() throws IOException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        View s = browser(a);
        // Tab 0 is the internal root and tab 1 is the card root.
        DialogFragment d = picker(a, s, COPY, "a.pdf");
        assertEquals(2, ((TabLayout) d.getDialog().findViewById(R.id.tabLayout)).getTabCount());
        pane(d, 0, "Docs").performClick();
        pane(d, 0, "Sub").performClick();
        // Back in the pane goes from Sub to Docs, and the static mFileMag's current folder follows
        // it.
        back(d);
        assertEquals(in + "/Docs", InternalStorageDialogFragment.mFileMag.getCurrentDir());
        assertEquals(in + "/Docs", path(page(d, 0)));
        // Paste uses the folder the chosen pane currently shows.
        d.getDialog().findViewById(R.id.dialog_paste).performClick();
        assertTrue(Device.runUntil(() -> "Copied successfully".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The copy leaves a.pdf at the root as well.
        assertTrue(new File(in, "Docs/a.pdf").isFile() && new File(in, "a.pdf").isFile());

        // Docs/Sub now already has an a.pdf, so the next paste there must fail.
        write(in, "Docs/Sub/a.pdf");
        d = picker(a, s, COPY, "a.pdf");
        pane(d, 0, "Docs").performClick();
        pane(d, 0, "Sub").performClick();
        d.getDialog().findViewById(R.id.dialog_paste).performClick();
        assertTrue(Device.runUntil(() -> "Operation unsuccessful".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The file already there keeps its own content, so it was not overwritten.
        assertEquals("Docs/Sub/a.pdf", new String(Files.readAllBytes(new File(in, "Docs/Sub/a.pdf").toPath())));

        // The move goes to the card pane. Back from Backup returns to the card root, and Backup is
        // then entered again.
        d = picker(a, s, MOVE, "Docs");
        pane(d, 1, "Backup").performClick();
        back(d);
        assertEquals(sd.getPath(), path(page(d, 1)));
        pane(d, 1, "Backup").performClick();
        d.getDialog().findViewById(R.id.dialog_paste).performClick();
        // Docs leaves the source list and its nested files arrive under Backup on the card.
        assertTrue(Device.runUntil(() -> names(s).equals(List.of("Download", "a.pdf")), 10000));
        assertTrue(new File(sd, "Backup/Docs/Sub/c.txt").isFile());
        assertEquals("Moved successfully", ShadowToast.getTextOfLatestToast());
    }

    static InternalStorageFragment getFragment(MainActivity a) {
        return (InternalStorageFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void favouritesOutliveTheActivity() {
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        select(browser(a), "Docs", "a.pdf");
        // Both selected rows are bookmarked in one action.
        footer(browser(a), FAVOURITE).performClick();
        a.finish();
        List<String> kept = new ArrayList<>();
        // A new activity reads back the bookmarks after the first one has finished, in the order
        // they were selected.
        for (BookmarkModel m : new BookmarkUtils(open(NavigationType.HOME, null)).getBookmarkedList()) kept.add(m.getFilePath());
        assertEquals(List.of(in + "/Docs", in + "/a.pdf"), kept);
    }

    /**
     * Renames a single selected row through the footer's rename dialog, then idles so the result
     * is applied.
     */
    static void rename(View s, String name, String to) {
        select(s, name);
        footer(s, RENAME).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtRename)).setText(to);
        d.findViewById(R.id.dialogOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameRefusesATakenNameRenamesAndMovesTheFavourite() {
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        View s = browser(a);
        select(s, "a.pdf");
        footer(s, FAVOURITE).performClick();
        // Download already exists, so renaming Docs to it is refused with a toast.
        rename(s, "Docs", "Download");
        assertEquals(a.getString(R.string.Msg_File_Already_Exits), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        // The typed name gets the old extension back, so "z" gives z.pdf, and the bookmark on
        // a.pdf moves to the new path.
        rename(s, "a.pdf", "z");
        assertEquals(List.of("Docs", "Download", "z.pdf"), names(s));
        assertEquals(in + "/z.pdf", new BookmarkUtils(a).getBookmarkedList().get(0).getFilePath());

        select(s, "Docs", "z.pdf");
        // Rename is disabled for two selected rows.
        assertFalse(footer(s, RENAME).isEnabled());
        List<String> done = new ArrayList<>();
        // With more than one path, the base name gets a number in list order and each file keeps
        // its extension and folder. So z.pdf becomes n1.pdf and Download/d.txt becomes
        // Download/n2.txt.
        new RenameDialog(a).showDialog(new ArrayList<>(List.of(in + "/z.pdf", in + "/Download/d.txt")), new AppInterface.OnRenameDialogListener() {
            public void onRenameDialogOK() {}
            public void onRenameDialogClose() {}
            public void onRenameDoneSuccessful(HFile o, HFile n) { done.add(n.getFile().getPath()); }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtRename)).setText("n");
        d.findViewById(R.id.dialogOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(in + "/n1.pdf", in + "/Download/n2.txt"), done);
        assertTrue(new File(in, "Download/n2.txt").isFile());
    }

    @Test
    public void renameInAFolderWithADotKeepsTheFileThere() throws IOException {
        write(in, "my.docs/README");
        write(in, "my.docs/LICENSE");
        // The folder name contains a dot, and the renamed files must stay inside it.
        MainActivity a = open(NavigationType.BOOKMARK_EXPLORE, in + "/my.docs");
        rename(browser(a), "README", "notes");
        assertTrue(new File(in, "my.docs/notes").isFile());
        new RenameDialog(a).showDialog(new ArrayList<>(List.of(in + "/my.docs/notes", in + "/my.docs/LICENSE")), new AppInterface.OnRenameDialogListener() {
            public void onRenameDialogOK() {}
            public void onRenameDialogClose() {}
            public void onRenameDoneSuccessful(HFile o, HFile n) {}
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtRename)).setText("n");
        d.findViewById(R.id.dialogOk).performClick();
        // Files without an extension get only the number: n1 and n2.
        assertTrue(new File(in, "my.docs/n1").isFile() && new File(in, "my.docs/n2").isFile());
    }

    /** A picker given the browser itself as handler pastes and cancels the browser's selection. */
    @Test
    public void pickerWithTheBrowserAsHandler() {
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        View s = browser(a);
        // The long click reports that it was handled and starts the selection.
        assertTrue(row(s, "a.pdf").performLongClick());
        CopyPasteDialog d = new CopyPasteDialog(a);
        // The handler is set before show, so paste and cancel go to the browser fragment.
        d.setHandler(getFragment(a));
        d.show(getFragment(a).getChildFragmentManager(), "FragmentDialog1");
        shadowOf(Looper.getMainLooper()).idle();
        pane(d, 0, "Docs").performClick();
        d.getDialog().findViewById(R.id.dialog_paste).performClick();
        // The pasted file is the one selected in the browser, a.pdf, placed in the pane's Docs.
        assertTrue(Device.runUntil(() -> new File(in, "Docs/a.pdf").isFile(), 10000));

        select(s, "Download");
        d = new CopyPasteDialog(a);
        d.setHandler(getFragment(a));
        d.show(getFragment(a).getChildFragmentManager(), "FragmentDialog1");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel ends the browser's selection, which hides its footer.
        d.getDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.loutFooter).getVisibility());
    }

    @Test
    public void detailsForOneOnlyOneForMore() {
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        View s = browser(a);
        select(s, "a.pdf");
        footer(s, DETAIL).performClick();
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message holds the name, the full path and the size. "5 B" is the length of the text
        // "a.pdf".
        assertTrue(msg, msg.contains("a.pdf") && msg.contains(in + "/a.pdf") && msg.contains("5 B"));
        a.onBackPressed();
        select(s, "Docs", "a.pdf");
        // With two rows selected, the detail button is disabled, yet clicking it still shows the
        // select-only-one toast.
        assertFalse(footer(s, DETAIL).isEnabled());
        footer(s, DETAIL).performClick();
        assertEquals(a.getString(R.string.Msg_Select_Only_One_File_To_Detail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the controller, not the activity, so a test can pause and resume it later.
     */
    static ActivityController<MainActivity> start(NavigationType type) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(GlobalConstants.NAVIGATIONTYPE, type).putExtra(GlobalConstants.NAVIGATIONBTNTYPE, NavigationBtnType.NAV_BACK)).setup();
    }

    @Test
    public void twoBrowsersAndTwoPickersKeepTheirOwnFolders() {
        ActivityController<MainActivity> first = start(NavigationType.INTERNAL_STORAGE);
        MainActivity a = first.get();
        DialogFragment d = picker(a, browser(a), COPY, "a.pdf");
        ActivityController<MainActivity> second = start(NavigationType.EXTERNAL_STORAGE);
        DialogFragment e = picker(second.get(), browser(second.get()), COPY, "Backup");
        // Picker e's internal pane goes to Download. A shared folder would send d's paste there
        // too.
        pane(e, 0, "Download").performClick();
        pane(e, 1, "Backup").performClick();
        row(browser(a), "Docs").performClick();
        assertEquals(List.of("Sub", "b.txt"), names(browser(a)));
        pane(d, 1, "Backup").performClick();
        assertEquals(List.of("notes.txt"), names(page(d, 1)));
        pane(d, 0, "Docs").performClick();
        assertEquals(List.of("Sub", "b.txt"), names(page(d, 0)));
        // Pausing the second activity and cycling the first leaves d's chosen folder in place.
        second.pause();
        first.pause().resume();
        d.getDialog().findViewById(R.id.dialog_paste).performClick();
        assertTrue(Device.runUntil(() -> new File(in, "Docs/a.pdf").isFile(), 10000));
        // The paste lands in d's Docs and not in the Download that e chose.
        assertFalse(new File(in, "Download/a.pdf").exists());
    }

    /**
     * Sends a global broadcast and idles the main looper, so the receivers have run when this
     * returns.
     */
    static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * These carry the same actions and extras as the broadcasts the browser tests above observe
     * from the delete and copy flows.
     */
    static final Intent DELETED = new Intent("DeleteCompleted").putExtra("started", true).putExtra("completed", true).putExtra("delete_msg", "Deleted successfully");
    static final Intent COPIED = new Intent("RefreshListCopy").putExtra("copy_msg", "Copied successfully");

    /**
     * A folder counts as empty when the no-data view is visible and the list is gone.
     */
    static boolean empty(View root) {
        return root.findViewById(R.id.loutNoData).getVisibility() == View.VISIBLE && root.findViewById(R.id.rvInternalStorageList).getVisibility() == View.GONE;
    }

    @Test
    public void anEmptyStartingFolderShowsWhatACopyPutsInIt() throws IOException {
        // Empties the internal root before any browser opens, so both views start empty.
        for (File f : in.listFiles()) FileUtil.deleteFile(f);
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        MainActivity b = open(NavigationType.EXTERNAL_STORAGE, null);
        // The card browser's picker gives an internal pane on tab 0 alongside the internal
        // browser.
        View internalPane = page(picker(b, browser(b), COPY, "Backup"), 0);
        assertTrue(empty(browser(a)) && empty(internalPane));
        // Only after COPIED, once x.txt exists, do both the browser and the pane list the new
        // file.
        send(DELETED);
        write(in, "x.txt");
        send(COPIED);
        assertEquals(List.of("x.txt"), names(browser(a)));
        assertEquals(List.of("x.txt"), names(internalPane));
        assertFalse(empty(browser(a)) || empty(internalPane));
    }

    @Test
    public void pickerPanesFollowEmptyFolders() throws IOException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The card is emptied and an empty internal folder is added, so every pane has an empty
        // folder to enter.
        FileUtil.deleteFile(new File(sd, "Backup"));
        new File(in, "Empty").mkdir();
        MainActivity a = open(NavigationType.INTERNAL_STORAGE, null);
        DialogFragment d = picker(a, browser(a), COPY, "a.pdf");
        View card = page(d, 1);
        assertTrue(empty(card));
        send(DELETED);
        // E is created on the card, and the COPIED refresh makes the empty card pane list it.
        new File(sd, "E").mkdir();
        send(COPIED);
        assertEquals(List.of("E"), names(card));
        // The card tab is handled first, then the internal tab. Each enters the empty folder, goes
        // back, enters it again and gets a file.
        for (int tab : new int[]{1, 0}) {
            File root = tab == 0 ? in : sd;
            String folder = tab == 0 ? "Empty" : "E";
            pane(d, tab, folder).performClick();
            assertTrue(empty(page(d, tab)));
            // Back from the empty folder shows the root list and path again.
            back(d);
            assertFalse(empty(page(d, tab)));
            assertEquals(root.getPath(), path(page(d, tab)));
            pane(d, tab, folder).performClick();
            // A file written into the open folder appears after the COPIED refresh, and the empty
            // view goes away.
            write(root, folder + "/y.txt");
            send(COPIED);
            assertEquals(List.of("y.txt"), names(page(d, tab)));
            assertFalse(empty(page(d, tab)));
        }
    }
}
