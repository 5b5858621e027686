/*
 * Builds the home screen: usage bars for internal and, if present, external storage, a grid of
 * media types, a preview of camera photos, and a list of two functions (Favorites and Large
 * Files). init starts CameraDataService together with a background task that waits on the
 * service's static completion flag and then shows its static image list. onResume uses the static
 * Utils.isCallLoadFiles flag: the first resume draws storage and media types from the cached
 * Utils.arrFileMediaTypeList. Later resumes recount files with LoadFiles and redraw when the
 * counts arrive. Tapping a media type opens MainActivity for that type, sometimes only after an
 * interstitial ad closes or fails.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.CameraImagesAdapter;
import com.jalnolin.files.clean.adapter.FileMediaTypeAdapter;
import com.jalnolin.files.clean.adapter.FunctionListAdapter;
import com.jalnolin.files.clean.ads.AdmobAdManager;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.model.FunctionsModel;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.model.MediaTypeModel;
import com.jalnolin.files.clean.service.CameraDataService;
import com.jalnolin.files.clean.service.LoadFiles;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.StorageUtils;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page fragment, shows storage usage, media types and functions
 */
public class HomeFragment extends Fragment {
    /**
     * Set in onAttach and used for every resource, intent and adapter in this fragment.
     */
    private Activity mContext;
    private View rootView;
    private Utils utils;
    private ProgressBar progressBarInternal;
    private ProgressBar progressBarExternal;
    private RecyclerView rvMediaType, rvCameraPhotos, rvFunctionalityList;
    private RelativeLayout loutGoToCamera;

    private List<MediaTypeModel> arrFileMediaTypeList = new ArrayList<MediaTypeModel>();
    /**
     * Replaced by CameraDataService's static list once the camera load completes; it is not filled
     * here.
     */
    private List<MediaFileListModel> arrRowCameraImageList = new ArrayList<MediaFileListModel>();
    private List<FunctionsModel> arrFunctionsList = new ArrayList<>();

    private TextView txtCameraCount;
    private LinearLayout loutInternalStorage, loutExternalStorage;
    private TextView txtInternalUsed, txtExternalUsed;

    private CustomProgressDialog customProgressDialog;
    private String TAG = "HOME_FRAGMENT";

    /**
     * Created in onCreateView with the attached activity and used only for the interstitial shown
     * before some media-type pages.
     */
    AdmobAdManager admobAdManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        utils = new Utils();
        admobAdManager = new AdmobAdManager(mContext);
        FindViewById();
        init();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    /**
     * Initialization of UI variables
     */
    private void FindViewById() {

        progressBarInternal = rootView.findViewById(R.id.progressBarInternal);
        progressBarExternal = rootView.findViewById(R.id.progressBarExternal);
        rvMediaType = rootView.findViewById(R.id.rvMediaType);

        loutGoToCamera = rootView.findViewById(R.id.loutGoToCamera);
        txtCameraCount = rootView.findViewById(R.id.txtCameraCount);
        rvCameraPhotos = rootView.findViewById(R.id.rvCameraPhotos);

        loutInternalStorage = rootView.findViewById(R.id.loutInternalStorage);
        loutExternalStorage = rootView.findViewById(R.id.loutExternalStorage);

        txtInternalUsed = rootView.findViewById(R.id.txtInternalUsed);
        txtExternalUsed = rootView.findViewById(R.id.txtExternalUsed);
        rvFunctionalityList = rootView.findViewById(R.id.rvFunctionalityList);
    }

    private void init() {

        //Setting color to progress
        progressBarInternal.getProgressDrawable()
                .setColorFilter(mContext.getResources().getColor(R.color.c_1a80ff), android.graphics.PorterDuff.Mode.SRC_IN);
        progressBarExternal.getProgressDrawable()
                .setColorFilter(mContext.getResources().getColor(R.color.c_afafaf), android.graphics.PorterDuff.Mode.SRC_IN);

        // Nested scrolling is turned off on the three lists, so their content moves with the
        // enclosing layout instead of handling scroll itself.
        rvMediaType.setNestedScrollingEnabled(false);
        rvCameraPhotos.setNestedScrollingEnabled(false);
        rvFunctionalityList.setNestedScrollingEnabled(false);
        Utils.checkForPermission(mContext, 1000L);
        setFunctionalityList();
        // The camera strip is filled once CameraDataService has listed the camera folder; the
        // waiting task runs on the thread pool so it holds up no other AsyncTask.
        mContext.startService(new Intent(mContext, CameraDataService.class));
        new CameraLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so it is shared by every instance. Only the first resume in the
        // process draws from the existing cache; each later resume triggers a fresh count first.
        if(Utils.isCallLoadFiles == false)
        {
            Utils.isCallLoadFiles = true;
            setUpStorageDetails();
        }
        else {
            refreshMediaCountList();
        }
    }

    private void refreshMediaCountList()
    {
        LoadFiles loadFiles  = new LoadFiles(mContext, new LoadFiles.LoadCompletedListener() {
            @Override
            public void oFileListFetchCompleted(List<MediaFileListModel> fileFileList) {

            }

            @Override
            public void onFileCountListCompleted(List<MediaTypeModel> fileMediaTypeList) {
                // The new counts are stored in the shared static field, because setMediaTypeList
                // reads them from there rather than from this callback. The file-list callback is
                // left empty because only counts are used here.
                Utils.arrFileMediaTypeList = fileMediaTypeList;
                setUpStorageDetails();
            }
        });
        loadFiles.getFileList(null);
    }

    private void setUpStorageDetails()
    {
        setStorageProgress();
        setMediaTypeList();
    }

    /**
     * Setting progress for the progressbar
     */
    private void setStorageProgress() {
        // Any exception while reading storage is printed, and the texts and bars keep their
        // earlier values. The click listeners below are still attached because they sit outside
        // the try.
        try {
            StorageUtils storageUtils = new StorageUtils(mContext);
            storageUtils.setExternalStorageData();
            storageUtils.setInternalData();

            // The text is built as "used/total" from static StorageUtils fields, which the two set
            // calls above fill.
            txtInternalUsed.setText(StorageUtils.usedInternalStorage + "/" + StorageUtils.totalInternalStorage);
            progressBarInternal.setProgress(StorageUtils.internalStorageProgress);

            // The external card is shown only when Utils returns a non-empty external storage
            // path; otherwise it is hidden along with its listener target.
            if (!TextUtils.isEmpty(Utils.StoragePath(mContext, Utils.STORAGE_PATH_EXTERNAL))) {
                loutExternalStorage.setVisibility(View.VISIBLE);
                txtExternalUsed.setText(StorageUtils.usedExternalStorage + "/" + StorageUtils.totalExternalStorage);
                progressBarExternal.setProgress(StorageUtils.externalStorageProgress);
            } else {
                loutExternalStorage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loutInternalStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, AppEnum.NavigationType.INTERNAL_STORAGE)
                        .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK));
            }
        });

        loutExternalStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, AppEnum.NavigationType.EXTERNAL_STORAGE)
                        .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK));
            }
        });

    }

    /**
     * Set data in the media type list( Images, videos etc)
     */
    private void setMediaTypeList() {
        // Reads the shared static cache. When it is null or empty the grid is left unchanged, with
        // its earlier adapter or none.
        arrFileMediaTypeList = Utils.arrFileMediaTypeList;
        if (arrFileMediaTypeList != null && arrFileMediaTypeList.size() > 0) {
            FileMediaTypeAdapter fileMediaTypeAdapter = new FileMediaTypeAdapter(mContext, arrFileMediaTypeList, new AppInterface.OnFileMediaTypeClick() {
                @Override
                public void onFileMediaTypeClick(AppEnum.NavigationType navigationType) {
                    checkForSelectedPageAdsLoad(navigationType);
                }
            });
            rvMediaType.setLayoutManager(new GridLayoutManager(mContext, 4));
            rvMediaType.setAdapter(fileMediaTypeAdapter);
        }
    }

    private void checkForSelectedPageAdsLoad(AppEnum.NavigationType navigationType)
    {
        // The ad path is taken only when Utils.getRandomNumber(0,5) returns 1; every other value
        // navigates at once.
        int randomNumber = Utils.getRandomNumber(0,5);
        if(randomNumber == 1)
        {
            // In this case navigation is deferred to the ad callbacks in initializeAds.
            initializeAds(navigationType);
        }
        else{
            moveToSelectedMediaPage(navigationType);
        }
    }

    private void moveToSelectedMediaPage(AppEnum.NavigationType navigationType)
    {
        startActivity(new Intent(mContext, MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, navigationType)
                .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK));
    }

    /**
     * Set data in the camera photos list
     */
    private void setCameraImageList() {
        if (arrRowCameraImageList != null && arrRowCameraImageList.size() > 0) {
            // The count shows the full number of camera images, but the adapter is told to show at
            // most 8. For example, 20 photos show "20" and 8 thumbnails in two rows of 4, while 5
            // photos show "5" and 5 thumbnails.
            txtCameraCount.setText("" + arrRowCameraImageList.size());
            CameraImagesAdapter cameraImagesAdapter = new CameraImagesAdapter(mContext, arrRowCameraImageList,
                    (arrRowCameraImageList.size() < 8 ? arrRowCameraImageList.size() : 8));
            rvCameraPhotos.setLayoutManager(new GridLayoutManager(mContext, 4));
            rvCameraPhotos.setAdapter(cameraImagesAdapter);

            // The jump to the camera page is wired only when at least one image exists.
            loutGoToCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, AppEnum.NavigationType.CAMERA)
                            .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK));
                }
            });
        }
    }

    private void setFunctionalityList()
    {
        // A view made again for this fragment fills the list afresh instead of adding to it.
        arrFunctionsList.clear();
        arrFunctionsList.add(new FunctionsModel(R.drawable.icn_bookmark_list, mContext.getResources().getString(R.string.Favorites), mContext.getResources().getString(R.string.Msg_Favorites_Files), AppEnum.NavigationType.BOOKMARK_LIST));
        arrFunctionsList.add(new FunctionsModel(R.drawable.icn_largefile, mContext.getResources().getString(R.string.Large_Files), mContext.getResources().getString(R.string.Msg_Large_Files), AppEnum.NavigationType.LARGE_FILES));
        FunctionListAdapter functionListAdapter = new FunctionListAdapter(mContext, arrFunctionsList, new AppInterface.OnFunctionClick() {
            @Override
            public void onFunctionClick(AppEnum.NavigationType navigationType) {
                startActivity(new Intent(mContext, MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, navigationType)
                        .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK));
            }
        });
        rvFunctionalityList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvFunctionalityList.setAdapter(functionListAdapter);
    }

    /**
     * Initialize Admob Interstitial Ad And Load Ad
     */
    private void initializeAds(AppEnum.NavigationType navigationType) {
        if (admobAdManager != null) {
            // The ad unit id comes from a string resource. Navigation happens in onAdClosed or in
            // onAdFailedToLoad, so the user reaches the page whether or not the ad shows; the
            // other callbacks do nothing.
            admobAdManager.loadInterstitialAd(mContext,getActivity().getResources().getString(R.string.Interstitial_Ad_1), new AdListener() {
                @Override

                public void onAdClosed() {
                    moveToSelectedMediaPage(navigationType);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    moveToSelectedMediaPage(navigationType);
                }

                @Override
                public void onAdClicked() {
                }



                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {

                }
            });
        }
    }

    /**
     * Waits until the camera data is loaded, then fills the camera photos list
     */
    private class CameraLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(final String... args) {
            // Loops on the background thread until CameraDataService sets its static
            // isCameraLoadComplete flag; the returned value is not used.
            while (!CameraDataService.isCameraLoadComplete) {}
            return null;
        }

        @Override
        protected void onPostExecute(String x) {
            // onPostExecute runs on the main thread, so the views can be updated here with the
            // service's static image list.
            arrRowCameraImageList = CameraDataService.arrCameraImageList;
            setCameraImageList();
        }
    }
}
