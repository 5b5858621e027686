/*
 * Binds bookmark records to the same row layout used for file lists, showing a folder icon or a
 * file-type icon, the name, the path and a formatted creation time. Taps go to the
 * OnBookmarkStorageClick callback; a long press toggles selection mode and also reports the item.
 * Selection is tracked both as paths in mMultiSelectData and as row indices in positions, and
 * addMultiPosition updates them together, but each check mark is drawn from positions.
 * killMultiSelect clears these lists and asks the fragment to update its footer, so the fragment
 * passed in must be a BookmarkFragment.
 */
package com.jalnolin.files.clean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.fragment.BookmarkFragment;
import com.jalnolin.files.clean.model.BookmarkModel;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.StorageUtils;
import com.jalnolin.files.clean.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.MyViewHolder> {

    private List<BookmarkModel> arrBookmarkList = new ArrayList<>();
    private ArrayList<String> allFilePath = new ArrayList<>();
    private Activity activity;
    private Utils utils;
    private AppInterface.OnBookmarkStorageClick onBookmarkStorageClick;
    private Fragment fragment;
    /**
     * Selected paths. This stays null until the first selection, so every reader checks for null.
     */
    public ArrayList<String> mMultiSelectData;

    public boolean isMultiSelect = false;
    /**
     * Selected row indices; the check marks are drawn from this list.
     */
    private ArrayList<Integer> positions;
    MainActivityHelper mainActivityHelper;

    public BookmarkListAdapter(Activity activity, List<BookmarkModel> arrBookmarkList, Fragment fragment, AppInterface.OnBookmarkStorageClick onBookmarkStorageClick) {
        this.activity = activity;
        this.arrBookmarkList = arrBookmarkList;
        this.fragment = fragment;
        this.onBookmarkStorageClick = onBookmarkStorageClick;
        this.utils = new Utils();
        mainActivityHelper = new MainActivityHelper(activity);
        allFilePath = new ArrayList<>();
        allFilePath.clear();
        for(BookmarkModel bookmarkModel : arrBookmarkList) {
            allFilePath.add(bookmarkModel.getFilePath());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null parent means the root view's XML layout parameters are not applied
        // against the RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_internal_storage_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final BookmarkModel arrItem = arrBookmarkList.get(position);

        // Folders always get the fixed folder icon; only files go through StorageUtils to pick an
        // icon.
        if (arrItem.isDirectory()) {
            holder.imgFileType.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icn_folder));
        } else {
            StorageUtils.setFileIcon(activity, arrItem.getFileName(), arrItem.getFilePath(), holder.imgFileType);
        }
        // If the stored time cannot be converted, the date text stays empty and the error is
        // printed.
        String formattedDate = "";
        try {
            formattedDate = Utils.convertTimeFromUnixTimeStamp(arrItem.getFileCreatedTime(), Utils.strDateFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.txtFileName.setText(arrItem.getFileName());
        holder.txtFilePath.setText(arrItem.getFilePath());
        holder.txtFileDate.setText(formattedDate);
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookmarkStorageClick.onBookmarkStorageClick(arrItem, position);
            }
        });
        holder.loutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // There is no loading check here. Turning the mode off clears every selection, and
                // all rows are redrawn so each one shows or hides its check area.
                if (isMultiSelect) {
                    killMultiSelect(true);
                } else {
                    isMultiSelect = true;
                }
                notifyDataSetChanged();
                onBookmarkStorageClick.onBookmarkStorageClick(arrItem, position);
                return true;
            }
        });

        if (isMultiSelect) {
            holder.rlMultiSelectCheck.setVisibility(View.VISIBLE);
        } else {
            holder.rlMultiSelectCheck.setVisibility(View.GONE);
        }
        // Marks come from the index list, so after the bookmark list changes, a mark stays with
        // the index rather than with the bookmark.
        if (positions != null && positions.contains(position)) {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_checked_round);
        } else {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_uncheck_round);
        }
    }

    @Override
    public int getItemCount() {
        return arrBookmarkList.size();
    }

    /**
     * True only when at least one path is selected.
     */
    public boolean hasMultiSelectData(){ return (mMultiSelectData != null && mMultiSelectData.size() > 0);
    }
    public boolean isMultiSelected() {
        return isMultiSelect;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtFileName, txtFilePath, txtFileDate;
        RelativeLayout loutMain, rlMultiSelectCheck;
        ImageView imgFileType, imgMultiCheck;

        public MyViewHolder(View itemView) {
            super(itemView);
            loutMain = (RelativeLayout) itemView.findViewById(R.id.loutMain);
            rlMultiSelectCheck = (RelativeLayout) itemView.findViewById(R.id.rlMultiSelectCheck);
            imgFileType = (ImageView) itemView.findViewById(R.id.imgFileType);
            txtFileName = (TextView) itemView.findViewById(R.id.txtFileName);
            txtFilePath = (TextView) itemView.findViewById(R.id.txtFilePath);
            txtFileDate = (TextView) itemView.findViewById(R.id.txtFileDate);
            imgMultiCheck = (ImageView) itemView.findViewById(R.id.imgMultiCheck);

        }
    }

    /**
     * Toggles one entry: a path that is already selected is removed along with its index, and any
     * other path is added with its index. For example, calling (2, "/x") twice leaves both lists
     * as they were. The boxed Integer makes remove drop the value 2 rather than the element at
     * index 2.
     */
    public void addMultiPosition(int position, String path) {
        if (positions == null) {
            positions = new ArrayList<>();
        }
        if (mMultiSelectData == null) {
            positions.add(position);
            add_multiSelect_file(path);
        } else if (mMultiSelectData.contains(path)) {
            if (positions.contains(position)) {
                positions.remove(new Integer(position));
            }
            mMultiSelectData.remove(path);
        } else {
            positions.add(position);
            add_multiSelect_file(path);
        }
        notifyDataSetChanged();
    }


    /**
     * Creates the list on first use and appends without checking for duplicates.
     */
    private void add_multiSelect_file(String file_path) {
        if (mMultiSelectData == null) {
            mMultiSelectData = new ArrayList<>();
        }
        mMultiSelectData.add(file_path);
    }

    /**
     * Ends selection mode. Indices are always cleared, and selected paths are dropped only when
     * clearSelection is true.
     */
    public void killMultiSelect(boolean clearSelection) {
        try {
            isMultiSelect = false;

            if ((positions != null) && (!positions.isEmpty())) {
                positions.clear();
            }

            if (clearSelection) {
                if ((mMultiSelectData != null) && (!mMultiSelectData.isEmpty())) {
                    mMultiSelectData.clear();
                }
            }

            if (mMultiSelectData != null) {
                if (mMultiSelectData.size() > 0) {
                    isMultiSelect = false;
                } else {
                    isMultiSelect = false;
                }
            }

            // Redraws all rows, then has the fragment update its footer; a failed cast or any
            // other exception is caught and ignored.
            notifyDataSetChanged();
            ((BookmarkFragment)fragment).changeFooterData();
        } catch (Exception e) {

        }
    }


}
