/*
 * Measures device storage for display and picks icons for files. Instance methods, given an
 * Activity, fill the public static fields with byte counts, "used / total" strings and a used
 * percentage. setInternalData queries StorageStatsManager for the primary volume on API 26 and up,
 * and otherwise, or on failure, uses StatFs on the data directory. setExternalStorageData finds
 * the removable volume through getExternalStoragePath and measures it with StatFs. The fields are
 * static, so they are shared by every instance, the last call wins, and readers must call a setter
 * first. setFileIcon maps an extension to a drawable or a Glide-loaded thumbnail.
 */
package com.jalnolin.files.clean.utils;

import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalnolin.files.clean.R;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.UUID;

public class StorageUtils {

    /**
     * Supplies the system services and context for the volume lookup and formatting.
     */
    Activity activity;

    //Internal Storage Values
    public static long internalUsedStorageSize, internalTotalStorageSize;
    /**
     * internalStorageSize holds the combined "used / total" text; the other two hold each half
     * alone.
     */
    public static String internalStorageSize, usedInternalStorage, totalInternalStorage;
    /**
     * Whole percent of storage used, truncated toward zero.
     */
    public static int internalStorageProgress;

    //External Storage Values
    public static long externalUsedStorageSize, externalTotalStorageSize;
    public static String usedExternalStorage, totalExternalStorage, externalStorageSize;
    public static int externalStorageProgress;

    Utils utils;
    private static String TAG = "STORAGE_UTILS";

    public StorageUtils(Activity context) {
        activity = context;
        utils = new Utils();
    }

    /**
     * Does nothing when Utils.StoragePath reports no external path. Any exception is printed and
     * swallowed, which can leave the fields partly updated from this call and partly from earlier
     * ones.
     */
    public void setExternalStorageData() {
        String extSDPath = Utils.StoragePath(activity, Utils.STORAGE_PATH_EXTERNAL);

        try {
            if (!TextUtils.isEmpty(extSDPath)) {
                externalStorageProgress = getUsedExternalStoragePercentage();
                // A missing removable volume makes getExternalStoragePath return null, which
                // requireNonNull turns into a NullPointerException caught below.
                File pathExternal = new File(Objects.requireNonNull(getExternalStoragePath(activity, true)));
                StatFs externalStat = new StatFs(pathExternal.getPath());
                long externalBlockSize, externalTotalBlocks, externalAvailableBlocks;
                // The long getters exist only from API 18; older devices fall back to the int
                // getters.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    externalBlockSize = externalStat.getBlockSize();
                    externalTotalBlocks = externalStat.getBlockCount();
                    externalAvailableBlocks = externalStat.getAvailableBlocks();
                } else {
                    externalBlockSize = externalStat.getBlockSizeLong();
                    externalTotalBlocks = externalStat.getBlockCountLong();
                    externalAvailableBlocks = externalStat.getAvailableBlocksLong();
                }

                // Block counts and sizes are longs, so the product does not overflow. For example,
                // 15,000,000 blocks of 4096 bytes gives 61,440,000,000.
                long ext_totalBytes = externalTotalBlocks * externalBlockSize;
                long ext_availBytes = externalAvailableBlocks * externalBlockSize;
                long ext_usedBytes = ext_totalBytes - ext_availBytes;

                externalStorageSize = utils.bytesToHuman(ext_usedBytes) + " / " + utils.bytesToHuman(ext_totalBytes);

                externalUsedStorageSize = ext_usedBytes;
                externalTotalStorageSize = ext_totalBytes;
                usedExternalStorage = Utils.bytesToHuman(ext_usedBytes);
                totalExternalStorage = Utils.bytesToHuman(ext_totalBytes);


                // megTotal is the total size of primary external storage in MiB
                // (1048576 = 1024 × 1024). It is only printed.
                String root = Environment.getExternalStorageDirectory().getPath();
                StatFs stat = new StatFs(root);
                long megTotal = (long) stat.getBlockSize() * stat.getBlockCount();
                megTotal /= 1048576;
                // This overwrites the value set at the top, and the division is integer. For
                // example, 37,500,000,000 used of 61,440,000,000 gives 61. A zero
                // total throws ArithmeticException, caught below.
                externalStorageProgress = (int) (ext_usedBytes * 100 / ext_totalBytes);

                System.out.println("Megs :" + megTotal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On API 26 and up, only primary volumes are measured. If none is primary, the fields keep
     * their old values. A null service returns early without the StatFs fallback.
     */
    public void setInternalData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager storageStatsManager = (StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null || storageStatsManager == null) {
                return;
            }
            UUID uuid;
            for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {

                String uuidStr = storageVolume.getUuid();
                // get the type of volume-> if primary then true else false
                boolean isPrimary = storageVolume.isPrimary();
                if (isPrimary) {
                    try {
                        // A primary volume with no UUID is internal shared storage, mapped to
                        // UUID_DEFAULT, the id StorageStatsManager accepts for it.
                        uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);

                        Log.d("AppLog", "storage:" + uuid + " : " + storageVolume.getDescription(activity) + " : " + storageVolume.getState());
                        Log.d("AppLog", "getFreeBytes:" + Formatter.formatShortFileSize(activity, storageStatsManager.getFreeBytes(uuid)));
                        Log.d("AppLog", "getTotalBytes:" + Formatter.formatShortFileSize(activity, storageStatsManager.getTotalBytes(uuid)));

                        // Each getTotalBytes call queries the service again rather than reusing a
                        // stored value.
                        long totalUsedStorage = storageStatsManager.getTotalBytes(uuid) - storageStatsManager.getFreeBytes(uuid);

                        internalStorageSize = Formatter.formatShortFileSize(activity, totalUsedStorage) + " / " + Formatter.formatShortFileSize(activity, storageStatsManager.getTotalBytes(uuid));

                        usedInternalStorage = Formatter.formatShortFileSize(activity, totalUsedStorage);
                        totalInternalStorage = Formatter.formatShortFileSize(activity, storageStatsManager.getTotalBytes(uuid));

                        internalUsedStorageSize = totalUsedStorage;
                        internalTotalStorageSize = storageStatsManager.getTotalBytes(uuid);
                        // This long division runs before the progress line, so a zero total throws
                        // ArithmeticException here and sends control to the StatFs fallback.
                        Log.d("here is", String.valueOf(100 * totalUsedStorage / storageStatsManager.getTotalBytes(uuid)));

                        // The float division is truncated by the cast. For example, 40,000,000,000
                        // used of 64,000,000,000 gives 62.5, stored as 62.
                        internalStorageProgress = (int) ((float) (totalUsedStorage * 100) / (storageStatsManager.getTotalBytes(uuid)));
                    } catch (Exception e) {
                        // Any failure in the stats queries, including an IOException from them,
                        // switches to the StatFs reading of the data directory.
                        setInternalDataFromStatFs();
                    }
                }
            }
        } else {
            setInternalDataFromStatFs();
        }
    }

    /**
     * Measures the data directory with StatFs. The int results are widened to long before
     * multiplying, so large volumes don't overflow. A zero total throws ArithmeticException from
     * the percentage, and it is not caught here.
     */
    private void setInternalDataFromStatFs() {
        File pathInternal = new File(String.valueOf(Environment.getDataDirectory()));
        StatFs statFs = new StatFs(pathInternal.getPath());
        long internalBlockSize, internalTotalBlocks, internalAvailableBlocks;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            internalBlockSize = statFs.getBlockSize();
            internalTotalBlocks = statFs.getBlockCount();
            internalAvailableBlocks = statFs.getAvailableBlocks();
        } else {
            internalBlockSize = statFs.getBlockSize();
            internalTotalBlocks = statFs.getBlockCount();
            internalAvailableBlocks = statFs.getAvailableBlocks();
        }
        long totalBytes = internalTotalBlocks * internalBlockSize;
        long availBytes = internalAvailableBlocks * internalBlockSize;
        long usedBytes = totalBytes - availBytes;

        internalStorageSize = utils.bytesToHuman(usedBytes) + " / " + utils.bytesToHuman(totalBytes);

        usedInternalStorage = Utils.bytesToHuman(usedBytes);

        totalInternalStorage = Utils.bytesToHuman(totalBytes);

        internalUsedStorageSize = usedBytes;
        internalTotalStorageSize = totalBytes;

        // Integer division truncates, so 61.9 percent is stored as 61.
        internalStorageProgress = (int) (usedBytes * 100 / totalBytes);
    }

    /**
     * Computes the free percentage with truncation, then subtracts it from 100, so the result
     * rounds up. For example, 23,940,000,000 free of 61,440,000,000 gives 38 free and returns 62,
     * while the true used share is 61.03 percent. It throws when no removable volume exists or the
     * total is zero.
     */
    public int getUsedExternalStoragePercentage() {
        File pathExternal = new File(Objects.requireNonNull(getExternalStoragePath(activity, true)));
        StatFs externalStat = new StatFs(pathExternal.getPath());

        long blockSize, maximumBlocks, availableBlocks;

        blockSize = externalStat.getBlockSize();
        maximumBlocks = externalStat.getBlockCount();
        availableBlocks = externalStat.getAvailableBlocks();
        long max = maximumBlocks * blockSize;
        long available = availableBlocks * blockSize;
        long availablePercentage = (available * 100) / (max);
        Log.d("here is", String.valueOf(availablePercentage));
        return (100 - (int) availablePercentage);
    }

    /**
     * Returns the path of the first storage volume whose removable flag matches the request
     *
     * @param mContext    the context
     * @param is_removale is the storage path removable
     * @return the requested storage path, or null if none was found
     */
    public static String getExternalStoragePath(Context mContext,
                                                boolean is_removale) {

        // Calls StorageManager.getVolumeList by reflection and returns the path of the first
        // volume in list order whose isRemovable matches the request. The four listed reflection
        // exceptions are printed and give null; other runtime exceptions propagate.
        StorageManager mStorageManager = (StorageManager) mContext
                .getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod(
                    "getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            // The result is typed Object, so java.lang.reflect.Array reads its length and
            // elements.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable
                        .invoke(storageVolumeElement);
                if (is_removale == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setFileIcon(Activity activity, String ext, String path, ImageView imageView) {
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
        // string is used. For example, "a.tar.gz" yields "gz" and gets the zip icon. All matches
        // ignore case, and anything unmatched gets the text icon.
        String extension = ext.substring(ext.lastIndexOf(".") + 1);

        if (extension.equalsIgnoreCase("pdf")) {
            imageView.setImageResource(R.drawable.icn_pdf);
        } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wma") ||
                extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("m4a") ||
                extension.equalsIgnoreCase("m4p")) {
            File f = new File(path);
            // Glide loads a thumbnail from the file, showing the type's icon while loading and if
            // decoding fails.
            Glide.with(activity).load(f).apply(new RequestOptions()
                    .placeholder(R.drawable.icn_music)
                    .error(R.drawable.icn_music))
                    .into(imageView);
        } else if (extension.equalsIgnoreCase("jpg") ||
                extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") ||
                extension.equalsIgnoreCase("tiff") || extension.equalsIgnoreCase("png")) {
            // An empty path skips Glide and shows the placeholder directly.
            if (path.length() != 0) {
                File f = new File(path);
                Glide.with(activity).load(f).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_image_placeholder1)
                        .error(R.drawable.ic_image_placeholder1))
                        .into(imageView);

            } else {
                imageView.setImageResource(R.drawable.ic_image_placeholder1);
            }
        } else if (extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("gzip") || extension.equalsIgnoreCase("gz")) {
            imageView.setImageResource(R.drawable.icn_zip);
        } else if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") ||
                extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") ||
                extension.equalsIgnoreCase("mkv")) {

            File f = new File(path);
            // Video frames use the ALL disk cache strategy, unlike the other Glide loads, which
            // keep Glide's default.
            Glide.with(activity).load(f).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.icn_video)
                    .error(R.drawable.icn_video))
                    .into(imageView);
        } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
            imageView.setImageResource(R.drawable.icn_text);
        } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
            imageView.setImageResource(R.drawable.icn_excel);
        } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
            imageView.setImageResource(R.drawable.icn_ppt);
        } else if (extension.equalsIgnoreCase("html")) {
            imageView.setImageResource(R.drawable.icn_html);
        } else if (extension.equalsIgnoreCase("xml")) {
            imageView.setImageResource(R.drawable.icn_xml);
        } else if (extension.equalsIgnoreCase("conf")) {
            imageView.setImageResource(R.drawable.icn_config);
        } else if (extension.equalsIgnoreCase("apk")) {
            // An smb path is not a local file, so no package icon is read and the generic apk icon
            // is shown.
            if (path.startsWith("smb://")) {
                imageView.setImageResource(R.drawable.icn_apk);
            } else {
                // Only exceptions thrown while the request is built reach this catch. Failures
                // during loading instead show the error drawable.
                try {
                    Glide.with(activity).load(Utils.parsePackageIcon(activity, path))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icn_apk)
                                    .error(R.drawable.icn_apk))
                            .into(imageView);
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.icn_apk);
                }
            }
        } else if (extension.equalsIgnoreCase("jar")) {
            imageView.setImageResource(R.drawable.icn_jar);
        } else {
            imageView.setImageResource(R.drawable.icn_text);
        }
    }

    /**
     * True only for a read-only mount; a read-write mount and every other state give false.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();

        if ((Environment.MEDIA_MOUNTED_READ_ONLY).equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only for MEDIA_MOUNTED, so a read-only mount reports unavailable.
     */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();

        if ((Environment.MEDIA_MOUNTED).equals(extStorageState)) {
            return true;
        }
        return false;
    }

}
