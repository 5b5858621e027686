/*
 * Lets the user find files by name across device storage. On creation a background task walks the
 * external storage directory, then any removable card path, and adds one model per visible entry
 * to a shared synchronized list. Each keystroke in the toolbar search field filters that list by a
 * case-insensitive substring and passes the matches to the adapter. Tapping a match opens a
 * regular file directly, or shows an InternalStorageFragment in the frame layout for anything
 * else. Back presses go to that fragment while the static flag allows it, and leaving the screen
 * cancels the walk.
 */
package com.jalnolin.files.clean;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.adapter.SearchAdapter;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.fileoperation.OpenFiles;
import com.jalnolin.files.clean.fragment.InternalStorageFragment;
import com.jalnolin.files.clean.model.InternalStorageFilesModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private String TAG = "SEARCH_ACTIVITY";

    /**
     * Static flag that onBackPressed reads. init resets it to true. While it is true and the
     * storage fragment is showing, back goes to the fragment first; when it is false, the default
     * back handling and finish run.
     */
    public static boolean isAllowSuperBackPress = true;
    private Toolbar toolBar;
    private RecyclerView rvSearchList;
    private SearchAdapter searchAdapter;
    /**
     * Filled by the background walk in walk order (a folder before its contents) and read on the
     * UI thread by setFilter.
     */
    private List<InternalStorageFilesModel> searchList;
    /**
     * Copy of the latest non-empty filter result; it is cleared and refilled only when a query has
     * matches.
     */
    private ArrayList<InternalStorageFilesModel> recentList;
    private FileManager fileManager;
    private String rootPath;
    private FrameLayout frameLayout;
    @SuppressLint("StaticFieldLeak")
    private GetSearchTask task;
    private OpenFiles openFiles;
    private EditText edtSearch;
    public static ButtonBackPressListenerSearch buttonBackPressListener;

    public interface ButtonBackPressListenerSearch {
        void onButtonBackPressedSearch(int keyCode, KeyEvent event);
    }


    LinearLayout loutNoData;


    /**
     * The order matters: setUpCustomToolbar finds edtSearch and FindViewById finds the list views,
     * and init then attaches the adapter and text watcher to both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setUpCustomToolbar();
        FindViewById();
        init();
    }

    /*
     * Set up a custom Toolbar
     */
    private void setUpCustomToolbar() {

        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);

        LayoutInflater inflater =  LayoutInflater.from(this);
        // Inflated with no parent because it is attached as the action bar's custom view at the
        // end of this method.
        @SuppressLint("InflateParams") View mCustomView = inflater.inflate(R.layout.raw_actionbar, null);
        ImageView imgBack =  mCustomView.findViewById(R.id.imgBack);
        RelativeLayout loutSearch= mCustomView.findViewById(R.id.loutSearch);
        edtSearch= mCustomView.findViewById(R.id.edtSearch);
        TextView txtTitle = mCustomView.findViewById(R.id.txtTitle);

        // Hides the default title and home icon so only the custom back button and search field
        // show.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        imgBack.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
        loutSearch.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling makes the walk return at its next entry check; the activity then
                // closes.
                task.cancel(true);
                finish();
            }
        });

        getSupportActionBar().setCustomView(mCustomView);
    }

    /**
     * Initialise the view
     */
    private void FindViewById() {
        rvSearchList = findViewById(R.id.rvSearchList);
        frameLayout = findViewById(R.id.frameLayout);
        loutNoData=findViewById(R.id.loutNoData);
    }

    /**
     * Initialise all the values
     * */
    private void init() {
        isAllowSuperBackPress = true;

        openFiles = new OpenFiles(this);

        // Clicks pass the tapped model; a null model is ignored and anything else is opened by
        // path.
        searchAdapter = new SearchAdapter(SearchActivity.this, new AppInterface.OnSearchListFileClick() {
            @Override
            public void onSearchListFileClick(InternalStorageFilesModel file) {
                if (file != null) {
                    openFile(file.getFilePath());
                }
            }
        });

        // The walk adds to searchList on its own thread while typing reads it here.
        searchList = Collections.synchronizedList(new ArrayList<>());
        recentList = new ArrayList<>();

        fileManager = new FileManager();
        // The first root walked; entries under it come before any card entries in searchList.
        rootPath = Environment.getExternalStorageDirectory().toString();

        // Assigned before execute because the walk reads this field to check for cancellation.
        task = new GetSearchTask();
        task.execute();

        rvSearchList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSearchList.setAdapter(searchAdapter);

        // Filtering runs on every text change, so results follow each character typed or deleted.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setFilter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Asynchronous task where we get the list of files.
     */
    @SuppressLint("StaticFieldLeak")
    class GetSearchTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Walks internal storage and then the card path if one is returned and non-empty. Neither
         * onPostExecute nor progress pushes results to the screen, so a query typed mid-walk sees
         * only the entries found so far, and the next keystroke sees more.
         */
        @Override
        protected Void doInBackground(String... strings) {
            getSearchList(new File(rootPath));
            String strExternalSdCardPath = Utils.StoragePath(SearchActivity.this, Utils.STORAGE_PATH_EXTERNAL);
            if (strExternalSdCardPath != null && !TextUtils.isEmpty(strExternalSdCardPath)) {
                getSearchList(new File(strExternalSdCardPath));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Check the files which contains in a search query then add into a list
     * @param search search text
     */
    private void setFilter(String search) {
        // Example: query "Doc" and file "My_Document.pdf" both become lowercase, and
        // "my_document.pdf" contains "doc", so it matches. An empty query, an empty list or no
        // matches all show the no-data layout; the adapter keeps its previous list while hidden.
        if (!search.isEmpty()) {
            ArrayList<InternalStorageFilesModel> filterList = new ArrayList<InternalStorageFilesModel>();
            if (searchList.size() != 0) {
                // Each get locks the synchronized list separately, and size is re-read every pass,
                // so entries the walk appends during the loop are included.
                for (int i = 0; i < searchList.size(); i++) {
                    if (searchList.get(i) != null) {
                        final String text = searchList.get(i).getFileName().toLowerCase();
                        if (text.contains(search.toLowerCase())) {
                            filterList.add(searchList.get(i));
                        }
                    }
                }
                if (filterList.size() != 0) {
                    recentList.clear();
                    for (int i = 0; i < filterList.size(); i++) {
                        recentList.add(filterList.get(i));
                    }
                    // The adapter gets the fresh filterList itself; recentList holds a separate
                    // copy of the same models.
                    searchAdapter.setSearchList(filterList);
                    setVisibility(true);
                } else {
                    setVisibility(false);
                }
            } else {
                setVisibility(false);
            }
        } else {
            setVisibility(false);
        }
    }

    /**
     * Open user's clicked file
     *
     * @param filePath file's path
     */
    private void openFile(String filePath) {
        // isFile is false for directories and also for paths that no longer exist, so both cases
        // go to the fragment branch.
        File f = new File(filePath);
        if (f.isFile()) {
            openFiles.open(filePath);
        } else {
            loutNoData.setVisibility(View.GONE);
            rvSearchList.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            InternalStorageFragment internalStorageFragment = new InternalStorageFragment();
            Bundle bundle = new Bundle();
            // The fragment gets the SEARCH navigation type and the tapped path. Adding the
            // transaction to the back stack lets a back press pop it.
            bundle.putSerializable(GlobalConstants.NAVIGATIONTYPE, AppEnum.NavigationType.SEARCH);
            bundle.putString(GlobalConstants.EXTRACTED_PATH, filePath);
            internalStorageFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, internalStorageFragment).addToBackStack(null).commit();
        }
    }

    /**
     * Read the all files from internal storage and external storage(SD card).
     *
     * @param f File's path
     */
    @SuppressLint("SdCardPath")
    private void getSearchList(File f) {
        // Depth-first walk. listFiles returns null for a non-directory or an unreadable folder, in
        // which case nothing is added. Names starting with "." are skipped along with their whole
        // subtree.
        f.list();
        File[] files = f.listFiles();
        if (files != null) {
            for (File inFile : files) {
                // A cancelled task (the screen was left) stops the walk.
                if (task.isCancelled()) return;
                // Any entry whose path equals the storage root (ignoring case) is left out and not
                // descended into.
                File path = new File(Environment.getExternalStorageDirectory(), "");
                if (!inFile.getPath().equalsIgnoreCase(path.getPath()) && !inFile.getName().startsWith(".")) {
                    String mimeType = FileUtil.getMimeType(inFile.getPath());
                    InternalStorageFilesModel storageFilesModel = new InternalStorageFilesModel();
                    storageFilesModel.setFileName(inFile.getName());
                    storageFilesModel.setFilePath(inFile.getPath());
                    if (inFile.isDirectory()) {
                        storageFilesModel.setDir(true);
                    } else {
                        storageFilesModel.setDir(false);
                    }
                    storageFilesModel.setCheckboxVisible(false);
                    storageFilesModel.setSelected(false);
                    storageFilesModel.setMineType(mimeType);
                    searchList.add(storageFilesModel);
                    // Recursion follows the add, so each folder appears in searchList before its
                    // contents.
                    if (inFile.isDirectory()) {
                        getSearchList(inFile.getAbsoluteFile());
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The walk stops at its next entry check rather than immediately.
        task.cancel(true);
    }

    @Override
    public void onBackPressed() {
        Fragment currantFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (currantFragment instanceof InternalStorageFragment) {
            if (isAllowSuperBackPress) {
                triggerInternalStorageOnBackPressed();
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Asks each InternalStorageFragment to handle back. When one returns true, onBackPressed runs
     * again and re-checks the flag, and the loop stops.
     */
    private void triggerInternalStorageOnBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment currantFragment : fragmentList) {
            if (currantFragment != null) {
                if (currantFragment instanceof InternalStorageFragment) {
                    boolean isOnBackPressed = ((InternalStorageFragment) currantFragment).onBackPressed(true);
                    if (isOnBackPressed) {
                        onBackPressed();
                        break;
                    }
                }
            }
        }
    }

    /**
     * True shows the list and hides both the no-data layout and the frame. False shows the no-data
     * layout and hides the list, leaving the frame's visibility as it was.
     */
    private void setVisibility(boolean isData){
        if(isData){
            loutNoData.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            rvSearchList.setVisibility(View.VISIBLE);
        }else{
            loutNoData.setVisibility(View.VISIBLE);
            rvSearchList.setVisibility(View.GONE);
        }
    }

}
