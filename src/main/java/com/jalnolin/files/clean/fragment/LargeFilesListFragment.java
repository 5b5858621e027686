/*
 * Lists files and directories on external storage whose reported length exceeds a size threshold,
 * and lets the user open an entry or multi-select entries for a footer action. onCreateView reads
 * the navigation type, binds the views and starts a scan. getLargeFilesList shows a progress
 * dialog, builds a fresh adapter and runs GetLongFilesTask. That task walks the primary storage
 * root and then a second storage path in the background, appending to arrLargeFilesList, and hands
 * the list to the adapter on the main thread. A broadcast announcing that a delete finished
 * triggers the same reload, and the footer's enabled actions follow how many entries are selected.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.FooterActionListAdapter;
import com.jalnolin.files.clean.adapter.LargeFilesListAdapter;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.fileoperation.OpenFiles;
import com.jalnolin.files.clean.model.FooterActionModel;
import com.jalnolin.files.clean.model.InternalStorageFilesModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeFilesListFragment extends Fragment {

    private View rootView;
    /**
     * Set in onAttach, which runs before onCreateView, so the OpenFiles instance and progress
     * dialog built from it get a non-null Activity.
     */
    private Activity mContext;
    private RecyclerView rvLargeFilesList;
    private LinearLayout loutNoData, loutFooter;
    private RecyclerView rvFooterList;
    /**
     * Filled from the background thread by getLargeFileList and read in onPostExecute; each reload
     * replaces it with a new empty list.
     */
    private List<InternalStorageFilesModel> arrLargeFilesList = new ArrayList<>();
    private List<FooterActionModel> arrFooterList = new ArrayList<>();
    private LargeFilesListAdapter largeFilesListAdapter;
    private GetLongFilesTask getLongFilesTask;
    private String rootPath;
    private AppEnum.NavigationType navigationType;
    private FileManager fileManager;
    private FooterActionListAdapter footerActionListAdapter;
    private CustomProgressDialog customProgressDialog;
    private Utils utils;
    private OpenFiles openFiles;

    public LargeFilesListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_large_files_list, container, false);
        utils = new Utils();
        openFiles = new OpenFiles(mContext);
        getArgumentsBundle();
        FindViewById();
        init();
        return rootView;
    }

    private void getArgumentsBundle() {
        // navigationType stays null when there are no arguments or the key is absent; its only
        // reader is Utils.getFooterActionModel in setFooterList.
        if (getArguments() != null) {
            if (getArguments().containsKey(GlobalConstants.NAVIGATIONTYPE)) {
                navigationType = (AppEnum.NavigationType) getArguments().getSerializable(GlobalConstants.NAVIGATIONTYPE);
            }
        }
    }

    /**
     * An intent with "started" true shows a dialog held by the receiver itself, separate from the
     * fragment's dialog; one with "completed" true rescans storage and dismisses that dialog. With
     * both flags on one intent, the dialog is shown and then dismissed in the same call.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        private CustomProgressDialog customProgressDialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if (intent.getBooleanExtra("started", false)) {
                    customProgressDialog = new CustomProgressDialog((Activity) context);
                    customProgressDialog.showProgressDialog();
                }
                if (intent.getBooleanExtra("completed", false)) {
                    getLargeFilesList();
                    if (customProgressDialog != null)
                        customProgressDialog.dismissProgressDialog();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so the receiver hears "DeleteCompleted" only
        // while the fragment is resumed, and broadcasts sent while it is paused cause no reload.
        mContext.registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
    }

    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(DeleteCompletedBroadcast);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
        if (customProgressDialog == null)
            customProgressDialog = new CustomProgressDialog(mContext);

    }

    private void FindViewById() {
        rvLargeFilesList = rootView.findViewById(R.id.rvLargeFilesList);
        loutNoData = rootView.findViewById(R.id.loutNoData);
        loutFooter = rootView.findViewById(R.id.loutFooter);
        rvFooterList = rootView.findViewById(R.id.rvFooterList);
    }

    private void init() {
        rvLargeFilesList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        getLargeFilesList();
        setFooterList();
    }

    private void getLargeFilesList() {
        // Dismissed in GetLongFilesTask.onPostExecute once the scan ends.
        customProgressDialog.showProgressDialog();
        arrLargeFilesList = new ArrayList<>();
        arrLargeFilesList.clear();
        fileManager = new FileManager();
        // In multi-select mode the tapped position and path go to the adapter's selection and the
        // footer is refreshed; otherwise the entry is opened.
        largeFilesListAdapter = new LargeFilesListAdapter(mContext, this, (model, position) -> {
            if (largeFilesListAdapter != null) {
                if (model != null) {
                    if (largeFilesListAdapter.isMultiSelected()) {
                        largeFilesListAdapter.addMultiPosition(position, model.getFilePath());
                        changeFooterData();
                    } else {
                        openFile(model.getFilePath());
                    }
                }
            }
        });

        rootPath = Environment.getExternalStorageDirectory().toString();
        getLongFilesTask = new GetLongFilesTask();
        // The adapter is attached below while still empty and receives the list only when the task
        // posts its result.
        getLongFilesTask.execute();
        rvLargeFilesList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvLargeFilesList.setAdapter(largeFilesListAdapter);
    }

    private void openFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are opened, so tapping a directory entry or a path that no longer
        // exists does nothing.
        if (file.isFile()) {
            openFiles.open(filePath);
        }
    }

    /**
     * Runs the scan off the main thread; because the result type is Void, results travel through
     * the shared arrLargeFilesList field.
     */
    public class GetLongFilesTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            getLargeFileList(new File(rootPath));
            // When this second storage path is empty, only the primary root is scanned.
            String path = Utils.StoragePath(mContext, Utils.STORAGE_PATH_EXTERNAL);
            if (!TextUtils.isEmpty(path)) {
                getLargeFileList(new File(path));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If both scans found nothing, the no-data layout is shown and the list is hidden
            // instead.
            if (arrLargeFilesList != null && arrLargeFilesList.size() > 0) {
                setVisibility(true);
                largeFilesListAdapter.setLargeFilesList(arrLargeFilesList);
            } else {
                setVisibility(false);
            }
            customProgressDialog.dismissProgressDialog();
        }
    }

    /**
     * true shows the list and hides the empty-state layout, and false does the reverse, so exactly
     * one of the two is visible after the call.
     */
    private void setVisibility(boolean isVisible) {
        if (isVisible) {
            loutNoData.setVisibility(View.GONE);
            rvLargeFilesList.setVisibility(View.VISIBLE);
        } else {
            loutNoData.setVisibility(View.VISIBLE);
            rvLargeFilesList.setVisibility(View.GONE);
        }
    }

    // Walks the tree, collecting non-hidden entries larger than ten megabytes.
    private void getLargeFileList(File dirs) {

        // listFiles returns null for a path that is not a readable directory; the null check makes
        // such a path contribute nothing.
        File list[] = dirs.listFiles();

        dirs.list();

        if (list != null) {

            for (File singleFile : list) {

                File primaryStorageRoot = new File(Environment.getExternalStorageDirectory(), "");

                // Skips an entry equal to the primary storage root, so that if the second storage
                // path contains it, the primary tree is not walked and reported a second time.
                if (!singleFile.getPath().equalsIgnoreCase(primaryStorageRoot.getPath())) {

                    // Names starting with a dot are skipped entirely, so hidden directories are
                    // neither reported nor descended into.
                    if (!singleFile.getName().startsWith(".")) {

                        // java.io.File leaves length unspecified for a directory, so a directory
                        // is listed only if that reported value passes the threshold; the
                        // recursion below happens regardless of size.
                        if (singleFile.length() > Utils.TenMBEquivalentBytes) {
                            String mineType = FileUtil.getMimeType(singleFile.getPath());
                            InternalStorageFilesModel model = new InternalStorageFilesModel();
                            model.setFileName(singleFile.getName());
                            model.setFilePath(singleFile.getPath());
                            model.setLength(singleFile.length());
                            if (singleFile.isDirectory()) {
                                model.setDir(true);
                            } else {
                                model.setDir(false);
                            }
                            model.setCheckboxVisible(false);
                            model.setSelected(false);
                            model.setMineType(mineType);
                            arrLargeFilesList.add(model);
                        }

                        // Descends into every non-hidden subdirectory whether or not it was added,
                        // depth first, so a listed directory appears before its contents.
                        if (singleFile.isDirectory()) {
                            getLargeFileList(singleFile.getAbsoluteFile());
                        }
                    }
                }
            }
        }
    }

    private void setFooterList() {
        // Span count for the footer grid is derived from the number of actions returned here.
        arrFooterList = Utils.getFooterActionModel(mContext, navigationType);
        footerActionListAdapter = new FooterActionListAdapter(mContext, arrFooterList, new AppInterface.OnFooterActionClickListener() {
            @Override
            public void onFooterActionClickListener(AppEnum.FooterActionType mFooterActionType) {
                // Only DELETE has behaviour, and other action types do nothing even with a
                // selection. An empty selection shows a toast asking for one, and a null selection
                // set does nothing at all.
                if (largeFilesListAdapter != null && largeFilesListAdapter.mMultiSelectData != null) {
                    if (largeFilesListAdapter.mMultiSelectData.size() > 0) {
                        switch (mFooterActionType) {
                            case DELETE:
                                largeFilesListAdapter.showDeleteDialog();
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.Msg_Select_At_least_One_File), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        rvFooterList.setLayoutManager(new GridLayoutManager(mContext, Utils.getSpanCountFromListSize(arrFooterList)));
        rvFooterList.setAdapter(footerActionListAdapter);
    }

    /**
     * For example, one selected item shows the footer with every action active, while two or more
     * keep it visible but deactivate DETAIL and RENAME and activate the rest; zero hides it. The
     * adapter is dereferenced without a null check, so it must already exist.
     */
    public void changeFooterData() {
        if (largeFilesListAdapter.mMultiSelectData != null) {
            if (largeFilesListAdapter.mMultiSelectData.size() == 0) {
                loutFooter.setVisibility(View.GONE);
            } else {
                loutFooter.setVisibility(View.VISIBLE);
                if (largeFilesListAdapter.mMultiSelectData.size() > 1) {
                    for (int i = 0; i < arrFooterList.size(); i++) {
                        FooterActionModel model = arrFooterList.get(i);
                        if (model.getFooterActionType() == AppEnum.FooterActionType.DETAIL || model.getFooterActionType() == AppEnum.FooterActionType.RENAME) {
                            model.setActive(false);
                            arrFooterList.set(i, model);
                        } else {
                            model.setActive(true);
                            arrFooterList.set(i, model);
                        }
                    }
                } else {
                    for (int i = 0; i < arrFooterList.size(); i++) {
                        FooterActionModel model = arrFooterList.get(i);
                        model.setActive(true);
                        arrFooterList.set(i, model);
                    }
                }
            }
            // The refresh is skipped entirely when the selection set is null.
            if (footerActionListAdapter != null)
                footerActionListAdapter.notifyDataSetChanged();
        }
    }
}
