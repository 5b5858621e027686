/*
 * Shows one storage folder as a list and lets the user browse into subfolders, open files,
 * multi-select entries and use the shown folder as the target of a paste. The navigation type from
 * the arguments picks the starting folder, and a FileManager keeps the current position while the
 * adapter holds the rows. Back keys and paste presses arrive through AppController, which routes
 * them here only while the pane is visible. Broadcasts sent after a copy or delete make the pane
 * list its current folder again, and they are received only between onResume and onPause.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Acts as the paste target and the back-key handler for the copy/paste dialog, and as the search
 * screen's back listener.
 */
public class InternalStorageDialogFragment extends Fragment implements SearchActivity.ButtonBackPressListenerSearch, CopyPasteDialog.PasteLayoutListener, CopyPasteDialog.DialogBackButtonPressListener {
    private View rootView;
    private Activity mContext;
    private Utils utils;

    private TextView txtPathLocation;
    private RecyclerView rvInternalStorageList;
    private LinearLayout loutNoData;

    private List<String> arrInternalStorageList = new ArrayList<>();

    /**
     * Picks the starting folder in init; it stays null if the arguments lack it.
     */
    private AppEnum.NavigationType navigationType;

    /**
     * The picker (CopyPasteDialog) reads the folder to paste into from here: init and onResume set
     * it to this pane's manager, so it holds the pane shown last. The pane itself browses with its
     * own fileManager.
     */
    public static FileManager mFileMag;
    /**
     * Holds this pane's browsing position; the adapter receives the same instance.
     */
    private FileManager fileManager;
    /**
     * Back handling in onBackPressed acts only while this is true, and opening a folder sets it
     * true again.
     */
    private boolean mUseBackKey = true;

    /**
     * Back navigation never goes above rootPath; searchExtractedPath is read only for the SEARCH
     * type.
     */
    private String rootPath, searchExtractedPath = "";

    private InternalStorageListAdapter internalStorageListAdapter;

    private OpenFiles openFiles;

    /**
     * Kept in step with setUserVisibleHint so that a hidden pane shows no copy or delete toasts.
     */
    private boolean fragmentVisible=false;
    /**
     * Only the navigation type is stored, so a SEARCH pane needs EXTRACTED_PATH added to these
     * arguments by its caller.
     */
    public static InternalStorageDialogFragment newInstance(AppEnum.NavigationType navigationType) {
        InternalStorageDialogFragment fragment = new InternalStorageDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(GlobalConstants.NAVIGATIONTYPE, navigationType);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_internal_storage, container, false);
        mContext = getActivity();
        utils = new Utils();

        // Arguments and views must be ready before init, which picks the path from navigationType
        // and writes to the path label.
        getArgumentsBundle();

        FindViewById();

        init();

        return rootView;
    }

    /**
     * A missing key leaves the field unchanged; a null type matches no branch in init, so the path
     * stays empty.
     */
    private void getArgumentsBundle() {
        if (getArguments() != null) {
            if (getArguments().containsKey(GlobalConstants.NAVIGATIONTYPE)) {
                navigationType = (AppEnum.NavigationType) getArguments().getSerializable(GlobalConstants.NAVIGATIONTYPE);
            }

            if (getArguments().containsKey(GlobalConstants.EXTRACTED_PATH)) {
                searchExtractedPath = getArguments().getString(GlobalConstants.EXTRACTED_PATH);
            }
        }
    }

    private void FindViewById() {
        txtPathLocation = rootView.findViewById(R.id.txtPathLocation);
        rvInternalStorageList = rootView.findViewById(R.id.rvInternalStorageList);
        loutNoData = rootView.findViewById(R.id.loutNoData);
    }

    private void init() {
        // A new manager means each run of init, including the one after a copy, starts again at
        // the root folder.
        mFileMag = fileManager = new FileManager();

        String path = "";

        if (navigationType == AppEnum.NavigationType.INTERNAL_STORAGE) {
            path = Utils.StoragePath(mContext, Utils.STORAGE_PATH_INTERNAL);
        } else if (navigationType == AppEnum.NavigationType.EXTERNAL_STORAGE) {
            path = Utils.StoragePath(mContext, Utils.STORAGE_PATH_EXTERNAL);
        } else if (navigationType == AppEnum.NavigationType.DOWNLOAD) {
            // DOWNLOAD is the internal storage path plus "/Download", e.g. root R gives
            // R/Download.
            path = Utils.StoragePath(mContext, Utils.STORAGE_PATH_INTERNAL) + "/Download";
        } else if (navigationType == AppEnum.NavigationType.SEARCH) {
            path = searchExtractedPath;
        }

        rootPath = path;

        // The listing is copied into a list owned by the fragment, which is passed to the adapter.
        this.arrInternalStorageList = new ArrayList<>(fileManager.getNextDir(path, true));

        txtPathLocation.setText(fileManager.getCurrentDirPath());

        openFiles = new OpenFiles(mContext);

        // The adapter exists only when the first listing has entries; every later use outside the
        // click path checks it for null, and a finished copy runs init again.
        if (arrInternalStorageList != null && arrInternalStorageList.size() > 0) {
            setVisibility(true);
            internalStorageListAdapter = new InternalStorageListAdapter(mContext,
                    arrInternalStorageList, fileManager, this, new AppInterface.OnInternalStorageFileClick() {
                @Override
                public void onInternalStorageClick(String name, int position) {

                    // In multi-select mode a tap toggles the row's selection using its full path
                    // instead of opening it.
                    boolean isMultiSelected = internalStorageListAdapter.isMultiSelected();

                    // The full path is the manager's current folder plus the tapped name, e.g.
                    // R/Music and "a.mp3" give R/Music/a.mp3.
                    String currentPath = fileManager.getCurrentDir() + "/" + name;

                    if (isMultiSelected) {
                        internalStorageListAdapter.addMultiPosition(position, currentPath);
                    } else {
                        File file = new File(currentPath);
                        // Entries that no longer exist on disk are ignored.
                        if (file.exists()) {
                            openFile(name, file);
                        }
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
     * this method use for open files based on extensions
     *
     * @param name
     * @param file
     */
    private void openFile(String name, File file) {
        // A readable folder becomes the new listing, an unreadable one shows a toast, and any
        // other entry goes to OpenFiles by its absolute path.
        if (file.isDirectory()) {
            if (file.canRead()) {
                // Only the bare entry name is passed here, with false, while init passes a full
                // path with true.
                ArrayList<String> list = fileManager.getNextDir(name, false);
                internalStorageListAdapter.updateDirectory(list);

                txtPathLocation.setText(fileManager.getCurrentDirPath());
                directoryLevel = directoryLevel + 1;
                if (!mUseBackKey) {
                    mUseBackKey = true;
                }

                // An empty folder swaps the list for the no-data layout.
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

    @Override
    public void onButtonBackPressedSearch(int i, KeyEvent event) {

    }

    @Override
    public void onDialogBackButtonPressed(int keyCode, KeyEvent event) {
        onBackPressed(keyCode, event);
    }

    /**
     * this method use for root path back navigation
     */
    private void onBackPressed(int keyCode, KeyEvent event) {
        String currentDir = fileManager.getCurrentDir();
        //Search key pressed
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {

        }
        //Normal back pressed
        else if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey && !currentDir.equals(rootPath)) {
            //back pressed if root path not equal to current path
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
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey && currentDir.equals(rootPath)) {
            //back pressed if root path equal to current path
            if (internalStorageListAdapter != null) {
                if (internalStorageListAdapter.isMultiSelected()) {
                    internalStorageListAdapter.killMultiSelect(true);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            if (currentDir.equals("/")) {

            }
        }
    }

    /**
     * this method use for based on the list size visibility of view
     *
     * @param visibility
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

    /**
     * The paste goes into the folder this pane is showing; ImageFragment does the copying.
     */
    @Override
    public void onPasteButtonPressed(ImageFragment imageFragment) {
        imageFragment.copyFileMultiSelect(fileManager.getCurrentDir());
    }

    /**
     * Handles "RefreshListCopy": shows the message if visible, drops any selection and lists the
     * current folder again.
     */
    private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (context != null) {
                if (intent != null) {
                    if (fragmentVisible){
                        Toast.makeText(context, intent.getStringExtra("copy_msg"), Toast.LENGTH_SHORT).show();
                    }
                }
                // Refreshing keeps the user in the current folder rather than returning to the
                // root.
                if (internalStorageListAdapter != null) {
                    internalStorageListAdapter.killMultiSelect(true);
                    ArrayList<String> list = fileManager.getNextDir(fileManager.getCurrentDir(), true);
                    internalStorageListAdapter.updateDirectory(list);
                    setVisibility(list != null && list.size() > 0);
                } else {
                    // An empty starting folder has no list yet; init lists it again and builds the
                    // list once it has entries.
                    init();
                }
            }
        }
    };
    /**
     * Handles "DeleteCompleted": a "started" extra shows a progress dialog and a "completed" extra
     * refreshes the listing and closes it; one intent may carry both.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        // Kept on the receiver so the dialog shown by a "started" broadcast can be closed by a
        // later "completed" one.
        private CustomProgressDialog customProgressDialog;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (context != null) {
                if (intent != null) {
                    if (intent.getBooleanExtra("started", false)) {
                        // The cast requires the delivered context to be an Activity.
                        customProgressDialog = new CustomProgressDialog((Activity) context);
                        customProgressDialog.showProgressDialog();

                    }
                    if (intent.getBooleanExtra("completed", false)) {
                        if (intent != null) {
                            if (fragmentVisible){
                                Toast.makeText(context, intent.getStringExtra("delete_msg"), Toast.LENGTH_SHORT).show();

                            }
                        }
                        // Listed even without an adapter so that the visibility still follows the
                        // folder's contents.
                        ArrayList<String> arrayList = fileManager.getNextDir(fileManager.getCurrentDir(), true);
                        if (internalStorageListAdapter != null) {
                            internalStorageListAdapter.killMultiSelect(true);
                            internalStorageListAdapter.updateDirectory(arrayList);
                        }
                        if (arrayList != null && arrayList.size() > 0) {
                            setVisibility(true);
                        } else {
                            setVisibility(false);
                        }
                        // A "completed" broadcast with no earlier "started" finds no dialog to
                        // close.
                        if (customProgressDialog != null) {
                            customProgressDialog.dismissProgressDialog();
                        }
                    }
                }
            }
        }
    };


    /**
     * Clears multi-select by setting the adapter's fields directly and redrawing every row, rather
     * than through killMultiSelect.
     */
    public void removeLongPress() {
        if (internalStorageListAdapter != null) {
            internalStorageListAdapter.isMultiSelect = false;
            internalStorageListAdapter.mMultiSelectData = new ArrayList<>();
            internalStorageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelButtonPressed() {

    }

    /**
     * While visible, this pane is registered under "copypastdialog" for paste presses and as the
     * dialog's back listener; hiding it clears both, so only the shown pane reacts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fragmentVisible=true;
            AppController.getInstance().setPasteLayoutPressed(this,"copypastdialog");
            AppController.getInstance().setDialogBackButtonPressed(this);

        } else {
            fragmentVisible=false;
            AppController.getInstance().setPasteLayoutPressed(null,"copypastdialog");
            AppController.getInstance().setDialogBackButtonPressed(null);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the shared manager at this pane's own, so the picker pastes into the pane resumed
        // last.
        mFileMag = fileManager;
        // Each registration here is matched by an unregister in onPause, so broadcasts reach only
        // a resumed pane.
        mContext.registerReceiver(CopyCompletedBroadcast, new IntentFilter("RefreshListCopy"));
        mContext.registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));

    }

    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(CopyCompletedBroadcast);
        mContext.unregisterReceiver(DeleteCompletedBroadcast);
    }

    private String TAG = "INTERNAL_STORAGE_DIALOG_FRAGMENT";
    int directoryLevel = 0;
}
