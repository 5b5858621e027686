/*
 * Describes one media category entry: title, int image value, item count text and the navigation
 * type it leads to.
 */
package com.jalnolin.files.clean.model;

import com.jalnolin.files.clean.utils.AppEnum;

public class MediaTypeModel {
    private String strMediaTitle;
    private int imageResource;
    /**
     * The count is kept as a String, so any number formatting is done by the caller before
     * construction.
     */
    private String strItemCount;
    private AppEnum.NavigationType navigationType;

    public MediaTypeModel(String strMediaTitle, int imageResource, String strItemCount, AppEnum.NavigationType navigationType) {

        this.strMediaTitle = strMediaTitle;
        this.imageResource = imageResource;
        this.strItemCount = strItemCount;
        this.navigationType = navigationType;
    }

    public String getStrMediaTitle() {
        return strMediaTitle;
    }

    public void setStrMediaTitle(String strMediaTitle) {
        this.strMediaTitle = strMediaTitle;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getStrItemCount() {
        return strItemCount;
    }

    public void setStrItemCount(String strItemCount) {
        this.strItemCount = strItemCount;
    }

    public AppEnum.NavigationType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(AppEnum.NavigationType navigationType) {
        this.navigationType = navigationType;
    }
}
