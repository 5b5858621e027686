/*
 * Checks that BookmarkUtils stores its bookmarks so that a new instance on the same activity reads
 * the changes back. Adding skips paths already present, and removing or replacing a path that
 * isn't bookmarked changes nothing. Each entry also carries a name and a creation time.
 */
package com.jalnolin.files.clean.utils;

import static org.junit.Assert.*;

import android.app.Activity;

import com.jalnolin.files.clean.model.BookmarkModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkUtilsTest {

    /**
     * Lists the stored paths in the order getBookmarkedList returns them.
     */
    static List<String> paths(BookmarkUtils b) {
        List<String> out = new ArrayList<>();
        for (BookmarkModel m : b.getBookmarkedList()) out.add(m.getFilePath());
        return out;
    }

    @Test
    public void addsOnceRemovesAndReplaces() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        BookmarkUtils b = new BookmarkUtils(activity);
        b.addToBookmarkList(List.of("/s/a", "/s/b"));
        b.addToBookmarkList(List.of("/s/b", "/s/c"));
        // "/s/b" was added twice but appears once, in its first place.
        assertEquals(List.of("/s/a", "/s/b", "/s/c"), paths(new BookmarkUtils(activity)));
        b.removeBookmark("/s/b");
        b.removeBookmark("/s/none");
        b.replaceBookmark(new File("/s/c"), new File("/s/d"));
        b.replaceBookmark(new File("/s/none"), new File("/s/e"));
        assertEquals(List.of("/s/a", "/s/d"), paths(new BookmarkUtils(activity)));
        BookmarkModel m = b.getBookmarkedList().get(0);
        assertEquals("a", m.getFileName());
        // The creation time is kept as a decimal string of a positive number.
        assertTrue(Long.parseLong(m.getFileCreatedTime()) > 0);
    }
}
