/*
 * Lets the user pick a destination folder on internal storage or, when one is present, the SD
 * card, then copies the multi-selection held by whichever source fragments or adapter were
 * registered through setHandler. The caller builds the dialog, registers handlers and listeners,
 * and shows it. onCreateView builds one pager tab per storage and records the selected tab index.
 * Paste reads the current directory from the static file manager of the dialog fragment that
 * matches that tab. Cancel clears the selection in each registered source. onResume sizes the
 * window to most of the screen width.
 */
package com.jalnolin.files.clean.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.adapter.CustomAdapter;
import com.jalnolin.files.clean.adapter.ImageDetailAdapter;
import com.jalnolin.files.clean.adapter.InternalStorageListAdapter;
import com.jalnolin.files.clean.fragment.AllListFilesFragment;
import com.jalnolin.files.clean.fragment.ImageFragment;
import com.jalnolin.files.clean.fragment.InternalStorageDialogFragment;
import com.jalnolin.files.clean.fragment.InternalStorageFragment;
import com.jalnolin.files.clean.fragment.SDCardStorageDialogFragment;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class CopyPasteDialog extends DialogFragment {

    private ImageDetailAdapter mImageHandler;
    ImageFragment imageFragment;
    AllListFilesFragment allListFilesFragment;
    InternalStorageFragment internalStorageFragment;
    InternalStorageListAdapter internalStorageListAdapter;
    private Utils utils;
    private Button dialog_paste, dialog_cancel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    boolean isMainActivity = true;
    RelativeLayout copyPasteDialog;
    boolean isSDcard = false;
    String selectPathTitle = "";
    private String TAG = "COPY_PASTE_DIALOG";
    private Activity activity;
    View viewAboveButton;
    int displayWidth;

    public CopyPasteDialog() {
    }

    /**
     * onAttach replaces this activity with the context the fragment is attached to, and
     * onCreateDialog, onCreateView and onResume then use it.
     */
    public CopyPasteDialog(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activity = (Activity) context;
    }


    /**
     * The listener fields are static, so one set through any instance is shared by every
     * CopyPasteDialog; onDestroy clears them.
     */
    public static PasteLayoutListener pasteLayoutListener;

    public void setPasteLayoutListener(PasteLayoutListener pasteLayoutListener) {
        this.pasteLayoutListener = pasteLayoutListener;
    }

    public static DialogBackButtonPressListener dialogBackButtonPressListener;


    public void setDialogBackButtonListener(DialogBackButtonPressListener dialogBackButtonPressListener) {
        this.dialogBackButtonPressListener = dialogBackButtonPressListener;
    }

    /**
     * onResume overwrites this field with the screen width, so the value set here lasts only until
     * the dialog resumes.
     */
    public void setsize(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back key presses end in the empty onBackPressed, so back never closes the dialog; the
        // listener still hears every key press before the default handling runs.
        Dialog dialog = new Dialog(activity, getTheme()) {
            @Override
            public void onBackPressed() {
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {

                if (dialogBackButtonPressListener != null) {
                    dialogBackButtonPressListener.onDialogBackButtonPressed(keyCode, event);
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        // The no-title feature has to be requested before any content is set, which DialogFragment
        // does after this method returns; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * onCreateView reads selectPathTitle only once, so this has to be called before the view is
     * created to relabel the paste button.
     */
    public void setPathSelectTitle() {
        selectPathTitle = "Select";
    }

    public void setHandler(ImageFragment fragment) {
        imageFragment = fragment;
    }

    public void setHandler(AllListFilesFragment fragment) {
        allListFilesFragment = fragment;
    }

    public void setHandler(InternalStorageListAdapter adapter) {
        internalStorageListAdapter = adapter;
    }

    /**
     * If the fragment has no view yet, no adapter is looked up, and any adapter set earlier is
     * kept.
     */
    public void setHandler(InternalStorageFragment fragment) {
        internalStorageFragment = fragment;
        // The fragment's selection is held by the adapter of its list, which paste and cancel use.
        View view = fragment.getView();
        if (view != null)
            internalStorageListAdapter = (InternalStorageListAdapter) ((RecyclerView) view.findViewById(R.id.rvInternalStorageList)).getAdapter();
    }

    public void setIsMainActivity(boolean isMainActivity) {
        this.isMainActivity = isMainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.copy_paste_layout, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.masterViewPager);
        copyPasteDialog = view.findViewById(R.id.copyPasteDialog);
        viewAboveButton = view.findViewById(R.id.viewAboveButton);
        utils = new Utils();
        CustomAdapter hkAdapter = new CustomAdapter(getChildFragmentManager());

        // Internal storage is always added first, at index 0, which isInternalStorageSelected
        // depends on. The SD card tab is added only when an external storage path is found, so
        // there are one or two pages.
        hkAdapter.addFragment("Internal Storage", InternalStorageDialogFragment.newInstance(AppEnum.NavigationType.INTERNAL_STORAGE));

        if (!TextUtils.isEmpty(Utils.StoragePath(activity, Utils.STORAGE_PATH_EXTERNAL))) {
            hkAdapter.addFragment("SD Card", SDCardStorageDialogFragment.newInstance(AppEnum.NavigationType.EXTERNAL_STORAGE));
        }

        viewPager.setAdapter(hkAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // currentPosition starts at 0, matching the first page, and changes only when the user
        // selects another tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        dialog_cancel = view.findViewById(R.id.dialog_cancel);
        // Each registered source has its selection cleared, with true passed on as given, before
        // the dialog closes without copying.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFragment != null) {
                    imageFragment.killMultiSelect(true);
                }
                if (allListFilesFragment != null) {
                    allListFilesFragment.killMultiSelect(true);
                }
                if (internalStorageListAdapter != null) {
                    internalStorageListAdapter.killMultiSelect(true);
                }
                dismiss();
            }
        });
        dialog_paste = view.findViewById(R.id.dialog_paste);
        // An empty title keeps the label from the layout.
        if (!selectPathTitle.isEmpty()) {
            dialog_paste.setText(selectPathTitle);

        }
        // paste runs its copies first, then the dialog closes.
        dialog_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paste();
                dismiss();
            }
        });

        return view;
    }

    /**
     * Holds 0 while the internal storage tab is selected and 1 for the SD card tab.
     */
    int currentPosition = 0;

    /**
     * Every source that is registered and holds a selection copies it, so one call can run up to
     * three copies into the same folder. The target folder is the current directory of the static
     * file manager for the selected tab, shared by all instances of that dialog fragment.
     */
    public void paste() {
        if (imageFragment != null && imageFragment.hasMultiSelectData()) {
            if (isInternalStorageSelected()) {
                imageFragment.copyFileMultiSelect(InternalStorageDialogFragment.mFileMag.getCurrentDir());
            } else {
                imageFragment.copyFileMultiSelect(SDCardStorageDialogFragment.mFileMag.getCurrentDir());
            }
        }

        if (allListFilesFragment != null && allListFilesFragment.hasMultiSelectData()) {
            if (isInternalStorageSelected()) {
                allListFilesFragment.copyFileMultiSelect(InternalStorageDialogFragment.mFileMag.getCurrentDir());
            } else {
                allListFilesFragment.copyFileMultiSelect(SDCardStorageDialogFragment.mFileMag.getCurrentDir());
            }
        }

        if (internalStorageListAdapter != null && internalStorageListAdapter.hasMultiSelectData()) {
            if (isInternalStorageSelected()) {
                internalStorageListAdapter.copyFileMultiSelect(InternalStorageDialogFragment.mFileMag.getCurrentDir());
            } else {
                internalStorageListAdapter.copyFileMultiSelect(SDCardStorageDialogFragment.mFileMag.getCurrentDir());
            }
        }


    }


    /**
     * For example, after the user swipes to the SD card tab, currentPosition is 1, this returns
     * false, and paste uses the SD card file manager's directory.
     */
    private boolean isInternalStorageSelected() {
        return currentPosition == 0;
    }


    public interface PasteLayoutListener {
        void onCancelButtonPressed();

        void onPasteButtonPressed(ImageFragment imageFragment);
    }

    /**
     * Receives each key code and event that reaches the dialog's onKeyDown.
     */
    public interface DialogBackButtonPressListener {
        void onDialogBackButtonPressed(int keyCode, KeyEvent event);
    }

    /**
     * The listeners are static, so clearing them here also removes ones set through any other
     * instance and stops them outliving this dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pasteLayoutListener = null;
        dialogBackButtonPressListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        // With no window there is nothing to size, and the dialog keeps its default layout.
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();


        // For example, a screen 1080 pixels wide gives a window 1026 pixels wide (95 percent,
        // truncated), with full height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = displayWidth = metrics.widthPixels;
        ViewGroup.LayoutParams params = window.getAttributes();
        float percentage = 0.95F;
        params.width = (int) (width * percentage);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast holds because Window.getAttributes returns WindowManager.LayoutParams; it was
        // only held here under its parent type.
        window.setAttributes((WindowManager.LayoutParams) params);
    }
}
