// Stand-in for com.gvdoor.lib.tools.BasicImageDownloader, a library that no registry serves: writes
// a bitmap to a file (parent folders made), then tells the listener.
package com.gvdoor.lib.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BasicImageDownloader {
    public interface OnBitmapSaveListener {
        void onBitmapSaved();

        void onBitmapSaveError(ImageError error);
    }

    public static class ImageError extends Throwable {
        public static final int ERROR_FILE_EXISTS = 1;
        public static final int ERROR_IS_DIRECTORY = 2;
        public static final int ERROR_WRITE = 3;
        final int errorCode;

        public ImageError(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public static void writeToDisk(File imageFile, Bitmap image, OnBitmapSaveListener listener,
                                   Bitmap.CompressFormat format, boolean shouldOverwrite) {
        if (imageFile.isDirectory()) {
            listener.onBitmapSaveError(new ImageError("the path is a directory: " + imageFile, ImageError.ERROR_IS_DIRECTORY));
            return;
        }
        if (imageFile.exists() && !shouldOverwrite) {
            listener.onBitmapSaveError(new ImageError("the file exists: " + imageFile, ImageError.ERROR_FILE_EXISTS));
            return;
        }
        imageFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            if (image == null || !image.compress(format, 100, out)) throw new Exception("no image to write");
        } catch (Exception e) {
            listener.onBitmapSaveError(new ImageError("could not write " + imageFile + ": " + e.getMessage(), ImageError.ERROR_WRITE));
            return;
        }
        listener.onBitmapSaved();
    }
}
