/*
 * Describes one function entry: an int image value, a title, a description and the navigation type
 * it leads to.
 */
package com.jalnolin.files.clean.model;

import com.jalnolin.files.clean.utils.AppEnum;

public class FunctionsModel {

    int imageDrawable;
    String strTitle;
    String strDescription;
    /**
     * The same enum SDCardStorageDialogFragment.newInstance takes to choose which root it lists.
     */
    AppEnum.NavigationType navigationType;

    public FunctionsModel(int imageDrawable, String strTitle, String strDescription, AppEnum.NavigationType navigationType) {
        this.imageDrawable = imageDrawable;
        this.strTitle = strTitle;
        this.strDescription = strDescription;
        this.navigationType = navigationType;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public AppEnum.NavigationType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(AppEnum.NavigationType navigationType) {
        this.navigationType = navigationType;
    }
}
