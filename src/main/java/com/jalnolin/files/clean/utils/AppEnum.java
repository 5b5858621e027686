/*
 * Groups the enums that screens, adapters and background jobs share as one vocabulary: grid or
 * list view, file categories, navigation targets, kinds of background work and footer actions.
 */
package com.jalnolin.files.clean.utils;

public class AppEnum {

    public enum ViewType {
        GRID,
        LIST
    }

    public static enum FileType {
        HOME,//label for home page
        PHOTO,
        MUSIC,
        VIDEO,
        DOWNLOAD,
        APK,
        DOCUMENT,
        ARCHIVE,
        MORE
    }

    public static enum NavigationBtnType {
        NAV_BLANK,
        NAV_SLIDER,
        NAV_BACK,
    }

    public static enum ImageType {
        ALL,
        CAMERA,
        PHOTO
    }

    /**
     * Repeats every FileType category and adds targets that are not file kinds, such as camera
     * images, storage roots, search, bookmarks, large files and the privacy policy.
     */
    public static enum NavigationType {
        HOME,
        PHOTO,
        CAMERA,
        MUSIC,
        VIDEO,
        DOWNLOAD,
        APK,
        DOCUMENT,
        ARCHIVE,
        MORE,
        INTERNAL_STORAGE,
        EXTERNAL_STORAGE,
        SEARCH,
        BOOKMARK_LIST,
        BOOKMARK_EXPLORE,
        LARGE_FILES,
        PRIVACY_POLICY
    }

    /**
     * UNZIP_TYPE and UNZIPTO_TYPE are separate constants, so code that switches on this type can
     * treat the two unzip modes differently.
     */
    public static enum BackgroundWorkType {
        SEARCH_TYPE,
        COPY_TYPE,
        UNZIP_TYPE,
        UNZIPTO_TYPE,
        ZIP_TYPE,
        DELETE_TYPE,
        RENAME_TYPE
    }




    public static enum FooterActionType {
        COPY,
        DELETE,
        MOVE,
        ADD_TO_FAVOURITE,
        REMOVE_FAVOURITE,
        DETAIL,
        RENAME
    }

}
