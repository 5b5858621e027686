/*
 * Wraps an indeterminate ProgressDialog that is created and shown as soon as the object is
 * constructed, with its content replaced by a custom layout on a transparent window background.
 * The later calls show it, dismiss it or set its progress, and most of them act only while the
 * owning activity is not finishing.
 */
package com.jalnolin.files.clean.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.jalnolin.files.clean.R;

public class CustomProgressDialog {


    /**
     * Stays null when the activity was null or finishing at construction, which is why every
     * method checks it before use.
     */
    private ProgressDialog progressDialog;
    private String TAG = "CUSTOM_PROGRESS_DIALOG";
    private Activity activity;

    public CustomProgressDialog(Activity active) {
        activity = active;
        if (active == null || active.isFinishing()) {
            return;
        } else {
            // The dialog is on screen once this call returns, so building the wrapper is enough to
            // display it; showProgressDialog is needed only to show it again after a dismiss.
            progressDialog = ProgressDialog.show(active, null, null, true);
            progressDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null));
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showProgressDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        } else if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
  /**
   * Unlike show and dismiss, this skips the activity check and guards only against a dialog that
   * was never created.
   */
  public void setProgress(int progress) {
      if (progressDialog != null)
          progressDialog.setProgress(progress);
    }
    /**
     * Returns false when construction skipped creating the dialog.
     */
    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
