/*
 * Browses one storage root, picked by the navigation type in the arguments, and serves as a paste
 * destination for the copy/paste picker. onCreateView reads the arguments and finds the views,
 * then calls init(). init() builds a new FileManager, lists the root and, if there are entries,
 * builds an adapter whose click callback either adds to a multi-selection or opens a file or
 * folder. Back presses arrive through onDialogBackButtonPressed and move up a level until the
 * current folder equals rootPath. Two broadcast receivers, live between onResume and onPause, list
 * the shown folder again after copies and deletes. setUserVisibleHint makes this pane the
 * AppController paste and back listener only while it is visible.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.SearchActivity;
import com.jalnolin.files.clean.adapter.InternalStorageListAdapter;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.dialog.CopyPasteDialog;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.fileoperation.OpenFiles;
import com.jalnolin.files.clean.utils.AppController;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the paste and dialog-back callbacks do work; the search back callback and
 * onCancelButtonPressed have empty bodies.
 */
public class SDCardStorageDialogFragment extends Fragment implements SearchActivity.ButtonBackPressListenerSearch, CopyPasteDialog.PasteLayoutListener, CopyPasteDialog.DialogBackButtonPressListener {

    private TextView txtPathLocation;
    private RecyclerView rvInternalStorageList;
    private LinearLayout loutNoData;
    /**
     * The picker (CopyPasteDialog) reads the folder to paste into from here: init() and onResume
     * set it to this pane's manager, so it holds the pane shown last. The pane itself browses with
     * its own fileManager.
     */
    public static FileManager mFileMag;
    /**
     * Holds the folder currently shown. init() replaces it with a new instance, which takes
     * browsing back to the root.
     */
    private FileManager fileManager;
    private List<String> arrInternalStorageList = new ArrayList<>();
    /**
     * Stays null when the arguments lack NAVIGATIONTYPE, and then init() falls through to an empty
     * rootPath.
     */
    private AppEnum.NavigationType navigationType;
    private InternalStorageListAdapter internalStorageListAdapter;
    private Utils utils;
    private OpenFiles openFiles;
    /**
     * onBackPressed compares getCurrentDir() to this string with equals, so going up stops only on
     * an exact match.
     */
    private String rootPath;
    private Activity mContext;
    private View rootView;
    /**
     * Back navigation and selection clearing in onBackPressed run only while this is true.
     */
    private boolean mUseBackKey = true;
    /**
     * The root used for SEARCH. It stays "" unless the arguments carry EXTRACTED_PATH.
     */
    private String searchExtractedPath = "";
    /**
     * Set by setUserVisibleHint. It gates only the toasts in the receivers; the list refresh runs
     * whether or not the pane is visible.
     */
    private boolean fragmentVisible  = false;
    /**
     * Receives "RefreshListCopy" while resumed. It shows the copy_msg extra, then lists the
     * current folder again.
     */
    private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(context!=null) {
                if(intent!=null && fragmentVisible)
                {
                    Toast.makeText(context,intent.getStringExtra("copy_msg"),Toast.LENGTH_SHORT).show();
                }
                // An empty root has no list yet; init() lists it again and builds the list once it
                // has entries.
                if (internalStorageListAdapter == null) {
                    init();
                } else {
                    internalStorageListAdapter.killMultiSelect(true);
                    // Lists the folder the user is in, not the root, passing a full path as init()
                    // does rather than a bare name as openFile does.
                    ArrayList<String> list = fileManager.getNextDir(fileManager.getCurrentDir(), true);
                    internalStorageListAdapter.updateDirectory(list);
                    setVisibility(list != null && list.size() > 0);
                }
            }
        }
    };

    /**
     * Handles both phases of "DeleteCompleted". A "started" extra shows a progress dialog, and a
     * "completed" extra refreshes the list and dismisses it. If both are true in one intent, the
     * dialog is shown and dismissed in the same call.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {

        // Kept between broadcasts so the "completed" intent can dismiss the dialog that an earlier
        // "started" intent showed.
        private CustomProgressDialog customProgressDialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(context!=null && intent!=null)
            {
                if(intent.getBooleanExtra("started", false))
                {
                    customProgressDialog = new CustomProgressDialog((Activity) context);
                    customProgressDialog.showProgressDialog();
                }
                if(intent.getBooleanExtra("completed", false))
                {
                    if(intent!=null && fragmentVisible)
                    {
                        Toast.makeText(context,intent.getStringExtra("delete_msg"),Toast.LENGTH_SHORT).show();
                    }
                    ArrayList<String> list = fileManager.getNextDir(fileManager.getCurrentDir(), true);
                    // An empty root has no list to refresh.
                    if (internalStorageListAdapter != null) {
                        internalStorageListAdapter.killMultiSelect(true);
                        internalStorageListAdapter.updateDirectory(list);
                    }
                    if (list != null && list.size() > 0)
                        setVisibility(true);
                    else
                        setVisibility(false);
                    if(customProgressDialog!=null) {
                        customProgressDialog.dismissProgressDialog();
                    }
                }
            }
        }
    };

    /**
     * Counts descents made through openFile.
     */
    int directoryLevel = 0;
    private String TAG = "SDCARD_STORAGE_DIALOG_FRAGMENT";

    /**
     * Only the navigation type goes into the arguments. A SEARCH pane made here gets no
     * EXTRACTED_PATH, so its root is "".
     */
    public static SDCardStorageDialogFragment newInstance(AppEnum.NavigationType navigationType) {

        SDCardStorageDialogFragment fragment = new SDCardStorageDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_internal_storage, container, false);
        mContext = getActivity();
        // mContext must be set before init(), which passes it to Utils.StoragePath, OpenFiles and
        // the adapter.
        utils = new Utils();
        getArgumentsBundle();
        FindViewById();
        // init() writes to the path label and the list, so it must follow FindViewById.
        // getArgumentsBundle must come first as well, because it supplies the type that chooses
        // the root.
        init();
        return rootView;
    }

    private void getArgumentsBundle() {

        if (getArguments() != null) {
            if (getArguments().containsKey(GlobalConstants.NAVIGATIONTYPE))
                navigationType = (AppEnum.NavigationType) getArguments().getSerializable(GlobalConstants.NAVIGATIONTYPE);

            if (getArguments().containsKey(GlobalConstants.EXTRACTED_PATH))
                searchExtractedPath = getArguments().getString(GlobalConstants.EXTRACTED_PATH);

        }
    }

    private void FindViewById() {
        txtPathLocation = rootView.findViewById(R.id.txtPathLocation);
        rvInternalStorageList = rootView.findViewById(R.id.rvInternalStorageList);
        loutNoData = rootView.findViewById(R.id.loutNoData);
    }

    private void init() {

        // Both references get the same new manager, so the picker's destination resets to this
        // pane's root as well.
        mFileMag = fileManager = new FileManager();

        // For example, DOWNLOAD gives the internal storage path with "/Download" appended. Any
        // other unmatched type lists "".
        if (navigationType == AppEnum.NavigationType.INTERNAL_STORAGE) {
            rootPath = Utils.StoragePath(mContext, Utils.STORAGE_PATH_INTERNAL);
        } else if (navigationType == AppEnum.NavigationType.EXTERNAL_STORAGE) {
            rootPath = Utils.StoragePath(mContext, Utils.STORAGE_PATH_EXTERNAL);
        } else if (navigationType == AppEnum.NavigationType.DOWNLOAD) {
            rootPath = Utils.StoragePath(mContext, Utils.STORAGE_PATH_INTERNAL) + "/Download";
        } else if (navigationType == AppEnum.NavigationType.SEARCH) {
            rootPath = searchExtractedPath;
        } else {
            rootPath = "";
        }

        arrInternalStorageList = new ArrayList<>(fileManager.getNextDir(rootPath, true));
        // Shows whichever path the manager holds after listing the root.
        txtPathLocation.setText(fileManager.getCurrentDirPath());

        openFiles = new OpenFiles(mContext);
        // The adapter is only created when the root has entries. Otherwise it stays null, and
        // onBackPressed and the receivers check for that; a finished copy runs init() again.
        if (arrInternalStorageList != null && arrInternalStorageList.size() > 0) {
            setVisibility(true);
            internalStorageListAdapter = new InternalStorageListAdapter(mContext, arrInternalStorageList, fileManager, this, new AppInterface.OnInternalStorageFileClick() {
                @Override
                public void onInternalStorageClick(String strFilename, int position) {

                    // In multi-select mode a tap adds the path to the selection instead of opening
                    // it. For example, folder "/sdcard" and name "DCIM" give "/sdcard/DCIM".
                    boolean isMultiSelected = internalStorageListAdapter.isMultiSelected();

                    String strPath = fileManager.getCurrentDir() + "/" + strFilename;

                    if (isMultiSelected) {
                        internalStorageListAdapter.addMultiPosition(position, strPath);
                    } else {
                        File sel = new File(strPath);
                        // A path that no longer exists is ignored without a message.
                        if (sel.exists())
                            openFile(strFilename, sel);
                    }
                }
            });
            rvInternalStorageList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rvInternalStorageList.setAdapter(internalStorageListAdapter);
        } else {
            setVisibility(false);
        }
    }


    /**
     * Folders are entered by passing the bare name to getNextDir, which resolves it against the
     * manager's current folder, and the path label is then updated. Unreadable folders raise a
     * toast instead. Anything that is not a folder goes to OpenFiles by absolute path.
     */
    private void openFile(String strFilename, File file) {
        if (file.isDirectory()) {
            if (file.canRead()) {
                ArrayList<String> list = fileManager.getNextDir(strFilename, false);
                internalStorageListAdapter.updateDirectory(list);
                txtPathLocation.setText(fileManager.getCurrentDirPath());
                directoryLevel++;
                if (!mUseBackKey)
                    mUseBackKey = true;

                if (list != null && list.size() > 0) {
                    setVisibility(true);
                } else {
                    setVisibility(false);
                }
            } else {
                Toast.makeText(mContext, "Can't read folder due to permissions", Toast.LENGTH_SHORT).show();
            }
        } else {
            openFiles.open(file.getAbsolutePath());
        }
    }

    /**
     * AppController only forwards here while setUserVisibleHint has registered this pane.
     */
    @Override
    public void onDialogBackButtonPressed(int keyCode, KeyEvent event) {
        onBackPressed(keyCode, event);
    }

    /**
     * Below the root, the first back press clears an active multi-selection and the next moves up
     * one level. At the root, back only clears the selection. The search key and back with
     * mUseBackKey false do nothing. With no adapter, nothing changes at any level.
     */
    private void onBackPressed(int keyCode, KeyEvent event) {
        String loc = fileManager.getCurrentDir();
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mUseBackKey && !loc.equals(rootPath)) {

            if (internalStorageListAdapter != null) {
                if (internalStorageListAdapter.isMultiSelected()) {
                    internalStorageListAdapter.killMultiSelect(true);
                } else {
                    ArrayList<String> list = fileManager.getPreviousDir();
                    internalStorageListAdapter.updateDirectory(list);
                    txtPathLocation.setText(fileManager.getCurrentDirPath());
                    setVisibility(list != null && list.size() > 0);
                }
            }

        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mUseBackKey && loc.equals(rootPath)) {

            if (internalStorageListAdapter != null && internalStorageListAdapter.isMultiSelected()) {
                internalStorageListAdapter.killMultiSelect(true);
            }

        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !mUseBackKey) {
            if (loc.equals("/")) {
            }
        }
    }

    /**
     * Shows the list and hides the empty-state layout when true, and the reverse when false.
     */
    private void setVisibility(boolean visibility) {

        if (visibility) {
            loutNoData.setVisibility(View.GONE);
            rvInternalStorageList.setVisibility(View.VISIBLE);
        } else {
            loutNoData.setVisibility(View.VISIBLE);
            rvInternalStorageList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPasteButtonPressed(ImageFragment fragment) {
        // The current folder of this pane is the destination handed to the ImageFragment that
        // holds the selection.
        fragment.copyFileMultiSelect(fileManager.getCurrentDir());

    }

    @Override
    public void onCancelButtonPressed() {

    }

    /**
     * Resets the selection through the adapter's public fields rather than killMultiSelect, then
     * redraws every row. Before the adapter exists it does nothing.
     */
    public void removeLongPress(){

        if(internalStorageListAdapter != null){
            internalStorageListAdapter.isMultiSelect = false;
            internalStorageListAdapter.mMultiSelectData = new ArrayList<>();
            internalStorageListAdapter.notifyDataSetChanged();
        }


    }


    @Override
    public void onButtonBackPressedSearch(int keyCode, KeyEvent event) {
    }

    /**
     * Only the visible pane is registered under "copypastdialog" and as the dialog back listener.
     * Hiding it registers null, so paste and back reach whichever pane the user sees.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fragmentVisible = true;
            AppController.getInstance().setPasteLayoutPressed(this, "copypastdialog");
            AppController.getInstance().setDialogBackButtonPressed(this);
        } else {
            fragmentVisible  = false;
            AppController.getInstance().setPasteLayoutPressed(null, "copypastdialog");
            AppController.getInstance().setDialogBackButtonPressed(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the picker's destination back at this pane when it resumes.
        mFileMag = fileManager;
        mContext.registerReceiver(CopyCompletedBroadcast, new IntentFilter("RefreshListCopy"));
        mContext.registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each receiver must have been registered in onResume; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        mContext.unregisterReceiver(CopyCompletedBroadcast);
        mContext.unregisterReceiver(DeleteCompletedBroadcast);
    }
}
