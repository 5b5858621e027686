/*
 * A RecyclerView adapter that lists the entry names of the file manager's current directory and
 * shows each one with an icon, its modified date, its name and its full path. Full paths are
 * always built as the current directory plus "/" plus the name. These same strings are stored in
 * mMultiSelectData while multi-select mode is on, and they drive the check marks drawn in
 * onBindViewHolder. The delete dialog and copyFileMultiSelect pass that list to DeleteService or
 * CopyService through intent extras. killMultiSelect ends the mode and resets the fragment's
 * long-press state.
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
import com.jalnolin.files.clean.fileoperation.BackgroundWorkAction;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.fragment.InternalStorageFragment;
import com.jalnolin.files.clean.service.CopyService;
import com.jalnolin.files.clean.service.DeleteService;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.HFile;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.StorageUtils;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InternalStorageListAdapter extends RecyclerView.Adapter<InternalStorageListAdapter.MyViewHolder> {
    MainActivityHelper mainActivityHelper;
    Fragment fragment;
    /**
     * Holds plain entry names, not paths. The constructor keeps the caller's list object, so
     * updateDirectory clears and refills that same list in place.
     */
    private List<String> arrInternalStorageList = new ArrayList<>();
    private Activity activity;
    private Utils utils;
    private AppInterface.OnInternalStorageFileClick onInternalStorageFileClick;
    private FileManager mFileMang;
    /**
     * Adapter positions of the selected rows, kept alongside mMultiSelectData. It is created
     * lazily in addMultiPosition and emptied by killMultiSelect.
     */
    private ArrayList<Integer> positions;
    /**
     * Full paths of the selected entries, handed unchanged to the delete and copy services and
     * used for the check marks.
     */
    public ArrayList<String> mMultiSelectData = new ArrayList<>();

    public boolean isMultiSelect = false;
    /**
     * Chooses between moving to the recycle bin and permanent deletion in the delete dialog. Only
     * the dialog's toggle changes it, so the choice carries over to the next time the dialog
     * opens.
     */
    public boolean isSelectMoveToRecycleBin = false;


    public InternalStorageListAdapter(Activity activity, List<String> arrInternalStorageList,
                                      FileManager mFileMang, Fragment fragment, AppInterface.OnInternalStorageFileClick onInternalStorageFileClick) {
        this.activity = activity;
        this.arrInternalStorageList = arrInternalStorageList;
        this.mFileMang = mFileMang;
        this.fragment = fragment;
        this.onInternalStorageFileClick = onInternalStorageFileClick;
        utils = new Utils();
        mainActivityHelper = new MainActivityHelper(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_internal_storage_list, null);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String arrItem = arrInternalStorageList.get(position);
        String path = mFileMang.getCurrentDir();
        // For example, current directory "/storage/emulated/0" and name "a.txt" give
        // "/storage/emulated/0/a.txt".
        final File file = new File(path + "/" + arrItem);
        // Files get an icon chosen from their name, and directories get the folder icon. An entry
        // that is neither has its icon cleared, so a recycled row does not keep a stale image.
        if (file.isFile()) {
            StorageUtils.setFileIcon(activity, arrItem, file.getPath(), holder.imgFileType);
        } else if (file.isDirectory()) {
            holder.imgFileType.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icn_folder));
        } else {
            holder.imgFileType.setImageDrawable(null);
        }
        // lastModified() gives 0 when the time cannot be read, and then the date text is cleared.
        if (file.lastModified() != 0) {
            Date lastModDate = null;
            try {
                lastModDate = new Date(file.lastModified());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (lastModDate.toString() != null && !lastModDate.toString().equals("")) {
                // The date is formatted with the shared Utils.strDateFormat pattern.
                holder.txtFileDate.setText(Utils.getDate(lastModDate.getTime(), Utils.strDateFormat));
            }
        } else {
            holder.txtFileDate.setText("");
        }

        holder.txtFileName.setText(arrItem);
        holder.txtFilePath.setText(file.getPath());
        // The click reports the entry name and the position captured when the row was bound.
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInternalStorageFileClick.onInternalStorageClick(arrItem, position);
            }
        });
        holder.loutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press while the mode is on leaves it and clears every selection.
                // Otherwise it turns the mode on. Every row is then rebound so its check area
                // appears or hides, and the press is passed on as a click for the pressed item.
                if (isMultiSelect) {
                    killMultiSelect(true);
                } else {
                    isMultiSelect = true;
                }
                notifyDataSetChanged();
                onInternalStorageFileClick.onInternalStorageClick(arrItem, position);
                return true;
            }
        });

        // Check-area visibility follows the mode for every row.
        if (isMultiSelect) {
            holder.rlMultiSelectCheck.setVisibility(View.VISIBLE);
        } else {
            holder.rlMultiSelectCheck.setVisibility(View.GONE);
        }


        // A row counts as selected by plain string equality with an entry in mMultiSelectData, so
        // stored paths must use exactly this form.
        String filePath = mFileMang.getCurrentDir() + "/" + arrItem;
        if (mMultiSelectData != null) {
            mMultiSelectData.size();
        }
        if (mMultiSelectData.contains(filePath)) {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_checked_round);
        } else {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_uncheck_round);
        }
    }

    @Override
    public int getItemCount() {
        return arrInternalStorageList.size();
    }

    /**
     * Contents are replaced rather than the list object, and then all rows are rebound; an empty
     * argument leaves the list empty.
     */
    public void updateDirectory(final ArrayList<String> arrDirectoryTemp) {
        if (!arrInternalStorageList.isEmpty()) {
            arrInternalStorageList.clear();
        }
        arrInternalStorageList.addAll(arrDirectoryTemp);


        notifyDataSetChanged();
    }

    public boolean isMultiSelected() {
        return isMultiSelect;
    }
    /**
     * Builds a bottom sheet whose title, button label and check icon reflect
     * isSelectMoveToRecycleBin. The toggle flips the flag and all three views together, so they
     * stay in step.
     */
    public void showDeleteDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity, R.style.TransparentDialog);
        mBottomSheetDialog.setContentView(R.layout.dialog_delete);
        TextView cancel = (TextView) mBottomSheetDialog.findViewById(R.id.actionCancel);
        TextView deleteBtn = (TextView) mBottomSheetDialog.findViewById(R.id.actionDelete);
        TextView titleDelete = (TextView) mBottomSheetDialog.findViewById(R.id.titleDelete);
        ImageView selectRecycleBin = (ImageView) mBottomSheetDialog.findViewById(R.id.selectRecycleBin);
        if (isSelectMoveToRecycleBin) {
            titleDelete.setText(activity.getString(R.string.Title_Move_to_Recycle_bin));
            deleteBtn.setText(activity.getString(R.string.Title_move));
            selectRecycleBin.setImageResource(R.drawable.ic_checked_round);

        } else {
            titleDelete.setText(activity.getString(R.string.Msg_Que_Delete_File));
            deleteBtn.setText(activity.getString(R.string.Delete));
            selectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);

        }

        selectRecycleBin.setOnClickListener(v -> {
            if (isSelectMoveToRecycleBin) {
                titleDelete.setText(activity.getString(R.string.Msg_Que_Delete_File));
                deleteBtn.setText(activity.getString(R.string.Delete));
                selectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);
                isSelectMoveToRecycleBin = false;

            } else {
                titleDelete.setText(activity.getString(R.string.Title_Move_to_Recycle_bin));
                deleteBtn.setText(activity.getString(R.string.Title_move));
                selectRecycleBin.setImageResource(R.drawable.ic_checked_round);
                isSelectMoveToRecycleBin = true;

            }
        });

        deleteBtn.setOnClickListener(v -> {

            if(!isSelectMoveToRecycleBin){
                if (mMultiSelectData.size() > 0) {
                    // The permission check uses the parent folder of the first selected path only.
                    // A result of 2 shows a toast and leaves the dialog and the selection as they
                    // are. A result of 1 or 0 starts the service, and any other value does
                    // nothing.
                    File file = new File(mMultiSelectData.get(0));
                    int checkFolder = mainActivityHelper.checkFolder(file.getParentFile(), activity);
                    if (checkFolder == 2) {
                        Toast.makeText(activity, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
                    } else if (checkFolder == 1 || checkFolder == 0) {
                        Intent intent = new Intent(activity, DeleteService.class);
                        // The whole selection goes in one intent. MODE is 1 when the file manager
                        // reports SMB and 0 otherwise.
                        intent.putExtra("FILE_PATHS", mMultiSelectData);
                        if (mFileMang.isSmb()) {
                            intent.putExtra("MODE", 1);
                        } else {
                            intent.putExtra("MODE", 0);
                        }
                        intent.putExtra("ServiceType", "show");
                        // From Android 8.0 (API 26), apps in the background cannot use
                        // startService freely. A service started with startForegroundService must
                        // call startForeground soon after.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(intent);
                        } else {
                            activity.startService(intent);
                        }
                        // The dialog closes and the selection clears only after the service has
                        // been started.
                        mBottomSheetDialog.dismiss();
                        killMultiSelect(true);
                    }
                }
            }


        });
        // Cancelling also ends multi-select and clears the selection.
        cancel.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            killMultiSelect(true);

        });

        mBottomSheetDialog.show();
    }

    /**
     * Toggles one entry. A path already selected is removed together with its position; otherwise
     * both are added. For example, calling addMultiPosition(3, "/x/a") twice leaves both lists as
     * they were before. All rows are rebound afterwards.
     */
    public void addMultiPosition(int position, String path) {

        if (positions == null) {
            positions = new ArrayList<>();
        }

        if (mMultiSelectData == null) {
            positions.add(position);
            add_multiSelect_file(path);
        } else if (mMultiSelectData.contains(path)) {
            if (positions.contains(position))
                positions.remove(new Integer(position));
            mMultiSelectData.remove(path);
        } else {
            positions.add(position);
            add_multiSelect_file(path);
        }
        notifyDataSetChanged();
    }

    private void add_multiSelect_file(String path) {
        // The list is created on first use when it is null.
        if (mMultiSelectData == null) {
            mMultiSelectData = new ArrayList<>();
        }
        mMultiSelectData.add(path);

    }

    /**
     * With clearSelection false, the mode is switched off but the selected paths are kept. No
     * refresh happens and the fragment is not told. With clearSelection true, everything is
     * cleared and the fragment's long-press state is reset.
     */
    public void killMultiSelect(boolean clearSelection) {
        try {
            isMultiSelect = false;
            if (positions != null && !positions.isEmpty()) {
                positions.clear();
            }
            if (clearSelection) {
                if (mMultiSelectData != null && !mMultiSelectData.isEmpty()) {
                    mMultiSelectData.clear();
                }
            }
            if (mMultiSelectData != null) {
                if (mMultiSelectData.size() > 0)
                    isMultiSelect = false;
                else
                    isMultiSelect = false;
            }

            // The cast needs the constructor's fragment to be an InternalStorageFragment. A
            // ClassCastException here is caught below and only printed.
            if (clearSelection) {
                notifyDataSetChanged();
                ((InternalStorageFragment) fragment).removeLongPress();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean hasMultiSelectData() {
        return mMultiSelectData != null && mMultiSelectData.size() > 0;
    }

    public void copyFileMultiSelect(String copy_directory) {
        if (mMultiSelectData.size() > 0) {
            final File file = new File(copy_directory);
            int checkFolder = mainActivityHelper.checkFolder(file, activity);
            if (checkFolder == 2) {
                Toast.makeText(activity, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
            } else if (checkFolder == 1 || checkFolder == 0) {
                final Intent intent = new Intent(activity, CopyService.class);
                intent.putExtra("FILE_PATHS", mMultiSelectData);
                intent.putExtra("COPY_DIRECTORY", copy_directory);
                intent.putExtra("MODE", mMultiSelectData.get(0).startsWith("smb://") ? 1 : 0);
                intent.putExtra("move", InternalStorageFragment.delete_after_copy);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }
            // This block runs whatever the permission result was. Even after the permission toast,
            // the selection is cleared, the list is reloaded and delete_after_copy is reset to
            // false.
            try {
                killMultiSelect(true);
                // The listing of the current directory from getNextDir replaces the shown list.
                updateDirectory(mFileMang.getNextDir(mFileMang.getCurrentDir(), true));
                InternalStorageFragment.delete_after_copy = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Runs the unzip as a BackgroundWorkAction over the selected paths, passing mPath and
     * copy_directory to execute. The list is replaced with the paths the task returns when it
     * completes.
     */
    public void unZipFile(String mPath, final String copy_directory) {

        BackgroundWorkAction backgroundWorkAction = new BackgroundWorkAction(activity, AppEnum.BackgroundWorkType.UNZIP_TYPE, mMultiSelectData,
                mFileMang, new AppInterface.OnBackgroundTaskComplete() {
            @Override
            public void onBackgroundTaskComplete(ArrayList<String> paths) {
                updateDirectory(paths);
            }
        });
        backgroundWorkAction.execute(mPath, copy_directory);
    }
    public void showDetailDialog() {
        // Details are shown only when something is selected and FileUtil.FileOperation is false.
        // Only the first selected path is shown, in SMB mode 1 or local mode 0.
        if (mMultiSelectData != null && mMultiSelectData.size() > 0 && !FileUtil.FileOperation) {
            HFile hFile = new HFile(activity);
            hFile.setMode(mFileMang.isSmb() ? 1 : 0);
            hFile.setPath(mMultiSelectData.get(0));
            FileManager.showFileDetailsDialog(activity, hFile);
        }
    }
    /**
     * Looks up each row's views once when the row is inflated, so binding reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout loutMain, rlMultiSelectCheck;
        ImageView imgFileType, imgMultiCheck;
        TextView txtFileName, txtFilePath, txtFileDate;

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
}
