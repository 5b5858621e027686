/*
 * Keeps favourites as one JSON array of objects, each holding a path and the time it was added,
 * under a single key in the app's shared preferences. Each public method loads the whole array
 * again and finds entries by exact path through indexOf. It then changes the array and writes all
 * of it back, so nothing but the preferences handle lives between calls. Text that does not parse
 * reads as an empty list, and the next write replaces it.
 */
package com.jalnolin.files.clean.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalnolin.files.clean.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourites, each a path and the time it was added, in the app's preferences, so they
 * outlive the app.
 */
public class BookmarkUtils {

    /**
     * The stored value is the array's text, e.g. [{"path":"/a/b.txt","time":"<milliseconds>"}]; a
     * missing value reads as "[]".
     */
    private static final String PREF_BOOKMARKS = "pref_bookmarks";
    private static final String KEY_PATH = "path";
    private static final String KEY_TIME = "time";
    private final SharedPreferences preferences;

    public BookmarkUtils(Activity activity) {
        preferences = activity.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);
    }

    /**
     * The name, path and folder flag come from the file system at call time. A favourite whose
     * file is gone still appears, with isDirectory false. The time stays as the stored text.
     */
    public List<BookmarkModel> getBookmarkedList() {
        List<BookmarkModel> list = new ArrayList<>();
        JSONArray bookmarks = load();
        for (int i = 0; i < bookmarks.length(); i++) {
            JSONObject bookmark = bookmarks.optJSONObject(i);
            File file = new File(bookmark.optString(KEY_PATH));
            list.add(new BookmarkModel(file.getName(), file.getPath(), file.isDirectory(), bookmark.optString(KEY_TIME)));
        }
        return list;
    }

    /**
     * Adds each path that is not a favourite yet.
     */
    public void addToBookmarkList(List<String> paths) {
        // A path already stored is skipped. So is one repeated within the list, because indexOf
        // also sees entries put earlier in the same loop.
        JSONArray bookmarks = load();
        for (String path : paths) {
            if (indexOf(bookmarks, path) < 0) {
                try {
                    // The current time in milliseconds, as decimal text, is the form that
                    // Utils.convertTimeFromUnixTimeStamp parses back.
                    bookmarks.put(new JSONObject().put(KEY_PATH, path).put(KEY_TIME, String.valueOf(System.currentTimeMillis())));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        save(bookmarks);
    }

    public void removeBookmark(String path) {
        JSONArray bookmarks = load();
        // Only the first entry with that exact path is removed, and nothing is written when there
        // is none.
        int index = indexOf(bookmarks, path);
        if (index >= 0) {
            bookmarks.remove(index);
            save(bookmarks);
        }
    }

    /**
     * Points the favourite of a renamed file or folder at its new path.
     */
    public void replaceBookmark(File oldFile, File newFile) throws JSONException {
        JSONArray bookmarks = load();
        // Only the entry's path changes and its added time stays. The match is on the exact path,
        // so favourites of files inside a renamed folder keep their old paths.
        int index = indexOf(bookmarks, oldFile.getPath());
        if (index >= 0) {
            bookmarks.getJSONObject(index).put(KEY_PATH, newFile.getPath());
            save(bookmarks);
        }
    }

    /**
     * Linear scan with exact string comparison, so "/a/b" and "/a/b/" count as different entries;
     * -1 when absent.
     */
    private int indexOf(JSONArray bookmarks, String path) {
        for (int i = 0; i < bookmarks.length(); i++) {
            if (path.equals(bookmarks.optJSONObject(i).optString(KEY_PATH))) {
                return i;
            }
        }
        return -1;
    }

    private JSONArray load() {
        try {
            return new JSONArray(preferences.getString(PREF_BOOKMARKS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void save(JSONArray bookmarks) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the next load already sees the new array.
        preferences.edit().putString(PREF_BOOKMARKS, bookmarks.toString()).apply();
    }
}
