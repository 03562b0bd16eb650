/*
 * Loads 100 by 100 video thumbnails off the main thread and keeps them in an in-memory LRU cache
 * keyed by file path. loadThumbnail shows a cached bitmap at once. On a miss it starts a
 * ThumbnailTask, which decodes and caches the bitmap in the background and then sets it on the
 * view on the main thread.
 */
package com.hikvision.filebrowser.presentation.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

public class ThumbnailLoader {
    private LruCache<String, Bitmap> memoryCache;
    private String path;
    private ImageView imageView;

    @SuppressLint("NewApi")
    public ThumbnailLoader() {
        final int maxMemory = (int)Runtime.getRuntime().maxMemory();
        // Both values are bytes, because sizeOf weighs each entry by its bitmap's byte count; for
        // example, a 256 MB heap limit gives a 64 MB cache.
        final int cacheSize = maxMemory / 4;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return getSize(key, value);
            }
            protected int getSize(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    private void cacheBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored for a path is kept; a later one for the same key does not
        // replace it.
        if (getCachedBitmap(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    private Bitmap getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    public void loadThumbnail(String path, ImageView imageView) {
        if (getCachedBitmap(path) == null) {
            new ThumbnailTask(imageView, path).execute(path);
        } else {
            imageView.setImageBitmap(getCachedBitmap(path));
        }
    }

    class ThumbnailTask extends AsyncTask<String, Integer, Bitmap> {
        private String path;
        private ImageView imageView;

        public ThumbnailTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeThumbnail(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showThumbnail(bitmap);
        }

        protected Bitmap decodeThumbnail(String... params) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MICRO_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
            // LruCache rejects null values, so only cache a decoded thumbnail
            if (bitmap != null && getCachedBitmap(params[0]) == null) {
                cacheBitmap(path, bitmap);
            }
            return bitmap;
        }

        protected void showThumbnail(Bitmap bitmap) {
            // The caller must tag the view with its path before loading, or getTag() returns null
            // here. A view tagged with another path in the meantime keeps its current image.
            if (imageView.getTag().equals(path)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

}
