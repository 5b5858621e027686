/*
 * Hosts the app's screens in one activity: onCreate reads navigation extras from the launching
 * intent, builds the custom action bar from them, then loads a banner ad and places the matching
 * fragment in frameLayout. Menu items such as the privacy policy open a fresh MainActivity with
 * new extras rather than swapping fragments here. Back presses are routed by whichever fragment
 * currently sits in frameLayout, using the static isAllowSuperBackPress flag for storage browsing.
 * onActivityResult handles the storage-access picker result and stores the chosen tree URI, and
 * the static helpers pull root or document ids out of storage-framework URIs.
 */
package com.jalnolin.files.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnolin.files.clean.ads.AdEventListener;
import com.jalnolin.files.clean.ads.AdmobAdManager;
import com.jalnolin.files.clean.dialog.RateUsDialog;
import com.jalnolin.files.clean.fragment.AllListFilesFragment;
import com.jalnolin.files.clean.fragment.BookmarkFragment;
import com.jalnolin.files.clean.fragment.HomeFragment;
import com.jalnolin.files.clean.fragment.ImageFragment;
import com.jalnolin.files.clean.fragment.InternalStorageFragment;
import com.jalnolin.files.clean.fragment.LargeFilesListFragment;
import com.jalnolin.files.clean.fragment.PrivacyPolicyFragment;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.PreferencesUtils;
import com.jalnolin.files.clean.utils.Utils;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * First path segment of a single-document URI; getDocumentId matches it exactly.
     */
    private static final String PATH_DOCUMENT = "document";
    /**
     * First path segment of a tree URI; isTreeUri, getTreeDocumentId and getDocumentId all test it
     * at index 0.
     */
    private static final String PATH_TREE = "tree";
    /**
     * Prefix of the root id of the emulated internal volume; onActivityResult refuses a picked
     * tree whose id starts with it.
     */
    public static final String ROOT_ID_PRIMARY_EMULATED = "primary";
    public static final String ROOT_ID_SECONDARY = "secondary";
    /**
     * Static, so every MainActivity instance shares it. goToFragment resets it to true whenever a
     * storage-type fragment is shown, and onBackPressed reads it to choose between a step inside
     * that fragment and the default back handling.
     */
    public static boolean isAllowSuperBackPress = true;
    private RelativeLayout adsContainerView;
    private FrameLayout frameLayout;
    private Toolbar toolBar;
    private Utils utils;
    private String TAG = "MAIN_ACTIVITY";
    /**
     * Defaults used when the intent carries no extras: no navigation button and the home screen.
     */
    private AppEnum.NavigationBtnType navigationBtnType = AppEnum.NavigationBtnType.NAV_BLANK;
    private AppEnum.NavigationType navigationType = AppEnum.NavigationType.HOME;
    /**
     * Passed to the storage fragment as its starting path; stays empty unless the intent supplies
     * BOOKMARK_PATH.
     */
    private String strBookmarkPath = "";
    /**
     * Set by the first back press on the home screen and cleared 2000 ms later, so only a second
     * press within that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.utils = new Utils();
        // Must run before setUpCustomToolbar and init, because both read navigationType and
        // navigationBtnType filled in here.
        initIntentParams();
        setUpCustomToolbar();
        // Looks up adsContainerView, which init then hands to the ad loader, so this call has to
        // come before init.
        FindViewById();
        init();
    }

    private void initIntentParams() {
        // Without extras the field defaults stay in place and the home screen is shown.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        if (getIntent().getExtras().containsKey(GlobalConstants.NAVIGATIONTYPE)) {
            // The cast expects the extra to be an AppEnum.NavigationType; a key present with a
            // null value leaves the field null.
            this.navigationType = (AppEnum.NavigationType) getIntent().getExtras().getSerializable(GlobalConstants.NAVIGATIONTYPE);
        }
        if (getIntent().getExtras().containsKey(GlobalConstants.NAVIGATIONBTNTYPE)) {
            this.navigationBtnType = (AppEnum.NavigationBtnType) getIntent().getExtras().getSerializable(GlobalConstants.NAVIGATIONBTNTYPE);
        }
        if (getIntent().getExtras().containsKey(GlobalConstants.BOOKMARK_PATH)) {
            this.strBookmarkPath = getIntent().getExtras().getString(GlobalConstants.BOOKMARK_PATH);
        }
    }

    private void setUpCustomToolbar() {
        this.toolBar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(this.toolBar);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.raw_actionbar, null);
        ImageView imgBack = (ImageView) mCustomView.findViewById(R.id.imgBack);
        EditText edtSearch = (EditText) mCustomView.findViewById(R.id.edtSearch);
        TextView txtTitle = (TextView) mCustomView.findViewById(R.id.txtTitle);
        RelativeLayout loutSearch = (RelativeLayout) mCustomView.findViewById(R.id.loutSearch);
        // A null button type skips the action-bar flags entirely and leaves them at their
        // defaults.
        if (this.navigationBtnType != null) {
            switch (this.navigationBtnType) {
                // Only NAV_BACK also turns off the home icon; NAV_SLIDER and NAV_BLANK differ only
                // in whether the up arrow shows.
                case NAV_BACK:
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    break;
                case NAV_SLIDER:
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    break;
                case NAV_BLANK:
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    break;
            }
        }
        switch (this.navigationType) {
            // On the home screen the search field is shown but cannot take focus, so a tap reaches
            // the click listener below and opens SearchActivity instead of typing in place.
            case HOME:
                txtTitle.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                loutSearch.setVisibility(View.VISIBLE);
                edtSearch.setFocusable(false);
                edtSearch.setFocusableInTouchMode(false);
                break;
            default:
                txtTitle.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.GONE);
                loutSearch.setVisibility(View.GONE);
                break;
        }
        // The title is set even on HOME, where it is hidden, so it is ready if its visibility
        // changes.
        txtTitle.setText(Utils.getTitleFromNavigationType(this, this.navigationType));
        // The toolbar's up arrow goes through the same onBackPressed logic as the hardware back
        // key.
        this.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onBackPressed();
            }
        });
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        getSupportActionBar().setCustomView(mCustomView);
    }

    private void FindViewById() {
        this.frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        this.adsContainerView = (RelativeLayout) findViewById(R.id.adsContainerView);
    }

    private void init() {
        initializeAds();
        goToFragment(this.navigationType);
    }

    /**
     * Replaces whatever sits in frameLayout with one new fragment chosen by type and tags it with
     * the type in its arguments; a null type does nothing. Because replace keeps a single fragment
     * in the container, onBackPressed can find the current screen with findFragmentById.
     */
    public void goToFragment(AppEnum.NavigationType navigationType) {
        Fragment mTempFragment;
        Bundle args;
        if (navigationType == null) {
            return;
        }
        switch (navigationType) {
            case HOME:
                mTempFragment = new HomeFragment();
                args = new Bundle();
                args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
                break;
            // PHOTO and CAMERA share one fragment class; the type in the arguments tells them
            // apart.
            case PHOTO:
            case CAMERA:
                mTempFragment = new ImageFragment();
                args = new Bundle();
                args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
                break;
            // The four storage-browsing types share one fragment and are the only ones that
            // receive strBookmarkPath and reset isAllowSuperBackPress.
            case INTERNAL_STORAGE:
            case EXTERNAL_STORAGE:
            case BOOKMARK_EXPLORE:
            case DOWNLOAD:
                isAllowSuperBackPress = true;
                mTempFragment = new InternalStorageFragment();
                args = new Bundle();
                args.putString(GlobalConstants.BOOKMARK_PATH, this.strBookmarkPath);
                args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
                break;
            case BOOKMARK_LIST:
                mTempFragment = new BookmarkFragment();
                args = new Bundle();
                args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
                break;
            case LARGE_FILES:
                mTempFragment = new LargeFilesListFragment();
                args = new Bundle();
                args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
                break;
            case PRIVACY_POLICY:
                mTempFragment = new PrivacyPolicyFragment();
                args = new Bundle();
                args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
                break;
            // Any type not listed above, for example another media category, falls back to the
            // generic file-list fragment.
            default:
                mTempFragment = new AllListFilesFragment();
                args = new Bundle();
                args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
                break;
        }
        mTempFragment.setArguments(args);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.frameLayout, mTempFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps menu_main items from being added twice if the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.privacyPolicy) {
            // Opens a second MainActivity whose extras make initIntentParams pick the
            // privacy-policy fragment and a back arrow, stacking it on top of this one.
            startActivity(new Intent(this, MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, AppEnum.NavigationType.PRIVACY_POLICY).putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK));
        } else if (itemId == R.id.rateUs) {
            Utils.showRateUsPlayStore(this);
        } else if (itemId == R.id.shareApp) {
            shareApp();
        }
        // The superclass result is returned for every item, including the three handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Inside storage browsing, a true flag lets the fragment step back first; a false flag
        // falls through to the default handling, which can leave this screen.
        if (currentFragment instanceof InternalStorageFragment) {
            if (isAllowSuperBackPress) {
                triggerInternalStorageOnBackPressed();
                return;
            } else {
                super.onBackPressed();
                return;
            }
        }
        if (currentFragment instanceof HomeFragment) {
            // Until the rated preference is true, every back press on home shows the rating dialog
            // instead of starting the exit sequence.
            if (!Utils.getBooleanPreferences(this, Utils.PREF_IS_RATED, false)) {
                new RateUsDialog(this).showDialog();
                return;
            }
            // Example: a press at 0 s shows the toast, a press at 1.5 s exits; a press at 2.5 s
            // finds the flag already reset and shows the toast again.
            if (this.doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.Msg_Back_Exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.doubleBackToExitPressedOnce = false;
                }
            }, 2000L);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Asks each storage fragment held by the fragment manager to handle the back step. When one
     * returns true, onBackPressed runs again and isAllowSuperBackPress, possibly changed by the
     * fragment, decides the next step; when none returns true nothing else happens.
     */
    private void triggerInternalStorageOnBackPressed() {
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        for (Fragment item : allFragments) {
            if (item != null && (item instanceof InternalStorageFragment)) {
                boolean result = ((InternalStorageFragment) item).onBackPressed(false);
                if (result) {
                    onBackPressed();
                    return;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only this request code is handled; results for other codes are ignored after the
        // superclass call.
        if (requestCode == 3) {
            // Any result other than RESULT_OK shows the grant-access message and runs the
            // permission check again.
            if (resultCode == Activity.RESULT_OK) {
                // An OK result with no data URI does nothing: no toast, no stored value.
                if (resultData != null && resultData.getData() != null) {
                    Uri treeUri = resultData.getData();
                    if (Utils.hasKitKat()) {
                        // Taking the read and write grants as persistable keeps access to the tree
                        // after the app restarts.
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // For a picked tree URI whose segments are ["tree", "primary:Download"],
                        // getRootId returns "primary:Download", which matches the primary prefix
                        // below.
                        String rootId = getRootId(treeUri);
                        boolean isPrimary = false;
                        boolean isGranted = true;
                        // A root id beginning with "primary" is the emulated internal storage, so
                        // the user is told to pick the external one; the URI is stored only when
                        // access was granted.
                        if (rootId.startsWith(ROOT_ID_PRIMARY_EMULATED)) {
                            // The primary storage was picked instead of the external card
                            isGranted = false;
                            isPrimary = true;
                        } else {
                            // Telling observers that the root's children changed prompts any
                            // listing of that volume to reload.
                            notifyDocumentsChanged(this, rootId);
                        }
                        if (isGranted) {
                            PreferencesUtils.setSharedPreferenceUri(R.string.key_internal_uri_extsdcard_input, treeUri);
                        }
                        // Yields "Access granted" for an external tree and "Access was not
                        // granted. Choose the external storage." when the primary volume was
                        // picked.
                        Toast.makeText(this, "Access" + (isGranted ? "" : " was not") + " granted" + (isPrimary ? ". Choose the external storage." : ""), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.Msg_Must_Grant_Access_Sd_Card), Toast.LENGTH_SHORT).show();
                // Starts the permission check again with a delay of 0 ms, so the user is asked
                // once more.
                Utils.checkForPermission(this, 0L);
            }
        }
    }

    /**
     * Builds the child-documents URI for the root under Utils.STORAGE_AUTHORITY and notifies with
     * no specific observer and no network sync.
     */
    public static void notifyDocumentsChanged(Context context, String rootId) {
        Uri uri = DocumentsContract.buildChildDocumentsUri(Utils.STORAGE_AUTHORITY, rootId);
        context.getContentResolver().notifyChange(uri, null, false);
    }

    /**
     * Returns the second path segment of a tree URI and throws IllegalArgumentException for
     * anything else.
     */
    public static String getTreeDocumentId(Uri documentUri) {
        List<String> paths = documentUri.getPathSegments();
        if (paths.size() >= 2 && PATH_TREE.equals(paths.get(0))) {
            return paths.get(1);
        }
        throw new IllegalArgumentException("Invalid URI: " + documentUri);
    }

    /**
     * Tree URIs, including tree-based document URIs, yield the tree id at index 1; other URIs go
     * to getDocumentId, which may throw IllegalArgumentException.
     */
    public static String getRootId(Uri uri) {
        if (isTreeUri(uri)) {
            return getTreeDocumentId(uri);
        }
        return getDocumentId(uri);
    }

    /**
     * Applies the same test as getTreeDocumentId, so getRootId never reaches that method's
     * exception.
     */
    public static boolean isTreeUri(Uri uri) {
        List<String> paths = uri.getPathSegments();
        if (paths.size() >= 2 && PATH_TREE.equals(paths.get(0))) {
            return true;
        }
        return false;
    }

    /**
     * Accepts both single-document URIs (document/<id>) and documents inside a tree (tree/<tree
     * id>/document/<id>), returning the id segment of either.
     */
    public static String getDocumentId(Uri documentUri) {
        List<String> paths = documentUri.getPathSegments();
        if (paths.size() >= 2 && PATH_DOCUMENT.equals(paths.get(0))) {
            return paths.get(1);
        }
        if (paths.size() >= 4 && PATH_TREE.equals(paths.get(0)) && PATH_DOCUMENT.equals(paths.get(2))) {
            return paths.get(3);
        }
        throw new IllegalArgumentException("Invalid URI: " + documentUri);
    }

    private void initializeAds() {
        // Fills adsContainerView with an adaptive banner for the ad unit id in the string
        // resource; all three callbacks are empty, so load results and errors have no effect on
        // this screen.
        new AdmobAdManager(this).LoadAdaptiveBanner(this, this.adsContainerView, getResources().getString(R.string.Adaptive_Banner_Ad_1), new AdEventListener() {
            @Override
            public void onAdLoaded(Object object) {
            }

            @Override
            public void onLoadError(String errorMessage) {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    public void shareApp() {
        // Any exception while building or starting the share chooser is printed and swallowed, so
        // a failed share leaves the activity running.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The shared text holds the app's store page address built from its fixed package
            // name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + "com.jalnolin.files.clean" + "\n\n");
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
