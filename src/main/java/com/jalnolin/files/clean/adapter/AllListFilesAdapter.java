/*
 * Binds media file records to rows that show the name, path, creation time and a type icon, and
 * keeps a multi-selection of file paths over those rows. Taps and long presses go to the
 * OnListFileClick callback, and a long press also toggles selection mode once the owning fragment
 * reports that loading is complete. Selected paths live in mMultiSelectData and row indices in
 * positions, and the paths decide each row's check mark on bind. showDeleteDialog confirms the
 * choice and hands the selected paths to DeleteService, while killMultiSelect resets the selection
 * and has the fragment refresh its select-all layout and footer. The fragment passed in must be an
 * AllListFilesFragment, because several methods cast it.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.fragment.AllListFilesFragment;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.service.DeleteService;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.HFile;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.StorageUtils;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllListFilesAdapter extends RecyclerView.Adapter<AllListFilesAdapter.MyViewHolder> {

    /**
     * Rows to show. The constructor replaces this with the caller's list, so setRefreshList
     * changes that same list object in place.
     */
    private List<MediaFileListModel> arrCommonFileList = new ArrayList<>();
    private Activity activity;
    private Utils utils;
    private AppInterface.OnListFileClick onListFileClick;
    Fragment fragment;
    /**
     * Paths of the selected files. A row's check mark depends on whether its path is in here, and
     * showDeleteDialog and showDetailDialog read from it.
     */
    public ArrayList<String> mMultiSelectData = new ArrayList<>();
    /**
     * True while selection mode is on; every row bound in that state shows its check area.
     */
    public boolean isMultiSelect = false;
    /**
     * Adapter indices of the selected rows, kept in step with mMultiSelectData by addMultiPosition
     * and created on first selection.
     */
    private ArrayList<Integer> positions;
    /**
     * Toggle state of the delete dialog. It persists between dialogs, so the next dialog opens
     * with the same title and button text.
     */
    boolean isSelectMoveToRecycleBin = false;
    MainActivityHelper mainActivityHelper;

    public AllListFilesAdapter(Activity activity, List<MediaFileListModel> arrCommonFileList, Fragment fragment, AppInterface.OnListFileClick onListFileClick) {
        this.activity = activity;
        this.arrCommonFileList = arrCommonFileList;
        this.fragment = fragment;
        this.onListFileClick = onListFileClick;
        this.utils = new Utils();
        mainActivityHelper =  new MainActivityHelper(activity);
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
        final MediaFileListModel arrItem = arrCommonFileList.get(position);
        holder.txtFileDate.setText(arrItem.getFileCreatedTime());
        holder.txtFileName.setText(arrItem.getFileName());
         holder.txtFilePath.setText(arrItem.getFilePath());
        StorageUtils.setFileIcon(activity, arrItem.getFileName(), arrItem.getFilePath(), holder.imgFileType);
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one captured when this row was bound, not one
                // looked up at click time.
                onListFileClick.onListFileClick(arrItem, position);
            }
        });
        holder.loutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Selection mode can only start once the fragment reports loading is complete. A
                // long press while already selecting leaves the mode and drops every selected
                // path. Either way, the click callback is called here, so the fragment can handle
                // the pressed item; the press is consumed, so no ordinary click follows it.
                if (((AllListFilesFragment) fragment).loadCompleted) {
                    // The layout is shown before the mode flips; if killMultiSelect runs next, it
                    // hides the layout again through the fragment.
                    showSelectAllLayout(true);
                    if (isMultiSelect) {
                        killMultiSelect(true);
                    } else {
                        isMultiSelect = true;
                    }
                    // Only the pressed row is redrawn here; on the path that turns the mode off,
                    // killMultiSelect has already redrawn every row.
                    notifyItemChanged(position);
                    onListFileClick.onListFileClick(arrItem, position);
                } else {
                    Toast.makeText(activity, "Loading files please wait..", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // Visibility and check mark are set on every bind because holders are reused for other
        // rows.
        if (isMultiSelect) {
            holder.rlMultiSelectCheck.setVisibility(View.VISIBLE);
        } else {
            holder.rlMultiSelectCheck.setVisibility(View.GONE);
        }
        // The checked state is looked up by path, not position, so a file keeps its mark if
        // setRefreshList puts it at another index.
        if (mMultiSelectData.contains(arrItem.getFilePath())) {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_checked_round);
        } else {
            holder.imgMultiCheck.setImageResource(R.drawable.ic_uncheck_round);
        }
    }

    @Override
    public int getItemCount() {
        return arrCommonFileList.size();
    }

    /**
     * Returns 0 when the selection list is null.
     */
    public int getSelectedListSize() {
        if (mMultiSelectData != null)
            return mMultiSelectData.size();
        return 0;
    }

    /**
     * Clears and refills the list held since construction, so the caller's original list object is
     * changed too, then redraws every row.
     */
    public void setRefreshList(List<MediaFileListModel> arrMediaItem) {
        arrCommonFileList.clear();
        arrCommonFileList.addAll(arrMediaItem);
        notifyDataSetChanged();
    }

    /**
     * With nothing selected, this only leaves selection mode. Otherwise it builds a bottom sheet
     * whose toggle switches between delete wording and move-to-recycle-bin wording.
     */
    public void showDeleteDialog() {
        if (mMultiSelectData != null) {
            if (mMultiSelectData == null || mMultiSelectData.isEmpty()) {
                killMultiSelect(true);
            } else {
                final String[] paths;
                paths = new String[mMultiSelectData.size()];
                int i = 0;
                for (String path : mMultiSelectData)
                    paths[i++] = path;

                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.TransparentDialog);
                bottomSheetDialog.setContentView(R.layout.dialog_delete);
                TextView actionCancel = bottomSheetDialog.findViewById(R.id.actionCancel);
                TextView actionDelete = bottomSheetDialog.findViewById(R.id.actionDelete);
                TextView titleDelete = bottomSheetDialog.findViewById(R.id.titleDelete);
                final ImageView imgSelectRecycleBin = bottomSheetDialog.findViewById(R.id.selectRecycleBin);
                // The initial labels and icon follow whatever value the toggle kept from an
                // earlier dialog.
                if (isSelectMoveToRecycleBin) {
                    titleDelete.setText(activity.getString(R.string.Title_Move_to_Recycle_bin));
                    actionDelete.setText(activity.getString(R.string.Title_move));
                    imgSelectRecycleBin.setImageResource(R.drawable.ic_checked_round);
                } else {
                    titleDelete.setText(activity.getString(R.string.Msg_Que_Delete_File));
                    actionDelete.setText(activity.getString(R.string.Delete));
                    imgSelectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);
                }

                // Each tap flips the flag and swaps the title, the button text and the check icon
                // to match.
                imgSelectRecycleBin.setOnClickListener(v -> {
                    if (isSelectMoveToRecycleBin) {
                        titleDelete.setText(activity.getString(R.string.Msg_Que_Delete_File));
                        actionDelete.setText(activity.getString(R.string.Delete));
                        imgSelectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);
                        isSelectMoveToRecycleBin = false;
                    } else {
                        titleDelete.setText(activity.getString(R.string.Title_Move_to_Recycle_bin));
                        actionDelete.setText(activity.getString(R.string.Title_move));
                        imgSelectRecycleBin.setImageResource(R.drawable.ic_checked_round);
                        isSelectMoveToRecycleBin = true;
                    }
                });

                actionDelete.setOnClickListener(v -> {
                    if (isSelectMoveToRecycleBin) {
                        // Moving to the recycle bin is not handled here
                    } else {
                        // The parent folder of the first selected path decides the mode for the
                        // whole selection. A result of 2 only shows a permission message and keeps
                        // the selection, while 0 or 1 start DeleteService with all paths.
                        if (mMultiSelectData.size() > 0) {
                            try {
                                File file = new File(mMultiSelectData.get(0));
                                int mode = mainActivityHelper.checkFolder(file.getParentFile(), activity);
                                if (mode == 2) {
                                    Toast.makeText(activity, "Please give a permission for manager operation", Toast.LENGTH_SHORT).show();
                                } else if (mode == 1 || mode == 0) {
                                    Intent deleteIntent = new Intent(activity, DeleteService.class);
                                    deleteIntent.putExtra("FILE_PATHS", mMultiSelectData);
                                    deleteIntent.putExtra("MODE", 0);
                                    deleteIntent.putExtra("ServiceType", "show");
                                    // From API 26 a service started while the app may be in the
                                    // background must be started as a foreground service, so
                                    // startForegroundService is used there.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        activity.startForegroundService(deleteIntent);
                                    } else {
                                        activity.startService(deleteIntent);
                                    }
                                    // Selection mode ends only on this branch; when the result is
                                    // 2, the selected paths stay in place.
                                    killMultiSelect(true);
                                }
                                ((AllListFilesFragment) fragment).showSelectAllLayout(false);
                                // The sheet is dismissed for any returned mode. If anything above
                                // throws, the sheet stays open and the stack trace is printed.
                                bottomSheetDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                actionCancel.setOnClickListener(v -> {
                    bottomSheetDialog.dismiss();
                });

                bottomSheetDialog.show();
            }

        } else {
            killMultiSelect(true);
        }
    }

    /**
     * Creates the list on first use and appends without checking for duplicates.
     */
    public void add_multiSelect_file(String file_path) {
        if (mMultiSelectData == null) {
            mMultiSelectData = new ArrayList<>();
        }
        mMultiSelectData.add(file_path);
    }

    /**
     * remove(Object) drops only the first matching path; a path that is not present leaves the
     * list unchanged.
     */
    public void remove_multiSelect_file(String file_path) {
        if (mMultiSelectData == null) {
            mMultiSelectData = new ArrayList<>();
        }
        mMultiSelectData.remove(file_path);
    }

    /**
     * Leaves selection mode. When clearSelection is false the selected paths are kept, but the
     * check areas are still hidden.
     */
    public void killMultiSelect(boolean clearSelection) {
        // Any exception, including a failed cast of the fragment, is caught and discarded, so
        // callers never see a failure from here.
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
                    showSelectAllLayout(true);
                    isMultiSelect = false;
                } else {
                    showSelectAllLayout(false);
                    isMultiSelect = false;
                }
            }
            // All rows are redrawn so every check area and mark matches the new state, and then
            // the fragment updates its layout and footer.
            notifyDataSetChanged();
            ((AllListFilesFragment) fragment).showSelectAllLayout(false);
            ((AllListFilesFragment) fragment).changeFooterData();
        } catch (Exception e) {

        }
    }

    /**
     * Forwards to the fragment; the cast throws ClassCastException if the fragment is not an
     * AllListFilesFragment.
     */
    private void showSelectAllLayout(boolean isShow) {
        ((AllListFilesFragment) fragment).showSelectAllLayout(isShow);
    }

    public boolean isMultiSelected() {
        return isMultiSelect;
    }


    /**
     * Looks up the row's views once per holder, so binding only sets their values.
     */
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
     * Toggles one file in the selection: a path that is already selected is removed together with
     * its index, and any other path is added with its index. For example, calling (3, "/a") twice
     * leaves both lists as they were. Every row is redrawn afterwards.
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
                // Boxing the value makes this remove(Object), which removes the value 3 itself;
                // remove(int) would instead drop whatever element sits at index 3.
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
     * Shows details for the first selected path only, and does nothing when the selection is empty
     * or FileUtil.FileOperation is true.
     */
    public void showDetailDialog() {
        if (mMultiSelectData != null && mMultiSelectData.size() > 0 && !FileUtil.FileOperation) {
            HFile hFile = new HFile(activity);
            hFile.setMode(0);
            hFile.setPath(mMultiSelectData.get(0));
            FileManager.showFileDetailsDialog(activity, hFile);
        }
    }
}
