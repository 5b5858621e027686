/*
 * Shows one category of files (music, video, APK, document or archive, picked by the
 * NAVIGATIONTYPE argument) as a list and lets the user select several of them to delete, copy,
 * move, rename or inspect. Loading runs through LoadFiles on the main looper behind a progress
 * dialog, and its callback fills arrListFileList, the same list object that is handed to
 * AllListFilesAdapter; later refreshes refill it in place. Selection state lives in the adapter's
 * mMultiSelectData and isMultiSelect, and the header, the select-all icon and the footer actions
 * are recomputed from it after every change. Copy and move open a CopyPasteDialog with this
 * fragment as handler; copyFileMultiSelect then runs CopyMoveAsyncTask, whose background step
 * copies or moves the selected paths and records them in MediaStore before the list reloads. Local
 * broadcasts for delete and copy also trigger reloads, but only while the fragment is resumed.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.AllListFilesAdapter;
import com.jalnolin.files.clean.adapter.FooterActionListAdapter;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.dialog.CopyPasteDialog;
import com.jalnolin.files.clean.dialog.RenameDialog;
import com.jalnolin.files.clean.fileoperation.AudioVideoThumbnailCreator;
import com.jalnolin.files.clean.fileoperation.OpenFiles;
import com.jalnolin.files.clean.model.FooterActionModel;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.model.MediaTypeModel;
import com.jalnolin.files.clean.service.LoadFiles;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.BookmarkUtils;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.HFile;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements PasteLayoutListener so it can be passed to CopyPasteDialog.setHandler; the copy or
 * move itself starts in copyFileMultiSelect.
 */
public class AllListFilesFragment extends Fragment implements CopyPasteDialog.PasteLayoutListener {

    /**
     * Set in onAttach, which runs before onCreateView, so every helper built in onCreateView
     * receives a non-null Activity; the cast requires the host to be an Activity.
     */
    private Activity mContext;

    private RelativeLayout loutTotalCount, loutSelectionView;
    private TextView txtItemCount, txtSelectedCount;
    private ImageView imgSelectAll;
    private RecyclerView rvCommonList;
    private LinearLayout loutNoData, loutFooter;
    private RecyclerView rvFooterList;

    private FooterActionListAdapter footerActionListAdapter;
    private AllListFilesAdapter allListFilesAdapter;
    /**
     * Cleared and refilled in place on each load rather than replaced, because this same object is
     * the one passed to the adapter; the adapter is then only notified.
     */
    private List<MediaFileListModel> arrListFileList = new ArrayList<>();
    /**
     * Mirrors the select-all icon: true only while every listed path is selected, kept in step by
     * the select-all click and by setSelectedData.
     */
    private boolean isSelectAll = false;
    /**
     * Set to true after the first load that builds the adapter and after every refresh that reuses
     * it; nothing in this class sets it back to false.
     */
    public boolean loadCompleted = false;
    private View rootView;
    private List<FooterActionModel> arrFooterList = new ArrayList<>();

    private Utils utils;

    private static String TAG = "ALL_LIST_FILES_FRAGMENT";
    private OpenFiles openFiles;
    AudioVideoThumbnailCreator mThumbnail;

    private AppEnum.NavigationType navigationType;
    private BookmarkUtils bookmarkUtils;
    /**
     * Both receivers just reload the list; they are registered in onResume and unregistered in
     * onPause, so a broadcast sent while the fragment is paused causes no reload.
     */
    private BroadcastReceiver mDeleteRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshListData();
        }
    };

    private BroadcastReceiver mCopyRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshListData();
        }
    };

    /**
     * Created once in onAttach, shown by getFilesList and dismissed in the load-completed
     * callback; CopyMoveAsyncTask uses its own separate dialog.
     */
    private CustomProgressDialog customProgressDialog;

    /**
     * Order matters: the helpers need mContext from onAttach, the arguments must be read before
     * init because loading and the footer both depend on navigationType, and the views must be
     * looked up before init touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_files, container, false);
        utils = new Utils();
        bookmarkUtils = new BookmarkUtils(mContext);
        getArgumentsBundle();
        FindViewById();
        init();
        return rootView;
    }

    /**
     * Without the argument, navigationType stays null, so getFilesList calls no LoadFiles method
     * and setFooterList passes null to Utils.getFooterActionModel.
     */
    private void getArgumentsBundle() {
        if (getArguments() != null && getArguments().containsKey(GlobalConstants.NAVIGATIONTYPE)) {
            navigationType = (AppEnum.NavigationType) getArguments().getSerializable(GlobalConstants.NAVIGATIONTYPE);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
        // The null check keeps a single dialog if the fragment is attached again.
        if (customProgressDialog == null) customProgressDialog = new CustomProgressDialog(mContext);
    }

    private void FindViewById() {
        loutTotalCount = rootView.findViewById(R.id.loutTotalCount);
        txtItemCount = rootView.findViewById(R.id.txtItemCount);
        loutSelectionView = rootView.findViewById(R.id.loutSelectionView);
        imgSelectAll = rootView.findViewById(R.id.imgSelectAll);
        txtSelectedCount = rootView.findViewById(R.id.txtSelectedCount);
        rvCommonList = rootView.findViewById(R.id.rvCommonList);
        loutNoData = rootView.findViewById(R.id.loutNoData);
        loutFooter = rootView.findViewById(R.id.loutFooter);
        rvFooterList = rootView.findViewById(R.id.rvFooterList);
    }

    /**
     * The load is only scheduled here, so the select-all listener and the footer are wired before
     * any list data arrives.
     */
    private void init() {
        getFilesList(false);
        imgSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // All selected: each listed path is removed from the adapter's selection,
                    // which then leaves it empty, so setSelectedData below also ends multi-select
                    // through removeLongPress.
                    if (isSelectAll) { // remove all
                        imgSelectAll.setImageResource(R.drawable.ic_uncheck);
                        for (Object row : arrListFileList) {
                            if (row instanceof MediaFileListModel) {
                                allListFilesAdapter.remove_multiSelect_file(((MediaFileListModel) row).getFilePath());
                            }
                        }
                        setSelectedText(0);
                        isSelectAll = false;
                    } else { // select all
                        isSelectAll = true;
                        imgSelectAll.setImageResource(R.drawable.ic_checked);
                        // The selection is replaced by a fresh list before adding every path, so
                        // paths chosen earlier are not added twice; with 5 files the count becomes
                        // 5, which equals the list size, so setSelectedData keeps the checked
                        // icon.
                        allListFilesAdapter.mMultiSelectData = new ArrayList<>();
                        for (Object row : arrListFileList) {
                            if (row instanceof MediaFileListModel) {
                                allListFilesAdapter.add_multiSelect_file(((MediaFileListModel) row).getFilePath());
                            }
                        }
                        setSelectedText(allListFilesAdapter.getSelectedListSize());
                    }
                    setSelectedData(allListFilesAdapter.getSelectedListSize());
                    allListFilesAdapter.notifyDataSetChanged();
                    changeFooterData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setFooterList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action strings must match those used by whoever broadcasts the refresh.
        utils.registerLocalReceiver(mContext, mDeleteRefreshReceiver, "RefreshListDelete");
        utils.registerLocalReceiver(mContext, mCopyRefreshReceiver, "RefreshListCopy");
    }

    @Override
    public void onPause() {
        super.onPause();
        utils.unregisterLocalReceiver(mContext, mDeleteRefreshReceiver);
        utils.unregisterLocalReceiver(mContext, mCopyRefreshReceiver);
    }

    /**
     * isRefresh is false only for the first load from init; refreshListData passes true.
     */
    private void getFilesList(boolean isRefresh) {
        // The dialog is shown at once, while the load runs later: posting with zero delay to the
        // main looper defers the work until the current call, such as onCreateView, has returned.
        customProgressDialog.showProgressDialog();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadFiles loadFiles = new LoadFiles(mContext, new LoadFiles.LoadCompletedListener() {
                    @Override
                    public void oFileListFetchCompleted(List<MediaFileListModel> arrFileList) {
                        // A result that arrives after the fragment has been detached is dropped,
                        // but the dialog is still dismissed below.
                        if (isAdded()) {
                            arrListFileList.clear();
                            arrListFileList.addAll(arrFileList);
                            // The first load builds the adapter, and so does a refresh of a list
                            // that was empty until then. Otherwise a refresh reuses it, leaves
                            // selection mode and shows the no-data view for an empty list.
                            if (!isRefresh || allListFilesAdapter == null) setDataList();
                            else {
                                allListFilesAdapter.notifyDataSetChanged();
                                setVisibility(arrListFileList.size() > 0);
                                // Calling this also rewrites the total item count through
                                // showTotalItemCount, so the header shows the new size after a
                                // refresh.
                                showSelectAllLayout(false);
                                loadCompleted = true;
                            }
                        }
                        customProgressDialog.dismissProgressDialog();
                    }

                    @Override
                    public void onFileCountListCompleted(List<MediaTypeModel> arrCountList) {
                    }
                });
                // searchFinished only redraws the current rows; fileFound is ignored, so rows
                // appear only once the completed callback delivers the full list.
                loadFiles.setObserver(new LoadFiles.ScanObserver() {
                    @Override
                    public void searchFinished() {
                        if (allListFilesAdapter != null) {
                            allListFilesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fileFound(Object o) {

                    }
                });
                // Only these five types load anything; any other navigation value leaves the list
                // untouched.
                if (navigationType != null) {
                    switch (navigationType) {
                        case MUSIC:
                            loadFiles.getAudioList();
                            break;
                        case VIDEO:
                            loadFiles.getVideoList();
                            break;
                        case APK:
                            loadFiles.getApkList();
                            break;
                        case DOCUMENT:
                            loadFiles.getDocsList();
                            break;
                        case ARCHIVE:
                            loadFiles.getZipList();
                            break;
                    }
                }
            }
        }, 0);
    }


    /**
     * An empty list only shows the no-data view and leaves allListFilesAdapter null, which is why
     * a later refresh falls back to this method.
     */
    private void setDataList() {
        if (arrListFileList != null && arrListFileList.size() > 0) {
            setVisibility(true);
            // Example: 12 files give "12 " followed by the Items string resource.
            txtItemCount.setText(arrListFileList.size() + " " + mContext.getResources().getString(R.string.Items));
            openFiles = new OpenFiles(mContext);
            allListFilesAdapter = new AllListFilesAdapter(mContext, arrListFileList, this, new AppInterface.OnListFileClick() {
                @Override
                public void onListFileClick(MediaFileListModel mediaFileListModel, int position) {
                    // NO_POSITION is given when the row is no longer bound.
                    if (position == RecyclerView.NO_POSITION) return;
                    try {
                        if (arrListFileList.size() > 0) {
                            // In multi-select mode a tap changes the selection rather than opening
                            // the file; the path is read from the list at the adapter position,
                            // and the counter uses the size of mMultiSelectData.
                            if (allListFilesAdapter.isMultiSelected()) {
                                allListFilesAdapter.addMultiPosition(position, arrListFileList.get(position).getFilePath());
                                setSelectedText(allListFilesAdapter.mMultiSelectData.size());
                                changeFooterData();
                            } else {
                                String path = mediaFileListModel.getFilePath();
                                File file = new File(path);
                                if (file.exists()) {
                                    // A path that no longer exists on disk is silently ignored.
                                    openFile(mediaFileListModel.getFileName(), file);
                                }
                            }
                        }
                        // Also runs after a plain open: with nothing selected, setSelectedData
                        // resets to the normal header and hides the footer.
                        setSelectedData(allListFilesAdapter.getSelectedListSize());
                    } catch (Exception ignored) {
                    }
                }
            });
            rvCommonList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rvCommonList.setAdapter(allListFilesAdapter);
            loadCompleted = true;
        } else {
            setVisibility(false);
        }
    }


    /**
     * A readable folder does nothing here, and an unreadable one only shows a toast; only regular
     * files are passed to OpenFiles as an absolute path.
     */
    private void openFile(String oFileName, File oFile) {
        if (oFile.isDirectory()) {
            if (!oFile.canRead()) {
                Toast.makeText(mContext, "Can't read folder due to permissions", Toast.LENGTH_SHORT).show();
            }
        } else {
            openFiles.open(oFile.getAbsolutePath());
        }
    }

    private void setVisibility(boolean isDataAvailable) {
        if (isDataAvailable) {
            loutNoData.setVisibility(View.GONE);
            rvCommonList.setVisibility(View.VISIBLE);
        } else {
            loutNoData.setVisibility(View.VISIBLE);
            rvCommonList.setVisibility(View.GONE);
        }
    }


    /**
     * Permission is checked on the parent folder of the first selected path, but the whole
     * selection list is given to RenameDialog; a mode other than 0, 1 or 2 does nothing.
     */
    private void renameFile() {
        try {
            List<String> arrSelectedList = allListFilesAdapter.mMultiSelectData;
            if (arrSelectedList.size() > 0) {
                File selectedFile = new File(arrSelectedList.get(0));
                int mode = mainActivityHelper.checkFolder(selectedFile.getParentFile(), mContext);
                if (mode == 2) {
                    Toast.makeText(mContext, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
                } else if (mode == 1 || mode == 0) {
                    new RenameDialog(mContext).showDialog(arrSelectedList, new AppInterface.OnRenameDialogListener() {
                        @Override
                        public void onRenameDialogClose() {
                            killMultiSelect(true);
                        }

                        @Override
                        public void onRenameDialogOK() {

                        }

                        @Override
                        public void onRenameDoneSuccessful(HFile file1, HFile file2) {
                            if (arrSelectedList != null && !arrSelectedList.isEmpty()) {
                                allListFilesAdapter.isMultiSelect = false;
                                arrSelectedList.clear();
                                allListFilesAdapter.notifyDataSetChanged();
                            }
                            try {
                                bookmarkUtils.replaceBookmark(file1.getFile(), file2.getFile());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            killMultiSelect(true);
                            refreshListData();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Example: 3 selected out of 10 gives "3/ 10 Selected".
     */
    public void setSelectedText(int selectedListSize) {
        txtSelectedCount.setText(selectedListSize + "/ " + getArrFileListSize() + " Selected");
    }

    /**
     * The selection header and the total-count header are never visible together.
     */
    public void showSelectAllLayout(boolean isShow) {
        if (isShow) {
            loutSelectionView.setVisibility(View.VISIBLE);
            loutTotalCount.setVisibility(View.GONE);
        } else {
            loutSelectionView.setVisibility(View.GONE);
            loutTotalCount.setVisibility(View.VISIBLE);
        }
        showTotalItemCount();
    }

    public void showTotalItemCount() {
        if (arrListFileList != null) {
            txtItemCount.setText(String.valueOf(getArrFileListSize()) + " " + mContext.getResources().getString(R.string.Items));
        }
    }

    public int getArrFileListSize() {
        return arrListFileList.size();
    }


    /**
     * Always a refresh, so an existing adapter is reused; errors from starting the load are
     * printed and swallowed.
     */
    public void refreshListData() {
        try {
            getFilesList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * delete_after_copy is stored on the fragment because CopyMoveAsyncTask reads it later to
     * choose between move and copy; an empty selection only ends multi-select.
     */
    public void copyAndMoveFile(boolean isCut) {
        if (allListFilesAdapter.mMultiSelectData == null || allListFilesAdapter.mMultiSelectData.isEmpty()) {
            allListFilesAdapter.killMultiSelect(true);
        } else {
            if (isCut) delete_after_copy = true;
            else delete_after_copy = false;

            // Passing false ends selection mode in the adapter without asking it to redraw before
            // the dialog appears.
            allListFilesAdapter.killMultiSelect(false);
            try {
                CopyPasteDialog dialog = new CopyPasteDialog(mContext);
                dialog.setHandler(this);
                dialog.setCancelable(false);
                dialog.setIsMainActivity(true);
                if (dialog.isAdded()) dialog.dismiss();
                else dialog.show(getChildFragmentManager(), "FragmentDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False both when the adapter has no selection list and when that list is empty.
     */
    public boolean hasMultiSelectData() {
        return allListFilesAdapter.mMultiSelectData != null && allListFilesAdapter.mMultiSelectData.size() > 0;
    }

    /**
     * Its checkFolder result gates every write in this class: 2 stops with a permission toast, 0
     * or 1 lets the operation go on, and any other value does nothing.
     */
    MainActivityHelper mainActivityHelper = new MainActivityHelper(mContext);

    /**
     * Starts the transfer into newLocation once a destination is known; with nothing selected it
     * does nothing, and permission is checked on the destination folder before the task starts.
     */
    public void copyFileMultiSelect(String newLocation) {
        if (allListFilesAdapter.mMultiSelectData.size() > 0) {
            File newFile = new File(newLocation);
            int mode = mainActivityHelper.checkFolder(newFile, mContext);
            if (mode == 2) {
                Toast.makeText(mContext, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
            } else if (mode == 1 || mode == 0) {
                new CopyMoveAsyncTask(newLocation).execute();
            }
        }
    }


    /**
     * Boxed and null until copyFile1 first runs; copyFile1 resets it to false at its start, and
     * onPostExecute reads it only after a copy.
     */
    private Boolean boolError;
    /**
     * Chooses move over copy for the next CopyMoveAsyncTask; onPostExecute resets it to false
     * after each run.
     */
    private boolean delete_after_copy = false;
    public FileInputStream inStream = null;
    public FileOutputStream outStream = null;

    /**
     * Runs the transfer on a background thread and reports on the UI thread; it reads the
     * adapter's current selection, not a copy taken when the task was created.
     */
    public class CopyMoveAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shadows the fragment's dialog so the progress shown during a transfer is separate from
         * the one used for loading.
         */
        CustomProgressDialog customProgressDialog;
        String newLocation;

        public CopyMoveAsyncTask(String newLocation) {
            this.newLocation = newLocation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(mContext);
            customProgressDialog.showProgressDialog();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // The move path updates count and the copy path updates copycount and boolError;
            // onPostExecute reads those fields.
            if (delete_after_copy) {
                moveFile1(mContext, newLocation, allListFilesAdapter.mMultiSelectData);
            } else {
                copyFile1(mContext, newLocation, allListFilesAdapter.mMultiSelectData);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (customProgressDialog != null) {
                customProgressDialog.dismissProgressDialog();
            }
            // The suffix follows how many paths are still selected, not the success count: with 3
            // selected paths it is "s" even if fewer were moved.
            String pluralSuffix = "";
            if (allListFilesAdapter.mMultiSelectData.size() > 1) {
                pluralSuffix = "s";
            }

            // A move always reports success with count, even if it is 0; only the copy path can
            // report failure.
            if (delete_after_copy) {
                String finalPluralSuffix = pluralSuffix;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, count + " File" + finalPluralSuffix + " moved successfully", Toast.LENGTH_LONG).show();
                        refreshListData();
                    }
                });
            } else {
                if (!boolError) {
                    String finalPluralSuffix = pluralSuffix;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, copycount + " File " + finalPluralSuffix + " copied successfully", Toast.LENGTH_LONG).show();
                            refreshListData();
                        }
                    });
                } else {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Fail to copy files", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            try {
                // Runs on every outcome so the selection and the mode flag never carry over into
                // the next operation.
                killMultiSelect(true);
                delete_after_copy = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the fragment-side state first, then lets the adapter end its own multi-select;
     * without an adapter nothing happens.
     */
    public void killMultiSelect(boolean isNotify) {
        if (allListFilesAdapter != null) {
            removeLongPress();
            allListFilesAdapter.killMultiSelect(isNotify);
        }
    }

    /**
     * A new empty list replaces the selection rather than clearing the old one, so lists captured
     * earlier, such as the one in renameFile, keep their contents; changeFooterData then hides the
     * footer because the size is 0.
     */
    public void removeLongPress() {
        if (allListFilesAdapter != null) {
            allListFilesAdapter.isMultiSelect = false;
            allListFilesAdapter.mMultiSelectData = new ArrayList<>();
            allListFilesAdapter.notifyDataSetChanged();
            changeFooterData();
        }
    }

    /**
     * The empty test reads the adapter's selection, while the all-selected test compares the given
     * size with the list size: with 10 files, 4 selected gives "4/ 10 Selected" and an unchecked
     * icon, 10 gives a checked icon, and 0 leaves selection mode.
     */
    public void setSelectedData(int selectedListSize) {
        if (allListFilesAdapter != null && allListFilesAdapter.getSelectedListSize() == 0) {
            isSelectAll = false;
            removeLongPress();
            showSelectAllLayout(false);
        } else {
            showSelectAllLayout(true);
            if (selectedListSize != getArrFileListSize()) {
                setSelectedText(allListFilesAdapter.getSelectedListSize());
                imgSelectAll.setImageResource(R.drawable.ic_uncheck);
                isSelectAll = false;
            } else {
                setSelectedText(allListFilesAdapter.getSelectedListSize());
                imgSelectAll.setImageResource(R.drawable.ic_checked);
                isSelectAll = true;
            }
        }
    }


    /**
     * Number of files moved in the latest move run, reset at its start and raised only when
     * FileUtil.moveFile reports success.
     */
    private int count;

    /**
     * The paths are copied into a new list so iteration does not depend on later changes to the
     * adapter's selection; each item whose target differs from its own path is passed on to
     * moveFileOrDirectory.
     */
    public void moveFile1(Activity context, String destinationPath, ArrayList<String> listFileToCopy) {

        count = 0;
        try {
            String newfilename = null;
            ArrayList<String> fileDirectoryPaths = new ArrayList<String>(listFileToCopy);
            for (int i = 0; i < fileDirectoryPaths.size(); i++) {
                File selectedDirectory = new File(fileDirectoryPaths.get(i));
                // Takes the name after the last slash; splitting a file name at its last dot and
                // joining it again gives back the same name, so the target keeps the original
                // name.
                String selectedFilename = fileDirectoryPaths.get(i).substring(fileDirectoryPaths.get(i).lastIndexOf("/") + 1, fileDirectoryPaths.get(i).length());
                if (selectedDirectory.isFile()) {
                    if (selectedFilename.contains(".")) {
                        String fileExtention = selectedFilename.substring(selectedFilename.lastIndexOf(".") + 1, selectedFilename.length());
                        newfilename = selectedFilename.substring(0, selectedFilename.lastIndexOf(".")) + "." + fileExtention;
                    } else {
                        newfilename = selectedFilename;
                    }
                } else if (selectedDirectory.isDirectory()) {
                    newfilename = selectedFilename;
                }

                String targetPath = destinationPath + File.separator + newfilename;
                // Example: moving "/sdcard/Music/a.mp3" into "/sdcard/Music" builds the same path,
                // so only the toast is shown; that toast goes through runOnUiThread because this
                // runs in doInBackground.
                if (!fileDirectoryPaths.get(i).equals(targetPath)) {
                    moveFileOrDirectory(context, fileDirectoryPaths.get(i), destinationPath, i);
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "You cannot move file to same location\nplease select other directory", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of copied files whose MediaStore insert returned a Uri, reset at the start of
     * copyFile1.
     */
    private int copycount;

    /**
     * Handles regular files only; a directory path falls through without a move, a toast or a
     * change to count.
     */
    private void moveFileOrDirectory(Activity context, String filePathToCopy, String folderToPaste, int index) {
        try {
            File selectedDirectory = new File(filePathToCopy);
            if (selectedDirectory.isFile()) {
                try {

                    String selectedFilename = filePathToCopy.substring(filePathToCopy.lastIndexOf("/") + 1, filePathToCopy.length());
                    if (selectedFilename.contains(".")) {
                        String fileExtention = selectedFilename.substring(selectedFilename.lastIndexOf(".") + 1, selectedFilename.length());
                        selectedFilename = selectedFilename.substring(0, selectedFilename.lastIndexOf(".")) + "." + fileExtention;
                    }
                    // The cleaned name is used for the target, so the moved file can be named
                    // differently from the source.
                    selectedFilename = Utils.removeInvalidChars(selectedFilename);

                    String targetPath = folderToPaste + File.separator + selectedFilename;

                    boolean isDone = FileUtil.moveFile(new File(filePathToCopy), new File(targetPath));

                    if (isDone) {
                        count++;
                        ContentValues values = new ContentValues();
                        // The Images and Audio constants name the shared MediaColumns columns, so
                        // the row goes into the general external Files table.
                        values.put(MediaStore.Images.Media.DATA, targetPath);
                        values.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis());
                        Uri uri = MediaStore.Files.getContentUri("external");
                        context.getContentResolver().insert(uri, values);

                        // The old row is removed by matching its DATA column to the source path,
                        // and the source file is deleted in case the move left it in place.
                        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{filePathToCopy});

                        new File(filePathToCopy).delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each target name gets "_copy" before the extension: "song.mp3" becomes "song_copy.mp3",
     * "README" becomes "README_copy" and a folder "Photos" becomes "Photos_copy".
     */
    private void copyFile1(Activity context, String destinationPath, ArrayList<String> listFileToCopy) {

        try {
            String newfilename = null;

            boolError = false;
            ArrayList<Uri> uris = new ArrayList<>();
            copycount = 0;
            for (int i = 0; i < listFileToCopy.size(); i++) {
                File selectedDirectory = new File(listFileToCopy.get(i));
                String selectedFilename = listFileToCopy.get(i).substring(listFileToCopy.get(i).lastIndexOf("/") + 1, listFileToCopy.get(i).length());
                if (selectedDirectory.isFile()) {
                    if (selectedFilename.contains(".")) {
                        String fileExtention = selectedFilename.substring(selectedFilename.lastIndexOf(".") + 1, selectedFilename.length());
                        newfilename = selectedFilename.substring(0, selectedFilename.lastIndexOf(".")) + "_copy" + "." + fileExtention;
                    } else {
                        newfilename = selectedFilename.substring(0, selectedFilename.length()) + "_copy";
                    }
                } else if (selectedDirectory.isDirectory()) {
                    newfilename = selectedFilename + "_copy";
                }

                String targetPath = destinationPath + File.separator + newfilename;
                File targetFile = new File(targetPath);

                // Compares parent folders, not full paths: copying "/sdcard/Music/a.mp3" into
                // "/sdcard/Music" matches, sets boolError and returns, so the remaining items are
                // skipped while those already copied stay.
                if (Objects.equals(selectedDirectory.getParent(), targetFile.getParent())) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "You cannot copy file to same location\nplease select other directory", Toast.LENGTH_LONG).show();
                        }
                    });
                    boolError = true;
                    return;
                }

                // boolError stays set once an item fails, so one failure reports the whole copy as
                // failed. The value passed in is not read by copyFileOrDirectory.
                boolean isCopyError = copyFileOrDirectory(listFileToCopy.get(i), destinationPath, boolError);
                boolError = boolError || isCopyError;
                // The row and the count are only for a file that was copied (the copy step copies
                // files alone), under the name the copy step cleaned.
                if (isCopyError || !selectedDirectory.isFile()) continue;
                // Rebuilt with removeInvalidChars so the MediaStore path matches the name
                // copyFileOrDirectory actually wrote.
                targetPath = destinationPath + File.separator + Utils.removeInvalidChars(newfilename);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, targetPath);
                values.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis());
                Uri uri = MediaStore.Files.getContentUri("external");
                Uri item = context.getContentResolver().insert(uri, values);
                // Only a returned Uri counts, so a copy whose MediaStore insert fails is not
                // included in the toast count.
                if (!(item == null || item.equals(""))) {
                    copycount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission is checked on the destination for each item; the "_copy" name is built as in
     * copyFile1 and then cleaned, and a false result from FileUtil.copyFile is reported as an
     * error.
     */
    private boolean copyFileOrDirectory(String filePathToCopy, String folderToPaste, Boolean boolError) {
        // Becomes true when the file copy fails or an exception is thrown. A mode 2 refusal or a
        // directory source returns false without copying anything.
        Boolean copyError = false;
        try {
            File selectedDirectory = new File(filePathToCopy);
            File newFile = new File(folderToPaste);

            int mode = mainActivityHelper.checkFolder(newFile, mContext);
            if (mode == 2) {
                Toast.makeText(mContext, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
            } else if (mode == 1 || mode == 0) {
                if (selectedDirectory.isFile()) {
                    try {

                        String selectedFilename = filePathToCopy.substring(filePathToCopy.lastIndexOf("/") + 1, filePathToCopy.length());
                        if (selectedFilename.contains(".")) {
                            String fileExtention = selectedFilename.substring(selectedFilename.lastIndexOf(".") + 1, selectedFilename.length());
                            selectedFilename = selectedFilename.substring(0, selectedFilename.lastIndexOf(".")) + "_copy" + "." + fileExtention;
                        } else {
                            selectedFilename = selectedFilename + "_copy";
                        }
                        selectedFilename = Utils.removeInvalidChars(selectedFilename);

                        String targetPath = folderToPaste + File.separator + selectedFilename;

                        copyError = !FileUtil.copyFile(new File(filePathToCopy), new File(targetPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        copyError = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyError = true;
        }
        return copyError;
    }

    private void rescanMediaStore(File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, Utils.STORAGE_AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        mContext.sendBroadcast(intent);
    }


    /**
     * The available actions depend on navigationType, and the grid span count is derived from how
     * many actions Utils returns.
     */
    private void setFooterList() {
        arrFooterList = Utils.getFooterActionModel(mContext, navigationType);
        footerActionListAdapter = new FooterActionListAdapter(mContext, arrFooterList, new AppInterface.OnFooterActionClickListener() {
            @Override
            public void onFooterActionClickListener(AppEnum.FooterActionType footerActionType) {
                // An action is only carried out when something is selected; an existing but empty
                // selection shows a toast, while a missing adapter or selection list ignores the
                // tap.
                if (allListFilesAdapter != null) {
                    if (allListFilesAdapter.mMultiSelectData != null) {
                        if (allListFilesAdapter.mMultiSelectData.size() > 0) {
                            switch (footerActionType) {
                                case DELETE:
                                    allListFilesAdapter.showDeleteDialog();
                                    break;
                                case COPY:
                                    copyAndMoveFile(false);
                                    break;
                                case MOVE:
                                    copyAndMoveFile(true);
                                    break;
                                case DETAIL:
                                    allListFilesAdapter.showDetailDialog();
                                    break;
                                case RENAME:
                                    renameFile();
                                    break;
                            }
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.Msg_Select_At_least_One_File), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        rvFooterList.setLayoutManager(new GridLayoutManager(mContext, Utils.getSpanCountFromListSize(arrFooterList)));
        rvFooterList.setAdapter(footerActionListAdapter);
    }

    /**
     * With more than one item selected, DETAIL and RENAME are marked inactive and every other
     * action active; with exactly one, all are active; with none, the footer is hidden.
     */
    public void changeFooterData() {
        if (allListFilesAdapter.mMultiSelectData != null) {
            if (allListFilesAdapter.mMultiSelectData.size() == 0) {
                loutFooter.setVisibility(View.GONE);
            } else {
                loutFooter.setVisibility(View.VISIBLE);
                if (allListFilesAdapter.mMultiSelectData.size() > 1) {
                    for (int i = 0; i < arrFooterList.size(); i++) {
                        FooterActionModel footerActionModel = arrFooterList.get(i);
                        if (footerActionModel.getFooterActionType() == AppEnum.FooterActionType.DETAIL || footerActionModel.getFooterActionType() == AppEnum.FooterActionType.RENAME) {
                            footerActionModel.setActive(false);
                            arrFooterList.set(i, footerActionModel);
                        } else {
                            footerActionModel.setActive(true);
                            arrFooterList.set(i, footerActionModel);
                        }
                    }

                } else {
                    for (int i = 0; i < arrFooterList.size(); i++) {
                        FooterActionModel footerActionModel = arrFooterList.get(i);
                        footerActionModel.setActive(true);
                        arrFooterList.set(i, footerActionModel);
                    }
                }
            }
            // The flags are set on the shared model objects, so the footer adapter only needs a
            // redraw.
            if (footerActionListAdapter != null) {
                footerActionListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Neither PasteLayoutListener callback does anything in this fragment.
     */
    @Override
    public void onCancelButtonPressed() {

    }

    @Override
    public void onPasteButtonPressed(ImageFragment imageFragment) {

    }

}
