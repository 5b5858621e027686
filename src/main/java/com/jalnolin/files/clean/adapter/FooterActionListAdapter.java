/*
 * Shows a row of footer actions, each an icon and a title, and reports which action was tapped.
 * The adapter holds the caller's list and click callback. onCreateViewHolder inflates each row,
 * and onBindViewHolder fills it from the model at that position and wires a tap to the callback
 * with the item's action type. Items not marked active are drawn faded and disabled, so they do
 * not take taps.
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
import com.jalnolin.files.clean.model.FooterActionModel;
import com.jalnolin.files.clean.utils.AppInterface;

import java.util.ArrayList;
import java.util.List;

public class FooterActionListAdapter extends RecyclerView.Adapter<FooterActionListAdapter.MyViewHolder> {

    private Activity activity;
    private List<FooterActionModel> arrFooterActionList = new ArrayList<FooterActionModel>();
    private AppInterface.OnFooterActionClickListener onFooterActionClickListener;

    public FooterActionListAdapter(Activity activity, List<FooterActionModel> arrFooterActionList, AppInterface.OnFooterActionClickListener onFooterActionClickListener) {

        this.activity = activity;
        // The caller's list itself is kept, not a copy, so the item count and contents follow that
        // list from the next bind on.
        this.arrFooterActionList = arrFooterActionList;
        this.onFooterActionClickListener = onFooterActionClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_footer_action_layout, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        FooterActionModel arrItem = arrFooterActionList.get(position);


        // The placeholder drawable is loaded as a thumbnail request, so it shows until the
        // action's own image has loaded.
        Glide
                .with(activity)
                .load(arrItem.getImgAction())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_image_placeholder1))
                .into(holder.imgActionType);

        holder.txtTitle.setText(arrItem.getStrTitle());


        // The listener captures the item bound here; when the holder is reused, binding again
        // replaces it with a listener for the new item.
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onFooterActionClickListener.onFooterActionClickListener(arrItem.getFooterActionType());
            }
        });

        // Enabled state and alpha are set in both branches on every bind because a recycled holder
        // keeps whatever the previous item left; an inactive row is drawn at 30% opacity.
        if(arrItem.isActive()){
            holder.loutMain.setEnabled(true);
            holder.loutMain.setAlpha(1.0f);
        }else{
            holder.loutMain.setEnabled(false);
            holder.loutMain.setAlpha(0.3f);
        }
    }

    @Override
    public int getItemCount() {
        return arrFooterActionList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loutMain;
        ImageView   imgActionType;
        TextView    txtTitle;

        public MyViewHolder(View view) {
            super(view);

            loutMain   = view.findViewById(R.id.loutMain);
            imgActionType = view.findViewById(R.id.imgActionType);
            txtTitle= view.findViewById(R.id.txtTitle);
        }
    }
}
