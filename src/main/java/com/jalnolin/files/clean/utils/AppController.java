/*
 * Application subclass that runs once per process before any activity. onCreate saves itself and
 * its application context in static fields, which getInstance and getAppContext then return. It
 * also starts the Mobile Ads SDK and builds an AppOpenManager. The setter methods write listeners
 * into static fields of CopyPasteDialog and SearchActivity, so each call replaces the earlier
 * listener for the whole process.
 */
package com.jalnolin.files.clean.utils;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.jalnolin.files.clean.SearchActivity;
import com.jalnolin.files.clean.ads.AppOpenManager;
import com.jalnolin.files.clean.dialog.CopyPasteDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppController extends MultiDexApplication {

    /**
     * Null until onCreate runs, so callers must not read it during static initialisation that
     * happens before the application is created.
     */
    private static AppController mInstance;
    private static Context mContext;
    AppOpenManager appOpenManager;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        // The completion callback is empty, so nothing here waits for the SDK to finish
        // initialising.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Built after the ads SDK initialisation has been requested, and given the application
        // itself.
        appOpenManager = new AppOpenManager(this);

    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mContext;
    }
    public void setDialogBackButtonPressed(CopyPasteDialog.DialogBackButtonPressListener dialogBackButtonPressListener) {
        CopyPasteDialog.dialogBackButtonPressListener = dialogBackButtonPressListener;
    }
    public void setPasteLayoutPressed(CopyPasteDialog.PasteLayoutListener pasteLayoutPressed,String currentPath) {

        CopyPasteDialog.pasteLayoutListener = pasteLayoutPressed;
    }

    public void setButtonBackPressedSearch(SearchActivity.ButtonBackPressListenerSearch buttonBackPressListenerSearch) {
        SearchActivity.buttonBackPressListener = buttonBackPressListenerSearch ;
    }
}
