/*
 * Shows the device's images in a RecyclerView as a three-column grid or a vertical list, and runs
 * move, copy, detail, delete and rename actions on the items the user selects. onAttach stores the
 * host Activity and a progress dialog, then onCreateView reads the navigation type, finds the
 * views and calls init, which starts the load through LoadFilesImages and builds the footer.
 * Selection state lives in the adapter (isLongPress and selectedImagesData), which setImageList
 * recreates on every load or layout switch, and each selection change flows through
 * setSelectedData and changeFooterData to update the header bar and the footer. Copy and move take
 * two steps: copyAndMoveFile records the mode in delete_after_copy and opens CopyPasteDialog, and
 * copyFileMultiSelect later takes the destination path, asks for confirmation and starts a
 * background task. Every file operation ends in resetDataList, which leaves selection mode at once
 * and reloads the list one second later.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.FooterActionListAdapter;
import com.jalnolin.files.clean.adapter.ImageDetailAdapter;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.jalnolin.files.clean.dialog.CopyPasteDialog;
import com.jalnolin.files.clean.dialog.RenameDialogForImages;
import com.jalnolin.files.clean.fileoperation.FileManager;
import com.jalnolin.files.clean.model.FooterActionModel;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.model.MediaTypeModel;
import com.jalnolin.files.clean.service.CameraDataService;
import com.jalnolin.files.clean.service.LoadDataService;
import com.jalnolin.files.clean.service.LoadFilesImages;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.BookmarkUtils;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.HFile;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment implements CopyPasteDialog.PasteLayoutListener {
    public static String TAG = "IMAGE_FRAGMENT";


    /**
     * Host Activity taken in onAttach, which runs before onCreateView, so the helpers built in
     * onCreateView and every dialog, broadcast and content-resolver call here can use it.
     */
    private Activity mContext;

    /**
     * The total-count bar and the selection bar below take turns: showSelectAllLayout shows one of
     * them and hides the other.
     */
    private RelativeLayout loutTotalCount;
    private TextView txtItemCount;

    private RelativeLayout loutSelectionView;
    private ImageView imgSelectAll;
    private TextView txtSelectedCount;

    private ImageView imgGridView;
    private ImageView imgListView;
    private RecyclerView rvImageList;
    private LinearLayout loutNoData;

    private LinearLayout loutFooter;
    private RecyclerView rvFooterList;
    /**
     * Loaded images; the load callback replaces this reference with the loader's list, and
     * setImageList, the count texts and select-all all read it.
     */
    private List<MediaFileListModel> arrImageDetailList = new ArrayList<>();
    /**
     * Footer action models; changeFooterData flips their active flags in place depending on how
     * many items are selected.
     */
    private List<FooterActionModel> arrFooterList = new ArrayList<>();

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Starts as GRID to match the three-column GridLayoutManager that init installs; the two
     * switch buttons change it only when the mode really changes.
     */
    private AppEnum.ViewType viewType = AppEnum.ViewType.GRID;
    private ImageDetailAdapter imageDetailAdapter;
    private FooterActionListAdapter footerActionListAdapter;

    /**
     * Created in onAttach only when still null, so one dialog serves every load: getFilesList
     * shows it and setImageList dismisses it.
     */
    private CustomProgressDialog customProgressDialog;

    private View rootView;
    private Utils utils;
    private MainActivityHelper mainActivityHelper;
    private BookmarkUtils bookmarkUtils;

    /**
     * Mirrors the select-all icon: true when every loaded item is selected, and cleared each time
     * selection mode ends.
     */
    private boolean isSelectAll = false;
    /**
     * Kept as a field, so the recycle-bin choice made in the delete dialog is still set when the
     * dialog opens again.
     */
    boolean isSelectMoveToRecycleBin = false;
    boolean isDeleteSuccessful = false;

    /**
     * Taken from the arguments; it stays null when none is passed. CAMERA makes the loader fetch
     * camera images only, and the value also picks the footer actions.
     */
    private AppEnum.NavigationType navigationType;

    /**
     * Arguments are read before init because both the load and the footer use navigationType, and
     * views are found first because init wires listeners on them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_image, container, false);
        utils = new Utils();
        mainActivityHelper = new MainActivityHelper(mContext);
        bookmarkUtils = new BookmarkUtils(mContext);


        getArgumentsBundle();
        FindViewById();
        init();
        return rootView;
    }

    /**
     * Leaves navigationType untouched when there is no bundle or no navigation key, so it remains
     * null.
     */
    private void getArgumentsBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(GlobalConstants.NAVIGATIONTYPE)) {
                navigationType = (AppEnum.NavigationType) getArguments().getSerializable(GlobalConstants.NAVIGATIONTYPE);
            }
        }

    }

    /**
     * Casts the context to Activity, so this fragment must be hosted by an Activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (Activity) context;

        if (customProgressDialog == null)
            customProgressDialog = new CustomProgressDialog(mContext);
    }

    /**
     * Must run after inflation in onCreateView, because every lookup reads from rootView.
     */
    private void FindViewById() {
        loutTotalCount = rootView.findViewById(R.id.loutTotalCount);
        txtItemCount = rootView.findViewById(R.id.txtItemCount);

        loutSelectionView = rootView.findViewById(R.id.loutSelectionView);
        imgSelectAll = rootView.findViewById(R.id.imgSelectAll);
        txtSelectedCount = rootView.findViewById(R.id.txtSelectedCount);

        imgGridView = rootView.findViewById(R.id.imgGridView);
        imgListView = rootView.findViewById(R.id.imgListView);
        rvImageList = rootView.findViewById(R.id.rvImageList);
        loutNoData = rootView.findViewById(R.id.loutNoData);
        loutFooter = rootView.findViewById(R.id.loutFooter);
        rvFooterList = rootView.findViewById(R.id.rvFooterList);
    }

    /**
     * Starts the image load, builds the footer, and wires the select-all toggle and the grid and
     * list switches.
     */
    private void init() {

      refreshList();

        setFooterList();

        // Toggles between select-all and select-none. Example with 3 of 12 selected: the text is
        // first set to 3/ 12, then selectAllImages selects all 12 and setSelectedData rewrites it
        // as 12/ 12 with the checked icon.
        imgSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectAll) {
                    imgSelectAll.setImageResource(R.drawable.ic_uncheck);
                    setSelectedText(0);
                    // With an empty selection, setSelectedData ends selection mode and hides the
                    // selection bar.
                    deSelectAllImages();
                    isSelectAll = false;
                } else {
                    isSelectAll = true;
                    imgSelectAll.setImageResource(R.drawable.ic_checked);
                    setSelectedText(imageDetailAdapter.getSelectedListSize());
                    selectAllImages();
                }
                // Updates footer visibility and active actions for the new selection size.
                changeFooterData();
            }
        });


        // Default layout of three columns, matching the initial GRID viewType.
        layoutManager = new GridLayoutManager(mContext, 3);
        rvImageList.setLayoutManager(layoutManager);
        imgGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a real change of mode rebuilds the list. setImageList makes a new adapter,
                // so any current selection is dropped, and selection mode is left with it.
                if (viewType == AppEnum.ViewType.LIST) {
                    viewType = AppEnum.ViewType.GRID;
                    layoutManager = new GridLayoutManager(mContext, 3);
                    rvImageList.setLayoutManager(layoutManager);
                    setImageList(arrImageDetailList, viewType);
                    if (imageDetailAdapter != null)
                        killMultiSelect(true);
                }
            }
        });

        // Mirror of the grid switch: installs a vertical LinearLayoutManager, rebuilds the adapter
        // in LIST mode and leaves selection mode.
        imgListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == AppEnum.ViewType.GRID) {
                    viewType = AppEnum.ViewType.LIST;
                    layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                    rvImageList.setLayoutManager(layoutManager);
                    setImageList(arrImageDetailList, viewType);
                    if (imageDetailAdapter != null)
                        killMultiSelect(true);
                }
            }
        });
    }

    /**
     * Hands the whole selection to RenameDialogForImages; changeFooterData marks RENAME inactive
     * when more than one item is selected. When renaming is done, a scan request is sent for the
     * old file, a reload is scheduled, and selection mode ends. Exceptions are printed and
     * swallowed.
     */
    private void renameFile() {
        try {
            List<MediaFileListModel> arrSelectedFiles = imageDetailAdapter.getSelectedList();
            if (arrSelectedFiles.size() > 0) {
                File rfile = new File(arrSelectedFiles.get(0).getFilePath());
                new RenameDialogForImages(mContext).showDialog(arrSelectedFiles, new AppInterface.OnRenameDialogForImagesListener() {
                    @Override
                    public void onRenameDialogDone(File from) {
                        sendFileChangedBroadcast(from);
                        resetDataList();
                        killMultiSelect(true);
                    }

                    @Override
                    public void onRenameDialogClose() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds from the arrImageDetailList field; every caller in this class passes that same field
     * as the list argument. A new ImageDetailAdapter is made on each call, so the selection held
     * in the old adapter is lost.
     */
    private void setImageList(List<MediaFileListModel> arrImageList, AppEnum.ViewType viewType) {

        // A null or empty list shows the no-data layout instead of the RecyclerView; either way
        // the progress dialog is dismissed at the end.
        if (arrImageDetailList != null && arrImageDetailList.size() > 0) {
            setVisibility(true);
            txtItemCount.setText(arrImageDetailList.size() + " " + mContext.getResources().getString(R.string.Items));
            imageDetailAdapter = new ImageDetailAdapter(mContext, arrImageDetailList, viewType, new AppInterface.OnImageClick() {
                @Override
                public void onImageClick(MediaFileListModel model, int position) {
                    if (imageDetailAdapter != null) {
                        // In selection mode a tap adds or removes the item; otherwise the tap
                        // opens the image in an external viewer.
                        if (imageDetailAdapter.isLongPress) {
                            try {
                                if (imageDetailAdapter.selectedImagesData.contains(model)) {
                                    imageDetailAdapter.selectedImagesData.remove(model);
                                } else {
                                    imageDetailAdapter.selectedImagesData.add(model);
                                }
                                // When the toggle leaves nothing selected, setSelectedData ends
                                // selection mode.
                                setSelectedData(imageDetailAdapter.getSelectedListSize());
                                imageDetailAdapter.notifyDataSetChanged();
                                changeFooterData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Builds an ACTION_VIEW intent with the image MIME type and a read
                            // grant so the viewing app can open the file.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // From API 24 a file URI passed to another app throws
                            // FileUriExposedException, so a FileProvider content URI is used
                            // there; setFlags replaces the flags with the same single read grant.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(mContext, Utils.STORAGE_AUTHORITY, new File(model.getFilePath())), "image/*");
                            } else {
                                intent.setDataAndType(Uri.fromFile(new File(model.getFilePath())), "image/*");
                            }

                            startActivity(intent);
                        }
                    }

                }

                @Override
                public void onImageLongClick(MediaFileListModel model, int position) {
                    if (imageDetailAdapter != null) {
                        // A long press enters selection mode and adds the pressed item, unless it
                        // is selected already.
                        imageDetailAdapter.isLongPress = true;
                        if (!imageDetailAdapter.selectedImagesData.contains(model))
                            imageDetailAdapter.selectedImagesData.add(model);
                        setSelectedData(imageDetailAdapter.getSelectedListSize());
                        imageDetailAdapter.notifyDataSetChanged();
                        changeFooterData();
                    }
                }

                // Passes the adapter's value straight to setSelectedData, which treats it as the
                // selected count when it compares it with the list size.
                @Override
                public void setSelectedItem(int position) {
                    setSelectedData(position);
                }
            });
            rvImageList.setAdapter(imageDetailAdapter);

        } else {
            setVisibility(false);
        }
        customProgressDialog.dismissProgressDialog();
    }

    //Set visibility of No Data Layout
    private void setVisibility(boolean isShow) {
        if (isShow) {
            loutNoData.setVisibility(View.GONE);
            rvImageList.setVisibility(View.VISIBLE);
        } else {
            loutNoData.setVisibility(View.VISIBLE);
            rvImageList.setVisibility(View.GONE);
        }
    }

    /**
     * selectedListSize is a selected count. When it equals the list size, the select-all icon
     * is checked; otherwise it is unchecked. Example: with 12 images, 12 gives the checked icon
     * and 11 the unchecked one. An empty selection leaves selection mode and hides the selection
     * bar.
     */
    public void setSelectedData(int selectedListSize) {
        // Emptiness is judged from the adapter's own count, while the argument only decides the
        // icon; the else branch needs a non-null adapter.
        if (imageDetailAdapter != null && imageDetailAdapter.getSelectedListSize() == 0) {
            removeLongPress();
            isSelectAll = false;
            showSelectAllLayout(false);
        } else {
            showSelectAllLayout(true);
            if (selectedListSize != getArrImageListSize()) {
                setSelectedText(imageDetailAdapter.getSelectedListSize());
                imgSelectAll.setImageResource(R.drawable.ic_uncheck);
                isSelectAll = false;
            } else {
                setSelectedText(imageDetailAdapter.getSelectedListSize());
                imgSelectAll.setImageResource(R.drawable.ic_checked);
                isSelectAll = true;

            }
        }
    }


    /**
     * Replaces the selection with a new list holding every loaded item, so with 12 images
     * setSelectedData receives 12 and sets the checked icon.
     */
    public void selectAllImages() {
        if (imageDetailAdapter != null) {
            imageDetailAdapter.selectedImagesData = new ArrayList<>();
            imageDetailAdapter.selectedImagesData.addAll(getArrImageList());
            setSelectedData(imageDetailAdapter.getSelectedListSize());

            imageDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the selection; setSelectedData then sees 0, calls removeLongPress and hides the
     * selection bar.
     */
    public void deSelectAllImages() {
        if (imageDetailAdapter != null) {
            imageDetailAdapter.selectedImagesData = new ArrayList<>();
            setSelectedData(imageDetailAdapter.getSelectedListSize());
            imageDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs imageDetailAdapter to exist. Ends selection mode by clearing the long-press flag and
     * the selection, redraws the rows, and then hides the footer through changeFooterData.
     */
    public void removeLongPress() {
        imageDetailAdapter.isLongPress = false;
        imageDetailAdapter.selectedImagesData = new ArrayList<>();
        imageDetailAdapter.notifyDataSetChanged();
        changeFooterData();
    }

    /**
     * Opens a bottom sheet offering a permanent delete or a move to the recycle bin; the round
     * check icon toggles between the two modes and its text.
     */
    public void showDeleteDialog() {
        if (imageDetailAdapter != null) {
            // The selection is captured when the dialog opens, and the delete button works on that
            // snapshot.
            ArrayList<MediaFileListModel> arrImage = imageDetailAdapter.getSelectedList();
            final BottomSheetDialog dialog_delete = new BottomSheetDialog(mContext, R.style.TransparentDialog);
            dialog_delete.setContentView(R.layout.dialog_delete);
            TextView actionCancel = dialog_delete.findViewById(R.id.actionCancel);
            TextView actionDelete = dialog_delete.findViewById(R.id.actionDelete);
            TextView titleDelete = dialog_delete.findViewById(R.id.titleDelete);
            ImageView selectRecycleBin = dialog_delete.findViewById(R.id.selectRecycleBin);
            // Labels start from the stored isSelectMoveToRecycleBin choice, not from a fixed
            // default.
            if (isSelectMoveToRecycleBin) {
                titleDelete.setText(getString(R.string.Title_Move_to_Recycle_bin));
                actionDelete.setText(getString(R.string.Title_move));
                selectRecycleBin.setImageResource(R.drawable.ic_checked_round);
            } else {
                titleDelete.setText(getString(R.string.Msg_Que_Delete_File));
                actionDelete.setText(getString(R.string.Delete));
                selectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);
            }
            selectRecycleBin.setOnClickListener((v) -> {

                if (isSelectMoveToRecycleBin) {
                    titleDelete.setText(getString(R.string.Msg_Que_Delete_File));
                    actionDelete.setText(getString(R.string.Delete));
                    selectRecycleBin.setImageResource(R.drawable.ic_uncheck_round);
                    isSelectMoveToRecycleBin = false;
                } else {
                    titleDelete.setText(getString(R.string.Title_Move_to_Recycle_bin));
                    actionDelete.setText(getString(R.string.Title_move));
                    selectRecycleBin.setImageResource(R.drawable.ic_checked_round);
                    isSelectMoveToRecycleBin = true;
                }
            });

            actionDelete.setOnClickListener((View v) ->
            {

                // Only the permanent branch touches files; after either branch the selection is
                // cleared and the total-count bar is shown again.
                if (!isSelectMoveToRecycleBin) {
                    boolean isAllDeleted = true;
                    for (int i = 0; i < arrImage.size(); i++) {

                        File file = new File(arrImage.get(i).getFilePath());
                        long lastModified = file.lastModified();
                        // isDeleteSuccessful holds the result for the current file only. Each file
                        // is handled on its own, and a failed delete does not stop the loop but
                        // turns the message into a failure.
                        isDeleteSuccessful = FileUtil.deleteFile(file);
                        if (isDeleteSuccessful) {
                            try {
                                // Asks the media scanner to rescan the removed path so the gallery
                                // index drops it; older versions send ACTION_MEDIA_MOUNTED with
                                // the file URI instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(file);
                                    mediaScanIntent.setData(contentUri);
                                    mContext.sendBroadcast(mediaScanIntent);
                                } else {
                                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            isAllDeleted = false;
                        }
                    }
                    // resetDataList reloads one second later. Example: with 3 files where one
                    // delete fails, the other two are still removed and the failure message is
                    // shown.
                    resetDataList();
                    dialog_delete.dismiss();
                    Toast.makeText(mContext, mContext.getResources().getString(isAllDeleted ? R.string.Msg_Delete_Successfully : R.string.Msg_Operation_Unsuccesful), Toast.LENGTH_SHORT).show();

                } else {
                    dialog_delete.dismiss();
                }
                removeLongPress();
                showSelectAllLayout(false);
            });
            actionCancel.setOnClickListener(v -> dialog_delete.dismiss());
            dialog_delete.show();
        }
    }


    /**
     * Needs imageDetailAdapter to exist. Stores the mode in delete_after_copy (true for move) and
     * opens CopyPasteDialog with this fragment as listener and handler; copyFileMultiSelect, which
     * takes the destination path, reads this flag to choose between move and copy.
     */
    public void copyAndMoveFile(boolean isMove) {
        ArrayList<MediaFileListModel> arrImage = imageDetailAdapter.getSelectedList();
        if (arrImage != null && !arrImage.isEmpty()) {
            if (isMove) {
                delete_after_copy = true;
            } else {
                delete_after_copy = false;
            }
            try {
                CopyPasteDialog copyPasteDialog = new CopyPasteDialog(mContext);

                copyPasteDialog.setPasteLayoutListener(this);
                copyPasteDialog.setHandler(this);
                copyPasteDialog.setIsMainActivity(false);
                copyPasteDialog.setCancelable(false);


                // A newly constructed dialog is not yet added, so this branch normally shows it
                // under the tag FragmentDialog through the child fragment manager.
                if (copyPasteDialog.isAdded()) {
                    copyPasteDialog.dismiss();
                } else {

                    copyPasteDialog.show(getChildFragmentManager(), "FragmentDialog");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With nothing selected, no dialog opens; selection mode is simply ended.
            isSelectAll = false;
            removeLongPress();
            showSelectAllLayout(false);
        }

    }

    /**
     * Needs imageDetailAdapter to exist; true when at least one item is selected.
     */
    public boolean hasMultiSelectData() {
        return imageDetailAdapter.getSelectedList() != null && imageDetailAdapter.getSelectedListSize() > 0;
    }

    /**
     * Ends selection mode: clears isSelectAll and the adapter selection, then shows the
     * total-count bar again.
     */
    public void killMultiSelect(boolean b) {
        isSelectAll = false;
        removeLongPress();
        showSelectAllLayout(false);
    }

    /**
     * Set by copyAndMoveFile: true means the selection is moved, false means it is copied.
     */
    boolean delete_after_copy;
    /**
     * Destination folder stored by copyFileMultiSelect and read by both background tasks when they
     * build target paths.
     */
    String moveAndCopyPath;

    /**
     * Stores the destination, asks for confirmation and starts the move or copy task on Yes. Only
     * the selection bar is hidden afterwards; the adapter's selection is kept because the tasks
     * read it in doInBackground.
     */
    public void copyFileMultiSelect(String path) {
        moveAndCopyPath = path;
        if (delete_after_copy) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.Theme_MyDialog)
                    .setMessage(getResources().getString(R.string.Msg_Que_Move_Confirmation))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            MoveAsynchTask moveAsynchTask = new MoveAsynchTask();
                            moveAsynchTask.execute();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
            (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(Color.BLACK);
            (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(Color.BLACK);

        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.Theme_MyDialog)
                    .setMessage(getResources().getString(R.string.Msg_Que_Copy_Confirmation))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            CopyAsynchTask copyAsynchTask = new CopyAsynchTask();
                            copyAsynchTask.execute();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
            (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(Color.BLACK);
            (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(Color.BLACK);
        }
        isSelectAll = false;
        showSelectAllLayout(false);
    }

    /**
     * Source and target of the file the move task is handling; overwritten for each file.
     */
    File moveFrom, moveTo;
    boolean ISMoveOperation_Complete = false;

    /**
     * Shows its own progress dialog, moves each selected file on a background thread, then on the
     * UI thread dismisses the dialog, schedules a reload and reports the result.
     */
    public class MoveAsynchTask extends AsyncTask<Void, Void, Void> {
        CustomProgressDialog customProgressDialog;
        // Cleared when any file is not moved, so the message tells of the failure.
        boolean isAllMoved = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(mContext);
            customProgressDialog.showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // An exception ends the work on that file only; the remaining files are still moved.
            ArrayList<MediaFileListModel> arrImage = imageDetailAdapter.getSelectedList();
            for (int i = 0; i < arrImage.size(); i++) {
                try {
                    moveFrom = new File(arrImage.get(i).getFilePath());
                    // Target is the destination folder joined with the file name, for example
                    // /sdcard/Pictures and a.jpg give /sdcard/Pictures/a.jpg.
                    moveTo = new File(moveAndCopyPath + "/" + moveFrom.getName());
                    ISMoveOperation_Complete = FileUtil.moveFile(moveFrom, moveTo);
                    if (ISMoveOperation_Complete) {
                        // Registers the new path in MediaStore with DATE_TAKEN set from the file's
                        // modification time in milliseconds.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, moveTo.getPath());
                        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, moveTo.lastModified());

                        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(mContext, Utils.STORAGE_AUTHORITY, moveTo);
                        } else {
                            uri = Uri.fromFile(moveTo);
                        }
                        mContext.getContentResolver().notifyChange(uri, null);

                        // The scan request goes to the old path, so the media index drops the
                        // entry that no longer exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(moveFrom);
                            mediaScanIntent.setData(contentUri);
                            mContext.sendBroadcast(mediaScanIntent);
                        } else {
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(moveFrom)));
                        }
                    } else {
                        isAllMoved = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isAllMoved = false;
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (customProgressDialog != null) {
                customProgressDialog.dismissProgressDialog();
            }
            resetDataList();
            // Shows the success message only when every file was moved.
            Toast.makeText(mContext, isAllMoved ? R.string.Msg_Move_Successfully : R.string.Msg_Operation_Unsuccesful, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Source and target of the file the copy task is handling; overwritten for each file.
     */
    File copyFrom, copyTo;
    boolean isCopySuccessful = false;

    /**
     * Same flow as the move task, but copies each file and keeps the originals.
     */
    public class CopyAsynchTask extends AsyncTask<Void, Void, Void> {
        CustomProgressDialog customProgressDialog;
        // Cleared when any file is not copied, so the message tells of the failure.
        boolean isAllCopied = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog = new CustomProgressDialog(mContext);
            customProgressDialog.showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // As in the move task, an exception ends the work on that file only.
            ArrayList<MediaFileListModel> arrImage = imageDetailAdapter.getSelectedList();
            for (int i = 0; i < arrImage.size(); i++) {
                try {
                    copyFrom = new File(arrImage.get(i).getFilePath());
                    // Colons and question marks are stripped from the target name, for example
                    // a:b?.jpg becomes ab.jpg, while the folder comes from moveAndCopyPath.
                    copyTo = new File(moveAndCopyPath + "/", copyFrom.getName().replace(":", "").replace("?", ""));

                    isCopySuccessful = FileUtil.copyFile(copyFrom, copyTo);
                    // Only a copied file is registered in MediaStore.
                    if (!isCopySuccessful) {
                        isAllCopied = false;
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, copyTo.getPath());
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, copyTo.lastModified());
                    mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mContext, Utils.STORAGE_AUTHORITY, copyTo);
                    } else {
                        uri = Uri.fromFile(copyTo);
                    }
                    mContext.getContentResolver().notifyChange(uri, null);
                    // Unlike a move, the scan request goes to the new copy, so the media index
                    // adds it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(copyTo);
                        mediaScanIntent.setData(contentUri);
                        mContext.sendBroadcast(mediaScanIntent);
                    } else {
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(copyTo)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isAllCopied = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (customProgressDialog != null) {
                customProgressDialog.dismissProgressDialog();
            }
            resetDataList();
            // Shows the success message only when every file was copied.
            Toast.makeText(mContext, isAllCopied ? R.string.Msg_Copy_Successfully : R.string.Msg_Operation_Unsuccesful, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the details dialog for the first selected image, and only while FileUtil.FileOperation
     * is false. Errors are printed and swallowed.
     */
    private void showDetailDialog() {
        try {
            if (!FileUtil.FileOperation) {
                HFile file = new HFile(mContext);
                file.setMode(0);
                file.setPath(imageDetailAdapter.selectedImagesData.get(0).getFilePath());
                FileManager.showFileDetailsDialog(mContext, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns quietly when the source is missing; otherwise copies in 1024-byte chunks until read
     * reports the end of the stream.
     */
    private void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            return;
        }

        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;

        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }

    }

    /**
     * Uses a file URI on every API level: the media scanner reads no other kind, and this legacy
     * action may carry one out of the app.
     */
    private void sendFileChangedBroadcast(File f) {
        Uri uri = Uri.fromFile(f);
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        mContext.sendBroadcast(i);
    }

    /**
     * The reload is posted with a one-second delay on a Handler bound to the calling thread's
     * looper; selection mode is ended at once, before the new list arrives.
     */
    private void resetDataList() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }, 1000);
        removeLongPress();
        isSelectAll = false;
        showSelectAllLayout(false);
    }

    /**
     * Shows the count against the list size, for example 3/ 12 Selected.
     */
    public void setSelectedText(int diplayCount) {
        txtSelectedCount.setText(diplayCount + "/ " + getArrImageListSize() + " Selected");
    }


    /**
     * Also rewrites the total-count text, so the count is current whichever bar is shown.
     */
    public void showSelectAllLayout(boolean isShow) {
        if (isShow) {
            loutSelectionView.setVisibility(View.VISIBLE);
            loutTotalCount.setVisibility(View.GONE);
        } else {
            loutSelectionView.setVisibility(View.GONE);
            loutTotalCount.setVisibility(View.VISIBLE);
        }
        showTotalItemCount();
    }

    public void showTotalItemCount() {
        txtItemCount.setText(String.valueOf(getArrImageListSize()) + " " + mContext.getResources().getString(R.string.Items));
    }

    private int getArrImageListSize() {
        return arrImageDetailList.size();
    }

    private List<MediaFileListModel> getArrImageList() {
        return arrImageDetailList;
    }


    /**
     * Empties the current list before the load starts a fresh fetch.
     */
    private void refreshList() {
        arrImageDetailList.clear();
        getFilesList(true);
    }

    /**
     * Shows the progress dialog and starts LoadFilesImages; when images arrive, the field is
     * replaced and setImageList rebuilds the adapter and dismisses the dialog. A result that comes
     * back after the fragment is detached is ignored, because isAdded is false by then.
     */
    private void getFilesList(boolean isRefresh) {
        customProgressDialog.showProgressDialog();

        LoadFilesImages loadFilesImages = new LoadFilesImages(mContext, new LoadFilesImages.LoadCompletedListener() {
            @Override
            public void onImageListFetchCompleted(List<MediaFileListModel> arrList) {
                if (isAdded()) {
                    arrImageDetailList = new ArrayList<>();
                    arrImageDetailList = arrList;
                    setImageList(arrImageDetailList, viewType);
                }
            }

            @Override
            public void onLoadCompleted(List<MediaTypeModel> arrListMultiFiles) {

            }
        });
        loadFilesImages.setObserver(new LoadFilesImages.ScanObserver() {
            @Override
            public void searchFinished() {
                // When the scan finishes, the rows are redrawn if an adapter already exists.
                if (imageDetailAdapter != null) {
                    imageDetailAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void fileFound(Object o) {

            }
        });
        // In camera navigation only camera images are requested; any other value, null included,
        // keeps the loader's default type.
        if (navigationType == AppEnum.NavigationType.CAMERA)
            loadFilesImages.setImageType(AppEnum.ImageType.CAMERA);
        loadFilesImages.getImagesList();

    }

    /**
     * Footer actions depend on navigationType, and the grid span count is derived from how many
     * actions there are.
     */
    private void setFooterList() {
        arrFooterList = Utils.getFooterActionModel(mContext, navigationType);
        footerActionListAdapter = new FooterActionListAdapter(mContext, arrFooterList, new AppInterface.OnFooterActionClickListener() {
            @Override
            public void onFooterActionClickListener(AppEnum.FooterActionType actionType) {
                // Every action needs at least one selected image; with none, a prompt is shown
                // instead.
                if (imageDetailAdapter != null && imageDetailAdapter.selectedImagesData != null) {

                    if (imageDetailAdapter.selectedImagesData.size() > 0) {
                        switch (actionType) {
                            case MOVE: {
                                copyAndMoveFile(true);
                                break;
                            }
                            case COPY: {
                                copyAndMoveFile(false);
                                break;
                            }
                            case DETAIL: {
                                showDetailDialog();
                                break;
                            }
                            case DELETE: {
                                showDeleteDialog();
                                break;
                            }
                            case RENAME: {
                                renameFile();
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.Msg_Select_At_least_One_File), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        int spanCount = Utils.getSpanCountFromListSize(arrFooterList);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        rvFooterList.setLayoutManager(layoutManager);
        rvFooterList.setAdapter(footerActionListAdapter);
    }


    /**
     * Needs imageDetailAdapter to exist. Hides the footer when the selection is empty; with more
     * than one item DETAIL and RENAME become inactive, and with exactly one every action is
     * active. Example: 2 selected leaves MOVE, COPY and DELETE active.
     */
    private void changeFooterData() {
        if (imageDetailAdapter.selectedImagesData != null) {
            if (imageDetailAdapter.selectedImagesData.size() == 0) {
                loutFooter.setVisibility(View.GONE);
            } else {
                loutFooter.setVisibility(View.VISIBLE);
                if (imageDetailAdapter.selectedImagesData.size() > 1) {
                    for (int i = 0; i < arrFooterList.size(); i++) {
                        FooterActionModel model = arrFooterList.get(i);
                        if (model.getFooterActionType() == AppEnum.FooterActionType.DETAIL || model.getFooterActionType() == AppEnum.FooterActionType.RENAME) {
                            model.setActive(false);
                            arrFooterList.set(i, model);
                        } else {
                            model.setActive(true);
                            arrFooterList.set(i, model);
                        }
                    }
                } else {
                    for (int i = 0; i < arrFooterList.size(); i++) {
                        FooterActionModel model = arrFooterList.get(i);
                        model.setActive(true);
                        arrFooterList.set(i, model);
                    }
                }
            }
            if (footerActionListAdapter != null) {
                footerActionListAdapter.notifyDataSetChanged();
            }
        }
    }


    // Paste layout ok button event
    @Override
    public void onPasteButtonPressed(
            ImageFragment ifragment) {

    }

    // Paste layout Cancel button event
    @Override
    public void onCancelButtonPressed() {

    }
    /**
     * Blocks its background thread until LoadDataService.isImageComplate is true, then hands the
     * current list to the adapter and ends selection mode on the UI thread.
     */
    private class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TAG", "onPreExecute: " + LoadDataService.isImageComplate);
        }

        @Override
        protected String doInBackground(String... params) {
            // Polls the static flag without pausing; the loop ends only when another thread sets
            // the flag.
            while (!LoadDataService.isImageComplate) {

            }
            return null;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            arrImageDetailList = getArrImageList();
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    imageDetailAdapter.setRefreshList(arrImageDetailList);
                    removeLongPress();
                    isSelectAll = false;
                    showSelectAllLayout(false);
                }
            });

        }
    }
    /**
     * Waits on the same LoadDataService flag as the task above, then rebuilds the adapter through
     * setImageList.
     */
    private class AlbumLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            while (!LoadDataService.isImageComplate) {

            }
            return null;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            arrImageDetailList.clear();
            arrImageDetailList.addAll(getArrImageList());
            setImageList(arrImageDetailList, viewType);
        }
    }

    /**
     * Waits until CameraDataService.isCameraLoadComplete is true, then points the list field at
     * CameraDataService.arrCameraImageList, so both refer to the same list, and rebuilds the
     * adapter.
     */
    private class CameraLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            while (!CameraDataService.isCameraLoadComplete) {

            }
            return null;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            arrImageDetailList = CameraDataService.arrCameraImageList;
            setImageList(arrImageDetailList, viewType);
        }
    }
}
