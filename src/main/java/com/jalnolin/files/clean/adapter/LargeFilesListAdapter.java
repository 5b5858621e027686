/*
 * Lists InternalStorageFilesModel entries as rows with icon, date, file name, path and
 * human-readable size, and runs a multi-select mode over them. Unlike a path-keyed check, a row
 * shows as checked when its index is in positions. A long press toggles the mode and also forwards
 * the item to the click callback. killMultiSelect ends the mode and asks the owning
 * LargeFilesListFragment to refresh its footer. showDeleteDialog passes the selected paths to
 * DeleteService, and rows arrive through setLargeFilesList rather than the constructor.
 */
package com.jalnolin.files.clean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.fragment.LargeFilesListFragment;
import com.jalnolin.files.clean.model.InternalStorageFilesModel;
import com.jalnolin.files.clean.service.DeleteService;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.StorageUtils;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LargeFilesListAdapter extends RecyclerView.Adapter<LargeFilesListAdapter.MyViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setLargeFilesList is called.
     */
    private List<InternalStorageFilesModel> arrLargeFilesList = new ArrayList<>();
    private AppInterface.OnLargeFileListClick onLargeFileListClick;
    private Activity activity;
    private Utils utils;
    /**
     * Null until the first addMultiPosition call. hasMultiSelectData treats null as having no
     * selection.
     */
    public ArrayList<String> mMultiSelectData;
    public boolean isMultiSelect = false;
    /**
     * The row indexes that drive the check marks in onBindViewHolder, kept in step with
     * mMultiSelectData by addMultiPosition.
     */
    private ArrayList<Integer> positions;
    public boolean isSelectMoveToRecycleBin = false;
    private Fragment fragment;
    private MainActivityHelper mainActivityHelper;

    public void setLargeFilesList(List<InternalStorageFilesModel> arrLargeFilesList) {
        // The caller's list is stored by reference and redrawn in full. positions and
        // mMultiSelectData are left unchanged by this.
        this.arrLargeFilesList = arrLargeFilesList;
        notifyDataSetChanged();
    }

    public LargeFilesListAdapter(Activity activity, Fragment fragment, AppInterface.OnLargeFileListClick onLargeFileListClick) {
        this.activity = activity;
        this.fragment = fragment;
        this.onLargeFileListClick = onLargeFileListClick;
        arrLargeFilesList = new ArrayList<>();
        utils = new Utils();
        mainActivityHelper = new MainActivityHelper(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated with a null parent, so its root layout_ attributes are not
        // applied against the RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_large_file_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final InternalStorageFilesModel arrItem = arrLargeFilesList.get(position);

        // The path comes straight from the model. The model's name is used for the icon lookup and
        // the label.
        File f = new File(arrItem.getFilePath());

        // Every branch sets the icon so that a recycled view does not keep the previous row's
        // icon.
        if (f.isFile()) {
            StorageUtils.setFileIcon(activity, arrItem.getFileName(), f.getPath(), holder.imgFileType);
        } else if (f.isDirectory()) {
            holder.imgFileType.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icn_folder));
        } else {
            holder.imgFileType.setImageDrawable(null);
        }
        // File.lastModified() returns 0 for a missing or unreadable file. In that case the date
        // text is cleared.
        if (f.lastModified() != 0) {
            Date lastModDate = null;
            try {
                lastModDate = new Date(f.lastModified());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lastModDate.toString() != null && !lastModDate.toString().equals("")) {
                // The file time is formatted through Utils.getDate with the shared
                // Utils.strDateFormat pattern.
                holder.txtFileDate.setText(Utils.getDate(lastModDate.getTime(), Utils.strDateFormat));
            }
        } else {
            holder.txtFileDate.setText("");
        }
        holder.txtFileName.setText(arrItem.getFileName());
        holder.txtFilePath.setText(f.getPath());
        // The raw byte length from the model is turned into a readable size by Utils.bytesToHuman.
        holder.txtFileSize.setText(Utils.bytesToHuman(arrItem.getLength()));

        // Apply click listener for list item
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap passes the model and the bind-time position to the callback. The adapter
                // leaves selection changes to it.
                onLargeFileListClick.onLargeFileListClick(arrItem, position);
            }
        });
        holder.loutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The mode is toggled first and the callback runs afterwards. After entering,
                // isMultiSelected() already returns true in the callback. After leaving,
                // killMultiSelect(true) has already cleared the selection and refreshed the
                // footer.
                if (isMultiSelect) {
                    killMultiSelect(true);
                } else {
                    isMultiSelect = true;
                }
                notifyDataSetChanged();
                onLargeFileListClick.onLargeFileListClick(arrItem, position);
                return true;
            }

        });

        // The check area is shown or hidden on every bind because views are recycled.
        if (isMultiSelect) {
            holder.rlMultiSelectCheck.setVisibility(View.VISIBLE);
        } else {
            holder.rlMultiSelectCheck.setVisibility(View.GONE);
        }


        // Checks are keyed by row index. If setLargeFilesList replaces the data, stored positions now
        // point at whatever rows sit at those indexes.
        if (positions != null && positions.contains(position)) {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_checked_round);
        } else {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_uncheck_round);
        }
    }

    @Override
    public int getItemCount() {
        return arrLargeFilesList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtFileName, txtFilePath, txtFileDate, txtFileSize;
        ImageView imgFileType;
        ImageView imgMultiCheck;

        RelativeLayout loutMain;
        RelativeLayout rlMultiSelectCheck;

        public MyViewHolder(View itemView) {
            super(itemView);
            loutMain = (RelativeLayout) itemView.findViewById(R.id.loutMain);
            rlMultiSelectCheck = (RelativeLayout) itemView.findViewById(R.id.rlMultiSelectCheck);
            imgMultiCheck = (ImageView) itemView.findViewById(R.id.imgMultiCheck);
            imgFileType = (ImageView) itemView.findViewById(R.id.imgFileType);
            txtFileName = (TextView) itemView.findViewById(R.id.txtFileName);
            txtFilePath = (TextView) itemView.findViewById(R.id.txtFilePath);
            txtFileDate = (TextView) itemView.findViewById(R.id.txtFileDate);
            txtFileSize = (TextView) itemView.findViewById(R.id.txtFileSize);

        }
    }


    public boolean hasMultiSelectData() {
        if (mMultiSelectData != null) {
            if (mMultiSelectData.size() > 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public boolean isMultiSelected() {
        return isMultiSelect;
    }

    public void addMultiPosition(int position, String path) {
        if (positions == null) {
            positions = new ArrayList<>();
        }
        // Because the field starts null here, the very first selection takes this branch and
        // creates the list in add_multiSelect_file.
        if (mMultiSelectData == null) {
            positions.add(position);
            add_multiSelect_file(path);
        } else if (mMultiSelectData.contains(path)) {
            if (positions.contains(position)) {
                // Boxing forces remove(Object). With positions [7], remove(7) as an index would
                // throw IndexOutOfBoundsException.
                positions.remove(new Integer(position));
            }
            mMultiSelectData.remove(path);
        } else {
            positions.add(position);
            add_multiSelect_file(path);
        }
        notifyDataSetChanged();
    }

    private void add_multiSelect_file(String path) {
        if (mMultiSelectData == null) {
            mMultiSelectData = new ArrayList<>();
        }
        mMultiSelectData.add(path);
    }

    /**
     * @param clearSelection - clear the multiselect data too if it is true, else only the selected positions.
     */
    public void killMultiSelect(boolean clearSelection) {
        // With false, the mode ends and positions are cleared but the selected paths stay. The
        // fragment given to the constructor is cast to LargeFilesListFragment for the footer
        // refresh. Any other type makes the cast throw after notifyDataSetChanged has run, and the
        // catch prints it.
        try {
            isMultiSelect = false;
            if (positions != null) {
                if (!positions.isEmpty()) {
                    positions.clear();
                }
            }
            if (clearSelection) {
                if (mMultiSelectData != null) {
                    if (!mMultiSelectData.isEmpty()) {
                        mMultiSelectData.clear();
                    }
                }
            }

            if (mMultiSelectData != null) {
                if (mMultiSelectData.size() > 0) {
                    isMultiSelect = false;
                } else {
                    isMultiSelect = false;
                }
            }
            notifyDataSetChanged();
            ((LargeFilesListFragment) fragment).changeFooterData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bottom-sheet flow as the internal-storage list: the initial labels and icon come from
     * isSelectMoveToRecycleBin, and the toggle flips the flag and all three views together.
     */
    public void showDeleteDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.TransparentDialog);
        dialog.setContentView(R.layout.dialog_delete);

        TextView actionCancel = (TextView) dialog.findViewById(R.id.actionCancel);
        TextView actionDelete = (TextView) dialog.findViewById(R.id.actionDelete);
        TextView titleDelete = (TextView) dialog.findViewById(R.id.titleDelete);
        ImageView selectRecycleBin = (ImageView) dialog.findViewById(R.id.selectRecycleBin);


        if (isSelectMoveToRecycleBin == true) {
            titleDelete.setText(activity.getString(R.string.Title_Move_to_Recycle_bin));
            actionDelete.setText(activity.getString(R.string.Title_move));
            selectRecycleBin.setImageResource(R.drawable.ic_checked_round);

        } else {
            titleDelete.setText(activity.getString(R.string.Msg_Que_Delete_File));
            actionDelete.setText(activity.getString(R.string.Delete));
            selectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);

        }


        selectRecycleBin.setOnClickListener(v -> {
            if (isSelectMoveToRecycleBin) {
                titleDelete.setText(activity.getString(R.string.Msg_Que_Delete_File));
                actionDelete.setText(activity.getString(R.string.Delete));
                selectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);
                isSelectMoveToRecycleBin = false;
            } else {
                titleDelete.setText(activity.getString(R.string.Title_Move_to_Recycle_bin));
                actionDelete.setText(activity.getString(R.string.Title_move));
                selectRecycleBin.setImageResource(R.drawable.ic_checked_round);
                isSelectMoveToRecycleBin = true;
            }
        });

        actionDelete.setOnClickListener(v -> {


            // The delete action proceeds only when the toggle is off and a path is selected. Only
            // the first selected path's parent folder goes to checkFolder.
            if (!isSelectMoveToRecycleBin) {
                if (mMultiSelectData.size() > 0) {
                    File f = new File(mMultiSelectData.get(0));


                    int operation = mainActivityHelper.checkFolder(f.getParentFile(), activity);
                    // A result of 2 shows a toast and returns, which keeps the dialog and the
                    // selection. A result of 1 or 0 starts the service. Any other value does
                    // nothing.
                    if (operation == 2) {
                        Toast.makeText(activity, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (operation == 1 || operation == 0) {
                        Intent intent = new Intent(activity, DeleteService.class);
                        // The intent refers to mMultiSelectData itself, so the service is started
                        // before killMultiSelect(true) clears that list.
                        intent.putExtra("FILE_PATHS", mMultiSelectData);
                        // MODE is always 0 here, with no SMB check.
                        intent.putExtra("MODE", 0);
                        intent.putExtra("ServiceType", "show");
                        // From API 26, starting a service from the background requires
                        // startForegroundService. Older versions use startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(intent);
                        } else {
                            activity.startService(intent);
                        }
                        dialog.dismiss();
                        killMultiSelect(true);
                    }


                }
            }

        });
        // Cancel also clears the selection and refreshes the fragment's footer through
        // killMultiSelect.
        actionCancel.setOnClickListener(v -> {
            dialog.dismiss();
            killMultiSelect(true);
        });

        dialog.show();
    }
}
