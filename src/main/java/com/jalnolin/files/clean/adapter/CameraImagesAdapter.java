/*
 * Shows image thumbnails for media file records in square image views, loaded by Glide from each
 * file path with a placeholder drawable displayed while loading. The number of cells is the
 * showItemCount given to the constructor, not the size of the list, so only the first
 * showItemCount records are read.
 */
package com.jalnolin.files.clean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.custom.SquareImageView;
import com.jalnolin.files.clean.model.MediaFileListModel;

import java.util.ArrayList;
import java.util.List;

public class CameraImagesAdapter extends RecyclerView.Adapter<CameraImagesAdapter.MyViewHolder> {

    private List<MediaFileListModel> arrMediaTypeList = new ArrayList<>();
    private Activity activity;
    /**
     * Fixed cell count returned by getItemCount; binding reads list positions 0 to showItemCount -
     * 1.
     */
    int showItemCount;

    public CameraImagesAdapter(Activity activity, List<MediaFileListModel> arrMediaTypeList, int showItemCount) {
        this.activity = activity;
        this.arrMediaTypeList = arrMediaTypeList;
        this.showItemCount = showItemCount;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_images_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        MediaFileListModel arrItem = arrMediaTypeList.get(position);
        // The placeholder request is passed as a thumbnail so it shows until the full image is
        // ready, and Glide.with(activity) ties the load to the activity's lifecycle.
        Glide.with(activity)
                .load(arrItem.getFilePath())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_image_placeholder1))
                .into(holder.imgMain);
    }

    @Override
    public int getItemCount() {
        return showItemCount;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imgMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgMain = (SquareImageView) itemView.findViewById(R.id.imgMain);

        }
    }
}
