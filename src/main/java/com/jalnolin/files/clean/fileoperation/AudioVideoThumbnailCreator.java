/*
 * Builds thumbnails for a list of video or audio files on its own thread and hands each finished
 * position to a Handler. The caller sets the type with setFileType and passes the files, handler
 * and context with createNewThumbnail, then starts the thread. run walks the list in order and
 * picks a decode path by file size. It stores each bitmap in one of two static synchronized maps
 * keyed by path and posts a message whose obj is the list index. The maps are shared by every
 * instance, so getCachedBitmap can serve results made by an earlier thread.
 */
package com.jalnolin.files.clean.fileoperation;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.model.MediaFileListModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioVideoThumbnailCreator extends Thread
{
    /**
     * mFiles is the list from createNewThumbnail; mThumb holds the current file's result and is
     * cleared before each file.
     */
    public List<MediaFileListModel> mFiles; private SoftReference<Bitmap> mThumb;
    /**
     * volatile, so a cancel set from another thread through setCancelThumbnails is seen by the
     * loop in run.
     */
    private volatile boolean  mStop = false;
    private Handler mHandler;
    /**
     * Matched case-insensitively against "Video" and "Audio". With any other value, including the
     * default empty string, run walks the list without making anything.
     */
    private String type = "";
    private int mWidth, mHeight;
    /**
     * Static caches keyed by file path, with video and audio kept apart. The first constructor
     * creates them and every later instance reuses them.
     */
    public static Map<String, Bitmap> mCacheMap;
    public static Map<String, Bitmap> mAudioCacheMap;
    private Context mContext;

    public void setFileType(String type)
    {
        this.type = type;
    }

    public AudioVideoThumbnailCreator(int width, int height)
    {
        this.mHeight = height;
        this.mWidth = width;
        if (mCacheMap == null)
            mCacheMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        if (mAudioCacheMap == null)
            mAudioCacheMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    }

    /**
     * Any type other than "Video" reads the audio map, so the type must match the one the
     * thumbnails were made with.
     */
    public Bitmap getCachedBitmap(String filePath)
    {

        if (type.equalsIgnoreCase("Video"))
        {
            return mCacheMap.get(filePath);
        }
        else
        {
            return mAudioCacheMap.get(filePath);
        }

    }

    public void setCancelThumbnails(boolean cancel)
    {
        this.mStop = cancel;
    }
    public void createNewThumbnail(List<MediaFileListModel> files, Handler handler, Context context)
    {
        this.mFiles = files;
        this.mHandler = handler;
        this.mContext = context;
    }
    @Override
    public void run()
    {
        BitmapFactory.Options bitOpt;

        // size is read once, and get(i) relies on it, so the list must not shrink while the thread
        // runs.
        for (int i = 0, size = mFiles.size(); i < size; i++) {
            // The flag is checked once per file, so the file in progress always finishes first. On
            // cancel the flag is cleared and mFiles dropped before returning.
            if (mStop)
            {
                mStop = false;
                mFiles = null;
                return;
            }
            // A file whose thumbnail fails gets none, not the previous file's.
            mThumb = null;
            String path = mFiles.get(i).getFilePath();
            File file = new File(path);

            // File.length gives 0 for a missing file, which lands in the smallest size branch.
            long length = file.length();
            String filePath = file.getPath();

            if (type.equalsIgnoreCase("Video"))
            {
                // Size in whole KB. 3,000,000 bytes gives 2929, the middle branch; 6,000,000 gives
                // 5859, the large one; 800,000 gives 781, the small one. The middle and large
                // branches do the same work.
                long sizeInKb = length / 1024;

                if (sizeInKb > 1000 && sizeInKb < 5000)
                {
                    try
                    {
                        bitOpt = new BitmapFactory.Options();
                        bitOpt.outWidth = mWidth;
                        bitOpt.outHeight = mHeight;
                        // bitOpt only reaches decodeResource for the placeholder, which
                        // inSampleSize 32 decodes at 1/32 of each side.
                        bitOpt.inSampleSize = 32;
                        bitOpt.inPurgeable = true;

                        Bitmap thumbnail = null;
                        try
                        {
                            thumbnail = getVideoThumb(filePath, bitOpt);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        mThumb = new SoftReference<Bitmap>(thumbnail);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if (sizeInKb >= 5000)
                {
                    try
                    {
                        bitOpt = new BitmapFactory.Options();
                        bitOpt.outWidth = mWidth;
                        bitOpt.outHeight = mHeight;
                        bitOpt.inSampleSize = 32;
                        bitOpt.inPurgeable = true;

                        Bitmap myBitmap = null;
                        try
                        {
                            myBitmap = getVideoThumb(filePath, bitOpt);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        mThumb = new SoftReference<Bitmap>(myBitmap);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if (sizeInKb <= 1000)
                {
                    try
                    {
                        bitOpt = new BitmapFactory.Options();
                        bitOpt.outWidth = mWidth;
                        bitOpt.outHeight = mHeight;
                        bitOpt.inPurgeable = true;

                        Bitmap bm = null;
                        try
                        {
                            bm = getVideoThumb(filePath, bitOpt);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                        // Small files are scaled to mWidth by mHeight without filtering. If bm is
                        // null this throws, the empty catch swallows it and mThumb stays null.
                        Bitmap scaledThumbnail = Bitmap.createScaledBitmap(bm, mWidth, mHeight, false);
                        mThumb = new SoftReference<Bitmap>(scaledThumbnail);
                    }
                    catch (Exception e) {
                    }
                }

                try
                {
                    // If mThumb is null this throws. The catch then skips both the cache entry and
                    // the message, so that position gets no thumbnail.
                    mCacheMap.put(filePath, mThumb.get());
                    final int position = i;
                    // The message is built inside the posted Runnable, so it is created and sent
                    // on the handler's thread; its obj is the boxed list index.
                    mHandler.post(new Runnable() {
                        public void run() {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = position;
                            msg.sendToTarget();
                        }
                    });

                }
                catch (Exception e)
                {
                }
            }
            else if (type.equalsIgnoreCase("Audio"))
            {
                // Same thresholds and branch choice as for video, but the bitmap comes from
                // getAudioThumb using the item's audio link.
                long sizeInKb = length / (1024);
                if (sizeInKb > 1000 && sizeInKb < 5000) {
                    try
                    {
                        bitOpt = new BitmapFactory.Options();
                        bitOpt.outWidth = this.mWidth;
                        bitOpt.outHeight = this.mHeight;

                        bitOpt.inSampleSize = 32;
                        bitOpt.inPurgeable = true;

                        Bitmap thumbnail = null;
                        try
                        {
                            // getAudioLink is passed as the MediaStore audio id, not as a path.
                            thumbnail = getAudioThumb(
                                    mFiles.get(i).getAudioLink(), bitOpt);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        mThumb = new SoftReference<Bitmap>(thumbnail);
                    }
                    catch (Exception e) {
                    }
                }
                else if (sizeInKb >= 5000)
                {
                    try
                    {
                        bitOpt = new BitmapFactory.Options();
                        bitOpt.outWidth = this.mWidth;
                        bitOpt.outHeight = this.mHeight;

                        bitOpt.inSampleSize = 32;
                        bitOpt.inPurgeable = true;

                        Bitmap myBitmap = null;
                        try
                        {
                            myBitmap = getAudioThumb(
                                    mFiles.get(i).getAudioLink(), bitOpt);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        mThumb = new SoftReference<Bitmap>(myBitmap);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if (sizeInKb <= 1000)
                {
                    try
                    {
                        bitOpt = new BitmapFactory.Options();
                        bitOpt.outWidth = this.mWidth;
                        bitOpt.outHeight = this.mHeight;
                        bitOpt.inPurgeable = true;
                        Bitmap bm = null;
                        try
                        {
                            bm = getAudioThumb(mFiles.get(i).getAudioLink(),
                                    bitOpt);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Bitmap scaledThumbnail = Bitmap.createScaledBitmap(bm,
                                mWidth, mHeight, false);
                        mThumb = new SoftReference<Bitmap>(scaledThumbnail);
                    }
                    catch (Exception e)
                    {
                    }
                }

                try
                {
                    // Stored under the file path, not the audio id, so getCachedBitmap must be
                    // asked by path.
                    mAudioCacheMap.put(filePath, mThumb.get());
                    final int position = i;
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = position;
                            msg.sendToTarget();
                        }
                    });
                }
                catch (Exception e)
                {

                }
            }
        }
    }
    /**
     * Turns a MediaStore audio id into its file path through the DATA column, then reads the
     * embedded artwork from that file. Artwork is decoded at full size with no options; only the
     * fallback music icon uses bconfig.
     */
    private Bitmap getAudioThumb(long songId, BitmapFactory.Options bconfig) throws IOException
    {
        Uri contentUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);

        String[] proj = { MediaStore.Audio.Media.DATA };
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        String path;
        try
        {
            // Only the first row is read, since an id appended to the content URI names one item.
            cursor.moveToFirst();
            path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));
        }
        finally
        {
            cursor.close();
        }
        /* Extract the embedded artwork of the audio file. */
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        // If setDataSource or the query fails, the exception reaches run, whose catch around this
        // call logs it.
        metaRetriver.setDataSource(path);
        byte[] artByte = metaRetriver.getEmbeddedPicture();
        // The picture bytes are already in hand, so the retriever is released before decoding
        // them.
        metaRetriver.release();
        Bitmap bm;
        if (artByte != null)
        {
            bm = BitmapFactory.decodeByteArray(artByte, 0,
                    artByte.length);
        } else {
            /* no embedded artwork, fall back to the default music icon */
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_music, bconfig);
        }
        return bm;
    }
    /**
     * Asks ThumbnailUtils for a MICRO_KIND frame of the video; when that returns null, the
     * placeholder drawable is decoded with bconfig instead.
     */
    private Bitmap getVideoThumb(String filePath, BitmapFactory.Options bconfig)
    {
        Bitmap mBitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Video.Thumbnails.MICRO_KIND);

        if (mBitmap == null)
        {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_image_placeholder1, bconfig);
        }

        return mBitmap;
    }
    /**
     * True when the text after the last "." is png, jpg, jpeg, gif, tiff or tif in any case; a
     * name with no "." is tested whole.
     */
    private boolean isImageFile(String fileWithPath)
    {

        String ext = fileWithPath.substring(fileWithPath.lastIndexOf(".") + 1);
        if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif")
                || ext.equalsIgnoreCase("tiff") || ext.equalsIgnoreCase("tif"))
        {
            return true;
        }
        return false;
    }

}
