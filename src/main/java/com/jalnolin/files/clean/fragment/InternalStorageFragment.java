/*
 * Lists the contents of a starting folder chosen from the fragment arguments (internal, external,
 * download, search result or bookmark), lets the user enter subfolders and step back, and runs
 * footer actions on a multi-selection. The FileManager held in mFileMag keeps the current
 * directory. The list adapter, OpenFiles and the dialogs all work on that one directory state.
 * directoryLevel and rootPath decide whether a back press stays inside the fragment or goes to the
 * host. Two broadcast receivers, live only between onResume and onPause, refresh the list when a
 * copy or delete reports progress or completion.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.SearchActivity;
import com.jalnolin.files.clean.adapter.FooterActionListAdapter;
import com.jalnolin.files.clean.adapter.InternalStorageListAdapter;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.dialog.CopyPasteDialog;
import com.jalnolin.files.clean.dialog.RenameDialog;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.fileoperation.OpenFiles;
import com.jalnolin.files.clean.model.FooterActionModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.BookmarkUtils;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.HFile;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the paste listener so that CopyPasteDialog can hand a paste into this folder; the
 * search key listener method has an empty body.
 */
public class InternalStorageFragment extends Fragment implements SearchActivity.ButtonBackPressListenerSearch, CopyPasteDialog.PasteLayoutListener
{
    private static String TAG = "INTERNAL_STORAGE_FRAGMENT";
    private View rootView;
    private TextView txtPathLocation;
    private RecyclerView rvInternalStorageList;
    private LinearLayout loutNoData;
    /**
     * Replaced in init by a copy of the first listing, and that copy is handed to the adapter.
     */
    private List<String> arrInternalStorageList = new ArrayList<>();
    /**
     * Set in onAttach by casting the context, so the host must be an Activity or the cast throws
     * ClassCastException.
     */
    private Activity mContext;
    private FileManager mFileMag;
    /**
     * Set back to true whenever openFile enters a folder; only the key-code overload of
     * onBackPressed reads it.
     */
    private boolean mUseBackKey = true;
    /**
     * rootPath is the starting folder fixed by init; back handling compares the current directory
     * against it.
     */
    private String rootPath, searchExtractedPath = "";
    /**
     * True between onResume and onPause; the receivers show their toasts only while it is true.
     */
    private boolean fragmentVisible = false;
    private String strBookmarkPath = "";
    private InternalStorageListAdapter internalStorageListAdapter;
    private MainActivityHelper mainActivityHelper;
    private AppEnum.NavigationType navigationType;
    private OpenFiles openFiles;
    private LinearLayout loutFooter;
    private RecyclerView rvFooterList;
    private BookmarkUtils bookmarkUtils;
    private FooterActionListAdapter footerActionListAdapter;
    private List<FooterActionModel> arrFooterList = new ArrayList<>();
    private Utils utils;
    private CustomProgressDialog customProgressDialog;

    /**
     * Static, so it is shared by every instance: copyAndMoveFile sets it to true for a move and
     * false for a copy, and the copy-completed receiver resets it.
     */
    public static boolean delete_after_copy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The order matters: the helpers use mContext from onAttach, getArgumentsBundle must set
        // navigationType before init switches on it, and FindViewById must run before init writes
        // into the views.
        rootView = inflater.inflate(R.layout.fragment_internal_storage, container, false);
        utils = new Utils();
        bookmarkUtils = new BookmarkUtils(mContext);
        mainActivityHelper = new MainActivityHelper(mContext);
        getArgumentsBundle();
        FindViewById();
        init(savedInstanceState);
        return rootView;
    }

    /**
     * Runs before onCreateView, so mContext and the progress dialog exist when init shows it; the
     * null check keeps one dialog across view recreation.
     */
    public void onAttach (Context context)
    {
        super.onAttach(context);
        mContext = (Activity) context;
        if (customProgressDialog == null)
            customProgressDialog = new CustomProgressDialog(mContext);
    }

    // For Refresh List broadcast
    private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver()
    {
        // Registered for the "RefreshListCopy" action; the toast text comes from the "copy_msg"
        // extra.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (context != null)
            {
                if (intent != null && fragmentVisible)
                {
                    Toast.makeText(context, intent.getStringExtra("copy_msg"),Toast.LENGTH_SHORT).show();
                }

                // An empty starting folder has no list yet; init lists it again and builds the list
                // once it has entries.
                if (internalStorageListAdapter == null)
                    init(null);
                else
                    refreshListData();

                delete_after_copy = false;  // Reset after the copy has completed
            }
        }
    };

    // For Refresh List broadcast
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver()
    {
        // This dialog is separate from the fragment's own progress dialog. A "started" intent
        // creates it and a "completed" intent dismisses it, and the null check skips the dismiss
        // when no start was seen.
        private CustomProgressDialog customProgressDialog;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (context != null && intent != null)
            {
                // Progress comes in two boolean extras, "started" and "completed", so a single
                // intent can show the dialog and also finish the refresh.
                if (intent.getBooleanExtra("started", false))
                {
                    customProgressDialog = new CustomProgressDialog((Activity)context);
                    customProgressDialog.showProgressDialog();
                }

                if (intent.getBooleanExtra("completed", false))
                {
                    if (intent != null && fragmentVisible)
                    {
                        Toast.makeText(context, intent.getStringExtra("delete_msg"), Toast.LENGTH_SHORT).show();
                    }

                    // Lists the current directory again so that deleted entries drop out of the
                    // list.
                    ArrayList<String> list = mFileMag.getNextDir(mFileMag.getCurrentDir(), true);
                    // An empty starting folder has no list to refresh.
                    if (internalStorageListAdapter != null)
                    {
                        // Cancels the selection before the new listing replaces the old one, so
                        // removed paths do not stay selected.
                        internalStorageListAdapter.killMultiSelect(true);
                        internalStorageListAdapter.updateDirectory(list);
                    }
                    if (list != null && list.size() > 0)
                        setVisibility(true);
                    else
                        setVisibility(false);

                    if (customProgressDialog != null)
                        customProgressDialog.dismissProgressDialog();
                }
            }
        }
    };

    /**
     * Receivers are registered on every resume and paired with the unregistering in onPause, so
     * they run only while the fragment is resumed.
     */
    public void onResume() {
        super.onResume();
        mContext.registerReceiver(CopyCompletedBroadcast,new IntentFilter("RefreshListCopy"));
        mContext.registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        fragmentVisible = true;
    }

    public void onPause() {
        super.onPause();
        fragmentVisible = false;
        // Each unregister call must match a registration from onResume; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.unregisterReceiver(CopyCompletedBroadcast);
        mContext.unregisterReceiver(DeleteCompletedBroadcast);
    }

    /**
     * Each key is read only if present, so missing keys keep their defaults: navigationType stays
     * null and both paths stay "". init needs NAVIGATIONTYPE, because a switch on a null enum
     * throws NullPointerException.
     */
    private void getArgumentsBundle()
    {
        if (getArguments() != null)
        {
            if (getArguments().containsKey(GlobalConstants.NAVIGATIONTYPE))
                navigationType =(AppEnum.NavigationType) getArguments().getSerializable(GlobalConstants.NAVIGATIONTYPE);
            if (getArguments().containsKey(GlobalConstants.EXTRACTED_PATH))
                searchExtractedPath = getArguments().getString(GlobalConstants.EXTRACTED_PATH);
            if (getArguments().containsKey(GlobalConstants.BOOKMARK_PATH))
                strBookmarkPath = getArguments().getString(GlobalConstants.BOOKMARK_PATH);
        }
    }
    private void FindViewById()
    {
        txtPathLocation = rootView.findViewById(R.id.txtPathLocation);
        rvInternalStorageList = rootView.findViewById(R.id.rvInternalStorageList);
        loutNoData = rootView.findViewById(R.id.loutNoData);
        loutFooter = rootView.findViewById(R.id.loutFooter);
        rvFooterList = rootView.findViewById(R.id.rvFooterList);
    }
    /**
     * Chooses the starting folder, lists it and builds the list and the footer. The work runs
     * synchronously between showing and dismissing the progress dialog.
     */
    private void init(Bundle savedInstanceState)
    {
        customProgressDialog.showProgressDialog();
        mFileMag = new FileManager();
        String path;
        // The switch maps the navigation type to a path. For example, DOWNLOAD gives the internal
        // storage path plus "/Download", SEARCH uses the extracted path from the arguments, and
        // any unlisted type gives "".
        switch (navigationType) {
            case INTERNAL_STORAGE:
                path=Utils.StoragePath(mContext,Utils.STORAGE_PATH_INTERNAL);
                break;
            case EXTERNAL_STORAGE:
                path=Utils.StoragePath(mContext,Utils.STORAGE_PATH_EXTERNAL);
                break;
            case DOWNLOAD:
                path=Utils.StoragePath(mContext,Utils.STORAGE_PATH_INTERNAL)+"/Download";
                break;
            case SEARCH:
                path=searchExtractedPath;
                break;
            case BOOKMARK_EXPLORE:
                path=strBookmarkPath;
                break;
            default:
                path="";
                break;
        }

        // Kept as the upper boundary for back navigation.
        rootPath = path;
        // The ArrayList copy constructor throws NullPointerException if getNextDir returns null,
        // so a valid listing is expected here.
        arrInternalStorageList = new ArrayList<>(mFileMag.getNextDir(path, true));
        // Read after getNextDir, so the label shows the directory that the listing has just made
        // current.
        txtPathLocation.setText(mFileMag.getCurrentDirPath());
        // The adapter is created only when the first listing has entries. Otherwise it stays null,
        // and the null checks in onBackPressed, the footer listener, refreshListData and the
        // receivers cover that case; a finished copy runs init again.
        if(arrInternalStorageList != null && arrInternalStorageList.size() > 0)
        {
            setVisibility(true);
            internalStorageListAdapter = new InternalStorageListAdapter(mContext, arrInternalStorageList, mFileMag, InternalStorageFragment.this,
                    new AppInterface.OnInternalStorageFileClick() {
                        @Override
                        public void onInternalStorageClick(String fileName, int position) {
                            // In selection mode a tap adds the entry to the selection and updates
                            // the footer; otherwise the path is opened only if it still exists on
                            // disk.
                            boolean isMultiSelected = internalStorageListAdapter.isMultiSelected();
                            // The child path is built from the current directory. For example,
                            // "/storage/emulated/0" plus "DCIM" gives "/storage/emulated/0/DCIM".
                            String newPath = mFileMag.getCurrentDir() + "/" + fileName;
                            if (isMultiSelected)
                            {
                                internalStorageListAdapter.addMultiPosition(position, newPath);
                                changeFooterData();
                            }
                            else
                            {
                                File file = new File(newPath);
                                if (file.exists())
                                    openFile(fileName, file);
                            }
                        }
                    });
            rvInternalStorageList.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
            rvInternalStorageList.setAdapter(internalStorageListAdapter);
        }
        else
        {
            setVisibility(false);
        }
        // OpenFiles receives the adapter, which is null here when the first listing was empty.
        openFiles = new OpenFiles(mContext);
        openFiles.setHandler(mFileMag, internalStorageListAdapter);
        openFiles.enableZipOptions(true);

        // Add Footer Action
        setFooterList();

        customProgressDialog.dismissProgressDialog();

    }
    /**
     * Stores the current directory under "location" whenever the manager has one.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mFileMag != null && mFileMag.getCurrentDir() != null)
            outState.putString("location", mFileMag.getCurrentDir());
    }

    /**
     * A readable folder is opened in place, and any other entry goes to OpenFiles by absolute
     * path. getNextDir gets only the entry name with false here, while init passes a full path
     * with true.
     */
    private void openFile(String fileName, final File file)
    {
        if (file.isDirectory())
        {
            //Directory, open it
            if (file.canRead())
            {
                ArrayList<String> list = mFileMag.getNextDir(fileName, false);
                // No null check is needed: openFile is reached only from the adapter's click
                // listener, so the adapter exists.
                internalStorageListAdapter.updateDirectory(list);
                txtPathLocation.setText(mFileMag.getCurrentDirPath());
                // Counts one level deeper; the back handling decrements it once per step up.
                directoryLevel++;
                if(!mUseBackKey)
                    mUseBackKey=true;

                if (list != null && list.size() > 0)
                    setVisibility(true);
                else
                    setVisibility(false);
            }
            else
                {
                Toast.makeText(mContext, "Can't read folder due to permissions", Toast.LENGTH_SHORT).show();
            }
        }
        else
            {
            openFiles.open(file.getAbsolutePath());
        }
    }

    /**
     * directoryLevel is 0 at the starting folder, goes up by one for each folder opened and down
     * by one for each step back. Only the search branch lets it reach -1.
     */
    int directoryLevel = 0;

    /**
     * Returns true when the caller should run its default back action and false when the fragment
     * handled the press. An active multi-selection is always cancelled first, and that consumes
     * the press.
     */
    public boolean onBackPressed(boolean fromSearch)
    {
        String currentPath = mFileMag.getCurrentDir();

        // If multi select is active, cancel it
        if (internalStorageListAdapter != null && internalStorageListAdapter.isMultiSelect)
        {
            internalStorageListAdapter.killMultiSelect(true);
            removeLongPress();
            return false;
        }

        if (!fromSearch)
        {
            //Back press
            if ((directoryLevel == 0 || currentPath.equals(rootPath)))
            {
                // The flag in MainActivity acts once: at level 0 with the flag set, it is cleared
                // and true is returned. Reaching rootPath at any other level returns false.
                if (directoryLevel == 0 && MainActivity.isAllowSuperBackPress)
                {
                    MainActivity.isAllowSuperBackPress = false;
                    return true;
                }
                else
                    return false;
            }
            else
            {
                // No adapter null check is needed here: the level is above 0 only after openFile,
                // which requires the adapter.
                ArrayList<String> pathList = mFileMag.getPreviousDir();
                internalStorageListAdapter.updateDirectory(pathList);
                txtPathLocation.setText(mFileMag.getCurrentDirPath());
                directoryLevel--;
                if (pathList != null && pathList.size() > 0)
                    setVisibility(true);
                else
                    setVisibility(false);
            }
        }
        else
            {
            // In the search branch the user may go one step above the starting folder. From level
            // 0, the first back press goes up and sets the level to -1; the next press hands
            // control to SearchActivity if its flag allows. An empty starting folder has no list
            // to go up in, so its first press hands control on.
            if(directoryLevel == -1 || internalStorageListAdapter == null)
            {
                if (SearchActivity.isAllowSuperBackPress)
                {
                    SearchActivity.isAllowSuperBackPress =false;
                    return true;
                }
                else
                    return false;
            }
            else
                {
                if (internalStorageListAdapter != null)
                {
                    ArrayList<String> pathList = mFileMag.getPreviousDir();
                    internalStorageListAdapter.updateDirectory(pathList);
                    txtPathLocation.setText(mFileMag.getCurrentDirPath());
                    directoryLevel--;
                    if (pathList != null && pathList.size() > 0)
                        setVisibility(true);
                    else
                        setVisibility(false);
                }
            }
        }
        // A press that only stepped up a folder is reported as handled.
        return false;
    }

    /**
     * On the back key, away from rootPath, it cancels an active selection or else steps up one
     * folder; at rootPath it only cancels the selection. Unlike the boolean overload, it changes
     * neither directoryLevel nor the path label.
     */
    private void onBackPressed(int keyCode, KeyEvent event)
    {
        String currentPath = mFileMag.getCurrentDir();
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_SEARCH:
                break;
            case KeyEvent.KEYCODE_BACK:
                if (mUseBackKey && !currentPath.equals(rootPath))
                {
                    if (internalStorageListAdapter != null)
                    {
                        if (internalStorageListAdapter.isMultiSelected())
                            internalStorageListAdapter.killMultiSelect(true);
                        else
                            internalStorageListAdapter.updateDirectory(mFileMag.getPreviousDir());
                    }
                }
                else if (mUseBackKey && currentPath.equals(rootPath))
                {
                    if (internalStorageListAdapter != null && internalStorageListAdapter.isMultiSelected())
                        internalStorageListAdapter.killMultiSelect(true);
                }
                else if (!mUseBackKey)
                {
                    if (currentPath.equals("/"));
                    else;
                }
                break;
        }
    }

    /**
     * true shows the list and hides the empty-state layout; false does the reverse.
     */
    private void setVisibility(boolean isVisible)
    {
        if (isVisible) {
            loutNoData.setVisibility(View.GONE);
            rvInternalStorageList.setVisibility(View.VISIBLE);
        } else {
            loutNoData.setVisibility(View.VISIBLE);
            rvInternalStorageList.setVisibility(View.GONE);
        }
    }

    // Remove Long Press
    public void removeLongPress()
    {
        if (internalStorageListAdapter != null)
        {
            // Resets the selection fields on the adapter directly; changeFooterData then sees an
            // empty selection and hides the footer.
            internalStorageListAdapter.isMultiSelect = false;
            internalStorageListAdapter.mMultiSelectData = new ArrayList<>();
            internalStorageListAdapter.notifyDataSetChanged();
            changeFooterData();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onButtonBackPressedSearch(int keyCode, KeyEvent event)
    {
    }

    /**
     * The paste goes into this fragment's current directory, and the image fragment copies its own
     * selection there.
     */
    @Override
    public void onPasteButtonPressed(ImageFragment imageFragment)
    {
        imageFragment.copyFileMultiSelect(mFileMag.getCurrentDir());
    }

    @Override
    public void onCancelButtonPressed() {}

    /**
     * Works on the adapter's current selection; an empty selection just cancels selection mode.
     * isCut records a move in the static flag, and the adapter is handed to the dialog as its
     * handler.
     */
    public void copyAndMoveFile(boolean isCut)
    {
        List<String> list = internalStorageListAdapter.mMultiSelectData;
        if (list != null && !list.isEmpty())
        {
            if (isCut)
                delete_after_copy = true;
            else
                delete_after_copy = false;

            internalStorageListAdapter.killMultiSelect(false);

            try
            {
                CopyPasteDialog dialog = new CopyPasteDialog(mContext);
                dialog.setHandler(internalStorageListAdapter);
                dialog.setCancelable(false);
                if(dialog.isAdded())
                    dialog.dismiss();
                else
                    dialog.show(getChildFragmentManager(), "FragmentDialog1");
            }
            catch (Exception e)
            {
                // An exception while showing the dialog is printed and swallowed, and the
                // selection has already been ended by then.
                e.printStackTrace();
            }
        }
        else
        {
            internalStorageListAdapter.killMultiSelect(true);
        }
    }

    // Add To Bookmark
    private void addToBookmark()
    {
        // Adds every selected path, then ends the selection; the success toast is shown without
        // checking any result.
        bookmarkUtils.addToBookmarkList(internalStorageListAdapter.mMultiSelectData);
        internalStorageListAdapter.killMultiSelect(true);
        Toast.makeText(mContext, "Bookmarked successfully", Toast.LENGTH_SHORT).show();

    }
    // Rename File
    private void renameFile()
    {
        // The parent folder is checked first: a result of 2 shows a permission toast and stops,
        // and any value other than 0 or 1 stops silently. Only 0 or 1 opens the rename dialog.
        try
        {
            // This holds the adapter's selection list object at call time, so clearing it after a
            // rename also empties that selection.
            final List<String> arrSelectedList = internalStorageListAdapter.mMultiSelectData;
            if(arrSelectedList.size() > 0)
            {
                File file = new File(arrSelectedList.get(0));
                int checkFolder = mainActivityHelper.checkFolder(file.getParentFile(),mContext);
                if(checkFolder==2)
                {
                    Toast.makeText(mContext, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(checkFolder!=1 && checkFolder!=0)
                    return;

                    new RenameDialog(mContext).showDialog(arrSelectedList, new AppInterface.OnRenameDialogListener() {
                        @Override
                        public void onRenameDialogOK() {

                        }

                        @Override
                        public void onRenameDialogClose() {
                            internalStorageListAdapter.killMultiSelect(true);
                        }

                        @Override
                        public void onRenameDoneSuccessful(HFile oldSelectedFile, HFile newSelectedFile) {
                            // After a successful rename, bookmarks pointing at the old file are
                            // updated to the new one. A failure there is only printed, and the
                            // list is still refreshed.
                            if(arrSelectedList != null && !arrSelectedList.isEmpty())
                            {
                                internalStorageListAdapter.isMultiSelect = false;
                                arrSelectedList.clear();
                                internalStorageListAdapter.notifyDataSetChanged();
                            }
                            try {
                                // Replace bookmark content
                                bookmarkUtils.replaceBookmark(oldSelectedFile.getFile(), newSelectedFile.getFile());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            internalStorageListAdapter.killMultiSelect(true);
                            refreshListData();
                        }
                    });

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // Refresh List Data
    private void refreshListData()
    {
        // Does nothing while no adapter exists; otherwise it relists the current directory and
        // switches between the list and the empty state.
        if (internalStorageListAdapter != null)
        {
            internalStorageListAdapter.killMultiSelect(true);
            ArrayList<String> list = mFileMag.getNextDir(mFileMag.getCurrentDir(), true);
            internalStorageListAdapter.updateDirectory(list);
            if (list != null && list.size() > 0)
                setVisibility(true);
            else
                setVisibility(false);
        }
    }

    // Set Footer List
    private void setFooterList()
    {
        // The available actions depend on navigationType, and the grid span is derived from how
        // many actions there are.
        arrFooterList = Utils.getFooterActionModel(mContext,navigationType);
        footerActionListAdapter = new FooterActionListAdapter(mContext, arrFooterList, new AppInterface.OnFooterActionClickListener() {
            @Override
            public void onFooterActionClickListener(AppEnum.FooterActionType type)
            {
                // Taps are ignored until an adapter exists. At least one item must be selected,
                // and DETAIL and RENAME need exactly one. For example, RENAME with two items
                // selected only shows a toast.
                if (internalStorageListAdapter == null || internalStorageListAdapter.mMultiSelectData == null)
                    return;
                if (internalStorageListAdapter.mMultiSelectData.size() > 0)
                {
                    switch (type)
                    {
                        case DELETE:
                            internalStorageListAdapter.showDeleteDialog();
                            break;
                        case COPY:
                            copyAndMoveFile(false);
                            break;
                        case MOVE:
                            copyAndMoveFile(true);
                            break;
                        case ADD_TO_FAVOURITE:
                            addToBookmark();
                            break;
                        case DETAIL:
                            if (internalStorageListAdapter.mMultiSelectData.size() == 1)
                                internalStorageListAdapter.showDetailDialog();
                            else
                                Toast.makeText(InternalStorageFragment.this.mContext, getResources().getString(R.string.Msg_Select_Only_One_File_To_Detail), Toast.LENGTH_SHORT).show();
                            break;
                        case RENAME:
                            if (internalStorageListAdapter.mMultiSelectData.size() == 1)
                                renameFile();
                            else
                                Toast.makeText(InternalStorageFragment.this.mContext, getResources().getString(R.string.Msg_Select_Only_One_File_To_Detail), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                else
                {
                    Toast.makeText(InternalStorageFragment.this.mContext, getResources().getString(R.string.Msg_Select_At_least_One_File), Toast.LENGTH_SHORT).show();
                }
            }
        });
        rvFooterList.setLayoutManager(new GridLayoutManager(mContext,  Utils.getSpanCountFromListSize(arrFooterList)));
        rvFooterList.setAdapter(footerActionListAdapter);
    }

    // Change footer screen data
    private void changeFooterData()
    {
        // Hides the footer when nothing is selected. With more than one item selected, DETAIL and
        // RENAME are set inactive and the rest active; with exactly one, all are active. For
        // example, selecting three files disables both of those actions.
        if (internalStorageListAdapter.mMultiSelectData == null)
            return;
        if (internalStorageListAdapter.mMultiSelectData.size() == 0)
            loutFooter.setVisibility(View.GONE);
        else
        {
            loutFooter.setVisibility(View.VISIBLE);
            if (internalStorageListAdapter.mMultiSelectData.size() > 1)
            {
                // Rename and Detail should be disabled
                for (int i = 0; i < arrFooterList.size(); i++)
                {
                    FooterActionModel actionModel = arrFooterList.get(i);
                    // The models are changed in place, so setting them back into the list keeps
                    // the same objects.
                    if (actionModel.getFooterActionType() == AppEnum.FooterActionType.DETAIL || actionModel.getFooterActionType() == AppEnum.FooterActionType.RENAME)
                    {
                        actionModel.setActive(false);
                        arrFooterList.set(i,actionModel);
                    }
                    else
                    {
                        actionModel.setActive(true);
                        arrFooterList.set(i,actionModel);
                    }
                }

            }
            else
            {
                // All actions are enable
                for(int i=0;i<arrFooterList.size();i++)
                {
                    FooterActionModel actionModel = arrFooterList.get(i);
                    actionModel.setActive(true);
                    arrFooterList.set(i,actionModel);
                }
            }
        }
        // Redraws the footer so that the changed active flags are shown.
        if (footerActionListAdapter != null)
            footerActionListAdapter.notifyDataSetChanged();

    }

}
