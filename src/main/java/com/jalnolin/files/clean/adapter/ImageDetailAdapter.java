/*
 * Shows image files in either a grid or a list and supports selecting several of them. The enum
 * passed in fixes the layout mode. getItemViewType turns it into the GRID or LIST int, which
 * onCreateViewHolder uses to pick the row layout and the holder uses to pick which views to look
 * up. Taps and long taps go to the caller's callback. The public selectedImagesData list and
 * isLongPress flag are read during binding to draw the check overlay, and the getters expose that
 * selection as the list itself or as file paths.
 */
package com.jalnolin.files.clean.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.custom.SquareImageView;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailAdapter extends RecyclerView.Adapter<ImageDetailAdapter.MyViewHolder> {

    private Activity activity;
    private List<MediaFileListModel> arrMediaTypeList = new ArrayList<MediaFileListModel>();
    private AppEnum.ViewType viewType;
    private AppInterface.OnImageClick onImageClick;
    /**
     * Public, so code outside the adapter can change it; a row shows as checked when contains
     * finds its model here, which depends on MediaFileListModel's equals.
     */
    public ArrayList<MediaFileListModel> selectedImagesData = new ArrayList<>();
    /**
     * Read only while binding, so changing it alters the check overlay only on rows bound after
     * the change.
     */
    public boolean isLongPress = false;

    /**
     * Int view types returned by getItemViewType; the AppEnum.ViewType field decides which one
     * applies to every row.
     */
    private int GRID = 0, LIST = 1;

    public ImageDetailAdapter(Activity activity, List<MediaFileListModel> arrMediaTypeList, AppEnum.ViewType viewType, AppInterface.OnImageClick onImageClick) {

        this.activity = activity;
        this.arrMediaTypeList = arrMediaTypeList;
        this.viewType = viewType;
        this.onImageClick = onImageClick;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // Here viewType is the int from getItemViewType, which shadows the enum field of the same
        // name.
        if (viewType == GRID) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.raw_image_grid_detail, null);
        } else {
            itemView = LayoutInflater.from(activity).inflate(R.layout.raw_image_list_detail, null);
        }

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MediaFileListModel arrItem = arrMediaTypeList.get(position);


        holder.rlSquareLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onImageClick.onImageClick(arrItem,position);
            }
        });

        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture; the size check skips the callback if the list has shrunk below this
        // position.
        holder.rlSquareLout.setOnLongClickListener(view -> {
            try {
                if (arrMediaTypeList != null && arrMediaTypeList.size() > position) {
                    onImageClick.onImageLongClick(arrItem,position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        });

        if(viewType == AppEnum.ViewType.GRID){

            // Both listener methods hide the spinner, so it goes away whether the image loads or
            // fails; returning false lets Glide still put the image or the error drawable into the
            // view.
            Glide.with(activity).load(arrItem.getFilePath()).error(R.drawable.ic_image_placeholder1).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);

                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);

                    return false;
                }
            }).into(holder.imgMain);

            // Grid rows show one line: the formatted size, two spaces, then the creation time.
            holder.txtImageDetail.setText(Utils.bytesToHuman(arrItem.getLength()) + "  " + arrItem.getFileCreatedTime());
        }else{
            Glide.with(activity).load(arrItem.getFilePath()).placeholder(R.drawable.ic_image_placeholder1).error(R.drawable.ic_image_placeholder1).into(holder.imgMain);

            holder.txtImageName.setText(arrItem.getFileName());
            holder.txtImageSize.setText(Utils.bytesToHuman(arrItem.getLength()));
            holder.txtImageDate.setText(arrItem.getFileCreatedTime());
        }

        // Visibility is set in both branches on each bind because recycled holders keep the
        // previous row's state.
        if (isLongPress) {

            holder.rlMultiSelectCheck.setVisibility(View.VISIBLE);
            holder.imgMultiCheck.setVisibility(View.VISIBLE);
        } else {

            holder.rlMultiSelectCheck.setVisibility(View.GONE);
            holder.imgMultiCheck.setVisibility(View.GONE);
        }

        if (viewType == AppEnum.ViewType.GRID) {
            // Both icons are set explicitly, so a reused holder never keeps a stale check mark.
            if (selectedImagesData.contains(arrItem)) {
                holder.imgMultiCheck.setImageResource(R.drawable.ic_checked_round);
            } else {
                holder.imgMultiCheck.setImageResource(R.drawable.ic_uncheck_round);
            }
        }else {
            if (selectedImagesData.contains(arrItem)) {
                holder.imgMultiCheck.setImageResource(R.drawable.ic_checked_round);
            } else {
                holder.imgMultiCheck.setImageResource(R.drawable.ic_uncheck_round);
            }
        }
    }

    public int getSelectedListSize() {
        if (selectedImagesData != null) {
            return selectedImagesData.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes to it change the adapter's
     * selection.
     */
    public ArrayList<MediaFileListModel> getSelectedList() {
        return selectedImagesData;
    }

    public List<String> getSelectedPathArrayList() {
        List<String> arrSelectedPath = new ArrayList<>();
        // Gives an empty list whenever the media list is empty, even if selections remain;
        // otherwise the paths follow selection order.
        if (selectedImagesData != null && arrMediaTypeList.size() > 0) {
            for (int i = 0; i < selectedImagesData.size(); i++) {
                arrSelectedPath.add(selectedImagesData.get(i).getFilePath());
            }
        }
        return arrSelectedPath;
    }

    @Override
    public int getItemCount() {
        return arrMediaTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (viewType == AppEnum.ViewType.GRID) {
            return GRID;
        } else {
            return LIST;
        }

    }

    /**
     * Clears and refills the stored list in place. That list is the one given to the constructor,
     * so the caller's list changes too and must be mutable; every row is then rebound.
     */
    public void setRefreshList(List<MediaFileListModel> arrMediaTypeList) {

        this.arrMediaTypeList.clear();
        this.arrMediaTypeList.addAll(arrMediaTypeList);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlSquareLout, rlMultiSelectCheck;
        SquareImageView imgMain;
        ImageView imgMultiCheck;
        TextView txtImageDetail;
        View viewMultiSelect;
        TextView txtImageName,txtImageSize,txtImageDate;
        ProgressBar progressBar;

        /**
         * Views that belong only to the other layout stay null; onBindViewHolder uses grid-only
         * views only in grid mode and list-only views only in list mode, while the four views
         * looked up first are used in both.
         */
        public MyViewHolder(View view, int vType) {
            super(view);

            rlSquareLout = view.findViewById(R.id.rlSquareLout);
            rlMultiSelectCheck = view.findViewById(R.id.rlMultiSelectCheck);
            imgMain = view.findViewById(R.id.imgMain);
            imgMultiCheck = view.findViewById(R.id.imgMultiCheck);

            // Grid and list layouts carry different detail views
            if (vType == GRID) {
                txtImageDetail = view.findViewById(R.id.txtImageDetail);
                viewMultiSelect = view.findViewById(R.id.viewMultiSelect);
                progressBar = view.findViewById(R.id.progressBar);
            } else {
                txtImageName = view.findViewById(R.id.txtImageName);
                txtImageSize = view.findViewById(R.id.txtImageSize);
                txtImageDate = view.findViewById(R.id.txtImageDate);
            }
        }
    }
}
