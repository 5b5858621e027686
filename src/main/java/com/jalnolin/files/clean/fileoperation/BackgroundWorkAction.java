/*
 * The caller builds the task with a type, a FileManager and a completion listener, then passes
 * string params to execute; their meaning depends on the type. onPreExecute and onPostExecute run
 * on the UI thread around doInBackground. The listener is called only for search and the two unzip
 * types, and any dialog opened beforehand is closed at the end.
 */
package com.jalnolin.files.clean.fileoperation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.AppInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask that shows a progress dialog for its type and runs the search or unzip work in the
 * background. Other types only show the dialog until the task ends.
 */
public class BackgroundWorkAction extends AsyncTask<String, Void, ArrayList<String>>
{

    /**
     * Stays null for a type with no case in onPreExecute; onPostExecute checks for that before
     * dismissing.
     */
    private ProgressDialog pr_dialog;
    private String file_name;
    FileManager mFileMang;
    private Context mContext;
    private AppEnum.BackgroundWorkType type;
    List<String> mMultiSelectData;

    private AppInterface.OnBackgroundTaskComplete onBackgroundTaskComplete;

    public BackgroundWorkAction(Context context, AppEnum.BackgroundWorkType type, List<String> mMultiSelectData,FileManager mFileMang, AppInterface.OnBackgroundTaskComplete onBackgroundTaskComplete )
    {
        mContext = context;
        this.type = type;
        this.mMultiSelectData=mMultiSelectData;
        this.mFileMang=mFileMang;
        this.onBackgroundTaskComplete=onBackgroundTaskComplete;
    }
    @Override
    protected void onPreExecute()
    {
        // The last argument of ProgressDialog.show is cancelable, so only the search dialog can be
        // closed by the user.
        switch (type)
        {
            case SEARCH_TYPE:
                pr_dialog = ProgressDialog.show(mContext, "Searching", "Searching current manager system...", true, true);
                break;
            case COPY_TYPE:
                pr_dialog = ProgressDialog.show(mContext, "Copying", "Copying manager...", true, false);
                break;
            case UNZIP_TYPE:
            case UNZIPTO_TYPE:
                pr_dialog = ProgressDialog.show(mContext, "Unzipping", "Unpacking zip manager please wait...", true, false);
                break;
            case ZIP_TYPE:
                pr_dialog = ProgressDialog.show(mContext, "Zipping", "Zipping folder...", true, false);
                break;
            case DELETE_TYPE:
                pr_dialog = ProgressDialog.show(mContext, "Deleting", "Deleting files...", true, false);
                break;
            case RENAME_TYPE:
                pr_dialog = ProgressDialog.show(mContext, "Renaming", "Renaming files...", true, false);
                break;
        }



    }

    @Override
    protected ArrayList<String> doInBackground(String... params)
    {
        // params by type: search takes the search text in params[0]; UNZIP_TYPE passes two values
        // and UNZIPTO_TYPE three to FileManager, in order.
        switch (type)
        {
            case SEARCH_TYPE:
                this.file_name = params[0];
                return mFileMang.searchInDirectory(mFileMang.getCurrentDir(), this.file_name);

            case UNZIP_TYPE:
                mFileMang.extractZipFiles(params[0], params[1]);
                break;
            case UNZIPTO_TYPE:
                mFileMang.extractZipFilesFromDir(params[0], params[1], params[2]);
                break;
        }

        // Every type except search ends here, so res reaches onPostExecute as null for them.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> res)
    {
        int size = 0;
        if (res != null)
        {
            size = res.size();
        }

        // A search hands its results to the listener; the unzip types hand it getNextDir for the
        // current directory. The dialog is then closed for every type.
        switch (type)
        {
            case SEARCH_TYPE:
                onBackgroundTaskComplete.onBackgroundTaskComplete(res);
                break;
            case UNZIP_TYPE:
            case UNZIPTO_TYPE:
                // The listener gets what getNextDir returns for the current directory, read after
                // the extraction has finished.
                onBackgroundTaskComplete.onBackgroundTaskComplete(mFileMang.getNextDir(mFileMang.getCurrentDir(), true));
                break;
        }

        // isShowing skips a dialog the user has already cancelled, which only the search dialog
        // allows.
        if (pr_dialog != null && pr_dialog.isShowing())
        {
            pr_dialog.dismiss();
        }



    }

}
