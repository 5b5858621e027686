/*
 * Reads and writes app settings in two stores. Typed helpers use the private SharedPreferences
 * file named by Utils.SHARED_PREF, keyed by the string constants below. The URI helpers use the
 * default shared preferences, with keys taken from string resources through AppController's
 * application context. alertPurchase shows a purchase dialog that can't be cancelled; its OK
 * button stores PREF_IN_APP as true and then closes the activity's task affinity.
 */
package com.jalnolin.files.clean.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.jalnolin.files.clean.R;

import java.util.ArrayList;
import java.util.List;

public class PreferencesUtils {

    public static final String PREF_IN_PURCHASH_ID = "pref_purchash_id";
    public static final String PREF_SHOW_AD_COUNT = "pref_show_ad_count";
    public static final String PREF_FTP_PATH = "pref_ftp_path";
    public static final String PREF_IS_RATED = "pref_is_rated";

    public static final String PREF_FIRST_TIME_APP_LAUNCH = "pre_first_time_app_launch";
    /**
     * Reassigned on every getBoolean and setBoolean call, so it holds whichever store was fetched
     * last; the other helpers fetch their own local reference instead.
     */
    public static SharedPreferences preferences;


    public static final String IS_FULLPRO = "fullpro";
    public static final String PREF_RESTORE = "PREF_RESTORE";
    public static final String PREF_IN_APP = "PREF_IN_APP";
    public static final String PREF_INTER = "PREF_INTER";
    public static final String PREF_BANNER = "PREF_BANNER";
    public static final String PREF_BACK = "PREF_BACK";

    /**
     * Only String, Integer, Float, Long and Boolean values are written. Any other type, or null,
     * puts nothing, yet commit still runs and returns its result. commit writes synchronously and
     * returns false if the write fails.
     */
    public static boolean saveToPreference(Context context, String key, Object data) {
        SharedPreferences sp = context.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (data instanceof String) editor.putString(key, (String) data);
        else if (data instanceof Integer) editor.putInt(key, (Integer) data);
        else if (data instanceof Float) editor.putFloat(key, (Float) data);
        else if (data instanceof Long) editor.putLong(key, (Long) data);
        else if (data instanceof Boolean) editor.putBoolean(key, (Boolean) data);
        return editor.commit();
    }

    public static boolean removeValueFromPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        return editor.commit();
    }


    /**
     * T picks the getter and defValue is cast to the same wrapper type, so a mismatched default
     * throws ClassCastException. For the number and boolean types, defValue must be non-null
     * because it is unboxed. A stored value of another type also throws ClassCastException. Any
     * other T returns null.
     */
    public static Object getValueFromPreference(Context context, Class<?> T, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);

        if (String.class.isAssignableFrom(T)) {
            return sp.getString(key, (String) defValue);
        } else if (Integer.class.isAssignableFrom(T)) {
            return sp.getInt(key, (Integer) defValue);
        } else if (Long.class.isAssignableFrom(T)) {
            return sp.getLong(key, (Long) defValue);
        } else if (Float.class.isAssignableFrom(T)) {
            return sp.getFloat(key, (Float) defValue);
        } else if (Boolean.class.isAssignableFrom(T)) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return null;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        preferences = context.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Uses commit, so the write blocks the calling thread until it is on disk.
     */
    public static void setBoolean(Context context, String key, boolean values) {
        preferences = context.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }

    /**
     * Neither back nor an outside touch closes the dialog, so OK is the only way out of it.
     */
    public static void alertPurchase(Activity context, String active, String status, String id) {
        AlertDialog.Builder alertHead = new AlertDialog.Builder(context);
        alertHead.setCancelable(false);
        alertHead.setTitle("Purchased successfully");
        alertHead.setMessage("You have purchased app successfully, now you can enjoy ad free contents in app.");
        alertHead.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is committed before finishAffinity, so it is on disk before
                        // this activity and those below it with the same affinity close.
                        PreferencesUtils.saveToPreference(context, PreferencesUtils.PREF_IN_APP, true);
                        dialog.dismiss();
                        context.finishAffinity();
                    }
                });
        alertHead.create();
        alertHead.show();
    }

    /**
     * Reads the photos key, then the input key, skipping any that are unset. The array therefore
     * has zero, one or two entries, with photos first when both are present.
     */
    public static Uri[] getTreeUris() {
        List<Uri> uriList = new ArrayList<>();
        Uri uri = getSharedPreferenceUri(R.string.key_internal_uri_extsdcard_photos);

        if (uri != null) {
            uriList.add(uri);
        }

        uri = getSharedPreferenceUri(R.string.key_internal_uri_extsdcard_input);

        if (uri != null) {
            uriList.add(uri);
        }
        return uriList.toArray(new Uri[0]);
    }

    public static void setSharedPreferenceUri(int preferenceKey, Uri uri) {
        SharedPreferences.Editor spe = getSharedPreferences().edit();
        // Putting a null string is equivalent to removing the key, so a null uri clears the stored
        // value.
        if (uri == null) {
            spe.putString(AppController.getAppContext().getString(preferenceKey), null);
        } else {
            spe.putString(AppController.getAppContext().getString(preferenceKey), uri.toString());
        }
        // apply writes asynchronously, unlike the commit used by the helpers above.
        spe.apply();
    }

    public static Uri getSharedPreferenceUri(int preferenceKey) {

        // An absent key yields null, which is returned before parsing.
        String str = getSharedPreferences().getString(AppController.getAppContext().getString(preferenceKey), null);
        if (str == null) {
            return null;
        }
        return Uri.parse(str);
    }

    /**
     * The URI keys live in the default shared preferences, not in the Utils.SHARED_PREF file the
     * other helpers open.
     */
    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
    }
}
