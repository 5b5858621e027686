/*
 * Shows a rename dialog for one or more selected paths and renames them through Operations.rename.
 * showDialog stores the path list and listener and builds the dialog. FindViewById must run before
 * init, because init wires click handlers onto the views that FindViewById looks up. With one path
 * the field is prefilled with the name minus its extension; with several the title switches to
 * batch mode and the field starts empty. OK checks the text and calls renameFileMultiSelect, which
 * keeps each file's extension and reports each result with a toast and the listener.
 */
package com.jalnolin.files.clean.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.fileoperation.Operations;
import com.jalnolin.files.clean.utils.AppInterface;
import com.jalnolin.files.clean.utils.HFile;

import java.util.List;

public class RenameDialog
{
    private Activity activity;
    private String TAG= "RENAME_DIALOG";
    /**
     * Paths to rename, set by showDialog; renameFileMultiSelect reads this list, so showDialog
     * must run before it.
     */
    private List<String> mMultiSelectData;
    private EditText edtRename;
    private Button dialogClose,dialogOk;
    private TextView txtTitle;
    private AppInterface.OnRenameDialogListener onRenameDialogListener;
    private Dialog dialog;

    public RenameDialog(Activity activity)
    {
        this.activity = activity;
    }

    public void showDialog(List<String> mMultiSelectData, AppInterface.OnRenameDialogListener onRenameDialogListener)
    {
        this.mMultiSelectData = mMultiSelectData;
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

        // One path gives the Rename title and a prefilled field; more than one gives Batch Rename
        // with nothing prefilled, so the user types a base name.
        if(mMultiSelectData.size() == 1)
        {
            txtTitle.setText(activity.getResources().getString(R.string.Rename));
            // Keeps the text after the last "/": "/sdcard/Docs/report.pdf" gives "/report.pdf" and
            // then "report.pdf".
            String fileName = mMultiSelectData.get(0).substring(mMultiSelectData.get(0).lastIndexOf("/")).substring(1);
            try
            {
                // Cuts at the last ".", giving "report". A name with no "." makes lastIndexOf
                // return -1, substring(0, -1) throws, the catch logs it and the full name stays.
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            edtRename.setText(fileName);
            // Selecting the whole text means the first key typed replaces it.
            edtRename.setSelection(0, fileName.length());
        }
        else
        {
            txtTitle.setText(activity.getResources().getString(R.string.Batch_Rename));
        }

        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // An empty field sets an error and leaves the dialog open; no rename runs.
                if(TextUtils.isEmpty(edtRename.getText().toString()))
                {
                    edtRename.setError(activity.getResources().getString(R.string.Msg_Enter_Name));
                }
                else
                {
                    edtRename.setError(null);
                    renameFileMultiSelect(edtRename.getText().toString());
                    dialog.dismiss();

                }
                // Runs after both branches, so the listener hears OK even when the field was empty
                // and the dialog stayed open.
                onRenameDialogListener.onRenameDialogOK();
            }
        });
    }






    /**
     * Renames every path in mMultiSelectData to the given name. It only starts each
     * Operations.rename and returns; results come back later through the callbacks.
     */
    public void renameFileMultiSelect(String name)
    {
        List<String> filePaths = mMultiSelectData;
        if (filePaths.size() > 0)
        {
            // nameAndPaths[0] holds the new name and nameAndPaths[1..n] the paths in list order, so
            // paths are read from index 1 on.
            String nameAndPaths[] = new String[filePaths.size() + 1];
            int i = 1;
            nameAndPaths[0] = name;
            for (String path : filePaths)
            {
                nameAndPaths[i] = path;
                i++;
            }

            if (mMultiSelectData == null || mMultiSelectData.isEmpty())
                return;

            // Single path: the new name is the typed name plus the old extension, in the same
            // folder, so "/sdcard/Docs/report.pdf" renamed to "summary" becomes
            // "/sdcard/Docs/summary.pdf".
            if (mMultiSelectData.size() <= 1) {
                final HFile oldFile = new HFile(activity);
                oldFile.setMode(0);
                oldFile.setPath(nameAndPaths[1]);
                final HFile newFile = new HFile(activity);
                newFile.setMode(0);
                // retaining old file extension for file without changed extension
                String ext = "";
                try
                {
                    // Only files get an extension, so a directory gets exactly the typed name. A
                    // file name with no "." keeps ext empty, even in a folder whose name has one.
                    if (oldFile.isFile() && nameAndPaths[1].lastIndexOf(".") > nameAndPaths[1].lastIndexOf("/"))
                        ext = nameAndPaths[1].substring(nameAndPaths[1].lastIndexOf("."),
                                nameAndPaths[1].length());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The parent is everything before the last "/", so the file stays in its own
                // folder.
                newFile.setPath(nameAndPaths[1].substring(0, nameAndPaths[1].lastIndexOf("/"))
                        + "/" + name + ext);
                Operations.rename(oldFile, newFile, false, activity,
                        new Operations.ErrorCallBack()
                        {
                            @Override
                            public void launchSAF(HFile oldFile) {
                            }

                            @Override
                            public void launchSAF(HFile oldFile, HFile newFile) {
                            }

                            @Override
                            public void done(HFile hFile, boolean success) {

                                // done moves to the UI thread before it shows a toast or calls the
                                // listener, because both touch the UI.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success)
                                        {
                                            Toast.makeText(activity, R.string.Msg_Rename_Succesful, Toast.LENGTH_SHORT)
                                                    .show();
                                            // oldFile and newFile here are the final locals
                                            // captured from this method, not the hFile argument.
                                            onRenameDialogListener.onRenameDoneSuccessful(oldFile, newFile);
                                        } else {
                                            Toast.makeText(activity, R.string.Msg_Operation_Unsuccesful, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                            }

                            @Override
                            public void exists(HFile file) {
                                // A name clash only shows a toast; the listener is not told.
                                Toast.makeText(activity, R.string.Msg_File_Already_Exits, Toast.LENGTH_SHORT).show();
                            }
                        });

            }
            else
            {
                // Batch: each path gets the typed name, then its 1-based position in the list,
                // then its own extension. "trip" on [a.jpg, b.png] gives trip1.jpg and trip2.png,
                // each in its own folder.
                for (i = 1; i < nameAndPaths.length; i++)
                {
                    final HFile oldFile = new HFile(activity);
                    oldFile.setMode(0);
                    oldFile.setPath(nameAndPaths[i]);

                    final HFile newFile = new HFile(activity);
                    newFile.setMode(0);

                    // retaining old file extension for file without changed
                    // extension
                    String ext = "";
                    try
                    {
                        if (oldFile.isFile() && nameAndPaths[i].lastIndexOf(".") > nameAndPaths[i].lastIndexOf("/"))
                            ext = nameAndPaths[i].substring(nameAndPaths[i].lastIndexOf("."),
                                    nameAndPaths[i].length());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    newFile.setPath(nameAndPaths[i].substring(0, nameAndPaths[i].lastIndexOf("/"))
                            + "/" + name + (i) + ext);

                    // Each path starts its own rename with its own callback, so toasts and
                    // listener calls come once per path.
                    Operations.rename(oldFile, newFile, false, activity,
                            new Operations.ErrorCallBack()
                            {
                                @Override
                                public void launchSAF(HFile oldFile) {
                                }

                                @Override
                                public void launchSAF(HFile oldFile, HFile newFile) {
                                }

                                @Override
                                public void done(HFile hFile, boolean success) {

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (success) {
                                                Toast.makeText(activity, R.string.Msg_Rename_Succesful, Toast.LENGTH_SHORT)
                                                        .show();
                                                onRenameDialogListener.onRenameDoneSuccessful(oldFile, newFile);
                                            } else {
                                                Toast.makeText(activity, R.string.Msg_Operation_Unsuccesful, Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });

                                }

                                @Override
                                public void exists(HFile file) {
                                    Toast.makeText(activity, R.string.Msg_File_Already_Exits, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        }
    }
}
