/*
 * Static helpers used across the app: storage roots, size and date text, footer actions and titles
 * per screen type, boolean preferences, the store page and the delayed SD-card access prompt. A
 * few instance methods build the services' foreground notification and register local broadcast
 * receivers. The mutable statics arrFileMediaTypeList and isCallLoadFiles carry state from the
 * splash screen to Home for the life of the process. Footer actions are built in two passes: the
 * screen type picks a list of action types, then each type becomes a labelled icon model in the
 * same order.
 */
package com.jalnolin.files.clean.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.model.FooterActionModel;
import com.jalnolin.files.clean.model.MediaTypeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Shared constants and helpers: storage roots, formatting, preferences, footer actions and the
 * foreground notification of the services.
 */
public class Utils {

    /**
     * One preferences file holds these boolean flags and the favourites kept by BookmarkUtils.
     */
    public static final String SHARED_PREF = "files_clean_pref";
    /**
     * HomeTest shows that the back press on Home stops asking for a rating once this flag is true.
     */
    public static final String PREF_IS_RATED = "pref_is_rated";
    /**
     * The FileProvider authority declared in the manifest.
     */
    public static final String STORAGE_AUTHORITY = "com.jalnolin.files.clean.provider";
    /**
     * Any value other than STORAGE_PATH_EXTERNAL passed to StoragePath gets the internal root.
     */
    public static final String STORAGE_PATH_INTERNAL = "InternalStorage";
    public static final String STORAGE_PATH_EXTERNAL = "ExternalStorage";
    /**
     * hh is the 12-hour clock and a adds the AM/PM marker. Month names follow the device locale,
     * because getDate formats with Locale.getDefault().
     */
    public static final String strDateFormat = "dd MMM yyyy, hh:mm a";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; the 10L literal keeps the product a long.
     */
    public static final long TenMBEquivalentBytes = 10L * 1024 * 1024;

    /**
     * Media counts loaded by the splash screen and handed to Home.
     */
    public static List<MediaTypeModel> arrFileMediaTypeList = new ArrayList<>();
    /**
     * Statics last as long as the process, so AppStart.boot resets this flag and the media list
     * before each test.
     */
    public static boolean isCallLoadFiles = false;

    /**
     * On API 26 and later the channel is created again on every startMyOwnForeground call.
     * Creating a channel with an existing id leaves that channel in place.
     */
    private static final String CHANNEL_ID = "file_operations";

    /**
     * An instance is needed only for startMyOwnForeground and the local receiver methods.
     */
    public Utils() {
    }

    /**
     * Root of the internal storage, or of the removable SD card; "" when there is no SD card.
     */
    public static String StoragePath(Context context, String which) {
        if (STORAGE_PATH_EXTERNAL.equals(which)) {
            // The SD card root comes from StorageUtils. Null becomes "", which callers such as
            // MainActivityHelper and checkForPermission test with TextUtils.isEmpty.
            String path = StorageUtils.getExternalStoragePath(context, true);
            return path == null ? "" : path;
        }
        // "Internal" here is the primary shared storage root from Environment, not the app's
        // private folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Size in bytes to text with binary units, e.g. 1536 gives "1.5 KB".
     */
    public static String bytesToHuman(long size) {
        // Below 1024 the count prints whole, e.g. 1023 gives "1023 B"; negative sizes also end
        // here.
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB", "PB"};
        double value = size;
        // Starting at -1 lets the first division pick KB. Since size is at least 1024 here, the
        // loop runs at least once and unit is never -1 at the format.
        int unit = -1;
        // Trace: 1,610,612,736 divided by 1024 gives 1,572,864, then 1536, then 1.5, which gives
        // "1.5 GB". The cap leaves anything past PB in PB, so Long.MAX_VALUE shows as "8192.0 PB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot on every device. %.1f rounds, so 1,048,535
        // bytes, which is 1023.96 KB, prints "1024.0 KB".
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String getDate(long milliSeconds, String dateFormat) {
        // A new formatter per call, since SimpleDateFormat instances are not safe to share between
        // threads; the default time zone applies.
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(milliSeconds));
    }

    /**
     * The time stamp is milliseconds as text; a value that is not a number throws.
     */
    public static String convertTimeFromUnixTimeStamp(String timeStamp, String dateFormat) {
        // Reads back the decimal millisecond text that BookmarkUtils stores as each favourite's
        // time.
        return getDate(Long.parseLong(timeStamp), dateFormat);
    }

    /**
     * Footer actions of a screen. A null type gets the photo screen's actions.
     */
    public static List<FooterActionModel> getFooterActionModel(Activity activity, AppEnum.NavigationType navigationType) {
        // The first switch picks the action types in footer order, and the second maps each type
        // to its label and icon.
        List<AppEnum.FooterActionType> types = new ArrayList<>();
        if (navigationType == null) {
            // PHOTO has no case of its own, so a null type ends in the default branch with five
            // actions.
            navigationType = AppEnum.NavigationType.PHOTO;
        }
        switch (navigationType) {
            // The favourites list offers only removal.
            case BOOKMARK_LIST:
                types.add(AppEnum.FooterActionType.REMOVE_FAVOURITE);
                break;
            // Large files offer only delete.
            case LARGE_FILES:
                types.add(AppEnum.FooterActionType.DELETE);
                break;
            // The browsing screens get six actions, with ADD_TO_FAVOURITE between DELETE and
            // RENAME.
            case INTERNAL_STORAGE:
            case EXTERNAL_STORAGE:
            case DOWNLOAD:
            case BOOKMARK_EXPLORE:
            case SEARCH:
                types.add(AppEnum.FooterActionType.COPY);
                types.add(AppEnum.FooterActionType.MOVE);
                types.add(AppEnum.FooterActionType.DELETE);
                types.add(AppEnum.FooterActionType.ADD_TO_FAVOURITE);
                types.add(AppEnum.FooterActionType.RENAME);
                types.add(AppEnum.FooterActionType.DETAIL);
                break;
            // Any other screen, PHOTO included, gets everything except the favourite actions.
            default:
                types.add(AppEnum.FooterActionType.COPY);
                types.add(AppEnum.FooterActionType.MOVE);
                types.add(AppEnum.FooterActionType.DELETE);
                types.add(AppEnum.FooterActionType.RENAME);
                types.add(AppEnum.FooterActionType.DETAIL);
                break;
        }
        List<FooterActionModel> list = new ArrayList<>();
        for (AppEnum.FooterActionType type : types) {
            // Each type added above has a case here; a type with none would be dropped without
            // notice.
            switch (type) {
                case COPY:
                    list.add(new FooterActionModel(activity.getString(R.string.Copy), R.drawable.icn_copy, type));
                    break;
                case MOVE:
                    list.add(new FooterActionModel(activity.getString(R.string.Move), R.drawable.icn_move, type));
                    break;
                case DELETE:
                    list.add(new FooterActionModel(activity.getString(R.string.Delete), R.drawable.icn_delete, type));
                    break;
                case ADD_TO_FAVOURITE:
                    list.add(new FooterActionModel(activity.getString(R.string.Add_To_Favourite), R.drawable.icn_favourite, type));
                    break;
                case REMOVE_FAVOURITE:
                    list.add(new FooterActionModel(activity.getString(R.string.Remove_Favourite), R.drawable.icn_remove_favourite, type));
                    break;
                case RENAME:
                    list.add(new FooterActionModel(activity.getString(R.string.Rename), R.drawable.icn_rename, type));
                    break;
                case DETAIL:
                    list.add(new FooterActionModel(activity.getString(R.string.Details), R.drawable.icn_detail, type));
                    break;
            }
        }
        return list;
    }

    /**
     * One footer column per action, and never fewer than one.
     */
    public static int getSpanCountFromListSize(List<FooterActionModel> list) {
        // E.g. the browsing screens' six actions give six columns and the favourites list gives
        // one.
        return list == null || list.isEmpty() ? 1 : list.size();
    }

    public static String getTitleFromNavigationType(Context context, AppEnum.NavigationType navigationType) {
        // Null and any type without a case get the app name. Both favourites screens share one
        // title.
        if (navigationType == null) {
            return context.getString(R.string.app_name);
        }
        switch (navigationType) {
            case PHOTO:
                return context.getString(R.string.Photo);
            case CAMERA:
                return context.getString(R.string.Camera);
            case MUSIC:
                return context.getString(R.string.Music);
            case VIDEO:
                return context.getString(R.string.Video);
            case DOWNLOAD:
                return context.getString(R.string.Download);
            case APK:
                return context.getString(R.string.Apk);
            case DOCUMENT:
                return context.getString(R.string.Document);
            case ARCHIVE:
                return context.getString(R.string.Archive);
            case INTERNAL_STORAGE:
                return context.getString(R.string.Internal_Storage);
            case EXTERNAL_STORAGE:
                return context.getString(R.string.SD_Card);
            case SEARCH:
                return context.getString(R.string.Search);
            case BOOKMARK_LIST:
            case BOOKMARK_EXPLORE:
                return context.getString(R.string.Favorites);
            case LARGE_FILES:
                return context.getString(R.string.Large_Files);
            case PRIVACY_POLICY:
                return context.getString(R.string.Privacy_Policy);
            default:
                return context.getString(R.string.app_name);
        }
    }

    /**
     * Opens this app's store page, in the store app when there is one, else in the browser.
     */
    public static void showRateUsPlayStore(Activity activity) {
        // The package name comes from the running app, e.g. com.jalnolin.files.clean in HomeTest.
        String packageName = activity.getPackageName();
        try {
            // The market: link needs a store app. Without one, startActivity throws
            // ActivityNotFoundException, which opens the web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
        // Reads from the same SHARED_PREF file as BookmarkUtils and setBooleanPreferences.
        return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply() makes the value visible to getBooleanPreferences at once and writes it to disk
        // later.
        editor.apply();
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * After the delay, when an SD card is present and no access to it has been stored, asks for it
     * and opens the folder picker with request code 3 (MainActivity.onActivityResult).
     */
    public static void checkForPermission(Activity activity, long delay) {
        // Posting to the main looper builds the dialog on the UI thread, delay milliseconds later,
        // whichever thread calls.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The conditions are checked when the runnable runs, not when it is posted. A
                // finishing activity, an empty SD card path, or a card tree URI already stored
                // skips the prompt.
                if (activity.isFinishing() || TextUtils.isEmpty(StoragePath(activity, STORAGE_PATH_EXTERNAL))
                        || PreferencesUtils.getSharedPreferenceUri(R.string.key_internal_uri_extsdcard_input) != null) {
                    return;
                }
                // OK opens the system folder picker. Its result reaches the activity's
                // onActivityResult with request code 3, as HomeTest checks.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.SD_Card)
                        .setMessage(R.string.Msg_Sd_Card_Access)
                        .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 3))
                        .show();
            }
        }, delay);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A number from min up to, but not including, max.
     */
    public static int getRandomNumber(int min, int max) {
        // nextInt needs a positive bound, so max must be greater than min. E.g. (5, 8) gives 5, 6
        // or 7, and (5, 5) throws IllegalArgumentException.
        return new Random().nextInt(max - min) + min;
    }

    public static String getParentPath(String path) {
        // Cuts at the last slash: "/a/b/c.txt" gives "/a/b" and "/a" gives "". A path with no
        // slash throws StringIndexOutOfBoundsException, because lastIndexOf returns -1.
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * Drops the characters that file names may not hold.
     */
    public static String removeInvalidChars(String fileName) {
        // The character class covers backslash, slash, colon, asterisk, question mark, double
        // quote, both angle brackets and pipe. E.g. "a:b?.txt" gives "ab.txt", and a name made
        // only of these gives "".
        return fileName.replaceAll("[\\\\/:*?\"<>|]", "");
    }

    public static boolean isEmptyVal(String value) {
        // Whitespace-only text counts as empty too.
        return value == null || value.trim().isEmpty();
    }

    /**
     * The icon of an .apk file, or null when the file cannot be read as a package.
     */
    public static Bitmap parsePackageIcon(Context context, String apkPath) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // loadIcon reads resources from these directories, so they are pointed at the archive
        // itself.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        Drawable icon = appInfo.loadIcon(context.getPackageManager());
        // A bitmap drawable's own bitmap is returned as is; other drawables, such as vector or
        // adaptive icons, are drawn into a new bitmap below.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable without a size, and
        // createBitmap rejects sizes below 1, hence Math.max(1, …).
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * The notification a service shows while it runs in the foreground.
     */
    public Notification startMyOwnForeground(Context context) {
        // Notification channels exist only from API 26 (O); older versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_LOW shows the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.Msg_File_Operation))
                .setOngoing(true)
                .build();
    }

    public void registerLocalReceiver(Context context, BroadcastReceiver receiver, String action) {
        // Local broadcasts stay inside this app's process. Each call registers the receiver for
        // one more action.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        // Removes the receiver from every action it was registered for.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
