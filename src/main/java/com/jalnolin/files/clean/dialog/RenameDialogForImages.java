/*
 * Shows a rename dialog for one image and renames it at once, on the calling thread, with
 * FileUtil.renameFile. Only the first entry of the list passed to showDialog is used. Its name
 * fills the field without its extension, and OK joins the typed text with that old extension in
 * the same folder. On success the dialog closes, a toast shows and the listener gets the new File.
 * On failure a toast shows and the dialog stays open for another try.
 */
package com.jalnolin.files.clean.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.model.MediaFileListModel;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.FileUtil;
import com.jalnolin.files.clean.utils.MainActivityHelper;
import com.jalnolin.files.clean.utils.Utils;

import java.io.File;
import java.util.List;

public class RenameDialogForImages
{
    private Activity activity;
    private MainActivityHelper mainActivityHelper;
    private String TAG= "RENAME_DIALOG_FOR_IMAGES";
    private EditText edtRename;
    private Button dialogClose,dialogOk;
    private TextView txtTitle;
    private AppInterface.OnRenameDialogForImagesListener onRenameDialogListener;
    private Dialog dialog;
    /**
     * Only imagesData.get(0) is read, so the list must hold at least one item before showDialog.
     */
    private List<MediaFileListModel> imagesData;

    public RenameDialogForImages(Activity activity)
    {
        this.activity = activity;
        this.mainActivityHelper = new MainActivityHelper(activity);
    }

    public void showDialog(List<MediaFileListModel> imagesData, AppInterface.OnRenameDialogForImagesListener onRenameDialogListener)
    {
        this.imagesData = imagesData;
        this.onRenameDialogListener=onRenameDialogListener;

        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rename_filedirectory_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        FindViewById();
        init();
        dialog.show();
    }

    private void FindViewById()
    {
        edtRename=dialog.findViewById(R.id.edtRename);
        dialogClose=dialog.findViewById(R.id.dialogClose);
        dialogOk=dialog.findViewById(R.id.dialogOk);
        txtTitle=dialog.findViewById(R.id.txtTitle);
    }

    private void init()
    {
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                onRenameDialogListener.onRenameDialogClose();
            }
        });

        // oldName holds the whole old file name and extension the part after its last ".": for
        // "IMG_01.jpg" they are "IMG_01.jpg" and "jpg". With no "." in the name, extension is the
        // whole name.
        String oldName = new File(imagesData.get(0).getFilePath()).getName();
        final String extension = oldName.substring(oldName.lastIndexOf(".") + 1);

        // Gives oldName without its extension: "/DCIM/IMG_01.jpg" gives "IMG_01". With no "." the
        // substring throws, the catch logs it and the whole name stays in the field.
        String fileName = imagesData.get(0).getFilePath().substring(imagesData.get(0).getFilePath().lastIndexOf("/")).substring(1);
        try
        {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        edtRename.setText(fileName);
        edtRename.setSelection(0, fileName.length());

        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (Utils.isEmptyVal(edtRename.getText().toString())) {
                        edtRename.setError(activity.getResources().getString(R.string.Msg_Enter_Name));
                    } else
                    {
                        String parentDir = new File(imagesData.get(0).getFilePath()).getParent();
                        // from rebuilds the same file from its parent and name. to puts the typed
                        // text and the old extension in that folder, so "beach" on "IMG_01.jpg"
                        // gives "beach.jpg".
                        File from = new File(parentDir, oldName);
                        File to = new File(parentDir, edtRename.getText().toString() + "." + extension);

                        // A false result keeps the dialog open and shows the already-exists
                        // message, whatever the cause of the failure.
                        if (FileUtil.renameFile(from, to, activity))
                        {
                            dialog.dismiss();
                            Toast.makeText(activity, activity.getResources().getString(R.string.Msg_Rename_Succesful), Toast.LENGTH_SHORT).show();
                            onRenameDialogListener.onRenameDialogDone(to);

                        }
                        else
                        {
                            Toast.makeText(activity, activity.getResources().getString(R.string.Msg_File_Already_Exists), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e)
                {
                    // An exception here leaves the dialog open, with no toast and no listener
                    // call.
                    e.printStackTrace();
                }
            }
        });
    }
}
