/*
 * Holds callback interfaces that let lists, dialogs and background jobs report clicks and results
 * to whatever object implements them. The holder class has no state or behaviour of its own; each
 * interface is nested so it can be reached as AppInterface.Name. Listeners carry the data the
 * caller needs, such as the clicked model with its list position, a bare path, or a NavigationType
 * target.
 */
package com.jalnolin.files.clean.utils;

import com.jalnolin.files.clean.model.BookmarkModel;
import com.jalnolin.files.clean.model.InternalStorageFilesModel;
import com.jalnolin.files.clean.model.MediaFileListModel;

import java.io.File;
import java.util.ArrayList;

public class AppInterface {

    // when image is clicked
    public interface OnImageClick {

        /**
         * Position is passed together with the model so the receiver can update or reselect that
         * row without searching the list.
         */
        void onImageClick(MediaFileListModel image, int position);

        /**
         * Lets the receiver change which item is selected using the position alone.
         */
        void setSelectedItem(int position);

        void onImageLongClick(MediaFileListModel image, int position);
    }

    public interface OnListFileClick {
        void onListFileClick(MediaFileListModel file, int position);
    }

    public interface OnInternalStorageFileClick {
        /**
         * Receives the raw path string rather than a model, so the receiver works directly with
         * file system paths.
         */
        void onInternalStorageClick(String path, int position);
    }

    public interface OnLargeFileListClick {
        void onLargeFileListClick(InternalStorageFilesModel file,int pos);
    }
    public interface OnFileMediaTypeClick {
        void onFileMediaTypeClick(AppEnum.NavigationType navigationType);
    }

    public interface OnFunctionClick {
        void onFunctionClick(AppEnum.NavigationType navigationType);
    }

    //Listener for BookMark Storage
    public interface OnBookmarkStorageClick {
        void onBookmarkStorageClick(BookmarkModel bookmarkModel, int position);
    }

    public interface OnFooterActionClickListener {
        void onFooterActionClickListener(AppEnum.FooterActionType footerActionType);
    }

    // when background work is complete
    public interface OnBackgroundTaskComplete {
        /**
         * Delivers the list of path strings that the background job reports back.
         */
        void onBackgroundTaskComplete(ArrayList<String> paths);
    }


    /**
     * Gives fragments explicit pause and resume hooks that their host calls.
     */
    public interface FragmentLifecycle {

        public void onPauseFragment();

        public void onResumeFragment();
    }

    // when dialog is created
    public interface OnDialogCreated {
        void onDialogCreated();
    }


    /**
     * Reports the renamed File on success; the close callback is a separate method.
     */
    public interface OnRenameDialogForImagesListener {
        void onRenameDialogDone(File newFile);
        void onRenameDialogClose();
    }

    public interface OnRenameDialogListener {
        void onRenameDialogOK();
        void onRenameDialogClose();

        /**
         * Passes both the old and the new HFile, so the receiver can swap the entry in place.
         */
        void onRenameDoneSuccessful(HFile file, HFile newFile);
    }

    public interface OnSearchListFileClick {
        void onSearchListFileClick(InternalStorageFilesModel file);
    }
}
