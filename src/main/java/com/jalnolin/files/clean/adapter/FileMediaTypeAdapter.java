/*
 * Renders media categories as rows, each with an image resource loaded through Glide, a title and
 * an item count in parentheses. A tap passes only the category's navigation type to the
 * OnFileMediaTypeClick callback, so the receiver decides what to open from that value alone.
 */
package com.jalnolin.files.clean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.model.MediaTypeModel;
import com.jalnolin.files.clean.utils.AppInterface;

import java.util.ArrayList;
import java.util.List;

public class FileMediaTypeAdapter extends RecyclerView.Adapter<FileMediaTypeAdapter.MyViewHolder> {

    /**
     * Categories to show. The caller's list is kept rather than copied, so later changes to it
     * need a notify call to appear.
     */
    private List<MediaTypeModel> arrMediaTypeList = new ArrayList<>();
    private Activity activity;
    private AppInterface.OnFileMediaTypeClick onFileMediaTypeClick;

    public FileMediaTypeAdapter(Activity activity, List<MediaTypeModel> arrMediaTypeList, AppInterface.OnFileMediaTypeClick onFileMediaTypeClick) {
        this.activity = activity;
        this.arrMediaTypeList = arrMediaTypeList;
        this.onFileMediaTypeClick = onFileMediaTypeClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null parent means the root view's XML layout parameters are not applied
        // against the RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_file_mediatype, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MediaTypeModel arrItem = arrMediaTypeList.get(position);
        // The value loaded here is the model's image resource, so Glide loads a drawable rather
        // than a file.
        Glide.with(activity).load(arrItem.getImageResource()).into(holder.imgMediaType);
        holder.txtTitle.setText(arrItem.getStrMediaTitle());
        // The count string is wrapped in parentheses, so a count of "12" shows as "(12)".
        holder.txtItemCount.setText("(" + arrItem.getStrItemCount() + ")");
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFileMediaTypeClick.onFileMediaTypeClick(arrItem.getNavigationType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrMediaTypeList.size();
    }

    /**
     * Looks up the row's views once per holder, so binding only sets their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtItemCount;
        LinearLayout loutMain;
        ImageView imgMediaType;

        public MyViewHolder(View itemView) {
            super(itemView);
            loutMain = (LinearLayout) itemView.findViewById(R.id.loutMain);
            imgMediaType = (ImageView) itemView.findViewById(R.id.imgMediaType);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtItemCount = (TextView) itemView.findViewById(R.id.txtItemCount);
        }
    }
}
