/*
 * Helpers for the image tests. They create files, open MainActivity as Home's tiles do, and pump
 * the main looper and background work until a condition holds. They also drive the copy/move
 * destination picker, answer dialogs, lay out list rows, and find footer actions by title. paste
 * only works after a footer Copy or Move has opened the picker, and a following answer call
 * confirms or declines the job.
 */
package com.jalnolin.files.clean.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.CustomAdapter;
import com.jalnolin.files.clean.dialog.CopyPasteDialog;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.GlobalConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Device;

import static org.robolectric.Shadows.shadowOf;

/** Opens a screen as Home's tiles do, and taps the rows and footer actions it shows. */
final class Screens {

    /**
     * Creates the parent folders and writes the text's bytes, replacing any earlier contents; the
     * file is returned so the caller can set its modification time.
     */
    static File file(File dir, String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Unlike BookmarkFragmentTest.open, the intent names the component and the wait uses until,
     * which also advances the looper's clock.
     */
    static MainActivity open(AppEnum.NavigationType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(GlobalConstants.NAVIGATIONTYPE, type)
                .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        until(() -> true);
        return activity;
    }

    /** Runs the main looper, its delayed posts, the started services and the background work until done. */
    static boolean until(BooleanSupplier done) {
        // Every check first advances the main looper 200 ms of fake time, so delayed posts run
        // before done is tested; the result is whatever runUntil returns within its 5000 ms limit.
        return Device.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        }, 5000);
    }

    static CopyPasteDialog picker(Fragment host) {
        until(() -> true);
        // Returns null when no picker is open under the "FragmentDialog" tag.
        return (CopyPasteDialog) host.getChildFragmentManager().findFragmentByTag("FragmentDialog");
    }

    /** In the open destination picker of host: picks the tab, enters folder (null: stays) and presses Paste. */
    static void paste(Fragment host, int tab, String folder) {
        CopyPasteDialog picker = picker(host);
        TabLayout tabs = picker.getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(tab).select();
        // The pump after selecting a tab lets the pager show that tab's page before its list is
        // read.
        until(() -> true);
        ViewPager pager = picker.getView().findViewById(R.id.masterViewPager);
        View pane = ((CustomAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = pane.findViewById(R.id.rvInternalStorageList);
        // Stops at the first row whose name matches. If no row matches, the picker stays in its
        // current folder and the paste goes there.
        for (int i = 0; folder != null && i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i, R.id.loutMain);
            if (text(item, R.id.txtFileName).equals(folder)) {
                item.performClick();
                break;
            }
        }
        picker.getView().findViewById(R.id.dialog_paste).performClick();
        until(() -> true);
    }

    /** Answers the latest Yes/No question. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** The view with the given id in row i of the list, after a layout pass. */
    static View row(RecyclerView list, int i, int id) {
        // Laid out 4000 high so more rows get view holders than a 1920 screen would give; an id of
        // 0 returns the row view itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View item = list.findViewHolderForAdapterPosition(i).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The footer action with the given title. */
    static View footer(View root, String title) {
        // Each footer row is laid out and matched by its title text; a title that is not found
        // fails the test with an AssertionError.
        RecyclerView list = root.findViewById(R.id.rvFooterList);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i, R.id.loutMain);
            if (text(item, R.id.txtTitle).equals(title)) {
                return item;
            }
        }
        throw new AssertionError("no footer action " + title);
    }
}
