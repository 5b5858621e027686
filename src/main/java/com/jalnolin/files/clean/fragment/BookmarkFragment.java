/*
 * Shows the bookmarked files and folders in a vertical list, with a "no data" layout when there
 * are none, and a footer of actions for multi-select. onAttach stores the activity and creates the
 * progress dialog before onCreateView runs. onCreateView reads the navigation type from the
 * arguments, binds the views, and then loads the list and builds the footer. Tapping a row adds it
 * to the selection while the adapter is in multi-select mode and updates the footer. Otherwise a
 * folder opens in a new MainActivity and a file opens through OpenFiles. The REMOVE_FAVOURITE
 * footer action removes every selected path, ends multi-select and reloads the list.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.BookmarkListAdapter;
import com.jalnolin.files.clean.adapter.FooterActionListAdapter;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.fileoperation.OpenFiles;
import com.jalnolin.files.clean.model.BookmarkModel;
import com.jalnolin.files.clean.model.FooterActionModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.BookmarkUtils;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark page fragment, lists the bookmarked files and folders
 */
public class BookmarkFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the helpers and the dialog built from it
     * get a non-null activity.
     */
    private Activity mContext;
    private View rootView;
    private Utils utils;
    private List<BookmarkModel> arrBookmarkList = new ArrayList<BookmarkModel>();
    private RecyclerView rvBookmarkList;
    private BookmarkListAdapter bookmarkListAdapter;
    private BookmarkUtils bookmarkUtils;
    private OpenFiles openFiles;
    /**
     * Read from the arguments and passed to Utils.getFooterActionModel to choose the footer
     * actions. It stays null when no argument was given.
     */
    private AppEnum.NavigationType navigationType;
    private LinearLayout loutNoData;

    private RecyclerView rvFooterList;
    private FooterActionListAdapter footerActionListAdapter;
    /**
     * Shared by the footer adapter and changeFooterData, which flips each model's active flag in
     * place and then notifies the adapter.
     */
    private List<FooterActionModel> arrFooterList = new ArrayList<FooterActionModel>();
    private LinearLayout loutFooter;

    private CustomProgressDialog customProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        utils = new Utils();
        bookmarkUtils = new BookmarkUtils(mContext);
        openFiles = new OpenFiles(mContext);
        // The order matters: setFooterList in init reads navigationType, and loadBookmarkData uses
        // the views bound by FindViewById.
        getArgumentsBundle();
        FindViewById();
        init();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
        // The dialog is created only once per fragment instance, so a later attach keeps the first
        // dialog.
        if (customProgressDialog == null)
            customProgressDialog = new CustomProgressDialog(mContext);
    }

    /**
     * Fetch passed values from intent bundle
     */
    private void getArgumentsBundle() {
        if (getArguments() != null) {
            if (getArguments().containsKey(GlobalConstants.NAVIGATIONTYPE)) {
                navigationType = (AppEnum.NavigationType) getArguments().getSerializable(GlobalConstants.NAVIGATIONTYPE);
            }
        }
    }

    /**
     * Initialization of UI variables
     */
    private void FindViewById() {
        rvBookmarkList = rootView.findViewById(R.id.rvBookmarkList);
        loutNoData = rootView.findViewById(R.id.loutNoData);
        loutFooter = rootView.findViewById(R.id.loutFooter);
        rvFooterList = rootView.findViewById(R.id.rvFooterList);
    }

    private void init() {
        loadBookmarkData();
        setFooterList();
    }

    /**
     * Load bookmark data by calling getBookmarkedList() method of BookmarkUtils class
     */
    public void loadBookmarkData()
    {
        // The load is synchronous on the calling thread, so the dialog is shown and dismissed
        // within this one call.
        customProgressDialog.showProgressDialog();
        arrBookmarkList = new ArrayList<BookmarkModel>();
        arrBookmarkList.clear();
        // The list is replaced by whatever BookmarkUtils returns. A null or empty result shows the
        // no-data layout and leaves the previous adapter on the hidden list.
        arrBookmarkList = bookmarkUtils.getBookmarkedList();
        if (arrBookmarkList != null && arrBookmarkList.size() > 0) {
            setVisibility(true);
            rvBookmarkList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // A new adapter is built on every reload, so a reload also drops any selection the old
            // adapter held.
            bookmarkListAdapter = new BookmarkListAdapter(mContext, arrBookmarkList, this, new AppInterface.OnBookmarkStorageClick() {
                @Override
                public void onBookmarkStorageClick(BookmarkModel bookmarkModel, int position) {
                    // In multi-select mode a tap passes the position and path to the adapter
                    // instead of opening the item, then recomputes the footer state.
                    if (bookmarkListAdapter.isMultiSelected()) {
                        bookmarkListAdapter.addMultiPosition(position, bookmarkModel.getFilePath());
                        changeFooterData();
                    } else {
                        if (bookmarkModel.isDirectory()) {
                            openBookmarkFolder(bookmarkModel.getFilePath());
                            }
                        else {
                            openFiles.open(bookmarkModel.getFilePath());
                        }
                    }
                }
            });
            rvBookmarkList.setAdapter(bookmarkListAdapter);
        } else {
            setVisibility(false);
        }
        customProgressDialog.dismissProgressDialog();
    }

    private void openBookmarkFolder(String filePath)
    {
        // Starts a new MainActivity in BOOKMARK_EXPLORE mode with a back button, and puts the
        // folder to show in the BOOKMARK_PATH extra.
        startActivity(new Intent(mContext, MainActivity.class).putExtra(GlobalConstants.NAVIGATIONTYPE, AppEnum.NavigationType.BOOKMARK_EXPLORE)
                .putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK)
                .putExtra(GlobalConstants.BOOKMARK_PATH, filePath));
    }

    /**
     * change views visibility as per condition true/false
     *
     * @param condition visible - true , gone -false
     */
    private void setVisibility(boolean condition) {
        if (condition) {
            loutNoData.setVisibility(View.GONE);
            rvBookmarkList.setVisibility(View.VISIBLE);
        } else {
            loutNoData.setVisibility(View.VISIBLE);
            rvBookmarkList.setVisibility(View.GONE);
        }
    }

    /**
     * remove selected bookmarks
     */
    private void removeBookmark() {
        // Every path in the adapter's selection set is removed from storage before multi-select is
        // ended. The reload then rebuilds the list from the remaining bookmarks, or shows the
        // no-data layout.
        if (bookmarkListAdapter.hasMultiSelectData()) {
            for (String filepath : bookmarkListAdapter.mMultiSelectData) {
                bookmarkUtils.removeBookmark(filepath);
            }
            bookmarkListAdapter.killMultiSelect(true);
            loadBookmarkData();
        }
    }

    private void setFooterList()
    {
        // The available actions depend on navigationType, and the grid's column count is derived
        // from how many actions there are.
        arrFooterList = Utils.getFooterActionModel(mContext, navigationType);
        footerActionListAdapter = new FooterActionListAdapter(mContext, arrFooterList, new AppInterface.OnFooterActionClickListener() {
            @Override
            public void onFooterActionClickListener(AppEnum.FooterActionType footerActionType) {
                // Taps are ignored while no bookmark adapter exists (for example when the first
                // load found nothing). With an empty selection the user gets a toast instead.
                if (bookmarkListAdapter != null && bookmarkListAdapter.mMultiSelectData != null) {
                    if (bookmarkListAdapter.mMultiSelectData.size() > 0) {
                        switch (footerActionType) {
                            // REMOVE_FAVOURITE is the only action handled here; other action types
                            // fall through and do nothing.
                            case REMOVE_FAVOURITE:
                                removeBookmark();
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
     * Manage Footer data
     */
    public void changeFooterData() {
        // The footer is visible only while at least one item is selected. With more than one
        // selected, DETAIL and RENAME are greyed: for example, with 2 selected those two are
        // inactive and the rest active. With exactly one selected, all actions are active.
        if (bookmarkListAdapter.mMultiSelectData != null) {
            if (bookmarkListAdapter.mMultiSelectData.size() == 0) {
                loutFooter.setVisibility(View.GONE);
            } else {
                loutFooter.setVisibility(View.VISIBLE);
                if (bookmarkListAdapter.mMultiSelectData.size() > 1) {
                    for (int i = 0; i < arrFooterList.size(); i++) {
                        FooterActionModel footerActionModel = arrFooterList.get(i);
                        if (footerActionModel.getFooterActionType() == AppEnum.FooterActionType.DETAIL ||
                                footerActionModel.getFooterActionType() == AppEnum.FooterActionType.RENAME) {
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
            // The adapter holds the same list objects, so notifying it redraws the changed active
            // flags.
            if (footerActionListAdapter != null)
                footerActionListAdapter.notifyDataSetChanged();
        }
    }
}
