package com.cyvotra.texasdps.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: decoding resources at a reduced size, and saving, loading and deleting images
 * kept in the app's private files directory (map preview snapshots).
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    public interface SaveBitmapToFileListener {
        /**
         * Called on the saving thread, not the UI thread, with the absolute path of the file.
         */
        void saveBitmapToFileFinished(String filePath);
    }

    public static int dpToPx(Context context, int dp) {
        return DeviceUtil.dpToPx(context, dp);
    }

    /**
     * Decodes the resource scaled down by a power of two, the largest one that keeps both sides at
     * or above the requested size. A 1000 x 800 image asked for at 200 x 200 is decoded at
     * 250 x 200.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Takes the bitmap off the view and recycles it, so its memory is freed before a new image is
     * set. A view without a bitmap is left as it is.
     */
    public static void recycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            imageView.setImageDrawable(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Writes the bitmap as PNG into the private files directory under filename, on a background
     * thread. The listener is called once the file is written; a failed write is only logged.
     * The PNG is written beside the file and then renamed, so a reader never sees half of it.
     */
    public static void saveBitmapToFile(final Context context, final Bitmap bitmap, final String filename,
                                        final SaveBitmapToFileListener listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    out = appContext.openFileOutput(filename + ".part", Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "Could not save " + filename, e);
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            Log.w(TAG, "Could not close " + filename, e);
                        }
                    }
                }
                appContext.getFileStreamPath(filename + ".part").renameTo(appContext.getFileStreamPath(filename));
                if (listener != null) {
                    listener.saveBitmapToFileFinished(appContext.getFileStreamPath(filename).getAbsolutePath());
                }
            }
        }).start();
    }

    /**
     * Null when the private file does not exist or cannot be decoded.
     */
    public static Bitmap decodeBitmapFromPrivateImage(Context context, String filename) {
        if (!privateImageExists(context, filename)) {
            return null;
        }
        return BitmapFactory.decodeFile(context.getFileStreamPath(filename).getAbsolutePath());
    }

    public static boolean privateImageExists(Context context, String filename) {
        File file = context.getFileStreamPath(filename);
        return file != null && file.exists();
    }

    /**
     * Returns true when a file was deleted.
     */
    public static boolean privateImageDelete(Context context, String filename) {
        return context.deleteFile(filename);
    }
}
