/*
 * Lists app functions as rows with an image, a title and a description, and sends the tapped row's
 * navigation type to the caller. onCreateViewHolder inflates the rows and onBindViewHolder fills
 * them from the caller's list, which the adapter holds by reference, so the item count and
 * contents follow that list.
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
import com.jalnolin.files.clean.model.FunctionsModel;
import com.jalnolin.files.clean.utils.AppInterface;

import java.util.ArrayList;
import java.util.List;

public class FunctionListAdapter extends RecyclerView.Adapter<FunctionListAdapter.MyViewHolder> {

    private Activity activity;
    private List<FunctionsModel> arrFunctionsList = new ArrayList<FunctionsModel>();
    private AppInterface.OnFunctionClick onFunctionClick;

    public FunctionListAdapter(Activity activity, List<FunctionsModel> arrFunctionsList, AppInterface.OnFunctionClick onFunctionClick) {

        this.activity = activity;
        // The given list is stored itself, not copied, so changes the caller makes to it appear on
        // the next bind.
        this.arrFunctionsList = arrFunctionsList;
        this.onFunctionClick = onFunctionClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_function_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        FunctionsModel arrItem = arrFunctionsList.get(position);


        // Until the function's image loads, the placeholder drawable, loaded as a thumbnail
        // request, fills the view.
        Glide.with(activity)
                .load(arrItem.getImageDrawable())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_image_placeholder1))
                .into(holder.imgMain);

        holder.txtTitle.setText(arrItem.getStrTitle());
        holder.txtSubTitle.setText(arrItem.getStrDescription());


        // Each bind sets a fresh listener tied to this item, so a reused row never reports the
        // previous item's navigation type.
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onFunctionClick.onFunctionClick(arrItem.getNavigationType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrFunctionsList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat the findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loutMain;
        ImageView   imgMain;
        TextView    txtTitle;
        TextView    txtSubTitle;

        public MyViewHolder(View view) {
            super(view);

            loutMain   = view.findViewById(R.id.loutMain);
            imgMain = view.findViewById(R.id.imgMain);
            txtTitle= view.findViewById(R.id.txtTitle);
            txtSubTitle= view.findViewById(R.id.txtSubTitle);
        }
    }
}
