package com.jalnolin.files.clean.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks runtime permissions against the application context kept by init, so services can check
 * too.
 */
public class Permission {

    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
