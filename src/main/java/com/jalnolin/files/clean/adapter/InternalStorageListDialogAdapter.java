/*
 * Shows the names of entries in the FileManager's current directory as RecyclerView rows, and runs
 * a multi-select mode over them. Each row rebuilds a full path from mFileMang.getCurrentDir() plus
 * the name, takes its icon and date from that file, and shows a check mark when that exact path is
 * in mMultiSelectData. A long press toggles the mode, addMultiPosition toggles one path, and
 * killMultiSelect ends the mode. showDeleteDialog and copyFileMultiSelect pass the selected paths
 * to DeleteService or CopyService and then clear the selection. Selection state sits in public
 * fields that callers read and write directly.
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
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.fragment.InternalStorageFragment;
import com.jalnolin.files.clean.service.CopyService;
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

public class InternalStorageListDialogAdapter extends RecyclerView.Adapter<InternalStorageListDialogAdapter.MyViewHolder> {
    /**
     * Holds entry names, not full paths. The constructor keeps the caller's list object, so
     * updateDirectory clears and refills that same object.
     */
    private List<String> arrInternalStorageList = new ArrayList<>();
    private AppInterface.OnInternalStorageFileClick onInternalStorageFileClick;
    private Activity activity;
    private Utils utils;
    /**
     * Full paths of the selected entries. Rows are checked by comparing these strings with
     * currentDir + "/" + name, so callers must add paths built the same way for check marks to
     * appear.
     */
    public ArrayList<String> mMultiSelectData = new ArrayList<>();
    public boolean isMultiSelect = false;
    /**
     * Row indexes kept in step with mMultiSelectData by addMultiPosition. The list is created
     * lazily, so it is null until the first selection. Binding here does not read it.
     */
    private ArrayList<Integer> positions;
    /**
     * Keeps the delete dialog's recycle-bin toggle between dialogs, so the next showDeleteDialog
     * opens in the mode chosen last.
     */
    public boolean isSelectMoveToRecycleBin = false;
    MainActivityHelper mainActivityHelper;
    private FileManager mFileMang;

    public InternalStorageListDialogAdapter(Activity activity, List<String> arrInternalStorageList, FileManager mFileMang, AppInterface.OnInternalStorageFileClick onInternalStorageFileClick) {
        this.activity = activity;
        this.arrInternalStorageList = arrInternalStorageList;
        this.mFileMang = mFileMang;
        this.onInternalStorageFileClick = onInternalStorageFileClick;
        utils = new Utils();
         mainActivityHelper = new MainActivityHelper(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied against the RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_internal_storage_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String arrItem = arrInternalStorageList.get(position);

        String currentDir = mFileMang.getCurrentDir();
        // The path is built by plain concatenation: currentDir "/storage/emulated/0" and name
        // "Music" give "/storage/emulated/0/Music".
        File f = new File(currentDir + "/" + arrItem);

        // Every branch sets the icon, even when it clears it for a path that is neither a file nor
        // a directory. Otherwise a recycled view would keep the previous row's icon.
        if (f.isFile()) {
            StorageUtils.setFileIcon(activity, arrItem, f.getPath(), holder.imgFileType);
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
        holder.txtFileName.setText(arrItem);
        holder.txtFilePath.setText(f.getPath());

        // Apply click listener for list item
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap passes the name and the bind-time position to the callback. The adapter
                // does not change the selection itself on a tap.
                onInternalStorageFileClick.onInternalStorageClick(arrItem, position);
            }
        });

        holder.loutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press toggles the mode. Entering selects nothing, and leaving calls
                // killMultiSelect(true), which also drops every selected path. The full refresh
                // then shows or hides the check area on every row.
                if (isMultiSelect) {
                    killMultiSelect(true);
                } else {
                    isMultiSelect = true;
                }
                notifyDataSetChanged();
                return true;
            }

        });

        if (isMultiSelect) {
            holder.rlMultiSelectCheck.setVisibility(View.VISIBLE);
        } else {
            holder.rlMultiSelectCheck.setVisibility(View.GONE);
        }

        // contains() uses String.equals, so a stored path with a different form, such as a doubled
        // slash, leaves its row unchecked.
        String file_path = mFileMang.getCurrentDir() + "/" + arrItem;
        if (mMultiSelectData != null) {
            int selCount = mMultiSelectData.size();
        }


        // Both branches set the image because row views are recycled between positions.
        if (mMultiSelectData.contains(file_path)) {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_checked_round);
        } else {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_uncheck_round);
        }

    }

    @Override
    public int getItemCount() {
        return arrInternalStorageList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtFileName, txtFilePath, txtFileDate;
        ImageView imgFileType;
        ImageView imgMultiCheck;

        RelativeLayout loutMain;
        RelativeLayout rlMultiSelectCheck;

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
     * The contents are replaced in place rather than by swapping the reference, then one full
     * refresh follows. A null arrFiles makes addAll throw.
     */
    public void updateDirectory(ArrayList<String> arrFiles) {
        if (!arrInternalStorageList.isEmpty()) {
            arrInternalStorageList.clear();
        }

        arrInternalStorageList.addAll(arrFiles);
        notifyDataSetChanged();
    }

    public boolean isMultiSelected() {
        return isMultiSelect;
    }

    /**
     * The bottom sheet opens with title, button text and toggle icon taken from
     * isSelectMoveToRecycleBin. The toggle listener flips the flag and all three views together,
     * so they stay consistent while the dialog is open.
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


            // The delete action proceeds only when the toggle is off and at least one path is
            // selected. Only the parent folder of the first selected path is passed to
            // checkFolder.
            if (!isSelectMoveToRecycleBin) {
                if (mMultiSelectData.size() > 0) {
                    File f = new File(mMultiSelectData.get(0));


                    int operation = mainActivityHelper.checkFolder(f.getParentFile(), activity);
                    // A result of 2 shows a toast and returns, which keeps both the dialog and the
                    // selection. A result of 1 or 0 starts the service. Any other value leaves
                    // everything as it is.
                    if (operation == 2) {
                        Toast.makeText(activity, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (operation == 1 || operation == 0) {
                        Intent intent = new Intent(activity, DeleteService.class);
                        // The service must be started before killMultiSelect(true) clears
                        // mMultiSelectData. The intent refers to this same list object until it is
                        // sent.
                        intent.putExtra("FILE_PATHS", mMultiSelectData);
                        // MODE is 1 when the FileManager reports SMB, and 0 otherwise.
                        intent.putExtra("MODE", mFileMang.isSmb() ? 1 : 0);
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
        // Cancel also ends multi-select and clears the selected paths, not just the dialog.
        actionCancel.setOnClickListener(v -> {
            dialog.dismiss();

            killMultiSelect(true);
        });

        dialog.show();
    }

    /**
     * Toggles one entry: a path already selected is removed along with its position, and any other
     * path is added with its position. Calling it twice with (3, "/sdcard/a.txt") leaves both
     * lists as they were. The null branch runs only if a caller has set the public field to null.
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
                // Boxing the value makes this remove(Object) instead of remove(int index). With
                // positions [5], remove(5) as an index would throw IndexOutOfBoundsException.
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
     * Add the single file in multiselect data.
     *
     * @param path - file path.
     */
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
        // With false, the mode ends and positions are cleared, but the selected paths stay.
        // Exceptions are printed and do not propagate.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return - whether at least one file is selected.
     */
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

    /**
     * Does nothing when no path is selected. Here checkFolder receives the destination folder
     * itself, not a parent of a selected path.
     */
    public void copyFileMultiSelect(String to_path) {
        if (mMultiSelectData.size() > 0) {
            File f = new File(to_path);

            int operation = mainActivityHelper.checkFolder(f, activity);
            if (operation == 2) {
                Toast.makeText(activity, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
            }else if (operation == 1 || operation == 0) {
                Intent intent = new Intent(activity, CopyService.class);
                intent.putExtra("FILE_PATHS", mMultiSelectData);
                intent.putExtra("COPY_DIRECTORY", to_path);
                boolean isSmb = mMultiSelectData.get(0).startsWith("smb://");
                intent.putExtra("MODE", isSmb ? 1 : 0);
                // The static InternalStorageFragment.delete_after_copy flag is sent as "move" and
                // reset to false below.
                intent.putExtra("move", InternalStorageFragment.delete_after_copy);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }

            // This block runs whatever checkFolder returned. The selection is cleared, the listing
            // refilled from mFileMang.getNextDir for the current directory and the flag reset,
            // even after the permission toast.
            try {
                killMultiSelect(true);
                updateDirectory(mFileMang.getNextDir(mFileMang.getCurrentDir(), true));
                InternalStorageFragment.delete_after_copy = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
