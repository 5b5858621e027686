/*
 * Describes one footer action: its title, an int image value, the action type and whether it is
 * active.
 */
package com.jalnolin.files.clean.model;

import com.jalnolin.files.clean.utils.AppEnum;

public class FooterActionModel {

    private String strTitle;
    private int imgAction;
    private AppEnum.FooterActionType footerActionType;
    /**
     * Defaults to true, so the three-argument constructor gives an active action; only the
     * four-argument constructor or setActive can make it inactive.
     */
    private boolean isActive = true;

    public FooterActionModel(String strTitle, int imgAction, AppEnum.FooterActionType footerActionType) {
        this.strTitle = strTitle;
        this.imgAction = imgAction;
        this.footerActionType = footerActionType;
    }

    /**
     * Same as the three-argument form but sets the active flag explicitly.
     */
    public FooterActionModel(String strTitle, int imgAction, AppEnum.FooterActionType footerActionType, boolean isActive) {
        this.strTitle = strTitle;
        this.imgAction = imgAction;
        this.footerActionType = footerActionType;
        this.isActive = isActive;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public int getImgAction() {
        return imgAction;
    }

    public void setImgAction(int imgAction) {
        this.imgAction = imgAction;
    }

    public AppEnum.FooterActionType getFooterActionType() {
        return footerActionType;
    }

    public void setFooterActionType(AppEnum.FooterActionType footerActionType) {
        this.footerActionType = footerActionType;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
