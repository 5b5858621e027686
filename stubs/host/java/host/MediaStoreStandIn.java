/*
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does
 * not have. Like the real one it indexes the files on the storage volumes in one table, files,
 * with a media_type column, and answers the images, audio, video and file URIs from it: each
 * query first brings the index up to date with the disk, then runs the caller's projection,
 * selection and sort order in SQLite.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {

    private static final int TYPE_NONE = 0, TYPE_IMAGE = 1, TYPE_AUDIO = 2, TYPE_VIDEO = 3;
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "wma", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "avi", "mov", "webm", "wmv", "m4v");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The table has no mime_type, relative_path or volume_name column, which the device's
        // provider has, so a projection or selection naming one of them fails here with an SQLite
        // error.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " bucket_display_name TEXT, bucket_id INTEGER, media_type INTEGER, artist TEXT, album TEXT,"
                + " album_id INTEGER, duration INTEGER, orientation INTEGER, latitude REAL, longitude REAL)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query rescans the volumes first, so files added to or removed from the disk show
        // at once; the device's provider does not walk the disk on each query but learns of files
        // through its media scanner.
        scan();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        ContentValues row = path == null ? new ContentValues() : describe(new File(path));
        row.putAll(values);
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The rows the URI names (a media kind, and an id when it ends in one) and the caller's
     * selection; the id is a number taken from the URI itself.
     */
    private String where(Uri uri, String selection) {
        List<String> clauses = new ArrayList<>();
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images")) {
            clauses.add("media_type = " + TYPE_IMAGE);
        } else if (segments.contains("audio")) {
            clauses.add("media_type = " + TYPE_AUDIO);
        } else if (segments.contains("video")) {
            clauses.add("media_type = " + TYPE_VIDEO);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            clauses.add("_id = " + Long.parseLong(last));
        }
        if (selection != null && !selection.isEmpty()) {
            clauses.add("(" + selection + ")");
        }
        return clauses.isEmpty() ? null : String.join(" AND ", clauses);
    }

    /**
     * Drops the rows of files that are gone and adds the files that are new, on every volume.
     */
    private void scan() {
        Set<String> indexed = new HashSet<>();
        try (Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    db.delete("files", "_data IS ?", new String[]{path});
                } else {
                    indexed.add(path);
                }
            }
        }
        for (File root : volumes()) {
            walk(root, indexed);
        }
    }

    private void walk(File dir, Set<String> indexed) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, indexed);
            } else if (indexed.add(child.getPath())) {
                db.insert("files", null, describe(child));
            }
        }
    }

    private List<File> volumes() {
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        StorageManager storageManager = (StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            File directory = volume.getDirectory();
            if (directory != null && !roots.contains(directory)) {
                roots.add(directory);
            }
        }
        return roots;
    }

    private static ContentValues describe(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        int mediaType = IMAGES.contains(extension) ? TYPE_IMAGE : AUDIO.contains(extension) ? TYPE_AUDIO
                : VIDEO.contains(extension) ? TYPE_VIDEO : TYPE_NONE;
        File parent = file.getParentFile();
        String folder = parent == null ? "" : parent.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("title", dot < 0 ? name : name.substring(0, dot));
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("bucket_display_name", folder);
        values.put("bucket_id", parent == null ? 0 : parent.getPath().hashCode());
        values.put("media_type", mediaType);
        values.put("artist", "<unknown>");
        values.put("album", folder);
        values.put("album_id", parent == null ? 0 : parent.getPath().hashCode());
        // Duration and orientation are always 0 and artist is always "<unknown>" here, where the
        // device's provider reads them from the file's own metadata.
        values.put("duration", 0);
        values.put("orientation", 0);
        return values;
    }
}
