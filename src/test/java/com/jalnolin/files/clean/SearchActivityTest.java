/*
 * Drives the search screen under Robolectric over a temporary storage tree. storage() fills an
 * internal and an sd folder with visible and hidden files. search() opens SearchActivity from the
 * intent that Home's search box starts, then waits for its background task. type() enters a query
 * and lays out the result list so that rows can be read and clicked. The tests check
 * case-insensitive matching, that hidden entries are left out, opening files and folders, back
 * navigation, and the no-data view.
 */
package com.jalnolin.files.clean;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.fragment.InternalStorageFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File internal;

    @Before
    public void storage() throws Exception {
        // internal is assigned inside the call so that the tests can build expected paths from it
        // later.
        Device.boot(internal = tmp.newFolder("internal"), tmp.newFolder("sd"), true);
        // Only two entries match "holiday" outside hidden places: Photos/Holiday.JPG and
        // sd/Music/holiday.mp3. The .trash copy and .holiday.txt are there to prove that hidden
        // names and folders are skipped.
        for (String path : new String[]{"internal/Photos/Holiday.JPG", "internal/notes.txt", "internal/.trash/holiday-old.jpg",
                "internal/.holiday.txt", "sd/Music/holiday.mp3"}) {
            File f = new File(tmp.getRoot(), path);
            // createNewFile does not create parent folders, so they are made first.
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
    }

    private SearchActivity search() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.edtSearch).performClick();
        // Reusing the intent that Home started makes SearchActivity start exactly as it would from
        // the Home screen.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The private field "task" is read by reflection. Waiting until it is FINISHED means the
        // file list is loaded before any query is typed.
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(s, "task");
        assertTrue(Device.runUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED, 5000));
        return s;
    }

    private static RecyclerView type(SearchActivity s, String text) {
        ((EditText) s.findViewById(R.id.edtSearch)).setText(text);
        RecyclerView rv = s.findViewById(R.id.rvSearchList);
        // Without an explicit measure and layout, RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void searchOpensFileAndFolderThenBack() {
        SearchActivity s = search();
        // The lowercase query matches Holiday.JPG but not .trash/holiday-old.jpg, so the count is
        // 1.
        RecyclerView rv = type(s, "holiday.jpg");
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Holiday.JPG", text(row, R.id.txtFileName));
        assertEquals(new File(internal, "Photos/Holiday.JPG").getPath(), text(row, R.id.txtFilePath));
        row.performClick();
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type comes from the .JPG extension, which is matched regardless of case.
        assertEquals("image/jpeg", view.getType());

        // A folder match opens inside the search screen as a fragment, not as a new activity.
        type(s, "photos").findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling the main looper lets the fragment transaction commit before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, s.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.rvSearchList).getVisibility());
        InternalStorageFragment folder = (InternalStorageFragment) s.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        RecyclerView list = folder.getView().findViewById(R.id.rvInternalStorageList);
        // Photos holds only Holiday.JPG.
        assertEquals(1, list.getAdapter().getItemCount());

        // The first back press climbs to the internal root and does not finish. That root lists 2
        // entries, Photos and notes.txt, because .trash and .holiday.txt are hidden.
        s.onBackPressed();
        assertFalse(s.isFinishing());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(internal.getPath(), text(folder.getView(), R.id.txtPathLocation));
        s.onBackPressed();
        assertTrue(s.isFinishing());

        // The folder is made before a fresh search(), so the new scan includes it.
        new File(internal, "Empty").mkdir();
        s = search();
        type(s, "empty").findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View empty = s.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.loutNoData).getVisibility());
        // When the folder is empty, a single back press already finishes the screen.
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void filterIgnoresCaseAndHiddenAndShowsNoDataWhenEmpty() {
        SearchActivity s = search();
        View noData = s.findViewById(R.id.loutNoData);
        // The uppercase query matches Holiday.JPG and the sd holiday.mp3, which gives 2. The
        // hidden matches are excluded.
        RecyclerView rv = type(s, "HOLIDAY");
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, noData.getVisibility());
        // A query with no match swaps the list for the no-data layout.
        type(s, "zzz");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        type(s, "notes");
        assertEquals(View.GONE, noData.getVisibility());
        // An empty query shows the no-data layout too, not every file.
        type(s, "");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void backAndBackArrowCloseSearch() {
        SearchActivity s = search();
        s.onBackPressed();
        assertTrue(s.isFinishing());

        // Started without Home's intent, and with no wait for the task, so the back arrow is
        // clicked while the task may still be running. The back arrow must cancel the task and
        // finish the activity.
        s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(s, "task");
        s.findViewById(R.id.imgBack).performClick();
        assertTrue(task.isCancelled());
        assertTrue(s.isFinishing());
    }
}
