/*
 * Startup screen that checks both storage permissions and requests them with code 1 when either is
 * missing. Once they are granted, LoadFiles counts files per media type and the result is stored
 * in Utils statics. An interstitial ad then loads, and the screen moves to MainActivity when the
 * ad fails to load or is closed.
 */
package com.jalnolin.files.clean;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jalnolin.files.clean.ads.AdmobAdManager;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.model.MediaTypeModel;
import com.jalnolin.files.clean.service.LoadFiles;
import com.jalnolin.files.clean.utils.Permission;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;

    AdmobAdManager admobAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Permission.init(this);
        admobAdManager = new AdmobAdManager(this);
        FindViewById();
        init();
    }

    /**
     * Initialise the view
     * */
    private void FindViewById() {
        progressBar=findViewById(R.id.progressBar);
    }

    /**
     * Initialise all the values
     * */
    private void init() {
        // The request is skipped only when both read and write are already granted.
        if (Permission.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Permission.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startLoadDataService();
        } else {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Get a file's item in List
     */
    private void startLoadDataService() {
        // Only the count callback moves startup forward; the file-list callback does nothing here.
        LoadFiles loadFiles = new LoadFiles(this, new LoadFiles.LoadCompletedListener() {
            @Override
            public void onFileCountListCompleted(List<MediaTypeModel> list) {
                Utils.arrFileMediaTypeList = list;
                // The flag is cleared right after the type list is stored in Utils.
                Utils.isCallLoadFiles = false;
                checkForMoveToNextActivity();
            }

            @Override
            public void oFileListFetchCompleted(List<MediaFileListModel> list) {

            }
        });
        loadFiles.getFileList(null);

    }
    private void checkForMoveToNextActivity() {
         initializeAds();
    }

    private void moveToMainActivity(){
        // finish removes the splash so back from MainActivity does not return to it.
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initializeAds() {
        if (admobAdManager != null) {
            // onAdLoaded does nothing here. Only a load failure or the ad being closed leads on to
            // MainActivity.
            admobAdManager.loadInterstitialAd(SplashActivity.this, getResources().getString(R.string.Interstitial_Ad_1), new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    moveToMainActivity();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    moveToMainActivity();
                }

                @Override
                public void onAdImpression() {
                }
            });

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE as the first
                // entry of the request array. On denial a toast shows and the splash stays open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLoadDataService();
                } else {
                    Toast.makeText(SplashActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
