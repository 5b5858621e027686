/*
 * Shows search results in a RecyclerView. setSearchList swaps in a new list and redraws,
 * onBindViewHolder fills one row from one InternalStorageFilesModel, and a tap on a row passes
 * that model to the OnSearchListFileClick given at construction. Rows reuse the internal-storage
 * row layout, with its multi-select area hidden on every bind.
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
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.model.InternalStorageFilesModel;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.StorageUtils;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The files and folders that match a search; a tap hands the entry to the listener.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    private final Activity activity;
    private final AppInterface.OnSearchListFileClick onSearchListFileClick;
    /**
     * Starts empty, so getItemCount returns 0 before the first setSearchList call. setSearchList
     * stores the caller's list as given rather than copying it.
     */
    private ArrayList<InternalStorageFilesModel> arrSearchList = new ArrayList<>();

    public SearchAdapter(Activity activity, AppInterface.OnSearchListFileClick onSearchListFileClick) {
        this.activity = activity;
        this.onSearchListFileClick = onSearchListFileClick;
    }

    public void setSearchList(ArrayList<InternalStorageFilesModel> arrSearchList) {
        this.arrSearchList = arrSearchList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's XML layout params are not applied against
        // the RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_internal_storage_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final InternalStorageFilesModel arrItem = arrSearchList.get(position);
        File file = new File(arrItem.getFilePath());
        // Folders get the fixed folder icon. Files get an icon that StorageUtils picks from the
        // name and path.
        if (arrItem.isDir()) {
            holder.imgFileType.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icn_folder));
        } else {
            StorageUtils.setFileIcon(activity, arrItem.getFileName(), file.getPath(), holder.imgFileType);
        }
        holder.txtFileName.setText(arrItem.getFileName());
        holder.txtFilePath.setText(file.getPath());
        // The date is the file's last-modified time, read from disk at bind time rather than
        // stored in the model. For a path that no longer exists, File.lastModified returns 0.
        holder.txtFileDate.setText(Utils.getDate(file.lastModified(), Utils.strDateFormat));
        holder.rlMultiSelectCheck.setVisibility(View.GONE);
        // arrItem is final, so the lambda keeps the entry for this position as of this bind.
        // Rebinding a recycled holder replaces the listener.
        holder.loutMain.setOnClickListener(v -> onSearchListFileClick.onSearchListFileClick(arrItem));
    }

    @Override
    public int getItemCount() {
        return arrSearchList.size();
    }

    /**
     * Looks up the row's views once per holder, so binding does no findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout loutMain, rlMultiSelectCheck;
        ImageView imgFileType;
        TextView txtFileName, txtFilePath, txtFileDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            loutMain = itemView.findViewById(R.id.loutMain);
            rlMultiSelectCheck = itemView.findViewById(R.id.rlMultiSelectCheck);
            imgFileType = itemView.findViewById(R.id.imgFileType);
            txtFileName = itemView.findViewById(R.id.txtFileName);
            txtFilePath = itemView.findViewById(R.id.txtFilePath);
            txtFileDate = itemView.findViewById(R.id.txtFileDate);
        }
    }
}
