/*
 * Robolectric tests that drive the favourites screen of MainActivity by real taps. An empty list
 * shows the no-data layout, and a bookmarked folder and file then appear as rows. Tapping the
 * folder starts a BOOKMARK_EXPLORE activity, tapping the file starts a content-URI view intent,
 * and a long press followed by the first footer action removes a row. Each test first calls
 * Device.boot over TemporaryFolder directories. The static helpers open, row and text are also
 * used by LargeFilesListFragmentTest through static imports.
 */
package com.jalnolin.files.clean.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.BookmarkUtils;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds and sets up MainActivity with the navigation type and the NAV_BACK button extra, the
     * same extras Home's rows put on their intent. It then calls Device.runUntil with a condition
     * that is already true and a zero limit, so pending work gets one pass before the activity is
     * returned.
     */
    static MainActivity open(AppEnum.NavigationType type) {
        // The intent Home's Favourites / Large files rows send.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(GlobalConstants.NAVIGATIONTYPE, type)
                .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK)).setup().get();
        Device.runUntil(() -> true, 0);
        return a;
    }

    /**
     * Robolectric does not lay out views on its own, so the list is measured and laid out at an
     * exact 1080x1920 before looking up the view holder. findViewHolderForAdapterPosition returns
     * null for a position that has no laid-out holder, so an index past the rows that fit throws
     * NullPointerException here.
     */
    static View row(MainActivity a, int listId, int i) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The view with the given id must be a TextView, or the cast fails.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListOpenAndRemove() throws Exception {
        File internal = tmp.newFolder("internal");
        Device.boot(internal, tmp.newFolder("sd"), true);
        File folder = new File(internal, "Docs"), file = new File(internal, "report.pdf");
        folder.mkdirs();
        file.createNewFile();
        // No bookmarks exist yet, so the screen shows the empty-state layout.
        MainActivity a = open(AppEnum.NavigationType.BOOKMARK_LIST);
        assertEquals(View.VISIBLE, a.findViewById(R.id.loutNoData).getVisibility());

        // The bookmarks are added through the current activity, then the screen is rebuilt so the
        // new list is shown; the folder is row 0 and the file is row 1.
        new BookmarkUtils(a).addToBookmarkList(Arrays.asList(folder.getPath(), file.getPath()));
        a = open(AppEnum.NavigationType.BOOKMARK_LIST);
        View first = row(a, R.id.rvBookmarkList, 0);
        assertEquals("Docs", text(first, R.id.txtFileName));
        assertEquals(folder.getPath(), text(first, R.id.txtFilePath));
        // Only the date prefix in the "dd MMM yyyy, " pattern is compared, so the time of day that
        // follows cannot make the check fail.
        assertTrue(text(first, R.id.txtFileDate).startsWith(Utils.getDate(System.currentTimeMillis(), "dd MMM yyyy, ")));

        // The intent captured from the folder tap is fed to a fresh MainActivity to check that it
        // opens at the bookmarked path.
        first.findViewById(R.id.loutMain).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppEnum.NavigationType.BOOKMARK_EXPLORE, next.getSerializableExtra(GlobalConstants.NAVIGATIONTYPE));
        MainActivity explore = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(folder.getPath(), text(explore.findViewById(R.id.frameLayout), R.id.txtPathLocation));

        row(a, R.id.rvBookmarkList, 1).findViewById(R.id.loutMain).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("content://" + Utils.STORAGE_AUTHORITY, next.getData().toString().substring(0, 10 + Utils.STORAGE_AUTHORITY.length()));
        assertEquals("application/pdf", next.getType());

        // The long press shows the footer, and its first action removes the selected folder
        // bookmark, so the count drops from 2 to 1.
        row(a, R.id.rvBookmarkList, 0).findViewById(R.id.loutMain).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loutFooter).getVisibility());
        row(a, R.id.rvFooterList, 0).performClick();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rvBookmarkList)).getAdapter().getItemCount());

        // Rebuilding the screen shows that the removal was stored: only report.pdf is left.
        a = open(AppEnum.NavigationType.BOOKMARK_LIST);
        assertEquals("report.pdf", text(row(a, R.id.rvBookmarkList, 0), R.id.txtFileName));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rvBookmarkList)).getAdapter().getItemCount());
    }

    /** The long press is consumed, so the click that the finger's lifting would give does not follow it. */
    @Test
    public void longPressIsConsumed() throws Exception {
        File internal = tmp.newFolder("internal");
        Device.boot(internal, tmp.newFolder("sd"), true);
        new File(internal, "Docs").mkdirs();
        // The bookmark is added through a HOME screen, before the favourites screen is ever
        // opened.
        new BookmarkUtils(open(AppEnum.NavigationType.HOME)).addToBookmarkList(Arrays.asList(internal + "/Docs"));
        MainActivity a = open(AppEnum.NavigationType.BOOKMARK_LIST);
        // performLongClick returns true only when the listener reports the long press as handled.
        assertTrue(row(a, R.id.rvBookmarkList, 0).findViewById(R.id.loutMain).performLongClick());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loutFooter).getVisibility());
    }
}
