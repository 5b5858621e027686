/*
 * Shared string keys and broadcast action names, plus a process-wide mutable delete flag that
 * starts as false.
 */
package com.jalnolin.files.clean.utils;

public class GlobalConstants {

    /**
     * Not final, so any code can change it for the rest of the process.
     */
    public static boolean delete = false;
    public static String NAVIGATIONTYPE = "NAVIGATIONTYPE";
    public static String NAVIGATIONBTNTYPE = "NAVIGATIONBTNTYPE";
    public static String IMAGE_TYPE = "IMAGE_TYPE";
    public static String BOOKMARK_PATH = "BOOKMARK_PATH" ;
    public static String EXTRACTED_PATH="EXTRACTED_PATH";
    public static final String BROADCAST_REFRESH_LIST_COPY = "RefreshListCopy";
    public static final String BROADCAST_REFRESH_LIST_DELETE = "RefreshListDelete";
}
